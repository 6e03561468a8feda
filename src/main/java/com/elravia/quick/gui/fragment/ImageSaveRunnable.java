/*
 * Background job that reads cache.png from external storage and copies it to cacheFile. It writes
 * a 72 by 124 PNG thumbnail to pngFile and a blurred copy to blurFile. It then sends message 1 to
 * the fragment's handler, or 3 if any step throws.
 */
package com.elravia.quick.gui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.common.util.MessageSender;
import com.elravia.quick.image.BitmapBlur;
import com.elravia.quick.image2.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class ImageSaveRunnable implements Runnable {

	final BottomBarSettingsFragment fragment;

	private final File pngFile;
	private final File blurFile;
	private final File cacheFile;

	ImageSaveRunnable(BottomBarSettingsFragment bottomBarSettingsFragment, File cacheFile,
			File pngFile, File blurFile) {
		fragment = bottomBarSettingsFragment;
		this.cacheFile = cacheFile;
		this.pngFile = pngFile;
		this.blurFile = blurFile;
	}

	@Override
	public final void run() {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			
			File sourceFile = new File(
					Environment.getExternalStorageDirectory().getPath(),
					"cache.png");
			Bitmap sourceBitmap = BitmapFactory.decodeFile(sourceFile.getPath());
			ImageUtil.saveBitmap(sourceBitmap, cacheFile);
			
			// The thumbnail is always 72 by 124 whatever the source's aspect ratio; the true
			// argument turns on filtering for smoother downscaling.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, 72, 124, true);

			// Save resized image to file
			if (pngFile == null) {
				Log.d("ImageUtil", "Error creating media file, check storage permissions: ");
			} else {
				// Errors writing the thumbnail are logged and swallowed here, so they do not
				// change the result from 1 to 3.
				try {
					FileOutputStream fos = new FileOutputStream(pngFile);
					scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
				} catch (FileNotFoundException e) {
					Log.d("ImageUtil", "File not found: " + e.getMessage());
				} catch (IOException e) {
					Log.d("ImageUtil", "Error accessing file: " + e.getMessage());
				}
			}

			// Blurs the full-size source, not the thumbnail. If the fragment has detached,
			// getActivity() is null and the outer catch reports 3.
			Bitmap blurBitmap = BitmapBlur.blur(fragment.getActivity().getBaseContext(), sourceBitmap);

			ImageUtil.saveBitmap(blurBitmap, this.blurFile);
			if ((blurBitmap != null) && (!blurBitmap.isRecycled())) {
				blurBitmap.recycle();
			}

			MessageSender.send(fragment.handler, 1);

		} catch (Throwable t) {
			// Logs the stack trace, then reports failure so the handler can hide the loading panel
			// and show the failure toast.
			Log.e("T", "t=", t);
			MessageSender.send(fragment.handler, 3);
		}
	}
}
