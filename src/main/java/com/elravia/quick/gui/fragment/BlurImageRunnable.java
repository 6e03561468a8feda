/*
 * Background job that decodes a bundled drawable, blurs it with BitmapBlur, writes the result to a
 * file and reports the outcome to a Handler as a message code.
 */
package com.elravia.quick.gui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.common.util.MessageSender;
import com.elravia.quick.R;
import com.elravia.quick.image.BitmapBlur;
import com.elravia.quick.image2.ImageUtil;

import java.io.File;

/**
 * Blurs the bundled image at half size into imageFile, then sends message 2, or 3 when it fails
 * (for the settings screen and for the bottom sheet, BarDialogStyleOne).
 */
public final class BlurImageRunnable implements Runnable {

	private final Context context;

	private final Handler handler;

	private final File imageFile;

	/**
	 * Takes the Context and the handler from the settings fragment, so the fragment must be
	 * attached when this runs, or getActivity() is null.
	 */
	BlurImageRunnable(BottomBarSettingsFragment bottomBarSettingsFragment, File imageFile) {
		this(bottomBarSettingsFragment.getActivity(), bottomBarSettingsFragment.handler, imageFile);
	}

	public BlurImageRunnable(Context context, Handler handler, File imageFile) {
		this.context = context;
		this.handler = handler;
		this.imageFile = imageFile;
	}

	@Override
	public final void run() {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 keeps every other pixel in each direction, so a 1080 by 1920 image
			// decodes as 540 by 960, a quarter of the memory, before blurring.
			options.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.blur_image, options);
			Bitmap blurBitmap = BitmapBlur.blur(context, bitmap);

			ImageUtil.saveBitmap(blurBitmap, this.imageFile);
			// The blurred copy is recycled only after saveBitmap has written it; recycling it
			// earlier would leave nothing to write.
			if ((blurBitmap != null) && (!blurBitmap.isRecycled())) {
				blurBitmap.recycle();
			}

			MessageSender.send(handler, 2);

		} catch (Throwable t) {
			// Catching Throwable also covers OutOfMemoryError from decoding or blurring, so a
			// failure is reported as code 3 instead of ending the thread silently.
			MessageSender.send(handler, 3);
		}
	}
}
