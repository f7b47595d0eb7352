/*
 * Holds a fixed, ordered catalogue of seventeen Printer entries, each a name with its drawable,
 * exposed to Java through the facade class named PrinterKt. The list is read-only and is built
 * once, when that class is first loaded.
 */
@file:JvmName("PrinterKt")

package com.obvenex.app.data

import com.obvenex.app.R

/**
 * Entries include parts such as heads, boards and holders, so the list is not limited to whole
 * printers.
 */
val printerCatalog = listOf(
    Printer("2120TFN", R.drawable.printer_2120tfn),
    Printer("420D-4 Inch", R.drawable.printer_420d),
    Printer("9124D-3 Inch", R.drawable.printer_9124d),
    Printer("D520-4 Inch", R.drawable.printer_d520),
    Printer("Scanning Gun", R.drawable.printer_scanning_gun),
    Printer("Y468", R.drawable.printer_y468),
    Printer("DA310", R.drawable.printer_da310),
    Printer("HQ490-4 Inch", R.drawable.printer_hq490),
    Printer("Sarin head", R.drawable.printer_sarin_head),
    Printer("TSC244", R.drawable.printer_tsc244),
    Printer("TSC 244 board", R.drawable.printer_tsc244_board),
    Printer("2120TFN board", R.drawable.printer_2120tfn_board),
    Printer("TSC 244 Paper Jammer", R.drawable.printer_tsc244_paper_jammer),
    Printer("TSC 244 Pro Board", R.drawable.printer_tsc244_pro_board),
    Printer("TSC 244 ribbin holder", R.drawable.printer_tsc244_ribbin_holder),
    Printer("TSC 244 roll holder", R.drawable.printer_tsc244_roll_holder),
    Printer("Zenpert head", R.drawable.printer_zenpert_head),
)
