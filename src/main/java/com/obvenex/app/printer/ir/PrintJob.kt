package com.obvenex.app.printer.ir

/**
 * One label print request; sizes are in millimetres and commands are drawn in order.
 */
data class PrintJob(
    val widthMm: Int,
    val heightMm: Int,
    val isCircle: Boolean = false,
    val gapMm: Int = 2,

    val darkness: Int = 8,
    val speedMmSec: Float = 152.4f,  // ≈ 6 in/s

    /**
     * How many copies of the label the printer should output for this
     * single print request. Default 1.
     */
    val copies: Int = 1,

    val commands: List<PrintCommand>,
)
