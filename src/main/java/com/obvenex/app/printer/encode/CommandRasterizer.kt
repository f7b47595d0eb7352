package com.obvenex.app.printer.encode

import com.obvenex.app.printer.ir.PrintCommand

/** Rasterizes one command to an Image. */
interface CommandRasterizer {
    /**
     * Resolution the rasterizer draws at.
     */
    val dotsPerMm: Float
    fun rasterize(command: PrintCommand): PrintCommand.Image
}
