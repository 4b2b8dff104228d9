package com.veltavex.salk.util.imageProcessing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files at a reduced size and picks a JPEG quality for saving.
 */
public class ConvertCompressImage {

    /**
     * Decodes the file sampled down by a power of two while both sides stay at least reqWidth x
     * reqHeight. Null when the file cannot be decoded.
     */
    public Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        while ((options.outHeight / (inSampleSize * 2)) >= reqHeight
                && (options.outWidth / (inSampleSize * 2)) >= reqWidth) {
            inSampleSize *= 2;
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * JPEG quality (0-100) for a bitmap of byteCount bytes: the bigger the bitmap, the stronger
     * the compression.
     */
    public static int getCompressionRatio(int byteCount) {
        if (byteCount > 8000000) return 50;
        if (byteCount > 4000000) return 60;
        if (byteCount > 2000000) return 70;
        if (byteCount > 1000000) return 80;
        return 90;
    }

    /**
     * Decodes a picked image file to fit within maxWidth x maxHeight, keeping its aspect ratio.
     * Null when the file cannot be decoded.
     */
    public static Bitmap BrowseFileImage(String path, int maxWidth, int maxHeight) {
        Bitmap bitmap = new ConvertCompressImage().decodeSampledBitmapFromFile(path, maxWidth, maxHeight);
        if (bitmap == null) return null;

        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
