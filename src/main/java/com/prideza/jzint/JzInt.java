/*
 * Renders barcode symbols to Android bitmaps and can add human-readable digits to them. The native
 * encoder returns packed RGB bytes, which become ARGB pixels with pure white made transparent. The
 * extended create first renders bare bars at the encoder's own size, then either rescales them or
 * hands them to a text drawer chosen by sym.symbology. Each drawer sizes a Paint from sym, adjusts
 * font size or letter spacing so digits fit bar segments, and draws bars and text onto a new
 * canvas. Most drawers then crop or pad the result toward sym.height. The JzintSymbol passed in is
 * read and written along the way, so it carries state between these steps.
 */
package com.prideza.jzint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Arrays;

/**
 * Holds no instance state; every member is static and works only on the JzintSymbol and bitmaps
 * passed in.
 */
public class JzInt {

    static {
        // Runs when the class is initialized, so the native encodeBarcode method is linked before
        // any create call can reach it.
        System.loadLibrary("zbcode");
    }

    /**
     * isValidBarcodeText uses this for symbology 8, where each character must appear here;
     * lowercase letters are therefore rejected.
     */
    public static final String DIGITS_CODE_39 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";
    public static final String DIGITS_CODE_128 = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ`¬!\"£$%^*()~=#{}[];':,./?/*-_+&#060;&#062;&#064;&#038;";

    /**
     * create maps any value outside 0–2 to TEXT_LOCATION_BOTTOM; NONE makes the ITF and plain
     * drawers return scaled bars with no text.
     */
    public static final int TEXT_LOCATION_NONE = 0;
    public static final int TEXT_LOCATION_TOP = 1;
    public static final int TEXT_LOCATION_BOTTOM = 2;

    /**
     * create maps any value outside 0–3 to TEXT_ALIGNMENT_CENTER; JUSTIFY keeps x at 0 and widens
     * letter spacing until the text spans the bitmap.
     */
    public static final int TEXT_ALIGNMENT_LEFT = 0;
    public static final int TEXT_ALIGNMENT_CENTER = 1;
    public static final int TEXT_ALIGNMENT_RIGHT = 2;
    public static final int TEXT_ALIGNMENT_JUSTIFY = 3;

    private static final String TAG = "JzInt";

    private static final boolean DRAW_POSITION_LINE = false;

    /**
     * A null result is treated as failure by create; otherwise create reads width, height and a
     * pixel byte array from it.
     */
    protected static native BitmapResult encodeBarcode(JzintSymbol sym, String text);

    /**
     * Returns null when the encoder fails, with only a debug log. The byte array is expected to
     * hold exactly three bytes per pixel for width × height pixels, in row order.
     */
    public static Bitmap create(JzintSymbol sym, String text){
        Bitmap bitmap = null;
        BitmapResult bitmapResult;
        bitmapResult = encodeBarcode(sym, text);
        if(bitmapResult == null){
            Log.d(TAG, "generate barcode failed");
            return bitmap;
        }
        bitmap = Bitmap.createBitmap(bitmapResult.getWidth(), bitmapResult.getHeight(), Bitmap.Config.ARGB_8888);
        byte[] ibits = bitmapResult.getPixels();
        int[] colors = new int[bitmap.getWidth() * bitmap.getHeight()];
        int x = 0;
        int c = 0;
        // 每个像素 3 字节 RGB，白色转为透明
        while (x < ibits.length) {
            // Masking with 0xFF stops Java's signed bytes from sign-extending: byte 0xC8 is -56
            // and would otherwise fill the upper bits. For example, bytes 00 00 00 give 0xFF000000
            // (opaque black).
            colors[c++] = (0xFF << 24) | ((ibits[x++] & 0xFF) << 16) | ((ibits[x++] & 0xFF) << 8) | (ibits[x++] & 0xFF);
            // Opaque white 0xFFFFFFFF is the int -1; writing 0 turns it into fully transparent, so
            // only non-white pixels stay visible.
            if (colors[c - 1] == -1) {
                colors[c - 1] = 0;
            }
        }
        // A stride of width means colors holds rows back to back with no padding, matching how the
        // loop filled it.
        bitmap.setPixels(colors, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return bitmap;
    }

    /**
     * Returns null if the encoder fails. Otherwise it returns bars resized to sym.width ×
     * sym.height, or a bitmap from the text drawer that matches sym.symbology. When this returns,
     * sym.width and sym.height hold the sizes that were used, and sym.fontsize is at least 8.
     */
    public static Bitmap create(JzintSymbol sym, String text, Typeface typeface, boolean hiddenStartChar, boolean antialiasing, int textLocation, int textAlignment){
        Bitmap bitmap = null;
        if(textLocation < 0 || textLocation > 2){
            textLocation = TEXT_LOCATION_BOTTOM;
        }
        if(textAlignment < 0 || textAlignment > 3){
            textAlignment = TEXT_ALIGNMENT_CENTER;
        }
        // The caller's show_hrt, width and height are saved and then zeroed for the native call,
        // so the encoder sees zero for all three. The saved values are put back on every return
        // path.
        int showTextTypeTmp = sym.show_hrt;
        int widthTmp = sym.width;
        int heightTmp = sym.height;
        sym.show_hrt = 0;
        sym.width = 0;
        sym.height = 0;
        // This floor is written into sym and is not undone, so a caller's smaller font size is
        // lost for later calls too.
        if(sym.fontsize < 8){
            sym.fontsize = 8;
        }
        // If this returns null, sym.width, sym.height and show_hrt are restored before returning.
        bitmap = create(sym, text);
        if(bitmap == null){
            sym.show_hrt = showTextTypeTmp;
            sym.width = widthTmp;
            sym.height = heightTmp;
            return null;
        }
        // A width or height of zero or less means "use the encoded size", so the bitmap's own
        // dimension is taken.
        if(widthTmp <= 0){
            widthTmp = bitmap.getWidth();
        }
        if(heightTmp <= 0){
            // For a non-zero width this reduces to the bitmap height; for example, 200 × 80 / 200
            // = 80.
            heightTmp = (int)((float)(bitmap.getWidth() * bitmap.getHeight()) / bitmap.getWidth());
        }
        // sym keeps the resolved sizes, so a caller that passed 0 sees the actual dimensions
        // afterwards.
        sym.width = widthTmp;
        sym.height = heightTmp;
        sym.show_hrt = showTextTypeTmp;
        if(sym.show_hrt == 0){
            // Both width and height are compared. Any difference triggers a rescale here.
            if(sym.width == bitmap.getWidth() && sym.height == bitmap.getHeight()){
                return bitmap;
            }
            // scaleBitmap returns the same instance when sizes already match; here that is checked
            // just above anyway.
            return scaleBitmap(bitmap, sym.width, sym.height);
        }else{
            // With show_hrt non-zero, sizing is left to the drawer, and some drawers ignore
            // textLocation and textAlignment.
            return drawBarcodeText(sym, bitmap, text, typeface, hiddenStartChar, antialiasing, textLocation, textAlignment);
        }
    }

    /**
     * Chooses a text layout from sym.symbology. When there is no matching case, or a drawer
     * returns null, the unscaled bars come back unchanged and are not resized to sym.width or
     * sym.height.
     */
    private static Bitmap drawBarcodeText(JzintSymbol sym, Bitmap bitmap, String text, Typeface typeface, boolean hiddenStartChar, boolean antialiasing, int textLocation, int textAlignment){
        if(bitmap == null || bitmap.isRecycled() || sym.show_hrt == 0){
            return bitmap;
        }
        Bitmap textBitmap;
        switch (sym.symbology){
            // The numeric cases map each symbology code to the drawer named on the next line;
            // codes not listed fall to default.
            case 34:
                textBitmap = drawUPCAText(sym, bitmap, text, typeface, hiddenStartChar, antialiasing);
                break;
            case 37:
                textBitmap = drawUPCEText(sym, bitmap, text, typeface, hiddenStartChar, antialiasing);
                break;
            case 13:
                if(text.length() == 7){
                    // for example: 0100017
                    textBitmap = drawEAN8Text(sym, bitmap, text, typeface, hiddenStartChar, antialiasing);
                }else if(text.length() == 12){
                    // for example: 215000064281
                    textBitmap = drawEAN13Text(sym, bitmap, text, typeface, hiddenStartChar, antialiasing);
                }else{
                    // Other text lengths fall through to the return of the plain bitmap below.
                    textBitmap = null;
                }
                break;
            case 1:
            case 8:
            case 20:
            case 23:
            case 24:
            case 25:
            case 60:
            case 129:
            case 141:
                textBitmap = drawNormalText(sym, bitmap, text, typeface, hiddenStartChar, antialiasing, textLocation, textAlignment);
                break;
            case 89:
                textBitmap = drawITF14Text(sym, bitmap, text, typeface, hiddenStartChar, antialiasing, textLocation, textAlignment);
                break;
            default:
                textBitmap = bitmap;
        }
        if(textBitmap != null){
            return textBitmap;
        }
        return bitmap;
    }

    /**
     * Same layout as drawNormalText, but the drawn string gets the computed check digit appended.
     * The width measurement includes that digit.
     */
    private static Bitmap drawITF14Text(JzintSymbol sym, Bitmap bitmap, String text, Typeface typeface, boolean hiddenStartChar, boolean antialiasing, int textLocation, int textAlignment){
        // With no text location, the bars are just resized to the target size.
        if(textLocation == TEXT_LOCATION_NONE){
            return scaleBitmap(bitmap, sym.width, sym.height);
        }
        // The check digit is computed on the 13 input digits and appended, so "1234567890123"
        // becomes "12345678901231".
        text = text + getCheckBit(text);
        Paint paint = new Paint();
        paint.setAntiAlias(antialiasing);
        paint.setColor(parseRGBAToColor(sym));
        if(typeface != null && !typeface.equals(paint.getTypeface())) {
            paint.setTypeface(typeface);
        }
        paint.setStrokeWidth(1);
        paint.setTextSize(sym.fontsize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Width is fixed before font fitting so the text is measured against the final bar width.
        if(sym.width != bitmap.getWidth()){
            bitmap = scaleBitmap(bitmap, sym.width, bitmap.getHeight());
        }
        float fontSize = sym.fontsize;
        float textWidth = paint.measureText(text);
        float textHeight = fontMetrics.descent - fontMetrics.ascent;
        // The font shrinks by the ratio of available to measured width; for example, size 20 with
        // text of 300 px on a 240 px bitmap becomes 20 × 240 / 300 = 16.
        if(textWidth > bitmap.getWidth()){
            fontSize = fontSize * bitmap.getWidth() / textWidth;
            paint.setTextSize(fontSize);
            fontMetrics = paint.getFontMetrics();
            textWidth = paint.measureText(text);
            textHeight = fontMetrics.descent - fontMetrics.ascent;
        }
        // The bars are rescaled so that bars plus text strip come to sym.height. For example,
        // sym.height 120 with textHeight 23.4 gives bars 120 − 23 = 97 tall, and the combined
        // bitmap is (int)(97 + 23.4) = 120.
        if(sym.height != (bitmap.getHeight() + (int)textHeight)){
            bitmap = scaleBitmap(bitmap, bitmap.getWidth(), sym.height - (int)textHeight);
        }
        float newBitmapWidth = bitmap.getWidth();
        float newBitmapHeight = bitmap.getHeight() + textHeight;
        float textX = 0;
        float textY = 0;
        // Float sizes are truncated, so a fractional text height loses up to one pixel of canvas.
        Bitmap combineBitmap = Bitmap.createBitmap((int)newBitmapWidth, (int)newBitmapHeight, bitmap.getConfig());
        switch (textAlignment){
            case TEXT_ALIGNMENT_LEFT:
                textX = 0;
                break;
            case TEXT_ALIGNMENT_CENTER:
                textX = (newBitmapWidth - textWidth) / 2;
                break;
            case TEXT_ALIGNMENT_RIGHT:
                textX = newBitmapWidth - textWidth;
                break;
            case TEXT_ALIGNMENT_JUSTIFY:
                if(textWidth < newBitmapWidth){
                    // Letter spacing is in ems per character, so the spare pixels are divided by
                    // character count and font size. For example, 40 px spare, 10 characters and
                    // size 20 give 0.2 em each.
                    paint.setLetterSpacing((newBitmapWidth - textWidth) / text.length() / fontSize);
                    fontMetrics = paint.getFontMetrics();
                    textWidth = paint.measureText(text);
                    textHeight = fontMetrics.descent - fontMetrics.ascent;
                }
                break;
        }
        switch (textLocation) {
            case TEXT_LOCATION_TOP:
                // Baselines are placed so the text's ascent touches the top edge (TOP) or its
                // descent touches the bottom edge (BOTTOM).
                textY = textHeight - fontMetrics.descent;
                break;
            case TEXT_LOCATION_BOTTOM:
                textY = newBitmapHeight - fontMetrics.descent;
                break;
        }
        Canvas canvas = new Canvas(combineBitmap);
        switch (textLocation) {
            case TEXT_LOCATION_TOP:
                // For TOP, the bars are pushed down by the text strip's height so the two do not
                // overlap.
                canvas.drawBitmap(bitmap, 0, textHeight, null);
                break;
            case TEXT_LOCATION_BOTTOM:
                canvas.drawBitmap(bitmap, 0, 0, null);
                break;
        }
        // text already carries the check digit appended above.
        canvas.drawText(text, textX, textY, paint);
        return combineBitmap;
    }

    /**
     * Lays out like the ITF drawer but without a check digit, and leaves the bars at their encoded
     * height. The combined image is then cropped or padded to the target height at the end.
     */
    private static Bitmap drawNormalText(JzintSymbol sym, Bitmap bitmap, String text, Typeface typeface, boolean hiddenStartChar, boolean antialiasing, int textLocation, int textAlignment){
        if(textLocation == TEXT_LOCATION_NONE){
            return scaleBitmap(bitmap, sym.width, sym.height);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(antialiasing);
        paint.setColor(parseRGBAToColor(sym));
        if(typeface != null && !typeface.equals(paint.getTypeface())) {
            paint.setTypeface(typeface);
        }
        paint.setStrokeWidth(1);
        paint.setTextSize(sym.fontsize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        if(sym.width != bitmap.getWidth()){
            bitmap = scaleBitmap(bitmap, sym.width, bitmap.getHeight());
        }
        float fontSize = sym.fontsize;
        float textWidth = paint.measureText(text);
        float textHeight = fontMetrics.descent - fontMetrics.ascent;
        if(textWidth > bitmap.getWidth()){
            fontSize = fontSize * bitmap.getWidth() / textWidth;
            paint.setTextSize(fontSize);
            fontMetrics = paint.getFontMetrics();
            textWidth = paint.measureText(text);
            textHeight = fontMetrics.descent - fontMetrics.ascent;
        }
        float newBitmapWidth = bitmap.getWidth();
        float newBitmapHeight = bitmap.getHeight() + textHeight;
        float textX = 0;
        float textY = 0;
        Bitmap combineBitmap = Bitmap.createBitmap((int)newBitmapWidth, (int)newBitmapHeight, bitmap.getConfig());
        switch (textAlignment){
            case TEXT_ALIGNMENT_LEFT:
                textX = 0;
                break;
            case TEXT_ALIGNMENT_CENTER:
                textX = (newBitmapWidth - textWidth) / 2;
                break;
            case TEXT_ALIGNMENT_RIGHT:
                textX = newBitmapWidth - textWidth;
                break;
            case TEXT_ALIGNMENT_JUSTIFY:
                if(textWidth < newBitmapWidth){
                    paint.setLetterSpacing((newBitmapWidth - textWidth) / text.length() / fontSize);
                    fontMetrics = paint.getFontMetrics();
                    textWidth = paint.measureText(text);
                    textHeight = fontMetrics.descent - fontMetrics.ascent;
                }
                break;
        }
        switch (textLocation) {
            case TEXT_LOCATION_TOP:
                textY = textHeight - fontMetrics.descent;
                break;
            case TEXT_LOCATION_BOTTOM:
                textY = newBitmapHeight - fontMetrics.descent;
                break;
        }
        Canvas canvas = new Canvas(combineBitmap);
        switch (textLocation) {
            case TEXT_LOCATION_TOP:
                canvas.drawBitmap(bitmap, 0, textHeight, null);
                break;
            case TEXT_LOCATION_BOTTOM:
                canvas.drawBitmap(bitmap, 0, 0, null);
                break;
        }
        canvas.drawText(text, textX, textY, paint);
        // The target is at least the text strip plus 10 px. For example, a combined 100 px over 80
        // px bars gives 20 + 10 = 30, and with sym.height 120 the result is 120.
        int newBitmapHeightFinal = (int)Math.max(Math.max(0, combineBitmap.getHeight() - bitmap.getHeight()) + 10, sym.height);
        if(newBitmapHeightFinal == combineBitmap.getHeight()){
            return combineBitmap;
        }else if(newBitmapHeightFinal < combineBitmap.getHeight()){
            if(textLocation == TEXT_LOCATION_TOP){
                return Bitmap.createBitmap(combineBitmap, 0, 0, combineBitmap.getWidth(), newBitmapHeightFinal);
            }
            return Bitmap.createBitmap(combineBitmap, 0, combineBitmap.getHeight() - newBitmapHeightFinal, combineBitmap.getWidth(), newBitmapHeightFinal);
        }else{
            // Padding repeats the bar row farthest from the text. For TOP, the last row is copied
            // into each new row at the end of ibits; for example, 3 new rows on width w land at
            // offsets length − 3w, − 2w and − w.
            int[] ibits = new int[combineBitmap.getWidth() * newBitmapHeightFinal];
            int newCount = newBitmapHeightFinal - combineBitmap.getHeight();
            if(textLocation == TEXT_LOCATION_TOP){
                // This is the index of the first pixel of the combined bitmap's bottom row inside
                // ibits. Since ibits is filled from offset 0, it equals that row's start.
                int lastRowStart = combineBitmap.getWidth() * combineBitmap.getHeight() - combineBitmap.getWidth();
                combineBitmap.getPixels(ibits, 0, combineBitmap.getWidth(), 0, 0, combineBitmap.getWidth(), combineBitmap.getHeight());
                int[] rowData = Arrays.copyOfRange(ibits, lastRowStart, lastRowStart + combineBitmap.getWidth());
                while (newCount > 0) {
                    System.arraycopy(rowData, 0, ibits, ibits.length - rowData.length * newCount, rowData.length);
                    newCount--;
                }
            }else{
                // For BOTTOM, the original pixels are written newCount rows down, and their first
                // row is then copied into the empty rows above.
                int firstRowStart = combineBitmap.getWidth() * newCount;
                combineBitmap.getPixels(ibits, firstRowStart, combineBitmap.getWidth(), 0, 0, combineBitmap.getWidth(), combineBitmap.getHeight());
                int[] rowData = Arrays.copyOfRange(ibits, firstRowStart, firstRowStart + combineBitmap.getWidth());
                for (int i = 0; i < newCount; i++) {
                    System.arraycopy(rowData, 0, ibits, rowData.length * i, rowData.length);
                }
            }
            return Bitmap.createBitmap(ibits, combineBitmap.getWidth(), newBitmapHeightFinal, combineBitmap.getConfig());
        }
    }

    /**
     * Draws digits on a 113-module grid sized from sym.width. The first digit is drawn at module
     * 0, the next five at 20, the rest at 59, and the check digit at 105. text needs at least six
     * characters for the substrings; validation expects 11 digits. textLocation and alignment do
     * not apply here.
     */
    private static Bitmap drawUPCAText(JzintSymbol sym, Bitmap bitmap, String text, Typeface typeface, boolean hiddenStartChar, boolean antialiasing) {
        Paint paint = new Paint();
        paint.setAntiAlias(antialiasing);
        paint.setColor(parseRGBAToColor(sym));
        if(typeface != null && !typeface.equals(paint.getTypeface())) {
            paint.setTypeface(typeface);
        }
        paint.setStrokeWidth(1);
        float barWidth = sym.width;
        int moduleUnitWidth = 113; // 枚举条码宽度（按照规定的单位）
        // For example, sym.width 226 gives 2 px per module.
        float minUnitWidth = barWidth / moduleUnitWidth;
        if(barWidth != bitmap.getWidth()){
            bitmap = scaleBitmap(bitmap, (int) barWidth, bitmap.getHeight());
        }
        float flagWidthUnit = 34;
        // This is the target pixel width for a five-digit group: 34 modules minus 4 px, so 64 px
        // at 2 px per module.
        float flagWidth = flagWidthUnit * minUnitWidth - 4;
        float textWidth = 0;
        float textHeight = 0;

        paint.setTextSize(sym.fontsize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontSize = sym.fontsize;
        int expectedUnitSize = 5;
        // This estimates one five-digit group as five average character widths; for example, 11
        // digits measuring 110 px give 50 px.
        textWidth = paint.measureText(text) * expectedUnitSize / text.length();
        // 调整字间距，使文字宽度与条码分段对齐
        if(flagWidth < textWidth){
            // The gap is spread over five characters in ems. Shrinking is capped at −1 em; for
            // example, a 64 px target, 50 px text and size 14 give +14 / 5 / 14 = 0.2 em.
            float changePercent = (textWidth - flagWidth) / expectedUnitSize / fontSize;
            if(changePercent >= 1){
                changePercent = 1;
            }
            paint.setLetterSpacing(-changePercent);
        }else if(flagWidth > textWidth) {
            paint.setLetterSpacing((flagWidth - textWidth) / expectedUnitSize / fontSize);
        }
        fontMetrics = paint.getFontMetrics();
        textHeight = fontMetrics.descent - fontMetrics.ascent;
        // The canvas is 90% of the bar height plus the text strip, so the full-height bars drawn
        // next run 10% into the text area and the digits are drawn over them.
        Bitmap combineBitmap = Bitmap.createBitmap(bitmap.getWidth(), (int)(bitmap.getHeight() * 0.9F + textHeight), bitmap.getConfig());
        Canvas canvas = new Canvas(combineBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        float textY = combineBitmap.getHeight() - fontMetrics.descent;
        canvas.drawText(text.substring(0, 1), 0, textY, paint);
        canvas.drawText(text.substring(1, 6), 20 * minUnitWidth, textY, paint);
        canvas.drawText(text.substring(6), 59 * minUnitWidth, textY, paint);
        // The check digit comes from the input digits, which are drawn unchanged; it is shown only
        // as the extra right-hand digit.
        String thirdText = String.valueOf(getCheckBit(text));
        canvas.drawText(thirdText, minUnitWidth * 105, textY, paint);

        // The floor is the strip below the bars plus 20% of bar height. For example, bars 100 px
        // and text 20 px give a canvas of 110, so 10 + 20 = 30, which is then raised to sym.height
        // if that is larger.
        int newBitmapHeightFinal = Math.max(0, combineBitmap.getHeight() - bitmap.getHeight());
        int extraHeight = (int)(newBitmapHeightFinal + bitmap.getHeight() * 0.2F);
        newBitmapHeightFinal = (int)Math.max(extraHeight, sym.height);
        if(newBitmapHeightFinal == combineBitmap.getHeight()){
            return combineBitmap;
        }else if(newBitmapHeightFinal < combineBitmap.getHeight()){
            // Cropping keeps the bottom rows so the digits survive and bars lose rows at the top.
            return Bitmap.createBitmap(combineBitmap, 0, combineBitmap.getHeight() - newBitmapHeightFinal, combineBitmap.getWidth(), newBitmapHeightFinal);
        }else{
            // Padding duplicates the top bar row into new rows placed above the image.
            int[] ibits = new int[combineBitmap.getWidth() * newBitmapHeightFinal];
            int newCount = newBitmapHeightFinal - combineBitmap.getHeight();
            int firstRowStart = combineBitmap.getWidth() * newCount;
            combineBitmap.getPixels(ibits, firstRowStart, combineBitmap.getWidth(), 0, 0, combineBitmap.getWidth(), combineBitmap.getHeight());
            int[] rowData = Arrays.copyOfRange(ibits, firstRowStart, firstRowStart + combineBitmap.getWidth());
            for (int i = 0; i < newCount; i++) {
                System.arraycopy(rowData, 0, ibits, rowData.length * i, rowData.length);
            }
            return Bitmap.createBitmap(ibits, combineBitmap.getWidth(), newBitmapHeightFinal, combineBitmap.getConfig());
        }
    }

    /**
     * Uses the same grid and height fitting as the UPC-A drawer. The first character is drawn at
     * module 0 and the remaining six at module 20, with the check digit at 101; group spacing
     * targets six characters over 73 modules.
     */
    private static Bitmap drawUPCEText(JzintSymbol sym, Bitmap bitmap, String text, Typeface typeface, boolean hiddenStartChar, boolean antialiasing) {
        Paint paint = new Paint();
        paint.setAntiAlias(antialiasing);
        paint.setColor(parseRGBAToColor(sym));
        if(typeface != null && !typeface.equals(paint.getTypeface())) {
            paint.setTypeface(typeface);
        }
        paint.setStrokeWidth(1);
        float barWidth = sym.width;
        int moduleUnitWidth = 113; // 枚举条码宽度（按照规定的单位）
        float minUnitWidth = barWidth / moduleUnitWidth;
        if(barWidth != bitmap.getWidth()){
            bitmap = scaleBitmap(bitmap, (int) barWidth, bitmap.getHeight());
        }
        float flagWidthUnit = 73;
        float flagWidth = flagWidthUnit * minUnitWidth - 4;
        float textWidth = 0;
        float textHeight = 0;

        paint.setTextSize(sym.fontsize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontSize = sym.fontsize;
        int expectedUnitSize = 6;
        textWidth = paint.measureText(text) * expectedUnitSize / text.length();
        // 调整字间距，使文字宽度与条码分段对齐
        if(flagWidth < textWidth){
            float changePercent = (textWidth - flagWidth) / expectedUnitSize / fontSize;
            if(changePercent >= 1){
                changePercent = 1;
            }
            paint.setLetterSpacing(-changePercent);
        }else if(flagWidth > textWidth) {
            paint.setLetterSpacing((flagWidth - textWidth) / expectedUnitSize / fontSize);
        }
        fontMetrics = paint.getFontMetrics();
        textHeight = fontMetrics.descent - fontMetrics.ascent;
        Bitmap combineBitmap = Bitmap.createBitmap(bitmap.getWidth(), (int)(bitmap.getHeight() * 0.9F + textHeight), bitmap.getConfig());
        Canvas canvas = new Canvas(combineBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        float textY = combineBitmap.getHeight() - fontMetrics.descent;

        canvas.drawText(text.substring(0, 1), 0, textY, paint);
        canvas.drawText(text.substring(1), minUnitWidth * 20, textY, paint);
        // The check digit is computed on the 11-digit expanded form, not on the seven characters
        // drawn.
        String thirdText = String.valueOf(getCheckBit(expandUPCE(text)));
        int thirdTextUnit = 101;
        canvas.drawText(thirdText, minUnitWidth * thirdTextUnit, textY, paint);

        int newBitmapHeightFinal = Math.max(0, combineBitmap.getHeight() - bitmap.getHeight());
        int extraHeight = (int)(newBitmapHeightFinal + bitmap.getHeight() * 0.2F);
        newBitmapHeightFinal = (int)Math.max(extraHeight, sym.height);
        if(newBitmapHeightFinal == combineBitmap.getHeight()){
            return combineBitmap;
        }else if(newBitmapHeightFinal < combineBitmap.getHeight()){
            return Bitmap.createBitmap(combineBitmap, 0, combineBitmap.getHeight() - newBitmapHeightFinal, combineBitmap.getWidth(), newBitmapHeightFinal);
        }else{
            int[] ibits = new int[combineBitmap.getWidth() * newBitmapHeightFinal];
            int newCount = newBitmapHeightFinal - combineBitmap.getHeight();
            int firstRowStart = combineBitmap.getWidth() * newCount;
            combineBitmap.getPixels(ibits, firstRowStart, combineBitmap.getWidth(), 0, 0, combineBitmap.getWidth(), combineBitmap.getHeight());
            int[] rowData = Arrays.copyOfRange(ibits, firstRowStart, firstRowStart + combineBitmap.getWidth());
            for (int i = 0; i < newCount; i++) {
                System.arraycopy(rowData, 0, ibits, rowData.length * i, rowData.length);
            }
            return Bitmap.createBitmap(ibits, combineBitmap.getWidth(), newBitmapHeightFinal, combineBitmap.getConfig());
        }
    }

    /**
     * Draws two four-digit groups on an 81-module grid. When hiddenStartChar is set, the grid is
     * widened so that the 67 modules kept after cropping come out sym.width wide; for example, 134
     * becomes 162, 2 px per module, cropped from x = 14 with width 134.
     */
    private static Bitmap drawEAN8Text(JzintSymbol sym, Bitmap bitmap, String text, Typeface typeface, boolean hiddenStartChar, boolean antialiasing) {
        Paint paint = new Paint();
        paint.setAntiAlias(antialiasing);
        paint.setColor(parseRGBAToColor(sym));
        if(typeface != null && !typeface.equals(paint.getTypeface())) {
            paint.setTypeface(typeface);
        }
        paint.setStrokeWidth(1);
        paint.setTextSize(sym.fontsize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textWidth = 0;
        float textHeight = 0;

        float fontSize = sym.fontsize;
        textWidth = paint.measureText(text);
        float newWidth;
        if (hiddenStartChar) {
            // sym.width × 81 is an int product before the float division; 134 gives 10854 / 67 =
            // 162.
            newWidth = sym.width * 81 / 67.0F;
        } else {
            newWidth = sym.width;
        }
        float unit_width = newWidth / 81.0F;
        // This is the target width for one group: 27 modules minus 4 px.
        float flagWidth = 27 * unit_width - 4.0F;

        if(newWidth != bitmap.getWidth()){
            bitmap = scaleBitmap(bitmap, (int)newWidth, bitmap.getHeight());
        }

        // Half the measured seven-digit string stands in for one group's width when choosing the
        // spacing.
        float halfTextWidth = textWidth / 2.0F;
        // 调整字间距，使文字宽度与条码分段对齐
        if (flagWidth < halfTextWidth) {
            // The gap is spread over the four characters of a group, in ems, with shrinking capped
            // at −1 em.
            float changePercent = (halfTextWidth - flagWidth) / 4.0F / fontSize;
            paint.setLetterSpacing(-(changePercent >= 1.0F ? 1.0F : changePercent));
        } else if (flagWidth > halfTextWidth) {
            paint.setLetterSpacing((flagWidth - halfTextWidth) / 4.0F / fontSize);
        }

        fontMetrics = paint.getFontMetrics();
        textHeight = fontMetrics.descent - fontMetrics.ascent;
        Bitmap combineBitmap = Bitmap.createBitmap(bitmap.getWidth(), (int)(bitmap.getHeight() * 0.9F + textHeight), bitmap.getConfig());
        Canvas canvas = new Canvas(combineBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);

        String firstText = text.substring(0, 4);
        int startUnit = 11; // 3 + 3 + 5, 第一段文字开始位置
        // The baseline at 90% of bar height minus the (negative) ascent puts the text top at that
        // line, which is also descent above the canvas bottom.
        canvas.drawText(firstText, startUnit * unit_width, bitmap.getHeight() * 0.9F - fontMetrics.ascent, paint);

        int secondTextStartUnit = 43; // 第二段文字开始位置
        // The second group is input digits five to seven plus the check digit, four characters in
        // all.
        String secondText = text.substring(4) + getCheckBit(text);
        canvas.drawText(secondText, secondTextStartUnit * unit_width, bitmap.getHeight() * 0.9F - fontMetrics.ascent, paint);

        Bitmap finalBitmap = null;
        if(hiddenStartChar){
            // This drops the first 7 modules on the left and keeps 67, giving the width sym.width
            // asked for.
            finalBitmap = Bitmap.createBitmap(combineBitmap, (int)(7 * unit_width), 0, (int)(67 * unit_width), combineBitmap.getHeight());
        }else{
            finalBitmap = combineBitmap;
        }
        // The same height fitting as the UPC drawers is applied to the cropped image.
        int newBitmapHeightFinal = Math.max(0, finalBitmap.getHeight() - bitmap.getHeight());
        int extraHeight = (int)(newBitmapHeightFinal + bitmap.getHeight() * 0.2F);
        newBitmapHeightFinal = (int)Math.max(extraHeight, sym.height);
        if(newBitmapHeightFinal == finalBitmap.getHeight()){
            return finalBitmap;
        }else if(newBitmapHeightFinal < finalBitmap.getHeight()){
            return Bitmap.createBitmap(finalBitmap, 0, finalBitmap.getHeight() - newBitmapHeightFinal, finalBitmap.getWidth(), newBitmapHeightFinal);
        }else{
            int[] ibits = new int[finalBitmap.getWidth() * newBitmapHeightFinal];
            int newCount = newBitmapHeightFinal - finalBitmap.getHeight();
            int firstRowStart = finalBitmap.getWidth() * newCount;
            finalBitmap.getPixels(ibits, firstRowStart, finalBitmap.getWidth(), 0, 0, finalBitmap.getWidth(), finalBitmap.getHeight());
            int[] rowData = Arrays.copyOfRange(ibits, firstRowStart, firstRowStart + finalBitmap.getWidth());
            for (int i = 0; i < newCount; i++) {
                System.arraycopy(rowData, 0, ibits, rowData.length * i, rowData.length);
            }
            return Bitmap.createBitmap(ibits, finalBitmap.getWidth(), newBitmapHeightFinal, finalBitmap.getConfig());
        }
    }

    /**
     * Draws the leading digit and two six-digit groups on a 113-module grid. When hiddenStartChar
     * is set, the grid is widened by 113/106 and cut back to 106 modules from the left edge,
     * trimming the right side. For example, sym.width 212 becomes 226, 2 px per module, cropped to
     * 212.
     */
    private static Bitmap drawEAN13Text(JzintSymbol sym, Bitmap bitmap, String text, Typeface typeface, boolean hiddenStartChar, boolean antialiasing) {
        Paint paint = new Paint();
        paint.setAntiAlias(antialiasing);
        paint.setColor(parseRGBAToColor(sym));
        if(typeface != null && !typeface.equals(paint.getTypeface())) {
            paint.setTypeface(typeface);
        }
        paint.setStrokeWidth(1);
        float newWidth = sym.width;
        if(hiddenStartChar){
            newWidth = newWidth * 113 / 106;
        }
        int moduleUnitWidth = 113;
        float unit_width = newWidth / (float)moduleUnitWidth;
        int width_correction = 42;
        float fontSize;
        float measuredWidth;
        float textWidth;
        float textHeight;
        float changePercent;

        if(newWidth != bitmap.getWidth()){
            bitmap = scaleBitmap(bitmap, (int) newWidth, bitmap.getHeight());
        }

        paint.setTextSize(sym.fontsize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        fontSize = sym.fontsize;
        measuredWidth = paint.measureText(text);
        // One six-digit group is estimated as six average character widths of the measured twelve.
        textWidth = measuredWidth * 6 / text.length();
        // 调整字间距，使文字宽度与条码分段对齐
        if(width_correction * unit_width - 4.0F < textWidth){
            changePercent = (textWidth - (width_correction * unit_width - 4.0F)) / 6 / fontSize;
            if(changePercent >= 1){
                changePercent = 1;
            }
            paint.setLetterSpacing(-changePercent);
        }else if(width_correction * unit_width - 4.0F > textWidth) {
            changePercent = ((width_correction * unit_width - 4.0F) - textWidth) / 6 / fontSize;
            paint.setLetterSpacing(changePercent);
        }
        fontMetrics = paint.getFontMetrics();
        textHeight = fontMetrics.descent - fontMetrics.ascent;
        Bitmap combineBitmap = Bitmap.createBitmap(bitmap.getWidth(), (int)(bitmap.getHeight() * 0.9F + textHeight), bitmap.getConfig());
        Canvas canvas = new Canvas(combineBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // The leading digit is centred within the first 11 modules, using the unspaced average
        // character width. For example, 2 px per module and 10 px characters give x = 11 − 5 = 6.
        canvas.drawText(text.substring(0, 1), 11 * unit_width / 2 - measuredWidth / text.length() / 2, combineBitmap.getHeight() - fontMetrics.descent, paint);

        int firstTextWidth = 14;
        // Digits two to seven start at module 14; the second group below holds digits eight to
        // twelve plus the check digit.
        canvas.drawText(text.substring(1, 7), firstTextWidth * unit_width, combineBitmap.getHeight() - fontMetrics.descent, paint);

        int secondTextWidth = 61;
        int checkCode = getCheckBit(text);
        canvas.drawText(text.substring(7) + checkCode, secondTextWidth * unit_width, combineBitmap.getHeight() - fontMetrics.descent, paint);

        Bitmap finalBitmap = null;
        if(hiddenStartChar){
            // This keeps x from 0 to 106 modules, so the widened grid's extra 7 modules on the
            // right are removed.
            finalBitmap = Bitmap.createBitmap(combineBitmap, 0, 0, (int) (106 * unit_width), combineBitmap.getHeight());
        }else{
            finalBitmap = combineBitmap;
        }

        // The height floor, cropping and padding follow the UPC drawers: bottom rows are kept, and
        // the top row is repeated.
        int newBitmapHeightFinal = Math.max(0, finalBitmap.getHeight() - bitmap.getHeight());
        int extraHeight = (int)(newBitmapHeightFinal + bitmap.getHeight() * 0.2F);
        newBitmapHeightFinal = (int)Math.max(extraHeight, sym.height);
        if(newBitmapHeightFinal == finalBitmap.getHeight()){
            return finalBitmap;
        }else if(newBitmapHeightFinal < finalBitmap.getHeight()){
            return Bitmap.createBitmap(finalBitmap, 0, finalBitmap.getHeight() - newBitmapHeightFinal, finalBitmap.getWidth(), newBitmapHeightFinal);
        }else{
            int[] ibits = new int[finalBitmap.getWidth() * newBitmapHeightFinal];
            int newCount = newBitmapHeightFinal - finalBitmap.getHeight();
            int firstRowStart = finalBitmap.getWidth() * newCount;
            finalBitmap.getPixels(ibits, firstRowStart, finalBitmap.getWidth(), 0, 0, finalBitmap.getWidth(), finalBitmap.getHeight());
            int[] rowData = Arrays.copyOfRange(ibits, firstRowStart, firstRowStart + finalBitmap.getWidth());
            for (int i = 0; i < newCount; i++) {
                System.arraycopy(rowData, 0, ibits, rowData.length * i, rowData.length);
            }
            return Bitmap.createBitmap(ibits, finalBitmap.getWidth(), newBitmapHeightFinal, finalBitmap.getConfig());
        }
    }

    /**
     * Null or empty text is always invalid. Symbology codes without a case here are accepted
     * as-is.
     */
    public static boolean isValidBarcodeText(String text, int symbology){
        if(text == null || text.length() < 1){
            return false;
        }
        switch (symbology){
            case 8:
                char[] charArray = text.toCharArray();
                for (char charTmp : charArray) {
                    if (!DIGITS_CODE_39.contains(String.valueOf(charTmp))) {
                        return false;
                    }
                }
                return true;
            case 13:
                return isAllNumber(text) && (text.length() == 7 || text.length() == 12);
            case 20:
                for (char c: text.toCharArray()) {
                    // Symbology 20 accepts any character in the 7-bit ASCII range 0–127.
                    if (c > 127) {
                        return false;
                    }
                }
                return true;
            case 34:
                return isAllNumber(text) && text.length() == 11;
            case 37:
                if (isAllNumber(text)) {
                    // Symbology 37 needs exactly seven digits with a leading 0 or 1.
                    return text.length() == 7 && (text.charAt(0) == '0' || text.charAt(0) == '1');
                }
                return false;
            case 89:
                return isAllNumber(text) && text.length() == 13;
            default:
                return true;
        }
    }

    /**
     * Turns the seven-character form into 11 digits using the sixth digit after the first. For
     * example, "0123452" has last '2', giving "0" + "12" + "2" + "0000" + "345" = "01220000345".
     * Every branch builds a 10-character body, and other lengths are returned unchanged.
     */
    private static String expandUPCE(String text){
        if(text.length() != 7){
            return text;
        }
        String d = text.substring(1);
        char last = d.charAt(5);
        String body;
        if(last <= '2'){
            body = d.substring(0, 2) + last + "0000" + d.substring(2, 5);
        }else if(last == '3'){
            body = d.substring(0, 3) + "00000" + d.substring(3, 5);
        }else if(last == '4'){
            body = d.substring(0, 4) + "00000" + d.charAt(4);
        }else{
            body = d.substring(0, 5) + "0000" + last;
        }
        return text.charAt(0) + body;
    }

    /**
     * This checks ASCII '0' to '9' (48–57) only. An empty string returns true, so callers also
     * check the length.
     */
    private static boolean isAllNumber(String text){
        for (char c: text.toCharArray()) {
            if (c < 48 || c > 57) {
                return false;
            }
        }
        return true;
    }

    /**
     * Digits are weighted from the right: the last digit and every second one before it count ×3,
     * the others ×1. The result is (1000 − sum) % 10. For example, "0100017" gives 7 × 3 = 21 plus
     * 1 + 0 + 1 = 23, and 977 % 10 = 7. Any non-digit or a null text prints a stack trace and
     * returns 0; empty text also gives 0.
     */
    public static int getCheckBit(String text){
        int value = 0;
        try {
            for (int i = text.length() - 1; i >= 0; i -= 2) {
                int chNumber = text.charAt(i) - '0';// 奇数位数字
                if (chNumber < 0 || chNumber > 9) {
                    throw new NumberFormatException();
                }
                value += chNumber;
            }
            value *= 3;
            for (int i = text.length() - 2; i >= 0; i -= 2) {
                int chNumber = text.charAt(i) - '0';// 偶数位数字
                if (chNumber < 0 || chNumber > 9) {
                    throw new NumberFormatException();
                }
                value += chNumber;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // This stays in 0–9 while the weighted sum is at most 1000, which thirteen digits (at most
        // 243) cannot exceed.
        int checkBit = (1000 - value) % 10;
        return checkBit;
    }

    /**
     * fgcolour holds hex characters as bytes. Eight of them are read as RRGGBBAA and rotated to
     * AARRGGBB; for example, "FF000080" becomes "#80FF0000". Other lengths are passed through
     * unchanged. Color.parseColor throws IllegalArgumentException for text it cannot read.
     */
    private static int parseRGBAToColor(JzintSymbol sym){
        byte[] colorTmps = new byte[sym.fgcolour.length];
        if (8 - sym.fgcolour.length == 0) {
            System.arraycopy(sym.fgcolour, 6, colorTmps, 0, 2);
            System.arraycopy(sym.fgcolour, 0, colorTmps, 2, 6);
        } else {
            System.arraycopy(sym.fgcolour, 0, colorTmps, 0, sym.fgcolour.length);
        }
        String colorStr = "#" + new String(colorTmps);
        int colorInt = Color.parseColor(colorStr);
        return colorInt;
    }

    /**
     * Returns null for null input, and the same instance when the size already matches, so callers
     * cannot assume they hold a new bitmap. Otherwise it scales independently on each axis with
     * filtering.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int scaleWidth, int scaleHeight){
        if(bitmap == null){
            return null;
        }
        if(bitmap.getWidth() == scaleWidth && bitmap.getHeight() == scaleHeight){
            return bitmap;
        }else{
            Matrix matrix = new Matrix();
            matrix.postScale((float)scaleWidth / bitmap.getWidth(), (float)scaleHeight / bitmap.getHeight());
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
    }

    /**
     * This public resize hands the work to BitmapFlex.flex; the rendering path in this class uses
     * scaleBitmap instead.
     */
    public static Bitmap scaleSampleBitmap(Bitmap bitmap, int scaleWidth, int scaleHeight){
        return BitmapFlex.flex(bitmap, scaleWidth, scaleHeight);
    }
}
