/*
 * Exposes a native bitmap threshold operation, loading the fimage library on class initialization.
 */
package com.prideza.fimage;

import android.graphics.Bitmap;

public class FImage {
    public static native Bitmap threshold(Bitmap bitmap, float red, float green, boolean alpha);

    static {
        System.loadLibrary("fimage");
    }
}
