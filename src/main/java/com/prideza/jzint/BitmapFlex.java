/*
 * Enlarges a bitmap by nearest-neighbour sampling. Each destination pixel copies the source pixel
 * at its coordinates divided by the scale factors. Images are returned unchanged unless both
 * factors exceed one.
 */
package com.prideza.jzint;

import android.graphics.Bitmap;

public class BitmapFlex {
    /**
     * Factors are target size over source size; for example, a target width of 300 from a source
     * width of 100 gives 3.0.
     */
    public static Bitmap flex(Bitmap original, int width, int height) {
        return flex(original, (float) width / original.getWidth(), (float) height / original.getHeight());
    }

    public static Bitmap flex(Bitmap oImage, float factorX, float factorY) {
        // Shrinking, or a factor of exactly one on either axis, returns the same Bitmap object
        // passed in.
        if (factorX <= 1 || factorY <= 1) {
            return oImage;
        }

        float _1_factorX = 1 / factorX;
        float _1_factorY = 1 / factorY;

        int oImage_w = oImage.getWidth();
        int oImage_h = oImage.getHeight();

        int bigImage_w = (int) (oImage_w * factorX);
        int bigImage_h = (int) (oImage_h * factorY);

        final int[] iBuffer = new int[oImage_w * oImage_h];
        oImage.getPixels(iBuffer, 0, oImage_w, 0, 0, oImage_w, oImage_h);

        final int[] bigImage = new int[bigImage_w * bigImage_h];

        for (int y = 0; y < bigImage_h; y++) {
            for (int x = 0; x < bigImage_w; x++) {
                int noBig = y * bigImage_w + x;
                // Truncating each coordinate times the reciprocal picks the source pixel; with
                // factor 2.5, x=4 gives 4*0.4=1.6, which becomes column 1.
                int noI = (int) (y * _1_factorY) * oImage_w + (int) (x * _1_factorX);
                bigImage[noBig] = iBuffer[noI];
            }
        }

        System.out.println((int) ((bigImage_w - 1) * _1_factorX));

        Bitmap destImage = Bitmap.createBitmap(bigImage_w, bigImage_h, Bitmap.Config.ARGB_8888);
        destImage.setPixels(bigImage, 0, bigImage_w, 0, 0, bigImage_w, bigImage_h);
        return destImage;
    }
}
