package com.obvenex.app.printer.translate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri

import com.obvenex.app.printer.ir.FontFamily
import com.obvenex.app.printer.ir.HorizontalAlign
import com.obvenex.app.printer.ir.LineStyle
import com.obvenex.app.printer.ir.PrintCommand
import com.obvenex.app.ui.editor.BarcodeKind
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.editor.SerialDisplayMode
import com.obvenex.app.ui.editor.ShapeKind
import com.obvenex.app.ui.model.AppFonts
import com.obvenex.app.ui.model.Code2DType

/**
 * Convierte cada [LabelElement] del editor en uno o más [PrintCommand] para la
 * IR. Un único elemento del editor puede producir varios comandos de impresión
 * — por ejemplo, un Serial "TextAndBarcode" emite un Barcode1D + un Text
 * debajo.
 *
 * Decisiones sobre familia tipográfica:
 *  - Texto con familia Sans → comando Text de la IR.
 *  - Texto con cualquier otra familia → RASTERIZADO acá con Android Paint
 *    usando el [Typeface.create] sobre el Typeface de AppFonts que también
 *    usa la vista previa. Sin [Context] no se puede rasterizar y el elemento
 *    se omite.
 */
class ElementTranslator(private val context: Context? = null) {

    fun translate(element: LabelElement): List<PrintCommand> = when (element) {
        is LabelElement.Text -> translateText(element)
        is LabelElement.Barcode -> listOf(translateBarcode(element))
        is LabelElement.QrCode -> listOf(translateQrCode(element))
        is LabelElement.Image -> translateImage(element)
        is LabelElement.Shape -> listOf(translateShape(element))
        is LabelElement.Line -> listOf(translateLine(element))
        is LabelElement.Border -> listOf(translateBorder(element))
        is LabelElement.DateStamp -> listOf(translateDateStamp(element))
        is LabelElement.Serial -> translateSerial(element)
    }

    fun translateAll(elements: List<LabelElement>): List<PrintCommand> =
        elements.flatMap(::translate)

    // ========================================================================
    // Individuales
    // ========================================================================

    private fun translateText(el: LabelElement.Text): List<PrintCommand> {
        // Sans = comando Text de la IR. Cualquier otra familia se rasteriza con
        // Android Paint usando el Typeface que AppFonts monta para la vista previa.
        if (el.fontFamily.name == "Sans") {
            // Underline is always false on the Sans path, even when the element asks for it; only
            // rasterized text draws underline.
            return listOf(
                PrintCommand.Text(
                    xMm = el.xMm, yMm = el.yMm, rotationDeg = el.rotation,
                    content = el.text,
                    fontSizePt = el.fontSizePt,
                    fontFamily = FontFamily.Sans,
                    bold = el.bold, italic = false, underline = false,
                    horizontalAlign = el.align.toIr(),
                    widthMm = el.widthMm, heightMm = el.heightMm,
                )
            )
        }
        // Without a Context there is no Typeface to load, so non-Sans text is dropped rather than
        // printed in a different font.
        if (context == null) return emptyList()
        // Familia no-Sans: rasteriza con el mismo Typeface que usa el preview.
        val bitmap = rasterizeText(context, el) ?: return emptyList()
        return listOf(
            PrintCommand.Image(
                xMm = el.xMm, yMm = el.yMm, rotationDeg = el.rotation,
                bitmap = bitmap,
                widthMm = el.widthMm, heightMm = el.heightMm,
            )
        )
    }

    /**
     * Renderiza un [LabelElement.Text] con una familia no-Sans a Bitmap usando
     * el mismo Typeface cargado en [AppFonts.typeface] que usa el editor.
     */
    private fun rasterizeText(ctx: Context, el: LabelElement.Text): Bitmap? {
        return try {
            // Resolución fija de 8 px/mm: el Bitmap resultante encaja al tamaño
            // del elemento.
            val pxPerMm = 8f
            // With 8 px/mm a 25 × 10 mm box gives 200 × 80 px. Any side that rounds down to 0 is
            // raised to 1, because createBitmap rejects a zero size.
            val widthPx = (el.widthMm * pxPerMm).toInt().coerceAtLeast(1)
            val heightPx = (el.heightMm * pxPerMm).toInt().coerceAtLeast(1)
            val tf = AppFonts.typeface(ctx, el.fontFamily)
            val effectiveStyle = when {
                el.bold && el.italic -> Typeface.BOLD_ITALIC
                el.bold -> Typeface.BOLD
                el.italic -> Typeface.ITALIC
                else -> Typeface.NORMAL
            }
            // This applies bold and italic on top of the AppFonts typeface. The Sans path forces
            // italic off, while this path honours it.
            val styledTf = Typeface.create(tf, effectiveStyle)
            // pt → mm (1 pt = 0.3528 mm) → px.
            val sizePx = el.fontSizePt * 0.3528f * pxPerMm

            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                typeface = styledTf
                textSize = sizePx
                color = Color.BLACK
                isUnderlineText = el.underline
            }

            val bitmap = Bitmap.createBitmap(
                widthPx, heightPx, Bitmap.Config.ARGB_8888,
            )
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE)

            // These metrics depend on the typeface and size set just above, so they must be read
            // after the paint is configured.
            val fm = paint.fontMetrics
            // Centramos al vertical para que el texto no quede pegado al top.
            val baselineY = (heightPx - (fm.descent - fm.ascent)) / 2f - fm.ascent
            // Alineación horizontal según el select de la UI.
            val irAlign = el.align.toIr()
            paint.textAlign = when (irAlign) {
                HorizontalAlign.Center -> Paint.Align.CENTER
                HorizontalAlign.Right -> Paint.Align.RIGHT
                else -> Paint.Align.LEFT
            }
            val x = when (irAlign) {
                HorizontalAlign.Center -> widthPx / 2f
                // The right anchor sits one pixel inside the edge so the last glyph column is not
                // clipped off the bitmap.
                HorizontalAlign.Right -> widthPx - 1f
                else -> 0f
            }
            // The text is drawn once with no wrapping, so anything wider than the box is clipped
            // by the bitmap edge.
            canvas.drawText(el.text, x, baselineY, paint)

            bitmap
        } catch (_: Throwable) {
            // Si la rasterización falla (font malformada, OOM, etc.) devolvemos
            // null y el elemento se omite — no crashea el export del label.
            null
        }
    }

    private fun translateBarcode(el: LabelElement.Barcode): PrintCommand.Barcode1D =
        PrintCommand.Barcode1D(
            xMm = el.xMm, yMm = el.yMm, rotationDeg = el.rotation,
            data = el.data, symbology = el.symbology,
            widthMm = el.widthMm, heightMm = el.heightMm,
            showHumanReadable = el.showText,
        )

    /**
     * The QR is taken as square from widthMm alone, and heightMm is ignored.
     */
    private fun translateQrCode(el: LabelElement.QrCode): PrintCommand.Code2D =
        PrintCommand.Code2D(
            xMm = el.xMm, yMm = el.yMm, rotationDeg = el.rotation,
            data = el.data, type = Code2DType.QR_CODE,
            sizeMm = el.widthMm, // QR usa ancho como cuadrado
        )

    private fun translateImage(el: LabelElement.Image): List<PrintCommand> {
        val bitmap = loadBitmap(el.uri) ?: return emptyList()
        return listOf(
            PrintCommand.Image(
                xMm = el.xMm, yMm = el.yMm, rotationDeg = el.rotation,
                bitmap = bitmap,
                widthMm = el.widthMm, heightMm = el.heightMm,
            )
        )
    }

    private fun translateShape(el: LabelElement.Shape): PrintCommand = when (el.kind) {
        ShapeKind.Rectangle -> PrintCommand.Rectangle(
            xMm = el.xMm, yMm = el.yMm, rotationDeg = el.rotation,
            widthMm = el.widthMm, heightMm = el.heightMm,
            filled = el.filled, strokeMm = el.strokeMm,
        )
        ShapeKind.Circle -> PrintCommand.Ellipse(
            xMm = el.xMm, yMm = el.yMm, rotationDeg = el.rotation,
            widthMm = el.widthMm, heightMm = el.heightMm,
            filled = el.filled, strokeMm = el.strokeMm,
        )
    }

    /**
     * Rotation is passed unchanged, and the line is not rotated about its own centre here. A 0 mm
     * height still yields a 0.2 mm stroke.
     */
    private fun translateLine(el: LabelElement.Line): PrintCommand.Line {
        // Convención del editor: Line se define como rectángulo (x, y, w, h) y se
        // dibuja como línea horizontal centrada en y + h/2 con grosor = h (mínimo
        // 0.2 mm). Concretamente → de (x, y+h/2) a (x+w, y+h/2).
        return PrintCommand.Line(
            xMm = el.xMm,
            yMm = el.yMm + el.heightMm / 2f,
            rotationDeg = el.rotation,
            x2Mm = el.xMm + el.widthMm,
            y2Mm = el.yMm + el.heightMm / 2f,
            thicknessMm = el.heightMm.coerceAtLeast(0.2f),
            style = LineStyle.Solid,
        )
    }

    /**
     * Borders are always emitted unrotated, whatever rotation the element has.
     */
    private fun translateBorder(el: LabelElement.Border): PrintCommand.Rectangle =
        PrintCommand.Rectangle(
            xMm = el.xMm, yMm = el.yMm, rotationDeg = 0,
            widthMm = el.widthMm, heightMm = el.heightMm,
            filled = false, strokeMm = el.strokeMm,
        )

    /**
     * The date is fixed at translation time, so a command list that is reused keeps the date from
     * when it was built.
     */
    private fun translateDateStamp(el: LabelElement.DateStamp): PrintCommand.Text =
        PrintCommand.Text(
            xMm = el.xMm, yMm = el.yMm, rotationDeg = el.rotation,
            content = DateExpander.expand(el.format),
            fontSizePt = el.fontSizePt,
            fontFamily = FontFamily.Sans,
            widthMm = el.widthMm, heightMm = el.heightMm,
        )

    /**
     * This only formats el.current and does not advance the counter. Incrementing between labels
     * is up to the caller.
     */
    private fun translateSerial(el: LabelElement.Serial): List<PrintCommand> {
        val value = SerialExpander.expand(el.prefix, el.current, el.padding)
        return when (el.displayMode) {
            SerialDisplayMode.TextOnly -> listOf(
                PrintCommand.Text(
                    xMm = el.xMm, yMm = el.yMm, rotationDeg = el.rotation,
                    content = value,
                    fontSizePt = el.fontSizePt,
                    fontFamily = FontFamily.Mono,
                    widthMm = el.widthMm, heightMm = el.heightMm,
                )
            )
            SerialDisplayMode.BarcodeOnly -> listOf(
                PrintCommand.Barcode1D(
                    xMm = el.xMm, yMm = el.yMm, rotationDeg = el.rotation,
                    data = value,
                    symbology = BarcodeKind.Code128,
                    widthMm = el.widthMm, heightMm = el.heightMm,
                    showHumanReadable = false,
                )
            )
            SerialDisplayMode.TextAndBarcode -> {
                // Convención: el Barcode ocupa el 75% superior y el Text el 25% inferior.
                // El Text se ubica debajo con widthMm completo y heightMm = heightMm/4.
                val barcodeHeight = el.heightMm * 0.75f
                val textHeight = el.heightMm * 0.25f
                listOf(
                    PrintCommand.Barcode1D(
                        xMm = el.xMm, yMm = el.yMm, rotationDeg = el.rotation,
                        data = value,
                        symbology = BarcodeKind.Code128,
                        widthMm = el.widthMm, heightMm = barcodeHeight,
                        showHumanReadable = false,
                    ),
                    PrintCommand.Text(
                        xMm = el.xMm, yMm = el.yMm + barcodeHeight, rotationDeg = el.rotation,
                        content = value,
                        fontSizePt = el.fontSizePt,
                        fontFamily = FontFamily.Mono,
                        widthMm = el.widthMm, heightMm = textHeight,
                    ),
                )
            }
        }
    }

    // ========================================================================
    // Helpers
    // ========================================================================

    private fun loadBitmap(uri: String?): Bitmap? {
        // A null URI or a missing Context yields no image instead of an error.
        if (uri == null || context == null) return null
        return try {
            // A null stream from the resolver, or a null result from decodeStream on undecodable
            // data, also ends up as no image.
            context.contentResolver.openInputStream(Uri.parse(uri))?.use { stream ->
                BitmapFactory.decodeStream(stream)
            }
        } catch (_: Throwable) {
            // Cualquier error (permiso revocado, URI inválida, OOM de decode)
            // se reduce a "no hay imagen" — el resto del label igual imprime.
            null
        }
    }
}
