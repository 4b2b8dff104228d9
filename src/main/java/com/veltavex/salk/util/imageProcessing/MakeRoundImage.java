/*
 * Cuts a bitmap to its centred square and draws that square as an anti-aliased circle on a new
 * ARGB_8888 bitmap, so pixels outside the circle stay transparent.
 */
package com.veltavex.salk.util.imageProcessing;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Crops a bitmap to a circle.
 */
public class MakeRoundImage {

    /** The largest centred circle of the bitmap, on a transparent square. */
    public Bitmap getCroppedBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int x = (bitmap.getWidth() - size) / 2;
        int y = (bitmap.getHeight() - size) / 2;
        // E.g. 300x500 gives size 300 and y 100, trimming 100 px from the top and the bottom.
        Bitmap squared = Bitmap.createBitmap(bitmap, x, y, size, size);

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // A radius of half the side, centred, touches all four edges of the square.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return output;
    }
}
