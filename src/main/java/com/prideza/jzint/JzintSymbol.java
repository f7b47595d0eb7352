package com.prideza.jzint;

/**
 * What the native zbcode encoder reads to draw a barcode; field names and types are its contract.
 */
public class JzintSymbol {
    public int symbology;
    public int width;
    public int height;
    public float scale = 1;
    public int show_hrt;
    public int fontsize;
    public int input_mode;
    /** Bar colour as ASCII hex, RRGGBB or RRGGBBAA. */
    public byte[] fgcolour = {'0', '0', '0', '0', '0', '0'};
}
