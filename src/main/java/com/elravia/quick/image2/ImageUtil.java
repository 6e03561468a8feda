/*
 * Static helpers that copy a stream to a path, write a Bitmap as PNG, and decode a file scaled
 * down toward a target size. Errors are logged or printed and never rethrown, so callers learn of
 * failure only from a missing file or a null result.
 */
package com.elravia.quick.image2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtil {
    /**
     * A null stream does nothing; otherwise any existing file is deleted, then data is copied in
     * 1024-byte chunks until read returns -1.
     */
    public static void copyStreamToFile(InputStream res, String filePath) {
		if (res != null) {
			FileOutputStream fos = null;
			try {
				File f = new File(filePath);
				if (f.exists()) {
					f.delete();
				}
				fos = new FileOutputStream(filePath);
				byte[] buffer = new byte[1024];
				int count;
				while ((count = res.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				res.close();
				fos.close();
			} catch (FileNotFoundException e) {
				Log.d("ImageUtil", "FileNotFoundException", e);
			} catch (Exception e) {
				Log.d("ImageUtil", "IOException", e);
			}
		}
	}
    /**
     * A null file only logs. PNG is lossless, so the quality value 90 does not change the output.
     */
    public static void saveBitmap(Bitmap bitmap,File mediaFile){
        if (mediaFile == null) {
            Log.d("ImageUtil", "Error creating media file, check storage permissions: ");
            return;
        }

        try {
            FileOutputStream fos = new FileOutputStream(mediaFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
        	Log.d("ImageUtil", "File not found: " + e.getMessage());
        } catch (IOException e) {
        	Log.d("ImageUtil", "Error accessing file: " + e.getMessage());
        } 
    }
    
    /* bmpWidth 和 bmpHeight 为要裁剪到的尺寸 */
    public static Bitmap decodeSampledBitmap(File source, int bmpHeight, int bmpWidth)
    {
            try{
                    // A missing file returns null; a null source passes this check, but then
                    // FileInputStream throws and the catch returns null.
                    if ((source != null) && !source.exists()){
                            return null;
                    }
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // The first pass only fills outWidth and outHeight, with no pixels allocated.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(new FileInputStream(source), null, opts);
                    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    int rawWidth = opts.outWidth;
                    int rawHeight = opts.outHeight;
                    int inSampleSize = 1;
                    // Sampling applies only when a side exceeds its target, and the smaller
                    // rounded ratio wins. Example: raw 4000x3000 with a 1000x1000 target gives
                    // ratios 4 and 3, so 3 is requested.
                    if (rawWidth > bmpWidth || rawHeight > bmpHeight)
                    {
                            int ratioWidth = Math.round((float)rawWidth / (float)bmpWidth);
                            int ratioHeight = Math.round((float)rawHeight / (float)bmpHeight);

                            inSampleSize = ratioWidth < ratioHeight ? ratioWidth : ratioHeight;
                    }
                    
                    BitmapFactory.Options newOpts = new BitmapFactory.Options();
                    newOpts.inSampleSize = inSampleSize;
                    newOpts.inScaled = false;
                    // The second pass decodes with the chosen sample size and inScaled off, so no
                    // density scaling is added.
                    return BitmapFactory.decodeFile(source.getAbsolutePath(), newOpts);
            }catch (Exception e)
            {
                    e.printStackTrace();
            }
            return null;
    }
    
}
