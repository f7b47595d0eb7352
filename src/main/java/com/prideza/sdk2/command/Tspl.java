/*
 * Builds a stream of label-printer commands (SIZE, GAP, TEXT, BARCODE, BITMAP, PRINT and the like)
 * and hands each one to the inherited addData. Most methods format a single command line ending in
 * CRLF. The byte-carrying commands (BITMAP, DOWNLOAD) write a text header, then the raw block,
 * then CRLF. Images are scaled to a width that is a multiple of 8 and reduced to one bit per dot.
 * In the compressed bitmap mode, image strips are zlib-compressed on an executor, and the calling
 * thread waits on a latch before appending them in strip order.
 */
package com.prideza.sdk2.command;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.prideza.fimage.FImage;
import com.prideza.sdk2.BitmapUtils;
import com.prideza.sdk2.ExecutorUtil;
import com.prideza.sdk2.ZlibCompressor;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Most builders hold this instance's monitor while appending, so a multi-part command is added as
 * one unit; addSize, addGap, addBlineGap and addBitmap do not take the lock.
 */
public class Tspl extends Cmd {
   private static final String TAG = "TscCommand";
   public static final String BARCODE_CODE_128M = "";
   public static final String BARCODE_CODE_EAN128 = "";
   public static final String BARCODE_CODE_25C = "";
   public static final String BARCODE_CODE_39 = "39";
   public static final String BARCODE_CODE_39C = "";
   public static final String BARCODE_CODE_93 = "93";
   public static final String BARCODE_CODE_CODEBAR = "CODA";
   public static final String BARCODE_CODE_MSI = "";
   public static final String BARCODE_CODE_MSIC = "MSIC";
   public static final String BARCODE_CODE_EAN14 = "";
   public static final String BARCODE_CODE_POST = "POST";
   public static final String BARCODE_CODE_CPOST = "CPOST";
   public static final String BARCODE_CODE_UPCA = "UPCA";
   public static final String BARCODE_CODE_UPCA_2 = "UPCA+2";
   public static final String BARCODE_CODE_UPCA_5 = "UPCA+5";
   public static final String BARCODE_CODE_EAN13 = "";
   public static final String BARCODE_CODE_EAN13_2 = "";
   public static final String BARCODE_CODE_EAN13_5 = "";
   public static final String BARCODE_CODE_EAN8 = "";
   public static final String BARCODE_CODE_EAN8_2 = "";
   public static final String BARCODE_CODE_EAN8_5 = "";
   public static final String BARCODE_CODE_ITF14 = "";
   public static final String BARCODE_CODE_UPCE13 = "UPCE13";
   public static final String BARCODE_CODE_UPCE13_2 = "UPCE13+2";
   public static final String BARCODE_CODE_UPCE13_5 = "UPCE13+5";
   public static final String BARCODE_CODE_PLESSEY = "PLESSEY";
   public static final String BARCODE_CODE_25 = "25";
   public static final String BARCODE_CODE_128 = "128";
   public static final String BARCODE_ERROR_LEVEL_MEDIUM = "";
   public static final String BARCODE_ERROR_LEVEL_LOW = "";
   public static final String BARCODE_ERROR_LEVEL_Q = "";
   public static final String BARCODE_ERROR_LEVEL_HEIGHT = "";
   public static final String FONT_1 = "1";
   public static final String FONT_2 = "2";
   public static final String FONT_3 = "3";
   public static final String FONT_4 = "4";
   public static final String FONT_5 = "5";
   public static final String FONT_6 = "6";
   public static final String FONT_7 = "7";
   public static final String FONT_8 = "8";
   public static final String FONT_9 = "9";
   public static final String FONT_10 = "10";
   public static final String FONT_K = "";
   public static final String FONT_TST24 = "";
   public static final String FONT_TSS24 = "";
   public static final int ROTATION_0 = 0;
   public static final int ROTATION_90 = 90;
   public static final int ROTATION_180 = 180;
   public static final int ROTATION_360 = 360;
   /**
    * These are the only two values addSetPrintColor accepts; any other value is turned into
    * PRINT_COLOR_BLACK before the command is formed.
    */
   public static final int PRINT_COLOR_BLACK = 49;
   public static final int PRINT_COLOR_RED = 50;
   /**
    * This is the dot budget for one compressed strip, and addBitmap uses the same figure
    * literally. For example, a 384-dot-wide image gets 147456 / 384 = 384 rows per strip.
    */
   private static final int ZLIB_BITMAP_DOT_MAX = 147456;
   /**
    * Appended after every raw byte block to terminate the command that carried it.
    */
   static final byte[] CRLF = new byte[]{13, 10};

   public Tspl() {
   }

   /**
    * Adds SIZE and then GAP, so these two commands lead the data before anything else the caller
    * adds.
    */
   public Tspl(int label_width_mm, int label_height_mm, int gap_height_mm) {
      this.addSize(label_width_mm, label_height_mm);
      this.addGap(gap_height_mm);
   }

   public void addSize(int width, int height) {
      this.addData("SIZE " + width + "" + height + "");
   }

   public void addGap(int height) {
      this.addData("GAP " + height + "");
   }

   public void addBlineGap(int height) {
      this.addData("BLINE " + height + "");
   }

   /**
    * Each flag becomes 1 or 0; for example, direction true and mirror false give "DIRECTION 1,0".
    */
   public void addDirection(boolean direction, boolean mirror) {
      synchronized(this) {
         this.addData("DIRECTION " + (direction ? 1 : 0) + ',' + (mirror ? 1 : 0) + "\r\n");
      }
   }

   public void addReference(int x, int y) {
      synchronized(this) {
         this.addData("REFERENCE " + x + "," + y + "\r\n");
      }
   }

   public void addOffset(int height) {
      synchronized(this) {
         this.addData("OFFSET " + height + "");
      }
   }

   public void addShif(int shift) {
      synchronized(this) {
         this.addData("SHIFT " + shift + "\r\n");
      }
   }

   public void addDensity(int density) {
      synchronized(this) {
         this.addData("DENSITY " + density + "\r\n");
      }
   }

   public void addSpeed(int speed) {
      synchronized(this) {
         this.addData("SPEED " + speed + "\r\n");
      }
   }

   public void addSound(int level, int interval) {
      synchronized(this) {
         this.addData("SOUND " + level + "," + interval + "\r\n");
      }
   }

   public void addCodePage(String page) {
      synchronized(this) {
         this.addData("CODEPAGE " + page + "\r\n");
      }
   }

   public void addLoadPcxFile(int deltaX, int deltaY, String fileName) {
      synchronized(this) {
         this.addData(String.format("", deltaX, deltaY, fileName));
      }
   }

   public void addLoadBmpFile(int x, int y, String fileName) {
      synchronized(this) {
         this.addData(String.format("PUTBMP %d,%d,\"%s\"\r\n", x, y, fileName));
      }
   }

   public void addDeleteFile(String fileName) {
      synchronized(this) {
         this.addData(String.format("KILL \"%s\"\r\n", fileName));
      }
   }

   public void addRunProgramFile(String fileName) {
      synchronized(this) {
         if (fileName.endsWith("")) {
            this.addData(String.format("RUN \"%s\"\r\n", fileName));
         }

      }
   }

   public void addDownloadProgramFile(String fileName, byte[] data) {
      synchronized(this) {
         if (fileName.endsWith("")) {
            this.addData(String.format("DOWNLOAD \"%s\"\r\n", fileName));
            this.addData(data);
            this.addData("");
         }

      }
   }

   public void addDownloadDataFile(String fileName, byte[] data) {
      synchronized(this) {
         // The header carries the exact byte count of data, so data must be non-null; the raw
         // bytes and CRLF follow it directly.
         this.addData(String.format("DOWNLOAD \"%s\",%d,", fileName, data.length));
         this.addData(data);
         this.addData(CRLF);
      }
   }

   public void addQueryPrinterFile() {
      synchronized(this) {
         this.addData("");
      }
   }

   public void addQueryPrinterCodePage() {
      synchronized(this) {
         this.addData("");
      }
   }

   public void addQueryPrinterLife() {
      synchronized(this) {
         this.addData("");
      }
   }

   public void addQueryPrinterModel() {
      synchronized(this) {
         String status = new String();
         this.addData("");
      }
   }

   public void addQueryPrinterStatus() {
      synchronized(this) {
         this.addData(new byte[]{});
      }
   }

   public void addQueryPrinterMemory() {
      synchronized(this) {
         this.addData("");
      }
   }

   public void addCutterPieces(short pieces) {
      synchronized(this) {
         this.addData("SET CUTTER " + pieces + "\r\n");
      }
   }

   /**
    * Any n of zero or below, negatives included, switches the cutter off rather than sending a
    * count.
    */
   public void addCutter(int n) {
      synchronized(this) {
         if (n > 0) {
            this.addData("SET CUTTER " + n + "\r\n");
         } else {
            this.addData("SET CUTTER OFF\r\n");
         }

      }
   }

   /**
    * A true value sends a count of 1, and false sends OFF.
    */
   public void addCutter(boolean enable) {
      synchronized(this) {
         this.addData("SET CUTTER " + (enable ? "1" : "OFF") + "\r\n");
      }
   }

   public void addCutterBatch() {
      synchronized(this) {
         this.addData("SET CUTTER BATCH\r\n");
      }
   }

   public void addPartialCutter(boolean enable) {
      synchronized(this) {
         this.addData("SET PARTIAL_CUTTER " + (enable ? "" : "OFF") + "\r\n");
      }
   }

   public void addPeel(boolean enable) {
      synchronized(this) {
         this.addData("SET PEEL " + (enable ? "" : "OFF") + "\r\n");
      }
   }

   public void addTear(boolean enable) {
      synchronized(this) {
         this.addData("SET TEAR " + (enable ? "" : "OFF") + "\r\n");
      }
   }

   public void addCls() {
      synchronized(this) {
         this.addData("");
      }
   }

   public void addFeed(int height) {
      synchronized(this) {
         this.addData("FEED " + height + "\r\n");
      }
   }

   public void addBackFeed(int height) {
      synchronized(this) {
         this.addData("BACKFEED " + height + "\r\n");
      }
   }

   public void addFormFeed() {
      synchronized(this) {
         this.addData("FORMFEED\r\n");
      }
   }

   public void addHome() {
      synchronized(this) {
         this.addData("HOME\r\n");
      }
   }

   public void addLimitFeed(int height) {
      synchronized(this) {
         this.addData("LIMITFEED " + height + "\r\n");
      }
   }

   public void addPrint(int m) {
      synchronized(this) {
         this.addData("PRINT " + m + "\r\n");
      }
   }

   public void addPrint(int m, int n) {
      synchronized(this) {
         this.addData("PRINT " + m + "," + n + "\r\n");
      }
   }

   public void addPrintKey(int onOff) {
      synchronized(this) {
         this.addData("SET PRINTKEY " + onOff + "\r\n");
      }
   }

   public void addPrintKey(boolean bEnabled) {
      synchronized(this) {
         this.addData("SET PRINTKEY " + (bEnabled ? "" : "OFF") + "\r\n");
      }
   }

   public void addReprint(boolean bEnabled) {
      synchronized(this) {
         this.addData("SET REPRINT " + (bEnabled ? "" : "OFF") + "\r\n");
      }
   }

   public void addSelfTest() {
      synchronized(this) {
         this.addData("SELFTEST\r\n");
      }
   }

   public void addReverse(int x, int y, int width, int height) {
      synchronized(this) {
         this.addData("REVERSE " + x + "," + y + "," + width + "," + height + "\r\n");
      }
   }

   public void addBox(int x, int y, int xend, int yend, int linethickness) {
      synchronized(this) {
         this.addData("BOX " + x + "," + y + "," + xend + "," + yend + "," + linethickness + "\r\n");
      }
   }

   public void addBar(int x, int y, int width, int thickness) {
      synchronized(this) {
         this.addData("BAR " + x + "," + y + "," + width + "," + thickness + "\r\n");
      }
   }

   public void addErase(int x, int y, int width, int height) {
      synchronized(this) {
         this.addData("ERASE " + x + "," + y + "," + width + "," + height + "\r\n");
      }
   }

   /**
    * Value 49 yields "SET COLOR OFF"; 50 keeps the colour setting on.
    */
   public void addSetPrintColor(int printColor) {
      synchronized(this) {
         if (printColor != 49 && printColor != 50) {
            printColor = 49;
         }

         this.addData("SET COLOR " + (printColor == 49 ? "OFF" : ""));
      }
   }

   /**
    * The density is clamped to the range 1..3 before use; for example, 5 becomes 3 and 0 becomes
    * 1.
    */
   public void addSetBlackColorDensity(int density) {
      synchronized(this) {
         if (density > 3) {
            density = 3;
         } else if (density < 1) {
            density = 1;
         }

         this.addData(new byte[]{});
      }
   }

   /**
    * Clamped to 1..3 the same way as the black density.
    */
   public void addSetRedColorDensity(int density) {
      synchronized(this) {
         if (density > 3) {
            density = 3;
         } else if (density < 1) {
            density = 1;
         }

         this.addData(new byte[]{});
      }
   }

   /**
    * The font and data are each wrapped in double quotes; the coordinates, rotation and scales are
    * written as bare numbers.
    */
   public void addText(int x, int y, String font, int rotation, int xScale, int yScale, String data) {
      synchronized(this) {
         this.addData("TEXT " + x + "," + y + ",\"" + font + "\"," + rotation + "," + xScale + "," + yScale + ",\"" + data + "\"\r\n");
      }
   }

   /**
    * Renders the text with an Android typeface into a bitmap and sends it as a BITMAP command, so
    * fonts the printer lacks can still be printed. A null or empty text adds nothing.
    */
   public void addTextByBitmap(int x, int y, int rotation, int spotSize, String text, Typeface typeface) {
      synchronized(this) {
         if (text != null && text.length() > 0) {
            Paint paint = new Paint();
            paint.setAntiAlias(false);
            paint.setTypeface(typeface);
            paint.setColor(-16777216);
            paint.setTextSize((float)spotSize);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // The width is the measured advance of the text, and the height spans ascent to
            // descent at spotSize pixels.
            Bitmap textBitmap = Bitmap.createBitmap((int)paint.measureText(text), (int)(fontMetrics.descent - fontMetrics.ascent), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(textBitmap);
            canvas.drawColor(-1);
            // Drawing at a baseline of abs(top) puts the tallest glyph parts at the top edge, on a
            // white background painted just before.
            canvas.drawText(text, 0.0F, Math.abs(fontMetrics.top), paint);
            textBitmap = BitmapUtils.rotate(textBitmap, (float)rotation);
            // The rotated bitmap's own width is passed as maxWidth, so the scale step only rounds
            // the width up to a multiple of 8. OR mode merges the text over existing content.
            this.addBitmap(x, y, textBitmap, textBitmap.getWidth(), Tspl.BITMAP_MODE.OR, false);
         }

      }
   }

   /**
    * Negative coordinates are clamped to 0. The image is scaled to the rounded width with its
    * aspect ratio kept, then thresholded to one bit per dot. A null bitmap adds nothing.
    */
   public void addBitmap(int x, int y, Bitmap bitmap, int maxWidth, BITMAP_MODE mode, boolean threshold) {
      if (bitmap != null) {
         if (x < 0) {
            x = 0;
         }

         if (y < 0) {
            y = 0;
         }

         // Width is rounded up to whole bytes: maxWidth 100 gives ceil(12.5) = 13 bytes, so hpm is
         // 104 dots.
         int hpm = Double.valueOf(Math.ceil((double)maxWidth / 8.0D)).intValue() * 8;
         // Integer arithmetic keeps the aspect ratio; a 200x150 source with hpm 104 gives 150 *
         // 104 / 200 = 78 rows.
         int vpm = bitmap.getHeight() * hpm / bitmap.getWidth();
         bitmap = FImage.threshold(BitmapUtils.scale(bitmap, hpm, vpm), 0.0F, 1.0F, threshold);
         if (mode == Tspl.BITMAP_MODE.OVERWRITE_COMPRESS) {
            // split into strips small enough for one compressed BITMAP command each
            int count = 147456 / hpm;
            List<Bitmap> bitmapList = BitmapUtils.splitByHeight(bitmap, count);
            // The latch counts one per strip, so await returns only after every submitted task has
            // either stored its result or failed.
            final CountDownLatch countDownLatch = new CountDownLatch(bitmapList.size());
            // Strips are compressed in parallel and added in order once all are done.
            final byte[][] strips = new byte[bitmapList.size()][];
            final String[] heads = new String[bitmapList.size()];
            Iterator iterator = bitmapList.iterator();

            while(iterator.hasNext()) {
               final Bitmap finalBitmap = (Bitmap)iterator.next();
               final int finalX = x;
               final int finalY = y;
               final int finalHpm = hpm;
               final BITMAP_MODE finalMode = mode;
               // The index fixes each strip's slot in the result arrays, so output order does not
               // depend on which task finishes first.
               final int index = bitmapList.indexOf(finalBitmap);
               ExecutorUtil.submitRunnable(new Runnable() {

                  @Override
                  public void run() {
                     try {
                        byte[] compressData = ZlibCompressor.compress(BitmapUtils.toRasterBytes(finalBitmap, false));
                        // The header gives x, the strip's own y, the width in bytes, the strip
                        // height, the mode value (3) and the compressed length; the compressed
                        // bytes follow the trailing comma.
                        heads[index] = "BITMAP " + finalX + "," + finalY + "," + finalHpm / 8 + "," + finalBitmap.getHeight() + "," + finalMode.value
                                + "," + compressData.length + ",";
                        strips[index] = compressData;
                     } catch (Exception e) {
                        e.printStackTrace();
                     } finally {
                        // The countdown sits in finally so that a failed compression still
                        // releases the waiting thread.
                        countDownLatch.countDown();
                     }

                  }
               });
               // Each strip starts where the previous one ended, so the strips stack into the full
               // image; with 384 rows per strip, the second strip begins at y + 384.
               y += finalBitmap.getHeight();
            }

            try {
               countDownLatch.await();
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
            // Slots still null, such as those of strips whose compression threw, are skipped
            // entirely, header included.
            for (int i = 0; i < strips.length; i++) {
               if (strips[i] != null) {
                  this.addData(heads[i]);
                  this.addData(strips[i]);
                  this.addData(CRLF);
               }
            }
         } else {
            // In the uncompressed modes the whole image goes out as one BITMAP command. For the
            // 104-dot example, the header gives 13 bytes per row and 78 rows.
            byte[] data = BitmapUtils.packRasterBytes(bitmap, false, false);
            this.addData("BITMAP " + x + "," + y + "," + hpm / 8 + "," + bitmap.getHeight() + "," + mode.value + ",");
            this.addData(data);
            this.addData(CRLF);
         }
      }

   }

   public void add1DBarcode(int x, int y, String type, int height, boolean readable, int rotation, String data) {
      synchronized(this) {
         // The narrow and wide bar widths are fixed at 2. The readable flag becomes 1 or 0.
         this.addData("BARCODE " + x + "," + y + ",\"" + type + "\"," + height + "," + (readable ? 1 : 0) + "," + rotation + ",2,2,\"" + data + "\"\r\n");
      }
   }

   public void add1DBarcode(int x, int y, String type, int height, boolean readable, int rotation, int narrow, int wide, String data) {
      synchronized(this) {
         this.addData("BARCODE " + x + "," + y + ",\"" + type + "\"," + height + "," + (readable ? 1 : 0) + "," + rotation + "," + narrow + "," + wide + ",\"" + data + "\"\r\n");
      }
   }

   public void addQRCode(int x, int y, String eccLevel, int widthPerCellDots, int rotation, String data) {
      synchronized(this) {
         this.addData("QRCODE " + x + "," + y + "," + eccLevel + "," + widthPerCellDots + "" + rotation + ",\"" + data + "\"\r\n");
      }
   }

   /**
    * Scales the image like addBitmap, wraps its packed rows in a 1-bit BMP file, and stores that
    * file on the printer under the given name with a DOWNLOAD command.
    */
   public void addDownloadBMP(Bitmap bitmap, String name, int maxWidth) {
      synchronized(this) {
         double hpm = Math.ceil((double)maxWidth / 8.0D) * 8.0D;
         // Computed in double: maxWidth 100 on a 200x150 image gives hpm 104.0 and vpm 78.0, which
         // are truncated to int where used.
         double vpm = hpm * (double)bitmap.getHeight() / (double)bitmap.getWidth();
         byte[] data = BitmapUtils.packRasterBytes(BitmapUtils.scale(bitmap, (int)hpm, (int)vpm), false, false);
         // A BMP holds its rows bottom-up, each padded to 4 bytes, after a two-colour palette
         // (0 dark, as packRasterBytes writes it, 1 white).
         int rowBytes = (int)hpm / 8;
         // BMP rows are padded to 4-byte multiples; a 13-byte row takes a stride of 16, and the
         // padding stays zero because the buffer starts zero-filled.
         int stride = (rowBytes + 3) / 4 * 4;
         // The row count is derived from the packed length, assuming rowBytes bytes per row; 1014
         // bytes at 13 per row gives 78 rows.
         int rows = data.length / rowBytes;
         // The offset 62 is a 14-byte file header, a 40-byte info header and two 4-byte palette
         // entries. The example file is 62 + 16 * 78 = 1310 bytes.
         ByteBuffer buf = ByteBuffer.allocate(62 + stride * rows);
         buf.order(ByteOrder.LITTLE_ENDIAN);
         buf.put(new byte[]{66, 77});
         buf.putInt(62 + stride * rows);
         buf.putShort((short)0);
         buf.putShort((short)0);
         buf.putInt(62);
         buf.putInt(40);
         buf.putInt((int)hpm);
         // A positive height marks the BMP as bottom-up, which is why the loop below writes the
         // last packed row first.
         buf.putInt((int)vpm);
         buf.putShort((short)1);
         buf.putShort((short)1);
         buf.putInt(0);
         buf.putInt(stride * rows);
         // The two resolution fields are filled with the pixel width and height.
         buf.putInt((int)hpm);
         buf.putInt((int)vpm);
         buf.putInt(0);
         buf.putInt(0);
         buf.putInt(0);
         // Palette entry 0 is black and entry 1 is white, matching the packed bits.
         buf.putInt(0xFFFFFF);
         for (int row = rows - 1; row >= 0; row--) {
            buf.put(data, row * rowBytes, rowBytes);
            // This skips the padding bytes so the next row starts on its 4-byte boundary.
            buf.position(buf.position() + stride - rowBytes);
         }
         byte[] bmp = buf.array();
         buf.clear();
         // The header states the full file length, so the printer reads exactly the BMP bytes
         // before the closing CRLF.
         this.addData("DOWNLOAD \"" + name + "\"," + bmp.length + ",");
         this.addData(bmp);
         this.addData(CRLF);
      }
   }

   public void addResponseMode(RESPONSE_MODE mode) {
      synchronized(this) {
         // The enum's string is appended after the keyword. For example, BATCH gives "SET RESPONSE
         // BATCH".
         this.addData("SET RESPONSE " + mode.getValue() + "\r\n");
      }
   }

   public void addResetPrinter() {
      synchronized(this) {
         this.addData(new byte[]{});
      }
   }

   public void addEnableDoubleColorMode(boolean enabled) {
      synchronized(this) {
         this.addData(new byte[]{});
      }
   }

   /**
    * Null or empty text adds nothing. Otherwise the encoded bytes go to the byte-array overload.
    * If encoding fails, the text is dropped after the stack trace is printed.
    */
   public void addData(String text) {
      synchronized(this) {
         if (text != null && text.length() > 0) {
            try {
               this.addData(text.getBytes(""));
            } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
            }
         }
      }

   }

   /**
    * The numeric value is written as the mode field of every BITMAP header. OVERWRITE_COMPRESS
    * additionally sends addBitmap down the strip-compression path.
    */
   public static enum BITMAP_MODE {
      OVERWRITE(0),
      OR(1),
      XOR(2),
      OVERWRITE_COMPRESS(3);

      /**
       * addBitmap reads this field directly when it forms BITMAP headers.
       */
      final int value;

      private BITMAP_MODE(int value) {
         this.value = value;
      }

      public int getValue() {
         return this.value;
      }
   }

   /**
    * Each constant holds the argument text that addResponseMode writes after "SET RESPONSE ".
    */
   public static enum RESPONSE_MODE {
      ON(""),
      OFF("OFF"),
      BATCH("BATCH");

      private final String value;

      private RESPONSE_MODE(String value) {
         this.value = value;
      }

      public String getValue() {
         return this.value;
      }
   }
}
