/*
 * A mutable bag of settings read when a label job is laid out. It starts from working defaults: a
 * 40 by 30 mm label at 203 dpi in TSC, density 8, speed 4, direct thermal, tear-off and interval
 * paper. Each setter stores its value as given, with no range check. Sizes, gap and black-line
 * height are in millimetres while offsets are in dots. At 203 dpi, about 8 dots a millimetre, an
 * xOffset of 8 shifts the image by roughly 1 mm.
 */
package com.prideza.sdk2;

import com.prideza.sdk2.model.Dpi;
import com.prideza.sdk2.model.Instruction;
import com.prideza.sdk2.model.PaperType;
import com.prideza.sdk2.model.PrintMode;
import com.prideza.sdk2.model.TearMode;

/**
 * How Printer.print(Bitmap, ...) lays out a label job: label size in mm, resolution, rotation,
 * command language, density, offsets in dots, gap or black line in mm, speed, paper handling and
 * how the image is sent.
 */
public class PrinterConfig {
    private Dpi dpi = Dpi.DPI_203;
    private int labelWidth = 40;
    private int labelHeight = 30;
    private int rotation = 0;
    private Instruction instruction = Instruction.TSC;
    private int density = 8;
    private int xOffset = 0;
    private int yOffset = 0;
    /**
     * Gap and black-line height are both kept whatever the paper type, and this class does not
     * pick which one applies.
     */
    private int gap = 2;
    private int blackLineHeight = 2;
    /**
     * Speed is a float, so fractional speeds such as 1.5 can be stored.
     */
    private float speed = 4;
    private PrintMode printMode = PrintMode.DIRECT_THERMAL;
    private TearMode tearMode = TearMode.TEAR;
    private PaperType paperType = PaperType.PAPER_TYPE_INTERVAL;
    /**
     * These four flags start false, so slicing, bitmap compression, bitmapShake and the beep stay
     * off unless they are set.
     */
    private boolean slice = false;
    private boolean compressBitmap = false;
    private boolean bitmapShake = false;
    private boolean beep = false;

    public Dpi getDpi() { return dpi; }
    public void setDpi(Dpi dpi) { this.dpi = dpi; }
    public int getLabelWidth() { return labelWidth; }
    public void setLabelWidth(int labelWidth) { this.labelWidth = labelWidth; }
    public int getLabelHeight() { return labelHeight; }
    public void setLabelHeight(int labelHeight) { this.labelHeight = labelHeight; }
    public int getRotation() { return rotation; }
    public void setRotation(int rotation) { this.rotation = rotation; }
    public Instruction getInstruction() { return instruction; }
    public void setInstruction(Instruction instruction) { this.instruction = instruction; }
    public int getDensity() { return density; }
    public void setDensity(int density) { this.density = density; }
    public int getxOffset() { return xOffset; }
    public void setxOffset(int xOffset) { this.xOffset = xOffset; }
    public int getyOffset() { return yOffset; }
    public void setyOffset(int yOffset) { this.yOffset = yOffset; }
    public int getGap() { return gap; }
    public void setGap(int gap) { this.gap = gap; }
    public int getBlackLineHeight() { return blackLineHeight; }
    public void setBlackLineHeight(int blackLineHeight) { this.blackLineHeight = blackLineHeight; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public PrintMode getPrintMode() { return printMode; }
    public void setPrintMode(PrintMode printMode) { this.printMode = printMode; }
    public TearMode getTearMode() { return tearMode; }
    public void setTearMode(TearMode tearMode) { this.tearMode = tearMode; }
    public PaperType getPaperType() { return paperType; }
    public void setPaperType(PaperType paperType) { this.paperType = paperType; }
    public boolean isSlice() { return slice; }
    public void setSlice(boolean slice) { this.slice = slice; }
    public boolean isCompressBitmap() { return compressBitmap; }
    public void setCompressBitmap(boolean compressBitmap) { this.compressBitmap = compressBitmap; }
    public boolean isBitmapShake() { return bitmapShake; }
    public void setBitmapShake(boolean bitmapShake) { this.bitmapShake = bitmapShake; }
    public boolean isBeep() { return beep; }
    public void setBeep(boolean beep) { this.beep = beep; }
}
