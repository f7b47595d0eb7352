package com.prideza.sdk2.command;

import android.graphics.Bitmap;

import com.prideza.sdk2.BitmapUtils;

import java.nio.charset.Charset;

/**
 * CPCL label commands: text lines, page width, beep, justification, graphics and PRINT.
 */
public class Cpcl extends Cmd {
    private static final Charset CHARSET = Charset.forName("GB18030");

    public enum ALIGNMENT {
        LEFT, CENTER, RIGHT
    }

    public void addData(String text) {
        addData(text.getBytes(CHARSET));
    }

    public void addPagewidth(int widthInDots) {
        addData("PAGE-WIDTH " + widthInDots + "\r\n");
    }

    public void addBeep(int durationInEighthSeconds) {
        addData("BEEP " + durationInEighthSeconds + "\r\n");
    }

    public void addJustification(ALIGNMENT alignment) {
        addData(alignment.name() + "\r\n");
    }

    /**
     * The image as one bit per dot, dark dots set: EXPANDED-GRAPHICS in hex, or with compress
     * COMPRESSED-GRAPHICS in binary. dither spreads grey levels instead of cutting at half.
     */
    public void addBitmap(int x, int y, Bitmap bitmap, boolean compress, boolean dither) {
        int widthInBytes = (bitmap.getWidth() + 7) / 8;
        byte[] raster = BitmapUtils.toRasterBytes(bitmap, dither);
        String head = widthInBytes + " " + bitmap.getHeight() + " " + x + " " + y + " ";
        if (compress) {
            addData("CG " + head);
            addData(raster);
        } else {
            StringBuilder hex = new StringBuilder(raster.length * 2);
            for (byte b : raster) hex.append(String.format("%02X", b & 0xFF));
            addData("EG " + head + hex);
        }
        addData("\r\n");
    }

    public void addPrint() {
        addData("PRINT\r\n");
    }
}
