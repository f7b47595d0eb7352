/*
 * Draws images, lines, rectangles and word-wrapped text onto a caller-supplied bitmap that is
 * filled white on construction. All drawing uses one black Paint, and each draw call updates that
 * Paint's stroke width, text size, typeface or letter spacing before use. Each draw method returns
 * a y coordinate below what it drew, so callers can chain calls down the page by passing that
 * result as the next y.
 */
package com.prideza.sdk2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class BitmapCanvas {
    private final Bitmap bitmap;

    private final Canvas canvas;

    private final Paint paint;

    private Context context;

    public BitmapCanvas(Context context, Bitmap bitmap) {
        this(context, bitmap, false);
    }

    public BitmapCanvas(Context context, Bitmap bitmap, boolean antiAlias) {
        this.context = context.getApplicationContext();
        this.bitmap = bitmap;
        canvas = new Canvas(bitmap);
        paint = new Paint();
        paint.setAntiAlias(antiAlias);
        paint.setColor(Color.BLACK);

        // Fills the entire bitmap with white, erasing whatever it already held.
        canvas.drawColor(Color.WHITE);
    }

    /**
     * Splits a line into pieces that each fit within width for this paint. It grows a prefix one
     * character at a time; the first prefix that overflows is cut back by one character, and the
     * remainder is split recursively.
     */
    private List splitTextForWidth(String line, int width, Paint paint) {

        List list = new ArrayList();

        // Null or empty input yields no pieces, so an empty line passed from drawText adds no
        // vertical space.
        if (line == null || line.isEmpty()) return list;

        // 如果一开始就没有大于宽度
        if (paint.measureText(line) <= width) {
            list.add(line);
            return list;
        }
        int textLen = line.length();
        for (int i = 1; i <= textLen; i++) {
            String tempText = line.substring(0, i);
            // 如果超过宽度了，就减一个字符，然后递归分割（每行至少保留一个字符）
            if (paint.measureText(tempText) > width) {
                // A single character wider than width still forms its own piece, so each recursion
                // shortens the text. For example, if "abcd" overflows at i=4, "abc" is kept and
                // "d" is split next.
                int end = Math.max(i - 1, 1);
                String firstLine = line.substring(0, end);
                String lastLine = line.substring(end);
                list.add(firstLine);
                list.addAll(splitTextForWidth(lastLine, width, paint));
                return list;
            }
        }

        // Not reached: the whole line is wider than width.
        return list;
    }

    /**
     * Draws at natural size with the top-left corner at (x, y), and returns the y just below the
     * image.
     */
    public int drawImage(int x, int y, Bitmap img) {
        canvas.drawBitmap(img, x, y, null);

        return y + img.getHeight();
    }

    public int drawLine(int x0, int y0, int x1, int y1, int paintWidth) {
        // The shared paint keeps this stroke width for later line and rectangle calls.
        if (paint.getStrokeWidth() != paintWidth) {
            paint.setStrokeWidth(paintWidth);
        }
        canvas.drawLine(x0, y0, x1, y1, paint);

        // Returns the lower endpoint plus the stroke width; for example, y0=10, y1=20 and width 2
        // give 22.
        return Math.max(y0, y1) + paintWidth;
    }

    public int drawRect(int x0, int y0, int x1, int y1, int paintWidth) {
        if (paint.getStrokeWidth() != paintWidth) {
            paint.setStrokeWidth(paintWidth);
        }

        canvas.drawRect(x0, y0, x1, y1, paint);
        return Math.max(y0, y1) + paintWidth;
    }

    public int drawText(int x, int y, String text, int fontSize) {
        return drawText(x, y, text, fontSize, Typeface.DEFAULT);
    }

    public int drawText(int x, int y, String text, int fontSize, Typeface typeFace) {
        // The default wrap width is the room from x to the bitmap's right edge.
        return drawText(x, y, text, fontSize, typeFace, bitmap.getWidth() - x);
    }

    public int drawText(int x, int y, String text, int fontSize, Typeface typeFace, int maxTextWidth) {
        // Defaults to no extra letter spacing and 10 pixels between lines.
        return drawText(x, y, text, fontSize, typeFace, maxTextWidth, 0, 10);
    }

    public int drawText(int x, int y, String text, int fontSize, Typeface typeFace, int maxTextWidth, int letterSpacing, int lineSpacing) {
        if (paint.getTextSize() != fontSize) {
            paint.setTextSize(fontSize);
        }

        if (typeFace != null) {
            if (paint.getTypeface() != typeFace) {
                paint.setTypeface(typeFace);
            }
        }

        // Paint letter spacing is measured in ems, so the pixel spacing is divided by the font
        // size; 4 pixels at size 20 becomes 0.2.
        float ls = ((float) letterSpacing) / fontSize;
        if (paint.getLetterSpacing() != ls) {
            paint.setLetterSpacing(ls);
        }

        // Each line advances by the ascent-to-descent height plus lineSpacing.
        int fontHeight = (int) (paint.getFontMetrics().descent - paint.getFontMetrics().ascent);

        List lines = new ArrayList();

        // 强行换行
        String[] rs = text.split("\n");
        for (int i = 0; i < rs.length; i++) {
            lines.addAll(splitTextForWidth(rs[i].trim(), maxTextWidth, paint));
        }

        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.get(i);
            // Here y is the text baseline, not the top of the line, so the first line's glyphs
            // rise above the y passed in.
            canvas.drawText(line.trim(), x, y, paint);
            y += fontHeight + lineSpacing;
        }

        // The result is the baseline position for a following line.
        return y;
    }

    public Bitmap getDrawBitmap() {
        return bitmap;
    }

}
