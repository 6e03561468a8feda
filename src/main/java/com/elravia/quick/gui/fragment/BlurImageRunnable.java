package com.elravia.quick.gui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.common.util.MessageSender;
import com.elravia.quick.R;
import com.elravia.quick.image.BitmapBlur;
import com.elravia.quick.image2.ImageUtil;

import java.io.File;

/**
 * Blurs the bundled image at half size into imageFile, then sends message 2.
 */
final class BlurImageRunnable implements Runnable {

	final BottomBarSettingsFragment fragment;

	private final File imageFile;

	BlurImageRunnable(BottomBarSettingsFragment bottomBarSettingsFragment, File paramFile) {
		this.fragment = bottomBarSettingsFragment;
		this.imageFile = paramFile;
	}

	@Override
	public final void run() {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 decodes at half width and height, for example 720x1280 becomes
			// 360x640.
			options.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeResource(this.fragment.getActivity()
					.getResources(), R.drawable.blur_image, options);
			Bitmap blurBitmap = BitmapBlur.blur(fragment.getActivity().getBaseContext(), bitmap);

			ImageUtil.saveBitmap(blurBitmap, this.imageFile);
			// Only the blurred copy is recycled. The decoded source bitmap is left to the
			// collector.
			if ((blurBitmap != null) && (!blurBitmap.isRecycled())) {
				blurBitmap.recycle();
			}

			MessageSender.send(fragment.handler, 2);

		} catch (Throwable t) {
		}
	}
}
