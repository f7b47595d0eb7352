/*
 * Builds a stream of label-printer command bytes by handing every piece to the inherited addData,
 * in the order the methods are called. Most methods go through addDataFormat, which writes the
 * format prefix, a command name and the parameters separated by the delimiter; a few control
 * commands write commandPrefix and a two-letter name directly. The three prefix and delimiter
 * bytes are per-instance state that the setters change, so they affect every command written
 * afterwards, while the GB18030 charset is static and shared by all instances. Each public method
 * runs inside synchronized (this) and returns this, so calls can be chained, and nested calls
 * re-enter the same lock.
 */
package com.prideza.sdk2.command;

import android.graphics.Bitmap;
import android.util.Log;

import com.prideza.fimage.FImage;
import com.prideza.sdk2.BitmapUtils;
import com.prideza.sdk2.command.zpl.BitmapDataFormat;
import com.prideza.sdk2.command.zpl.Code128Mode;
import com.prideza.sdk2.command.zpl.DataMatrixFormat;
import com.prideza.sdk2.command.zpl.DiagonalLineMode;
import com.prideza.sdk2.command.zpl.ErrorLevel;
import com.prideza.sdk2.command.zpl.Language;
import com.prideza.sdk2.command.zpl.LengthUnit;
import com.prideza.sdk2.command.zpl.PaperType;
import com.prideza.sdk2.command.zpl.ParityMode;
import com.prideza.sdk2.command.zpl.PrintMode;
import com.prideza.sdk2.command.zpl.Rotation;
import com.prideza.sdk2.command.zpl.SpecialSysbol;
import com.prideza.sdk2.command.zpl.TextAlignment;
import com.prideza.sdk2.command.zpl.TextJustification;
import com.prideza.sdk2.command.zpl.TextOrientation;
import com.prideza.sdk2.command.zpl.ZFile;
import com.prideza.sdk2.command.zpl.ZFileType;
import com.prideza.sdk2.HexUtils;
import com.prideza.sdk2.Z64Armor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Methods only append bytes; nothing in this class reads back or reorders what was written, so the
 * output order is the call order.
 */
public class Zpl extends Cmd {
    /**
     * Log tag used only by the bitmap rejection messages in addBitmap.
     */
    private static final String TAG = "Zc";
    private static final String EMPTY = "";
    /**
     * Static and not final, so it is shared by every instance; command names, parameter text and
     * decoded byte arrays are all encoded with it, so non-ASCII text goes out as GB18030 bytes.
     */
    private static Charset CHARSET = Charset.forName("GB18030");
    /**
     * Start byte for the control commands written without addDataFormat (JD/JE, EG, PS, WC, HS,
     * DN, TA); addDataFormat never reads it.
     */
    private byte commandPrefix = 0x7e;
    /**
     * Written before every command that goes through addDataFormat and before every FS, so
     * changing it changes all later format commands.
     */
    private byte commandFormatprefix = 0x5e;
    /**
     * Written between parameters only, never before the first one, which is glued to the command
     * name.
     */
    private byte commandDelimiter = 0x2c;

    /**
     * 设置条码默认宽长
     */
    public Zpl setBarcodeDefaultSize(
            int moduleWidth,
            float wideNarrowRatio,
            int height,
            String data) {
        // With the initial bytes, setBarcodeDefaultSize(2, 3.0f, 50, "X") writes
        // ^BY2,3.0,50^FDX^FS; Locale.US keeps the decimal point as '.' whatever the device locale
        // is, and the ratio is rounded to one decimal.
        synchronized (this) {
            this.addDataFormat("BY",
                    moduleWidth,
                    String.format(Locale.US, "%.1f", wideNarrowRatio),
                    height)
                    .addText(data);
        }
        return this;
    }

    public Zpl setCodeValidation(boolean enable) {
        synchronized (this) {
            // The flag goes out as 'Y' or 'N' through boolChar.
            this.addDataFormat("CV", boolChar(enable));
        }
        return this;
    }

    /**
     * The CC command is written with the current prefix before the new prefix is stored. The byte
     * goes out as its character.
     */
    public Zpl setCommandFormatPrefix(byte prefix) {
        // addDataFormat reads commandFormatprefix, so storing the new byte first would emit CC
        // under the new prefix instead of the current one.
        synchronized (this) {
            this.addDataFormat("CC", (char) prefix);
            this.commandFormatprefix = prefix;
        }
        return this;
    }

    public Zpl setCommandFormatDelimiter(byte delimiter) {
        synchronized (this) {
            // CD has a single parameter, so no delimiter is written inside it and storing the new
            // byte first does not change these bytes; only later multi-parameter commands use it.
            this.commandDelimiter = delimiter;
            this.addDataFormat("CD", (char) delimiter);
        }
        return this;
    }

    public Zpl setCommandPrefix(byte prefix) {
        synchronized (this) {
            // Because addDataFormat does not use commandPrefix, the CT command itself still starts
            // with the format prefix; only later control commands pick up the new byte.
            this.commandPrefix = prefix;
            this.addDataFormat("CT", (char) prefix);
        }
        return this;
    }

    public Zpl setDefaultFont(char font, int orientation, int height) {
        synchronized (this) {
            // Height is written before orientation, the reverse of the method's parameter order,
            // with the font character glued to CF.
            this.addDataFormat("CF", font, height, orientation);
        }
        return this;
    }

    public Zpl setDensity(int density) {
        synchronized (this) {
            this.addDataFormat("MD", density);
        }
        return this;
    }

    public Zpl setSpeed(int speed) {
        synchronized (this) {
            // The speed is the only field, glued to the name: speed 4 gives ^PR4 with the initial
            // prefix.
            return this.addDataFormat("PR", speed);
        }
    }

    public Zpl setEncoding(ZFile encodeFile) {
        synchronized (this) {
            // checkFileType throws before any byte is written, so a file of the wrong type leaves
            // the stream unchanged; the file is written through its toString.
            checkFileType(encodeFile, ZFileType.ENCODE);
            this.addDataFormat("SE", encodeFile);
        }
        return this;
    }

    public Zpl setTransferDebug(boolean enable) {
        synchronized (this) {
            // ~JE / ~JD are control commands: the control prefix, not the format prefix.
            this.addData(commandPrefix);
            // enable true writes JD and false writes JE; there are no parameters, so neither the
            // format prefix nor the delimiter is involved.
            this.addData((enable ? "JD" : "JE").getBytes(CHARSET));
            return this;
        }
    }

    public Zpl getPrinterConfiguration() {
        synchronized (this) {
            // Called with no parameters, addDataFormat gets an empty array and writes only the
            // prefix and HH.
            return this.addDataFormat("HH");
        }
    }

    public Zpl setFeedToBlackLineAfterPrint() {
        synchronized (this) {
            return this.addDataFormat("PH");
        }
    }

    public Zpl setGlobalLengthUnit(LengthUnit unit) {
        synchronized (this) {
            return this.addDataFormat("MU", unit);
        }
    }

    public Zpl setHorizontalMirror(boolean enable) {
        synchronized (this) {
            // Enabled writes 'Y', disabled writes 'N'.
            return this.addDataFormat("PM", boolChar(enable));
        }
    }

    public Zpl setMemoryDeviceAlias(String aliasB, String aliasR, String aliasE, String aliasA) {
        synchronized (this) {
            // The four aliases are written in the order given; a null alias becomes an empty
            // field, keeping the others in their positions.
            return this.addDataFormat("CM", aliasB, aliasR, aliasE, aliasA);
        }
    }

    public Zpl setResolutionZoom(boolean enable) {
        synchronized (this) {
            // Enabled maps to 'B' and disabled to 'A', and the command is closed with FS.
            return this.addDataFormat("JM", boolChar(enable, 'B', 'A'))
                    .addFieldSeparator();
        }
    }

    public Zpl setPrintMemoryInfo(ZFile infoFile) {
        synchronized (this) {
            // Unlike setEncoding, no file type is checked here.
            return this.addDataFormat("WD", infoFile);
        }
    }

    public Zpl setPrintMode(PrintMode printMode) {
        synchronized (this) {
            return this.addDataFormat("MT", printMode);
        }
    }

    public Zpl setOffset(int xInDots, int yInDots) {
        synchronized (this) {
            // Two separate commands, each closed by its own FS: with x 10 and y 5 this gives
            // ^LS10^FS^LT5^FS.
            return this.addDataFormat("LS", xInDots)
                    .addFieldSeparator()
                    .addDataFormat("LT", yInDots)
                    .addFieldSeparator();
        }
    }

    public Zpl setReferencePoint(int xInDots, int yInDots) {
        synchronized (this) {
            // With 10 and 20 this writes ^LH10,20^FS using the initial bytes.
            return this.addDataFormat("LH", xInDots, yInDots)
                    .addFieldSeparator();
        }
    }

    public Zpl setSavedParameter() {
        synchronized (this) {
            // setSavedParameter, setFactoryParameter, setFactoryInternetParameter and
            // saveParameter all write JU and differ only in the letter that follows: R, F, N or S.
            return this.addDataFormat("JU", 'R');
        }
    }

    public Zpl setFactoryParameter() {
        synchronized (this) {
            return this.addDataFormat("JU", 'F');
        }
    }

    public Zpl setFactoryInternetParameter() {
        synchronized (this) {
            // This writes JU N, which restores only the network settings.
            return this.addDataFormat("JU", 'N');
        }
    }

    public Zpl saveParameter() {
        synchronized (this) {
            return this.addDataFormat("JU", 'S');
        }
    }

    public Zpl setFontId(char font, ZFile idFile) {
        synchronized (this) {
            // The font character is glued to CW, then the delimiter and the file's toString.
            return this.addDataFormat("CW", font, idFile);
        }
    }

    public Zpl setPrintCount(int count) {
        synchronized (this) {
            // Delegates with zero pause values and preprint off, so count 3 gives ^PQ3,0,0,N; the
            // nested lock is re-entrant.
            return setPrintCount(count, 0, 0, false);
        }
    }

    public Zpl setPrintCount(int count,
                             int copyCountBeforePause,
                             int pauseTimeInMillisecond,
                             boolean preprint) {
        synchronized (this) {
            // Four fields in parameter order, the last one 'Y' or 'N' for preprint.
            return this.addDataFormat(
                    "PQ",
                    count,
                    copyCountBeforePause,
                    pauseTimeInMillisecond,
                    boolChar(preprint));
        }
    }

    public Zpl setPrintLanguage(Language language) {
        synchronized (this) {
            return this.addDataFormat("CI", language);
        }
    }

    public Zpl setTextCompose(int levelF, int levelG) {
        synchronized (this) {
            // Both levels are written as plain integers in parameter order.
            return this.addDataFormat("FT", levelF, levelG);
        }
    }

    public Zpl setPaperType(PaperType paperType, int detectBlankLine) {
        synchronized (this) {
            // The paper type's toString is glued to MN, followed by the detect value and a closing
            // FS.
            return this.addDataFormat("MN", paperType, detectBlankLine)
                    .addFieldSeparator();
        }
    }

    public Zpl initMemoryDevice(char nameE) {
        synchronized (this) {
            // The single character is glued to JB with no delimiter.
            return this.addDataFormat("JB", nameE);
        }
    }

    public Zpl pageBegin() {
        synchronized (this) {
            // No parameters, so this writes only the format prefix and XA; pageEnd does the same
            // with XZ.
            return this.addDataFormat("XA");
        }
    }

    public Zpl pageEnd() {
        synchronized (this) {
            return this.addDataFormat("XZ");
        }
    }

    public Zpl addTextSerialized(int value, int increament, boolean zerosLead) {
        synchronized (this) {
            // Writes value, increment and 'Y' or 'N' for leading zeros; no FS follows, so the
            // caller closes the field.
            return this.addDataFormat("SN", value, increament, boolChar(zerosLead));
        }
    }

    public Zpl addTextSerialized(String text, String cuteCmdData, int increament) {
        synchronized (this) {
            // SF follows FD with no FS between them; a single FS after SF closes the whole field.
            return this.addDataFormat("FD", text)
                    .addDataFormat("SF", cuteCmdData, increament)
                    .addFieldSeparator();
        }
    }

    public Zpl addText(String text) {
        synchronized (this) {
            // A null text becomes an empty FD field through addDataFormat; most barcode methods
            // end by calling this, so each barcode is closed by this FS.
            return this.addDataFormat("FD", text)
                    .addFieldSeparator();
        }
    }

    public Zpl addTextReverseColor(String text) {
        synchronized (this) {
            // FR is written first and then the FD field and FS through addText, all under the same
            // re-entrant lock.
            return this.addDataFormat("FR")
                    .addText(text);
        }
    }

    public Zpl addTextESC(char esc) {
        synchronized (this) {
            // The escape character is glued to FH and no FS follows, so it applies to the field
            // data written next.
            return this.addDataFormat("FH", esc);
        }
    }

    public Zpl addComment(String text) {
        synchronized (this) {
            // The comment text is glued to FX with no closing FS.
            return this.addDataFormat("FX", text);
        }
    }

    /**
     * Writes the format prefix and the command, then the parameters separated by the delimiter.
     * A null parameter is written as an empty field.
     */
    public Zpl addDataFormat(String command, Object... params) {
        // With the initial bytes, addDataFormat("FO", 10, 20) writes ^FO10,20: the first value has
        // no delimiter before it and each later one has one.
        synchronized (this) {
            this.addData(commandFormatprefix);
            this.addData(command.getBytes(CHARSET));
            // params is null only when a caller passes an explicit null array; a call with no
            // parameters gets an empty array and writes nothing further.
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    Object param = params[i];
                    String value;
                    // A null parameter becomes an empty string so later fields keep their
                    // positions: addDataFormat("X", null, 5) writes ^X,5.
                    if (param == null) {
                        value = EMPTY;
                    } else {
                        value = param.toString();
                    }
                    // The first value is glued to the command name, which is why setFont writes
                    // the font character straight after A.
                    if (i == 0) {
                        this.addData(value.getBytes(CHARSET));
                    } else {
                        this.addData(commandDelimiter);
                        this.addData(value.getBytes(CHARSET));
                    }
                }
            }
        }
        return this;
    }

    public Zpl addFieldSeparator() {
        synchronized (this) {
            // FS uses the current format prefix, so it follows any change made by
            // setCommandFormatPrefix.
            this.addData(commandFormatprefix);
            this.addData("FS".getBytes(CHARSET));
        }
        return this;
    }

    /**
     * Takes a boxed Boolean; every caller passes a primitive, so the unboxing in the overload
     * never meets null.
     */
    private static char boolChar(Boolean bool) {
        return boolChar(bool, 'Y', 'N');
    }

    private static char boolChar(Boolean bool, char yesChar, char noChar) {
        // Unboxes bool, so a null argument would throw NullPointerException here.
        return bool ? yesChar : noChar;
    }

    /**
     * Returns this so the check can head a chain before addDataFormat; a mismatch throws
     * IllegalArgumentException before anything is written, and a null file throws
     * NullPointerException on getType.
     */
    private Zpl checkFileType(ZFile file, ZFileType expectFileType) {
        if(file.getType() != expectFileType) {
            throw new IllegalArgumentException("File type must be " + expectFileType);
        }
        return this;
    }


    public Zpl addBarcodeEAN13(Rotation rotation,
                               int widthInDots,
                               boolean printText,
                               boolean shiftPrintText,
                               String data) {
        synchronized (this) {
            // Writes rotation, width and the two text flags as 'Y'/'N', then the data as a
            // separate FD field closed by FS.
            return addDataFormat("BE", rotation, widthInDots, boolChar(printText), boolChar(shiftPrintText)).addText(data);
        }
    }

    public Zpl addBarcodeEAN8(Rotation rotation,
                              int widthInDots,
                              boolean printText,
                              boolean shiftPrintText,
                              String data) {
        synchronized (this) {
            // Same field layout as addBarcodeEAN13 under B8.
            return addDataFormat("B8", rotation, widthInDots, boolChar(printText), boolChar(shiftPrintText)).addText(data);
        }
    }

    public Zpl addBarcodeUPCA(Rotation rotation,
                              int widthInDots,
                              boolean printText,
                              boolean shiftPrintText,
                              boolean printCheckDigit,
                              String data) {
        synchronized (this) {
            // Like EAN13 with a third flag for the check digit appended after the text flags.
            return addDataFormat("BU", rotation, widthInDots, boolChar(printText), boolChar(shiftPrintText), boolChar(printCheckDigit)).addText(data);
        }
    }

    public Zpl addBarcodeAztec(Rotation rotation,
                               int widthInDots,
                               boolean printText,
                               int align,
                               boolean shiftPrintText,
                               int shiftY,
                               String data,
                               String delimitedDataGroup) {
        // A null data throws NullPointerException at the length check, before anything is written.
        synchronized (this) {
            // Data longer than 24 characters is cut with substring(0, 24), which keeps 24
            // characters. This only runs for lengths of 25 and up, so the substring bounds
            // always hold.
            if(data.length() > 24) {
                data = data.substring(0, 24);
            }
            // The truncated data is the last B0 field, while delimitedDataGroup goes out
            // separately as the FD field.
            this.addDataFormat("B0",
                    rotation,
                    widthInDots,
                    boolChar(printText),
                    align,
                    boolChar(shiftPrintText),
                    shiftY,
                    data)
                    .addText(delimitedDataGroup);
        }
        return this;
    }

    public Zpl addBarcodePlessey(Rotation rotation,
                                 int widthInDots,
                                 boolean printText,
                                 boolean shiftPrintText,
                                 boolean checkDigit,
                                 String data) {
        synchronized (this) {
            // The check digit flag is written second, ahead of the width, which differs from the
            // method's parameter order.
            return addDataFormat("BP",
                    rotation,
                    boolChar(checkDigit),
                    widthInDots,
                    boolChar(printText),
                    boolChar(shiftPrintText))
                    .addText(data);
        }
    }

    public Zpl addBarcodePostNet(Rotation rotation,
                                 int widthInDots,
                                 boolean printText,
                                 boolean checkDigit,
                                 String data) {
        synchronized (this) {
            // Four fields: rotation, width, text flag and check digit flag, with no shift flag.
            return addDataFormat("BZ",
                    rotation,
                    widthInDots,
                    boolChar(printText),
                    boolChar(checkDigit))
                    .addText(data);
        }
    }

    public Zpl addBarcodeMsi(Rotation rotation,
                             int widthInDots,
                             boolean printText,
                             boolean shiftPrintText,
                             boolean printCheckDigit,
                             ParityMode mode,
                             String data) {
        synchronized (this) {
            // The parity mode is written second, before the width, then the three flags.
            return addDataFormat("BM",
                    rotation,
                    mode,
                    widthInDots,
                    boolChar(printText),
                    boolChar(shiftPrintText),
                    boolChar(printCheckDigit))
                    .addText(data);
        }
    }

    public Zpl addBarcodePlanet(Rotation rotation,
                                int widthInDots,
                                boolean printText,
                                boolean shiftPrintText,
                                String data) {
        synchronized (this) {
            // Same layout as the 2-of-5 methods under B5.
            return addDataFormat("B5",
                    rotation,
                    widthInDots,
                    boolChar(printText),
                    boolChar(shiftPrintText))
                    .addText(data);
        }
    }

    public Zpl addBarcodeUPCE(Rotation rotation,
                              int widthInDots,
                              boolean printText,
                              boolean shiftPrintText,
                              boolean printCheckDigit,
                              String data) {
        synchronized (this) {
            // Same field layout as addBarcodeUPCA under B9.
            return addDataFormat("B9",
                    rotation,
                    widthInDots,
                    boolChar(printText),
                    boolChar(shiftPrintText),
                    boolChar(printCheckDigit))
                    .addText(data);
        }
    }

    public Zpl addBarcode49(Rotation rotation,
                            int squareWidth,
                            boolean printText,
                            boolean shiftPrintText,
                            char barcodeMode,
                            String data) {
        synchronized (this) {
            char checkDigit;
            // Three cases share one field: printText false gives 'N'; printText true gives 'A'
            // when shiftPrintText is true and 'B' when it is false.
            if(printText) {
                checkDigit = boolChar(shiftPrintText, 'A', 'B');
            }
            else {
                checkDigit = 'N';
            }
            // The chosen character goes third, after rotation and squareWidth, then the mode
            // character.
            return addDataFormat("B4", rotation, squareWidth, checkDigit, barcodeMode).addText(data);
        }
    }

    public Zpl addBarcode39(Rotation rotation,
                            int widthInDots,
                            boolean printText,
                            boolean shiftPrintText,
                            boolean checkDigit,
                            String data) {
        synchronized (this) {
            // As with Plessey, the check digit flag is written second, before the width.
            return addDataFormat("B3",
                    rotation,
                    boolChar(checkDigit),
                    widthInDots,
                    boolChar(printText),
                    boolChar(shiftPrintText))
                    .addText(data);
        }
    }

    public Zpl addBarcode93(Rotation rotation,
                            int widthInDots,
                            boolean printText,
                            boolean shiftPrintText,
                            boolean printCheckDigit,
                            String data) {
        synchronized (this) {
            // Flags follow the width in the order text, shift, check digit.
            return addDataFormat("BA",
                    rotation,
                    widthInDots,
                    boolChar(printText),
                    boolChar(shiftPrintText),
                    boolChar(printCheckDigit))
                    .addText(data);
        }
    }

    public Zpl addBarcodeBKANSICodabar(Rotation rotation,
                                       int widthInDots,
                                       boolean printText,
                                       boolean shiftPrintText,
                                       boolean printCheckDigit,
                                       char startAndStopCharacterSet,
                                       char startCharacterStop,
                                       String data) {
        synchronized (this) {
            // Check digit flag second, then width, the two text flags and the two start/stop
            // characters as given.
            return addDataFormat("BK",
                    rotation,
                    boolChar(printCheckDigit),
                    widthInDots,
                    boolChar(printText),
                    boolChar(shiftPrintText),
                    startAndStopCharacterSet,
                    startCharacterStop)
                    .addText(data);
        }
    }

    public Zpl addBarcodeLogoMars(Rotation rotation,
                                  int widthInDots,
                                  boolean showText,
                                  String data) {
        synchronized (this) {
            // Only one flag, for showing the text, follows the width.
            return addDataFormat("BL", rotation, widthInDots, boolChar(showText)).addText(data);
        }
    }

    public Zpl addBarcodeMicroPDF417(Rotation rotation,
                                     int widthInDots,
                                     int rowCount,
                                     String data) {
        synchronized (this) {
            // Rotation, width and row count, then the data field.
            return addDataFormat("BF", rotation, widthInDots, rowCount).addText(data);
        }
    }

    public Zpl addBarcodeStandard2Of5(Rotation rotation,
                                      int widthInDots,
                                      boolean printText,
                                      boolean shiftPrintText,
                                      String data) {
        synchronized (this) {
            // Rotation, width and two flags; addBarcodeIndustrial2Of5 writes the same layout under
            // BI.
            return addDataFormat("BJ",
                    rotation,
                    widthInDots,
                    boolChar(printText),
                    boolChar(shiftPrintText))
                    .addText(data);
        }
    }

    public Zpl addBarcodeIndustrial2Of5(Rotation rotation,
                                        int widthInDots,
                                        boolean printText,
                                        boolean shiftPrintText,
                                        String data) {
        synchronized (this) {
            return addDataFormat("BI",
                    rotation,
                    widthInDots,
                    boolChar(printText),
                    boolChar(shiftPrintText))
                    .addText(data);
        }
    }

    public Zpl addBarcodeInterleaved2Of5(Rotation rotation,
                                         int widthInDots,
                                         boolean printText,
                                         boolean shiftPrintText,
                                         boolean printCheckDigit,
                                         String data) {
        synchronized (this) {
            // Adds a check digit flag after the two text flags.
            return addDataFormat("B2",
                    rotation,
                    widthInDots,
                    boolChar(printText),
                    boolChar(shiftPrintText),
                    boolChar(printCheckDigit))
                    .addText(data);
        }
    }

    public Zpl addBarcodePDF417(Rotation rotation,
                                int widthInDots,
                                int dotsRatio,
                                int rowCount,
                                int columnCount,
                                boolean setSecurity,
                                String data) {
        synchronized (this) {
            // columnCount is written before rowCount, the reverse of the parameter order, and
            // security goes last as 'Y' or 'N'.
            return addDataFormat("B7",
                    rotation,
                    widthInDots,
                    dotsRatio,
                    columnCount,
                    rowCount,
                    boolChar(setSecurity))
                    .addText(data);
        }
    }

    public Zpl addBarcodeQRCODE(boolean turboQRCode,
                                int squareWidth,
                                ErrorLevel errorLevel,
                                int maskType,
                                String data) {
        synchronized (this) {
            // Rotation is fixed at ROTATE_0 and the turbo flag maps to '2' when true and '1' when
            // false, so (false, 5, level, 7, data) writes rotation, 1, 5, the level's toString and
            // 7.
            return addDataFormat("BQ",
                    Rotation.ROTATE_0,
                    boolChar(turboQRCode, '2', '1'),
                    squareWidth,
                    errorLevel,
                    maskType)
                    .addText(data);
        }
    }

    public Zpl addBarcode11(Rotation rotation,
                            int widthInDots,
                            boolean printText,
                            boolean shiftPrintText,
                            boolean printReverse,
                            String data) {
        synchronized (this) {
            // printReverse is written second, before the width, unlike the parameter order.
            return addDataFormat("B1",
                    rotation,
                    boolChar(printReverse),
                    widthInDots,
                    boolChar(printText),
                    boolChar(shiftPrintText))
                    .addText(data);
        }
    }

    public Zpl addBarcodeUPCEANExtend(Rotation rotation,
                                      int widthInDots,
                                      boolean printText,
                                      boolean shiftPrintText,
                                      String data) {
        synchronized (this) {
            // Rotation, width and two 'Y'/'N' flags, then the data field.
            return addDataFormat("BS",
                    rotation,
                    widthInDots,
                    boolChar(printText),
                    boolChar(shiftPrintText))
                    .addText(data);
        }
    }

    public Zpl addBarcode128(Rotation rotation,
                             int widthInDots,
                             boolean showText,
                             boolean shiftShowText,
                             boolean printReverse,
                             Code128Mode mode,
                             String data) {
        synchronized (this) {
            // Three 'Y'/'N' flags in the order show, shift, reverse, then the mode's toString.
            return addDataFormat("BC",
                    rotation,
                    widthInDots,
                    boolChar(showText),
                    boolChar(shiftShowText),
                    boolChar(printReverse),
                    mode)
                    .addText(data);
        }
    }

    public Zpl addBarcodeDataMatrix(Rotation rotation,
                                    int dotSizeInDots,
                                    int quality,
                                    int columnCount,
                                    int rowCount,
                                    DataMatrixFormat format,
                                    char align,
                                    int widthInDots,
                                    String data) {
        synchronized (this) {
            // Eight fields in parameter order, with the format's toString and the align character
            // written as is.
            return addDataFormat("BX",
                    rotation,
                    dotSizeInDots,
                    quality,
                    columnCount,
                    rowCount,
                    format,
                    align,
                    widthInDots)
                    .addText(data);
        }
    }

    public Zpl addTextBlock(int areaWidthInDots,
                            int lines,
                            int lineHeightInDots,
                            TextJustification justification,
                            int indentation) {
        synchronized (this) {
            // Five block fields with no FS, so it applies to the field that follows.
            return addDataFormat("FB",
                    areaWidthInDots,
                    lines,
                    lineHeightInDots,
                    justification,
                    indentation);
        }
    }

    private String readFileHex(File file) {
        String result = EMPTY;
        // A directory or a missing file returns the empty string without opening anything.
        if(file.isDirectory() || !file.exists()) {
            return result;
        }

        StringBuilder body = new StringBuilder();
        FileInputStream fin;
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int countReaded = 0;
        try {
            fin = new FileInputStream(file);
            while(true) {
                // Reads up to 1024 bytes per pass and stops when read returns -1.
                countReaded = fin.read(buffer, 0, bufferSize);
                if(countReaded == -1) {
                    break;
                }
                body.append(new String(buffer, 0, countReaded));
            }
            byte[] bodyBytes = body.toString().getBytes();
            // Either exception is printed and the method falls through to return the empty result.
            return HexUtils.toHex(bodyBytes, false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public Zpl moveFile(ZFile sourcePath, ZFile targetPath) {
        synchronized (this) {
            // Two commands: TO copies first, then ID deletes the source, so the deletion follows
            // the copy in the stream.
            return addDataFormat("TO", sourcePath, targetPath)
                    .deleteFile(sourcePath);
        }
    }

    public Zpl copyFile(ZFile sourcePath, ZFile targetPath) {
        synchronized (this) {
            // Writes the same TO command as moveFile without the ID that follows it there.
            return addDataFormat("TO", sourcePath, targetPath);
        }
    }

    public Zpl deleteAllPicture() {
        synchronized (this) {
            // A control command: the control prefix and EG, with no parameters.
            this.addData(commandPrefix);
            this.addData("EG".getBytes(CHARSET));
        }
        return this;
    }

    public Zpl deleteFile(ZFile filePath) {
        synchronized (this) {
            // The file's toString is glued to ID.
            return addDataFormat("ID", filePath);
        }
    }

    public Zpl addBitmap(Bitmap bitmap, BitmapDataFormat format, boolean isThresholdNeeded) {
        synchronized (this) {
            // An unusable bitmap is logged and the method returns this without writing any bytes;
            // null is tested first so the later calls cannot throw NullPointerException.
            if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() < 1 || bitmap.getHeight() < 1) {
                if (bitmap == null) {
                    Log.e(TAG, "bitmap can not be null", new NullPointerException());
                } else if (bitmap.isRecycled()) {
                    Log.e(TAG, "bitmap is recycled", new IllegalStateException());
                } else {
                    Log.e(TAG, "bitmap width or height canot be less than 1", new IllegalStateException());
                }

                return this;
            }

            // widen to a multiple of 8 dots, keeping the aspect ratio
            if (bitmap.getWidth() % 8 != 0) {
                int scaledWidth = (int) (Math.ceil(bitmap.getWidth() / 8.0f) * 8);
                int scaledHeight = (int) ((float) bitmap.getHeight() * scaledWidth / bitmap.getWidth());
                Bitmap scaledBitmap = BitmapUtils.scale(bitmap, scaledWidth, scaledHeight);
                bitmap = scaledBitmap;
            }

            // After the widening the width is a multiple of 8, so for 104 this is exactly 13 bytes
            // per row.
            int bytesPerRow = (int) Math.ceil(bitmap.getWidth() / 8.0f);
            Bitmap bwBitmap;
            // Thresholding runs only when requested; otherwise the bitmap goes to toRasterBytes as
            // it is.
            if (isThresholdNeeded) {
                bwBitmap = FImage.threshold(bitmap, 0, 1, isThresholdNeeded);
            } else {
                bwBitmap = bitmap;
            }

            byte[] binaryData = BitmapUtils.toRasterBytes(bwBitmap, false);
            // Switching on a null format throws NullPointerException; every case closes the image
            // with FS.
            switch (format) {
                case ASCII:
                    String hexData = HexUtils.toHex(binaryData, false);
                    // An empty hex string writes nothing at all for this bitmap.
                    if (!hexData.isEmpty()) {
                        // The first count is the hex character count, the second the raw byte
                        // count, then bytes per row.
                        addDataFormat("GF", format, hexData.length(), binaryData.length, bytesPerRow);
                        // Byte 44 is 0x2c, the initial delimiter value, written as a literal, so
                        // it does not follow setCommandFormatDelimiter while the fields above do.
                        addData((byte) 44);
                        addData(hexData.getBytes(CHARSET));
                        addFieldSeparator();
                    }

                    break;
                case BINARY:
                    // Both counts equal the raw byte length, and the raw bytes follow unencoded.
                    addDataFormat("GF", format, binaryData.length, binaryData.length, bytesPerRow);
                    addData((byte) 44);
                    addData(binaryData);
                    addFieldSeparator();
                    break;
                case COMPRESS:
                    // The format field is written as ASCII rather than COMPRESS, the first count
                    // is the Z64 string length minus five, and the string itself is the last
                    // parameter so addDataFormat supplies its delimiter.
                    String z64 = Z64Armor.toZ64Armor(binaryData);
                    // A null result writes nothing for this bitmap.
                    if (z64 != null) {
                        addDataFormat("GF", BitmapDataFormat.ASCII, z64.length() - 5, binaryData.length, bytesPerRow, z64);
                        addFieldSeparator();
                        // The "\r\n" is written raw, with no format prefix byte before it.
                        addData("\r\n".getBytes(CHARSET));
                    }

                    break;
            }
        }
        return this;
    }

    public Zpl addBitmap(ZFile file) {
        synchronized (this) {
            // Accepts PICTURE or PNG only and throws before writing anything otherwise.
            if(file.getType() != ZFileType.PICTURE && file.getType() != ZFileType.PNG) {
                throw new IllegalArgumentException("file type must be CRF or PNG");
            }
            return this
                    .addDataFormat("IM", file)
                    .addFieldSeparator();
        }
    }

    public Zpl setCleanUpAfterPrint(boolean cleanUp) {
        synchronized (this) {
            // Enabled writes 'Y', disabled 'N'.
            return this
                    .addDataFormat("MC", boolChar(cleanUp, 'Y', 'N'));
        }
    }

    public Zpl moveTo(int xInDots, int yInDots) {
        synchronized (this) {
            // moveTo(10, 20) writes ^FO10,20 with no FS; the field written next is placed at that
            // origin.
            return this
                    .addDataFormat("FO", xInDots, yInDots);
        }
    }

    public Zpl saveCurrentAsBitmap(ZFile file) {
        synchronized (this) {
            // Same check as addBitmap(ZFile); this writes 'N' and saveCurrentAsBitmapAndPrint
            // writes 'Y' after the file.
            if(file.getType() != ZFileType.PNG && file.getType() != ZFileType.PICTURE) {
                throw new IllegalArgumentException("file type must be CRF or PNG");
            }
            return this
                    .addDataFormat("IS", file, 'N');
        }
    }

    public Zpl saveCurrentAsBitmapAndPrint(ZFile file) {
        synchronized (this) {
            if(file.getType() != ZFileType.PNG && file.getType() != ZFileType.PICTURE) {
                throw new IllegalArgumentException("file type must be CRF or PNG");
            }
            return this
                    .addDataFormat("IS", file, 'Y');
        }
    }

    public Zpl setPrintStart() {
        synchronized (this) {
            // Control command PS with no parameters.
            this.addData(commandPrefix);
            this.addData("PS".getBytes(CHARSET));
        }
        return this;
    }

    public Zpl setPrintDeviceInfo() {
        synchronized (this) {
            // Control command WC with no parameters.
            this.addData(commandPrefix);
            this.addData("WC".getBytes(CHARSET));
        }
        return this;
    }

    public Zpl getPrinterMemoryInfo() {
        synchronized (this) {
            // HM with no parameters.
            return this
                    .addDataFormat("HM");
        }
    }

    public Zpl getPrinterStatus() {
        synchronized (this) {
            // ~HS is a control command: the control prefix, not the format prefix.
            this.addData(commandPrefix);
            this.addData("HS".getBytes(CHARSET));
            return this;
        }
    }

    public Zpl getUploadedPicture(ZFile filePath) {
        synchronized (this) {
            // The PICTURE check runs before HG is written, so a wrong type leaves the stream
            // unchanged.
            return this
                    .checkFileType(filePath, ZFileType.PICTURE)
                    .addDataFormat("HG", filePath);
        }
    }

    public Zpl getUploadedZpl(ZFile filePath) {
        synchronized (this) {
            // Same pattern as getUploadedPicture, requiring ZPL type for HF.
            return this
                    .checkFileType(filePath, ZFileType.ZPL)
                    .addDataFormat("HF", filePath);
        }
    }

    public Zpl uploadBitmap(ZFile targetPath, long fileSizeInByte, int checkSum, byte[] binaryData) {
        synchronized (this) {
            // The bytes are decoded with GB18030 and re-encoded by addDataFormat; size and
            // checksum are written as given and are not computed here.
            return this
                    .checkFileType(targetPath,ZFileType.PICTURE)
                    .addDataFormat("DG", targetPath, fileSizeInByte, checkSum, new String(binaryData, CHARSET));
        }
    }

    public Zpl uploadBitmapCancel() {
        synchronized (this) {
            // Control command DN with no parameters.
            this.addData(commandPrefix);
            this.addData("DN".getBytes(CHARSET));
        }
        return this;
    }

    public Zpl uploadEncoding(File sourceFile, ZFile encodePath, int dotWidth) {
        synchronized (this) {
            // Requires ENCODE type, then writes the path and dot width.
            return this
                    .checkFileType(encodePath, ZFileType.ENCODE)
                    .addDataFormat("DE", encodePath, dotWidth);
        }
    }

    public Zpl uploadFont(File sourceFile,
                          ZFile targetPath,
                          Rotation rotation,
                          int widthInDots,
                          int heightInDots,
                          int leftSpacingInDots,
                          int topSpacingInDot,
                          int sourceTypefaceFilePointer,
                          String typefaceName) {
        synchronized (this) {
            // Requires TYPEFACE; "FNT" is a fixed second field, and height is written before width
            // although width comes first in the parameters.
            return this
                    .checkFileType(targetPath, ZFileType.TYPEFACE)
                    .addDataFormat("DB",
                            targetPath,
                            "FNT",
                            rotation,
                            heightInDots,
                            widthInDots,
                            leftSpacingInDots,
                            topSpacingInDot,
                            sourceTypefaceFilePointer,
                            typefaceName);
        }
    }

    public Zpl uploadTrueTypeFont(ZFile filePath,
                                  long sizeInByte,
                                  byte[] binaryData) {
        synchronized (this) {
            // No file type check; the bytes are decoded with GB18030 and written as the last
            // field.
            return this
                    .addDataFormat("DU",
                            filePath,
                            sizeInByte,
                            new String(binaryData, CHARSET));
        }
    }

    public Zpl uploadZpl(ZFile filePath, String zplBody) {
        synchronized (this) {
            // DF is closed with FS before the body, and the body bytes follow raw with no prefix
            // and no closing FS.
            this.checkFileType(filePath, ZFileType.ZPL)
                    .addDataFormat("DF", filePath)
                    .addFieldSeparator();
            // A null zplBody throws NullPointerException here, after the DF header has already
            // been written.
            this.addData(zplBody.getBytes(CHARSET));
        }
        return this;
    }

    public Zpl setFont(char font, Rotation rotation, int heightInDots, int widthInDots) {
        // The font character is glued to A with no delimiter, and the rotation's toString follows
        // as the next field.
        synchronized (this) {
            // The height and width parameters are written as height first, then width, which
            // matches the parameter order.
            return this.addDataFormat("A", font, rotation, heightInDots, widthInDots);
        }
    }

    public Zpl setFont(ZFile fontFile, Rotation rotation, int heightInDots, int widthInDots) {
        // The rotation's toString is glued to A@, followed by height and width.
        synchronized (this) {
            // The font file is written as the last field, after rotation, height and width.
            return this.addDataFormat("A@", rotation, heightInDots, widthInDots, fontFile);
        }
    }

    public Zpl setTextAlignAndRotation(Rotation rotation, TextAlignment alignment) {
        synchronized (this) {
            // Rotation then alignment, each through its toString.
            return this.addDataFormat("FW", rotation, alignment);
        }
    }

    public Zpl addTextBlock(Rotation rotation, int areaWidthInDots, int lines) {
        synchronized (this) {
            // Writes rotation, width and line count.
            return this.addDataFormat("TB", rotation, areaWidthInDots, lines);
        }
    }

    public Zpl setSize(int dataWidthInDots, int labelLengthInDots) {
        synchronized (this) {
            // PW and LL are two commands closed by one FS after both: 800 and 400 give
            // ^PW800^LL400^FS.
            return this.addDataFormat("PW", dataWidthInDots)
                    .addDataFormat("LL", labelLengthInDots)
                    .addFieldSeparator();
        }
    }

    public Zpl setTextId(int id) {
        synchronized (this) {
            // The id is glued to FN with no FS.
            return this.addDataFormat("FN", id);
        }
    }

    public Zpl setTextParam(TextOrientation orientation, int spacing) {
        synchronized (this) {
            // Orientation's toString then spacing.
            return this.addDataFormat("FP", orientation, spacing);
        }
    }

    public Zpl addLine(int widthInDots, int heightInDots) {
        // The thickness argument 1 is replaced because solidFill is true, so addLine(200, 3)
        // writes ^GB200,3,3,B,0^FS.
        synchronized (this) {
            // A line is drawn as a solid box whose thickness equals its shorter side.
            return addBox(widthInDots, heightInDots, 1, true, 0);
        }
    }

    public Zpl addBox(int widthInDots,
                      int heightInDots,
                      int lineThicknessInDots,
                      boolean solidFill,
                      int roundCornerRadiusInDots) {
        synchronized (this) {
            int thickestLine;
            // When solidFill is true, the thickness equals the shorter side, so the box is drawn
            // fully filled.
            if(solidFill){
                // For a 100x40 box this gives thickness 40.
                thickestLine = Math.min(widthInDots, heightInDots);
            }
            else {
                thickestLine = lineThicknessInDots;
            }
            // The 'B' field is fixed and the corner radius goes last, then FS closes the field.
            return this
                    .addDataFormat("GB",
                            widthInDots,
                            heightInDots,
                            thickestLine,
                            'B',
                            roundCornerRadiusInDots)
                    .addFieldSeparator();
        }
    }

    public Zpl addCircle(int solidFillRadius, int lineThicknessInDots, boolean solidFill) {
        synchronized (this) {
            int radius;
            // The diameter is always solidFillRadius * 2; the second field is that radius when
            // solid and the line thickness otherwise, so (20, 3, false) writes GC40,3,B and (20,
            // 3, true) writes GC40,20,B.
            if(solidFill) {
                radius = solidFillRadius;
            }
            else {
                radius = lineThicknessInDots;
            }
            return this
                    .addDataFormat("GC",
                            solidFillRadius * 2,
                            radius,
                            'B');
        }
    }

    public Zpl addOval(int widthInDots, int heightInDots, int lineThicknessInDots, boolean solidFill) {
        synchronized (this) {
            // Starts at the shorter side and is replaced by the line thickness when the oval is
            // not filled.
            int thickestLine = Math.min(widthInDots, heightInDots);
            if(!solidFill) {
                thickestLine = lineThicknessInDots;
            }
            return this.addDataFormat("GE",
                    widthInDots,
                    heightInDots,
                    thickestLine, 'B');
        }
    }

    public Zpl addDiagonalLine(int widthInDots,
                               int heightInDots,
                               int lineThicknessInDots,
                               DiagonalLineMode mode) {
        synchronized (this) {
            // The 'B' field is fixed and the mode's toString goes last.
            return this.addDataFormat("GD",
                    widthInDots,
                    heightInDots,
                    lineThicknessInDots,
                    'B',
                    mode);
        }
    }

    public Zpl setTextVariable(byte[] variable) {
        synchronized (this) {
            // The bytes are decoded with GB18030 and re-encoded when written.
            return this.addDataFormat("FV", new String(variable, CHARSET));
        }
    }

    public Zpl setVerticalReverse(boolean enable) {
        synchronized (this) {
            // Enabled writes 'I', disabled 'N'.
            return this.addDataFormat("PO", boolChar(enable, 'I', 'N'));
        }
    }

    public Zpl addTextSpecialSysbol(Rotation rotation,
                                    int sizeInDots,
                                    int offsetWidthInDots,
                                    SpecialSysbol label) {
        synchronized (this) {
            // The offset is written before the size, the reverse of the parameter order.
            return this.addDataFormat("GS",
                    rotation,
                    offsetWidthInDots,
                    sizeInDots,
                    label);
        }
    }

    public Zpl setTearOffset(int stopOffset) {
        synchronized (this) {
            // ~TA is a control command. The offset is zero-padded to three digits, so 5 becomes
            // "005". Negative values and values of 1000 or more are not padded to three digits.
            this.addData(commandPrefix);
            this.addData(("TA" + String.format(Locale.US, "%03d", stopOffset)).getBytes(CHARSET));
            return this;
        }
    }

    public Zpl setTearMode(boolean enableTearMode) {
        synchronized (this) {
            // Enabled writes 'T', disabled 'U'.
            return this.addDataFormat("MM", boolChar(enableTearMode, 'T', 'U'));
        }
    }

}
