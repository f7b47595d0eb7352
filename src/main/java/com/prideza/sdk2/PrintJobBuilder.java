/*
 * Turns a label Bitmap and a PrinterConfig into an ordered list of printer command objects in one
 * of four languages: ZPL, TSPL, ESC or CPCL. buildCommands scales the image to the label size in
 * dots, multiplying width and height by 8 at 203 dpi and by 12 otherwise. It then applies the
 * configured rotation and dispatches on the instruction type to one builder, whose list entries
 * are meant to be sent in order. When slicing is on and the image is taller than 720 dots,
 * splitBitmap cuts it into horizontal strips. The ZPL and TSPL builders recycle each strip after
 * adding it.
 */
package com.prideza.sdk2;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.prideza.sdk2.command.Cpcl;
import com.prideza.sdk2.command.EscCommand;
import com.prideza.sdk2.command.Tspl;
import com.prideza.sdk2.command.Zpl;
import com.prideza.sdk2.command.zpl.BitmapDataFormat;
import com.prideza.sdk2.command.zpl.LengthUnit;
import com.prideza.sdk2.model.Dpi;
import com.prideza.sdk2.model.PaperType;
import com.prideza.sdk2.model.PrintMode;
import com.prideza.sdk2.model.TearMode;

import java.util.ArrayList;
import java.util.List;

public class PrintJobBuilder {

    /**
     * 切图打印时切割bitmap
     */
    public static List splitBitmap(Bitmap bitmap, int count) {

        // The count argument is the strip height in rows, not the number of strips. A count of 0
        // makes the modulo throw ArithmeticException.
        List bt = new ArrayList();
        int sizes = 0;

        // Rounds the strip count up. For a height of 1000 and a count of 144: 1000 % 144 = 136, so
        // sizes = 6 + 1 = 7 strips.
        if (bitmap.getHeight() % count == 0) {
            sizes = bitmap.getHeight() / count;
        } else {
            sizes = bitmap.getHeight() / count + 1;
        }

        for (int i = 0; i < sizes; i++) {
            // x is the vertical start row of strip i: 0, 144, 288 and so on.
            int x = i * count;

            int width = bitmap.getWidth();
            int height = count;
            if (i == (sizes - 1)) {
                // The last strip takes the remainder. In the 1000-row example it gets 1000 - 144*6
                // = 136 rows, so the strips exactly tile the source.
                height = bitmap.getHeight() - count * i;
            }

            Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, x, width, height,
                    null, false);
            bt.add(bitmap2);
        }

        return bt;
    }

    /**
     * Returns an empty list when the instruction matches none of the four cases. The copies count
     * is interpreted differently by each builder.
     */
    public static List buildCommands(PrinterConfig printerConfig, Bitmap bitmapSrc, int copies) {

        // At 203 dpi a label width of 40 becomes 320 dots, and at other resolutions it becomes 480
        // dots. All later sizes and slice decisions work on these dot dimensions.
        Bitmap bitmap = BitmapUtils.scale(bitmapSrc,
                printerConfig.getDpi() == Dpi.DPI_203 ? printerConfig.getLabelWidth() * 8 : printerConfig.getLabelWidth() * 12,
                printerConfig.getDpi() == Dpi.DPI_203 ? printerConfig.getLabelHeight() * 8 : printerConfig.getLabelHeight() * 12);
        if (printerConfig.getRotation() != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(printerConfig.getRotation());
            // Rotates with filtering. For 90 or 270 degrees the result's width and height swap, so
            // the builders see the rotated dimensions.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        List commands = new ArrayList();

        switch (printerConfig.getInstruction()) {
            case ZPL:
                commands = buildZplCommands(printerConfig, bitmap, copies);
                break;

            case TSC:
                commands = buildTsplCommands(printerConfig, bitmap, copies);
                break;

            case ESC:
                commands = buildEscCommands(printerConfig, bitmap, copies);
                break;

            case CPCL:
                commands = buildCpclCommands(printerConfig, bitmap, copies);
                break;

            default:
        }

        return commands;
    }

    /**
     * Returns two commands: a setup Zpl carrying format, density, offset, speed, print mode, tear
     * mode and paper type, then a page Zpl holding the image, the copy count and the page end.
     */
    public static List buildZplCommands(PrinterConfig printerConfig, Bitmap bitmap, int copies) {
        List commands = new ArrayList();

        Zpl zplCmd = new Zpl();

        zplCmd.pageBegin();
        // The label size is set from the final bitmap's dot size. This matches the DOT length unit
        // chosen just above it.
        zplCmd.setCommandFormatDelimiter((byte) 44)
                .setCleanUpAfterPrint(true)
                .setCodeValidation(false)
                .setDefaultFont('0', 30, 40)
                .setHorizontalMirror(false)
                .setVerticalReverse(false)
                .setGlobalLengthUnit(LengthUnit.DOT)
                .setSize(bitmap.getWidth(), bitmap.getHeight())
                .setDensity(printerConfig.getDensity())
                .setOffset(printerConfig.getxOffset(), printerConfig.getyOffset())
                .setSpeed((int) printerConfig.getSpeed());
        // Maps the SDK print mode onto the ZPL enum. Any value other than DIRECT_THERMAL becomes
        // THERMAL_TRANSFER.
        zplCmd.setPrintMode(printerConfig.getPrintMode() == PrintMode.DIRECT_THERMAL ? com.prideza.sdk2.command.zpl.PrintMode.DIRECT_THERMAL : com.prideza.sdk2.command.zpl.PrintMode.THERMAL_TRANSFER);

        // Tear mode is a boolean here: only TEAR enables it, and every other tear mode disables
        // it.
        zplCmd.setTearMode((printerConfig.getTearMode() == TearMode.TEAR));
        // 如果是撕纸模式
        if (printerConfig.getTearMode() == TearMode.TEAR) {
            zplCmd.setTearOffset(20);
        }
        // 如果是连续纸
        if (printerConfig.getPaperType() == PaperType.PAPER_TYPE_CONTINUOUS) {
            zplCmd.setPaperType(
                    com.prideza.sdk2.command.zpl.PaperType.CONTINUOUS,
                    0);
        }
        // 如果小票间隙定位
        else if (printerConfig.getPaperType() == PaperType.PAPER_TYPE_INTERVAL) {
            zplCmd.setPaperType(
                    com.prideza.sdk2.command.zpl.PaperType.GAP,
                    printerConfig.getGap());
        }
        // 黑线定位
        else if (printerConfig.getPaperType() == PaperType.PAPER_TYPE_BLACK_LINE) {
            zplCmd.setPaperType(
                    com.prideza.sdk2.command.zpl.PaperType.BLACKLINE,
                    printerConfig.getBlackLineHeight());
            zplCmd.setFeedToBlackLineAfterPrint();
        } else {
            // 自动纸张类型
            zplCmd.setPaperType(
                    com.prideza.sdk2.command.zpl.PaperType.AUTO,
                    0);
        }

        commands.add(zplCmd);

        // 连续纸并且切条打印
        if (printerConfig.isSlice() && bitmap.getHeight() > 720 && printerConfig.getPaperType() == PaperType.PAPER_TYPE_CONTINUOUS) {

            List bitmapLists = splitBitmap(bitmap, 144);

            Zpl zpl = new Zpl();
            zpl.moveTo(0, 0);
            int top = 0;
            // Each strip is placed at the running top, so the strips stack at y = 0, 144, 288 and
            // onward. They rebuild the full image inside a single page, which is printed copies
            // times.
            for (int i = 0; i < bitmapLists.size(); i++) {
                Bitmap tbitmap = (Bitmap) bitmapLists.get(i);

                zpl.moveTo(0, top);
                top += tbitmap.getHeight();

                zpl.addBitmap(tbitmap, printerConfig.isCompressBitmap() ? BitmapDataFormat.COMPRESS
                                : BitmapDataFormat.ASCII,
                        printerConfig.isBitmapShake());
                // Only the strips are recycled here. The bitmap passed in stays valid.
                tbitmap.recycle();
            }

            zpl.setPrintCount(copies);
            zpl.pageEnd();
            commands.add(zpl);

        } else {
            Zpl zpl = new Zpl();
            zpl.moveTo(0, 0);
            zpl.addBitmap(bitmap,
                    printerConfig.isCompressBitmap() ? BitmapDataFormat.COMPRESS : BitmapDataFormat.ASCII,
                    printerConfig.isBitmapShake());
            zpl.setPrintCount(copies);
            zpl.pageEnd();
            commands.add(zpl);
        }

        return commands;
    }

    /**
     * The sliced path emits one Tspl job per strip, and each job prints exactly one copy. The
     * plain path emits a single job that prints the requested number of copies.
     */
    public static List buildTsplCommands(PrinterConfig printerConfig, Bitmap bitmap, int copies) {
        List commands = new ArrayList();

        Tspl.BITMAP_MODE bitmapMode = printerConfig.isCompressBitmap() ? Tspl.BITMAP_MODE.OVERWRITE_COMPRESS
                : Tspl.BITMAP_MODE.OVERWRITE;

        // 如果是切条打印图片,并且是连续纸
        if (printerConfig.isSlice() && bitmap.getHeight() > 720 && printerConfig.getPaperType() == PaperType.PAPER_TYPE_CONTINUOUS) {
            List bitmapLists = splitBitmap(bitmap, 144);
            // The first strip's job carries the full setup: gap, density, reference offsets,
            // speed, and cutter, tear and peel all off. Nothing is cut or torn between strips.
            Bitmap tbitmap = (Bitmap) bitmapLists.get(0);

            Tspl tspl = new Tspl();
            // SIZE uses integer division of the strip's dots. A 144-row strip gives 18 at 203 dpi
            // and 12 at 300 dpi, while a 140-row strip at 203 dpi truncates to 17.
            tspl.addSize(printerConfig.getDpi() == Dpi.DPI_203 ? tbitmap.getWidth() / 8
                            : tbitmap.getWidth() / 12,
                    printerConfig.getDpi() == Dpi.DPI_203 ? tbitmap.getHeight() / 8
                            : tbitmap.getHeight() / 12);
            tspl.addCls();// CLS //清除打印缓冲区

            if (printerConfig.getPaperType() == PaperType.PAPER_TYPE_CONTINUOUS) {
                tspl.addGap(0);
            } else if (printerConfig.getPaperType() != PaperType.PAPER_TYPE_INTERVAL) {
                tspl.addBlineGap(printerConfig.getBlackLineHeight());
            } else {
                tspl.addGap(printerConfig.getGap());
            }

            tspl.addData("DENSITY " + printerConfig.getDensity() + "\r\n");
            tspl.addReference(printerConfig.getxOffset(), printerConfig.getyOffset());
            tspl.addData("SET CUTTER OFF\r\n");
            tspl.addData("SET TEAR OFF\r\n");
            tspl.addData("SET PEEL OFF\r\n");
            tspl.addData("SPEED " + printerConfig.getSpeed() + "\r\n");
            tspl.addBitmap(0, 0, tbitmap, tbitmap.getWidth(), bitmapMode,
                    printerConfig.isBitmapShake());
            tspl.addPrint(1);
            commands.add(tspl);
            tbitmap.recycle();

            // 中间各段
            for (int i = 0; i < bitmapLists.size(); i++) {
                if (i != 0 && i != bitmapLists.size() - 1) {
                    tbitmap = (Bitmap) bitmapLists.get(i);
                    tspl = new Tspl();
                    tspl.addSize(printerConfig.getDpi() == Dpi.DPI_203 ? tbitmap.getWidth() / 8
                                    : tbitmap.getWidth() / 12,
                            printerConfig.getDpi() == Dpi.DPI_203 ? tbitmap.getHeight() / 8
                                    : tbitmap.getHeight() / 12);
                    tspl.addCls();
                    // The y reference is 0 for the middle and last strips, so only the first strip
                    // gets the configured vertical offset. The x offset is kept for every strip so
                    // the columns line up.
                    tspl.addReference(printerConfig.getxOffset(), 0);
                    tspl.addBitmap(0, 0, tbitmap, tbitmap.getWidth(), bitmapMode,
                            printerConfig.isBitmapShake());
                    tspl.addPrint(1);
                    commands.add(tspl);
                    tbitmap.recycle();
                }
            }

            // 定位到最后一段
            tbitmap = (Bitmap) bitmapLists.get(bitmapLists.size() - 1);
            tspl = new Tspl();
            tspl.addSize(printerConfig.getDpi() == Dpi.DPI_203 ? tbitmap.getWidth() / 8
                            : tbitmap.getWidth() / 12,
                    printerConfig.getDpi() == Dpi.DPI_203 ? tbitmap.getHeight() / 8
                            : tbitmap.getHeight() / 12);
            tspl.addCls();
            tspl.addReference(printerConfig.getxOffset(), 0);
            switch (printerConfig.getTearMode()) {
                case TEAR:
                    tspl.addData("SET TEAR ON\r\n");
                    tspl.addData("SET PEEL OFF\r\n");
                    tspl.addData("SET CUTTER OFF\r\n");
                    break;

                case PEEL:
                    tspl.addData("SET TEAR OFF\r\n");
                    tspl.addData("SET PEEL ON\r\n");
                    tspl.addData("SET CUTTER OFF\r\n");
                    break;

                case CUT_END:
                    tspl.addData("SET TEAR OFF\r\n");
                    tspl.addData("SET PEEL OFF\r\n");
                    // 整批打印完成后切刀
                    tspl.addData("SET CUTTER BATCH\r\n");
                    break;

                case CUT:
                    tspl.addData("SET TEAR OFF\r\n");
                    tspl.addData("SET PEEL OFF\r\n");
                    // 每一单都切
                    tspl.addData("SET CUTTER 1\r\n");
                    break;

                default:
                    break;
            }
            tspl.addBitmap(0, 0, tbitmap, tbitmap.getWidth(), bitmapMode,
                    printerConfig.isBitmapShake());
            tspl.addPrint(1);
            commands.add(tspl);
            tbitmap.recycle();
        }
        // 非连续切条打印
        else {
            // Only this unsliced path can add the beep.
            Tspl tspl = new Tspl();
            tspl.addSize(printerConfig.getDpi() == Dpi.DPI_203 ? bitmap.getWidth() / 8
                            : bitmap.getWidth() / 12,
                    printerConfig.getDpi() == Dpi.DPI_203 ? bitmap.getHeight() / 8
                            : bitmap.getHeight() / 12);
            tspl.addCls();// CLS //清除打印缓冲区
            if (printerConfig.isBeep()) {
                tspl.addSound(50, 10);
            }

            tspl.addData("DENSITY " + printerConfig.getDensity() + "\r\n");
            tspl.addData("SPEED " + printerConfig.getSpeed() + "\r\n");

            if (printerConfig.getPaperType() == PaperType.PAPER_TYPE_CONTINUOUS) {
                tspl.addGap(0);
            } else if (printerConfig.getPaperType() != PaperType.PAPER_TYPE_INTERVAL) {// BLINE
                tspl.addData("BLINE " + printerConfig.getBlackLineHeight() + " mm,0 mm"
                        + "\r\n");
            } else {
                tspl.addGap(printerConfig.getGap());
            }

            tspl.addReference(printerConfig.getxOffset(), printerConfig.getyOffset());

            switch (printerConfig.getTearMode()) {
                case TEAR:
                    tspl.addData("SET TEAR ON\r\n");
                    tspl.addData("SET PEEL OFF\r\n");
                    tspl.addData("SET CUTTER OFF\r\n");
                    break;

                case PEEL:
                    tspl.addData("SET TEAR OFF\r\n");
                    tspl.addData("SET PEEL ON\r\n");
                    tspl.addData("SET CUTTER OFF\r\n");
                    break;

                case CUT_END:
                    tspl.addData("SET TEAR OFF\r\n");
                    tspl.addData("SET PEEL OFF\r\n");
                    // 整批打印完成后切刀
                    tspl.addData("SET CUTTER BATCH\r\n");
                    break;

                case CUT:
                    tspl.addData("SET TEAR OFF\r\n");
                    tspl.addData("SET PEEL OFF\r\n");
                    // 每一单都切
                    tspl.addData("SET CUTTER 1\r\n");
                    break;

                default:
                    break;
            }

            tspl.addBitmap(0, 0, bitmap, bitmap.getWidth(), bitmapMode,
                    printerConfig.isBitmapShake());
            // Copies are passed to PRINT, so the printer repeats the one job instead of the SDK
            // resending it.
            tspl.addPrint(copies);

            commands.add(tspl);
        }

        return commands;
    }

    /**
     * Builds one EscCommand and returns a list with that same object repeated copies times, so its
     * full byte stream is sent once per copy. A copies value of 0 or less returns an empty list.
     */
    public static List buildEscCommands(PrinterConfig printerConfig, Bitmap bitmap, int copies) {

        List commands = new ArrayList();
        EscCommand esc = new EscCommand();

        // 初始化打印机
        esc.addInitializePrinter();
        // 居中对齐
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);

        // 连续纸定位
        if (printerConfig.getPaperType() == PaperType.PAPER_TYPE_CONTINUOUS) {
            // Continuous paper gets a line feed before the image. Black-line paper gets a raw
            // two-byte sequence instead, and other paper types get neither.
            esc.addPrintAndLineFeed();
        } else if (printerConfig.getPaperType() == PaperType.PAPER_TYPE_BLACK_LINE)// 黑线纸
        {
            byte[] data_ = new byte[]{0x1D, 0x0C};
            esc.addData(data_);
        }

        // 是否切条打印
        if (printerConfig.isSlice() && bitmap.getHeight() > 720) {
            List<Bitmap> bitmaps = splitBitmap(bitmap, 100);
            for (Bitmap b : bitmaps) {
                esc.addBitmap(b, b.getWidth(), printerConfig.isBitmapShake());
            }
        } else {
            esc.addBitmap(bitmap, bitmap.getWidth(), printerConfig.isBitmapShake());// 打印图片
        }

        // 切刀模式时切纸
        if (printerConfig.getTearMode() == TearMode.CUT) {
            // Only CUT mode triggers a cut. TEAR, PEEL and CUT_END add nothing here.
            esc.addCutAndFeedPaper((byte) 0);
        }

        if (printerConfig.isBeep()) {
            esc.addSound((byte) 50, (byte) 10);
        }

        int i = 0;
        while (i < copies) {
            commands.add(esc);
            i++;
        }
        return commands;
    }

    /**
     * Returns a single Cpcl page. The copy count sits in the page header, so the printer repeats
     * it.
     */
    public static List buildCpclCommands(PrinterConfig printerConfig, Bitmap bitmap, int copies) {
        List commands = new ArrayList();
        Cpcl cpcl = new Cpcl();
        // Copy count and image height go into the page header, the x offset in its first field.
        cpcl.addData(printerConfig.getDpi() == Dpi.DPI_203 ? "\r\n! " + printerConfig.getxOffset() + " 200 200 " + bitmap.getHeight() + " " + copies + "\r\n" : "\r\n! " + printerConfig.getxOffset() + " 300 300 " + bitmap.getHeight() + " " + copies + "\r\n");
        // The page width is the bitmap width in dots, and the image is drawn at the origin under
        // center justification.
        cpcl.addPagewidth(bitmap.getWidth());
        // The int cast drops any fractional part of the configured speed.
        cpcl.addData("SPEED " + (int) printerConfig.getSpeed() + "\r\n");

        if (printerConfig.isBeep()) {
            cpcl.addBeep(100);
        }

        cpcl.addJustification(Cpcl.ALIGNMENT.CENTER);
        cpcl.addBitmap(0, 0, bitmap, printerConfig.isCompressBitmap(),
                printerConfig.isBitmapShake());
        cpcl.addPrint();
        commands.add(cpcl);

        return commands;
    }
}
