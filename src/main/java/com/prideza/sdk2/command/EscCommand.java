package com.prideza.sdk2.command;

import android.graphics.Bitmap;

import com.prideza.sdk2.BitmapUtils;

/**
 * The ESC/POS commands under the names PrintJobBuilder uses, built on {@link Esc}.
 */
public class EscCommand extends Esc {

    public enum JUSTIFICATION {
        LEFT(ALIGN_LEFT), CENTER(ALIGN_CENTER), RIGHT(ALIGN_RIGHT);

        final int value;

        JUSTIFICATION(int value) {
            this.value = value;
        }
    }

    public void addInitializePrinter() {
        initPrinter();
    }

    public void addSelectJustification(JUSTIFICATION justification) {
        setAlign(justification.value);
    }

    public void addPrintAndLineFeed() {
        print();
    }

    /** Raster image scaled to the given width, keeping its aspect. */
    public void addBitmap(Bitmap bitmap, int width, boolean dither) {
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        addBitmap(BitmapUtils.scale(bitmap, width, height), dither);
    }

    /** Feeds n dots and cuts (GS V 65 n). */
    public void addCutAndFeedPaper(byte feedDots) {
        setCutterAfterPrint(CUT_MODE_HALF_OFFSET, feedDots);
    }

    /** Beeps n times for t x 50 ms each. */
    public void addSound(byte count, byte time) {
        setBeepAndLedLightOnPrint(count, time * 50, 0);
    }
}
