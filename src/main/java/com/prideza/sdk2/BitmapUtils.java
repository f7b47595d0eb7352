/*
 * Turns Android bitmaps into pure black-and-white forms packed one bit per pixel, with helpers to
 * gray, rotate, scale or cut a bitmap into strips. binarize is the shared stage: it grays the
 * image through toGrayscale and thresholds each pixel at 128, either directly or with error
 * diffusion, returning opaque black or white ARGB ints. packRasterBytes packs those ints row by
 * row, while packColumnBytes packs them column by column. toBinarizedBitmap writes them back into
 * a bitmap.
 */
package com.prideza.sdk2;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BitmapUtils {
    /**
     * Draws the source through a zero-saturation filter onto a white RGB_565 bitmap of the same
     * size, so transparent areas come out white and the result has no alpha.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        c.drawColor(Color.WHITE);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    public static Bitmap rotate(Bitmap source, float degree) {
        if (source == null) {
            return null;
        }
        // Any multiple of 360 leaves a zero float remainder, negatives included, and returns the
        // same instance. Other angles create a new bitmap sized to the rotated bounds, which grows
        // for angles that are not right angles.
        if (degree % 360 == 0) {
            return source;
        }
        Matrix m = new Matrix();
        m.postRotate(degree);
        Bitmap dest = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
        return dest;
    }


    public static Bitmap scale(Bitmap src, int dstWidth, int dstHeight) {
        return scaleWithOption(src, dstWidth, dstHeight, true);
    }

    /**
     * Scale bitmap to specified width and height
     *
     * @param src        source bitmap to scale
     * @param dstWidth   The width of output bitmap
     * @param dstHeight  The height of output bitmap
     * @param useMatrix  if true, the bitmap is scaled with a Matrix; otherwise the source is drawn
     *                   unscaled onto a white canvas of the given size.
     * @return the new scaled bitmap
     * @throws IllegalArgumentException if dstWidth or dstHeight below 1
     */
    public static Bitmap scaleWithOption(Bitmap src, int dstWidth, int dstHeight, boolean useMatrix) {
        if (src == null) return null;

        // This check runs before the bounds check, so callers may get back the same instance
        // rather than a copy.
        if (src.getWidth() == dstWidth && src.getHeight() == dstHeight) {
            return src;
        }

        if (dstWidth < 1 || dstHeight < 1) {
            throw new IllegalArgumentException("Bitmap output width and height must greater than 1");
        }

        Bitmap scaledBitmap;
        if (useMatrix) {
            // X and Y use separate factors, so aspect ratio is not kept: 200x100 to 100x100 gives
            // 0.5 and 1.0.
            float scaleX = (float)dstWidth / src.getWidth();
            float scaleY = (float)dstHeight / src.getHeight();

            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);

            scaledBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } else {
            // This branch does not resize: the source is drawn at natural size from the top-left,
            // cropped if larger and padded with white if smaller.
            scaledBitmap = Bitmap.createBitmap(dstWidth, dstHeight, src.getConfig());
            Canvas canvas = new Canvas(scaledBitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(src, 0, 0, null);
        }
        return scaledBitmap;
    }

    /**
     * Cuts full-width strips from top to bottom, each maxHeight rows except a shorter last one.
     * For example, height 250 with maxHeight 100 gives strips of 100, 100 and 50. A null image or
     * a maxHeight below 1 gives an empty list.
     */
    public static List splitByHeight(Bitmap image, int maxHeight) {
        List bitmapList = new ArrayList();
        if (image == null) return bitmapList;
        if (maxHeight < 1) return bitmapList;

        int fromY = 0, toY = 0;
        while (true) {
            if (fromY < image.getHeight()) {
                toY = fromY + maxHeight;
                if (toY > image.getHeight()) {
                    toY = image.getHeight();
                }
                Bitmap map = Bitmap.createBitmap(image, 0, fromY, image.getWidth(), toY - fromY);
                bitmapList.add(map);
                fromY = toY;
            } else {
                return bitmapList;
            }
        }
    }

    /**
     * Dark pixels become 1 bits.
     */
    public static byte[] toRasterBytes(Bitmap image, boolean dither) {
        return packRasterBytes(image, dither, true);
    }

    public static byte[] packRasterBytes(Bitmap image, boolean dither, boolean bitFor1) {
        // bytes needed per row, 8 pixels per byte
        int wByte = (int) Math.ceil((double)image.getWidth() / 8);
        // Each row takes ceil(width/8) bytes, so a 10-pixel row uses 2 bytes and the array is
        // filled row after row.
        byte[] rasterData = new byte[wByte * image.getHeight()];

        final int h = image.getHeight();
        final int w = image.getWidth();
        int[] pixels = binarize(image, dither);
        int byteIndex = 0;

        for (int y = 0; y < h; ++y) {
            for (int xByte = 0; xByte < wByte; ++xByte) {
                for (int i = 0; i < 8; ++i) {
                    int x = i + xByte * 8;
                    // Past the image width the bit is paper (white), so a row's dots stay
                    // left-aligned in its last byte.
                    final int pixel = x < w ? pixels[y * w + x] : 0xFFFFFFFF;
                    final int r = (pixel >> 16) & 0xff;
                    final int g = (pixel >> 8) & 0xff;
                    final int b = pixel & 0xff;
                    // binarize already gave pure black or white, so this weighting only tells 0
                    // from 255.
                    int luminance = (int) (r * 0.3f + g * 0.59f + b * 0.11f);

                    // Bits enter from the right, so after eight shifts the first pixel of each
                    // group sits in bit 7. bitFor1 false inverts the output, making dark pixels 0
                    // bits.
                    if (luminance < 128) {
                        if (bitFor1) {
                            rasterData[byteIndex] = (byte) ((rasterData[byteIndex] << 1) | 1);
                        } else {
                            rasterData[byteIndex] =  (byte) ((rasterData[byteIndex] << 1) & 0xFE);
                        }
                    } else {
                        if (bitFor1) {
                            rasterData[byteIndex] = (byte) ((rasterData[byteIndex] << 1) & 0xFE);
                        } else {
                            rasterData[byteIndex] = (byte) ((rasterData[byteIndex] << 1) | 1);
                        }
                    }
                }

                byteIndex++;
            }
        }

        return rasterData;
    }

    /**
     * Walks columns left to right and, within each, rows top to bottom, so each byte holds eight
     * stacked pixels with the topmost in bit 7. The array is h*w/8 bytes, which matches one byte
     * per eight rows per column when the height is a multiple of 8.
     */
    public static byte[] packColumnBytes(Bitmap image, boolean dither) {
        int w = image.getWidth();
        int h = image.getHeight();
        byte[] d = new byte[h * w / 8];
        int[] pixels = binarize(image, dither);

        int loc = 0;
        int data = 0;

        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                // Only the low byte is read, which in binarize's black or white output equals the
                // gray level. Values above 127 give a 0 bit, and darker ones give a 1.
                int luminance = pixels[j * w + i] &0xff;
                if (luminance > 127) {
                    data = data << 1 & 0xff;
                    data = data & 0xfe;
                } else {
                    data = data << 1 & 0xff;
                    data = data | 1;
                }
                // a byte is written after every 8 rows of the current column
                if ((j + 1) % 8 == 0) {
                    d[loc++] = (byte) data;
                    data = 0;
                }
            }
        }

        return d;
    }

    /**
     * The result has the source's size and config and contains only opaque black and white.
     */
    public static Bitmap toBinarizedBitmap(Bitmap image, boolean dither) {
        final int h = image.getHeight();
        final int w = image.getWidth();
        int[] pixels = binarize(image, dither);

        Bitmap binarizedBitmap = Bitmap.createBitmap(
                w, h,
                image.getConfig()
        );

        binarizedBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return binarizedBitmap;
    }

    public static int[] binarize(Bitmap image, boolean dither) {
        image = toGrayscale(image);
        final int width = image.getWidth();
        final int height = image.getHeight();
        final int len = width * height;
        int[] pixels = new int[len];
        // These pixels come from the grayscale copy, so red, green and blue are equal and one byte
        // gives the gray level.
        image.getPixels(pixels, 0, width, 0,0, width, height);

        if (dither) {
            // The working copy holds only gray levels, and quantization error is added into it as
            // pixels are visited.
            int[] ditherPix = Arrays.copyOf(pixels, len);
            for (int i = 0; i < ditherPix.length; ++i) {
                // Diffused values may leave 0-255; they are clamped where read.
                ditherPix[i] = (ditherPix[i] >> 16) & 0xFF;
            }

            // Floyd–Steinberg order: each pixel is thresholded at 128, then its error spreads 7/16
            // right, 3/16 down-left, 5/16 down and 1/16 down-right onto pixels not yet visited.
            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    int pos = y * width + x;
                    int ditherPixColor = Math.max(0, Math.min(255, ditherPix[pos]));

                    int ditherValue;
                    if (ditherPixColor >= 128) {
                        ditherValue = 255;
                        pixels[pos] = 0xFFFFFFFF;
                    } else {
                        ditherValue = 0;
                        pixels[pos] = 0xFF000000;
                    }

                    // For example, gray 100 becomes black with error 100. Integer division then
                    // adds 43 to the right, 31 below, 18 down-left and 6 down-right.
                    int perror = ditherPixColor - ditherValue;
                    if (x < width - 1 && y < height - 1) {
                        ditherPix[pos + 1] += 7 * perror / 16;
                        ditherPix[pos+width] += 5 * perror / 16;
                        ditherPix[pos+width+1] += perror / 16;

                        if (x > 0) {
                            ditherPix[pos + width -1] += 3 * perror / 16;
                        }
                    } else if (x == width - 1 && y < height - 1) {
                        ditherPix[pos + width] += 5 * perror / 16;
                    } else if (x < width - 1 && y == height - 1) {
                        ditherPix[pos + 1] += 7 * perror / 16;
                    }
                }
            }

        } else {
            // Without dithering, each pixel is thresholded on weighted luminance, with 128 and
            // above becoming white.
            for (int i = 0; i < pixels.length; ++i) {
                int pixel = pixels[i];

                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;

                int luminance = (int) (r * 0.3f + g * 0.59f + b * 0.11f);
                if (luminance >= 128) {
                    pixels[i] =0xFFFFFFFF;
                } else {
                    pixels[i] =0xFF000000;
                }
            }
        }

        return pixels;
    }
}
