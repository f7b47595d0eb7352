/*
 * Rewrites a command list for a target language. Each command the capabilities say it can express
 * stays as it is. Every other command is replaced in place by the rasterizer's Image, so list
 * order is kept.
 */
package com.obvenex.app.printer.encode

import com.obvenex.app.printer.ir.PrintCommand

class CapabilityAdapter(
    private val capabilities: EncoderCapabilities,
    private val rasterizer: CommandRasterizer,
) {
    fun adapt(commands: List<PrintCommand>): List<PrintCommand> =
        commands.map { cmd -> if (supports(cmd)) cmd else rasterizer.rasterize(cmd) }

    /**
     * A rectangle with a nonzero corner radius also needs supportsRoundedRect, and a line also
     * needs its style to be listed.
     */
    private fun supports(cmd: PrintCommand): Boolean = when (cmd) {
        is PrintCommand.Text -> capabilities.supportsText
        is PrintCommand.Barcode1D -> cmd.symbology in capabilities.supportsBarcode1D
        is PrintCommand.Code2D -> cmd.type in capabilities.supportsCode2D
        is PrintCommand.Image -> capabilities.supportsImage
        is PrintCommand.Line -> capabilities.supportsLine && cmd.style in capabilities.supportsLineStyles
        is PrintCommand.Rectangle -> capabilities.supportsRectangle &&
            (cmd.cornerRadiusMm == 0f || capabilities.supportsRoundedRect)
        is PrintCommand.Ellipse -> capabilities.supportsEllipse
    }
}
