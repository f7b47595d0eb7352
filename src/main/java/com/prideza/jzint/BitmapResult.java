package com.prideza.jzint;

/**
 * A barcode image from the native encoder: RGB, 3 bytes a pixel, row by row.
 */
public class BitmapResult {
    private final int width;
    private final int height;
    private final byte[] pixels;

    public BitmapResult(int width, int height, byte[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getPixels() {
        return pixels;
    }
}
