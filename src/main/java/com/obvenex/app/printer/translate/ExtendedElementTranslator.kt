package com.obvenex.app.printer.translate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color

import com.obvenex.app.printer.ir.PrintCommand
import com.obvenex.app.printer.render.BorderBitmapRenderer
import com.obvenex.app.printer.render.ShapeBitmapRenderer
import com.obvenex.app.printer.render.StickerVectorRenderer
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.editor2.extended.ExtendedElementStore
import com.obvenex.app.ui.editor2.inspector.StickerLibraryData
import com.obvenex.app.ui.model.BorderPreset
import com.obvenex.app.ui.model.Code2DType
import com.obvenex.app.ui.model.ShapeKindV2

import java.util.Locale

/**
 * Traduce los tipos extendidos del editor v2 (Sticker, Table, Shape con
 * formas extra, Border con presets, QR con tipos distintos) en uno o más
 * [PrintCommand] para el motor IR. Delega a [ElementTranslator] todo lo
 * demás (Text, Barcode, Image, Rectangle/Circle, Date, Serial, etc.).
 *
 * Las formas/decoraciones extra y los stickers se rasterizan a Bitmap con
 * los renderers Android.
 *
 * El editor v2 guarda los datos extendidos en un [ExtendedElementStore]
 * (sidecar por id del elemento).
 */
class ExtendedElementTranslator(
    context: Context,
    private val store: ExtendedElementStore,
    private val dotsPerMm: Float = 8f,
) {
    private val base = ElementTranslator(context)

    fun translateAll(elements: List<LabelElement>): List<PrintCommand> =
        elements.flatMap(::translate)

    /**
     * Extended data in the store wins over the element's own type, checked in this order: sticker,
     * table, shapes, borders, codes. A sticker and a table on the same id would render only the
     * sticker.
     */
    fun translate(element: LabelElement): List<PrintCommand> {
        // Primero chequeá los elementos extendidos (id → store).
        // Sticker
        store.sticker(element.id)?.let { info ->
            return listOf(stickerCommand(element, info.assetKey))
        }
        // Table
        store.table(element.id)?.let { table ->
            // Posición y tamaño leídos del elemento; defaults 40×30 mm.
            val x = element.getFloat("xMm") ?: 0f
            // Positions are read by reflection because any element subclass may carry a sticker or
            // table, and not every subclass is known to expose these fields.
            val y = element.getFloat("yMm") ?: 0f
            val w = element.getFloat("widthMm") ?: 40f
            val h = element.getFloat("heightMm") ?: 30f
            return TableRenderer.render(table, x, y, w, h)
        }
        // Shape con forma extendida (distinta de Rectangle / Oval)
        if (element is LabelElement.Shape) {
            store.shapeV2(element.id)?.let { kind ->
                if (kind != ShapeKindV2.Rectangle && kind != ShapeKindV2.Oval) {
                    return listOf(shapeV2Command(element, kind))
                }
            }
        }
        // Border con preset distinto a Sharp
        if (element is LabelElement.Border) {
            store.borderPreset(element.id)?.let { preset ->
                if (preset != BorderPreset.Sharp) {
                    return listOf(borderPresetCommand(element, preset))
                }
            }
        }
        // QR con tipo distinto a QR_CODE → comando Code2D con ese tipo.
        if (element is LabelElement.QrCode) {
            store.code2DType(element.id)?.let { type ->
                if (type != Code2DType.QR_CODE) {
                    return listOf(
                        PrintCommand.Code2D(
                            xMm = element.xMm, yMm = element.yMm, rotationDeg = element.rotation,
                            data = element.data, type = type,
                            sizeMm = element.widthMm,
                        )
                    )
                }
            }
        }
        // Resto: delegar a la base
        return base.translate(element)
    }

    // ========================================================================
    // Helpers
    // ========================================================================

    private fun shapeV2Command(element: LabelElement.Shape, kind: ShapeKindV2): PrintCommand.Image {
        // The bitmap resolution follows dotsPerMm, but the output is still sized in mm, so the
        // printer scales it to the element box.
        val widthPx = (element.widthMm * dotsPerMm).toInt().coerceAtLeast(1)
        val heightPx = (element.heightMm * dotsPerMm).toInt().coerceAtLeast(1)
        val strokePx = element.strokeMm * dotsPerMm
        val bmp = ShapeBitmapRenderer.render(
            kind = kind, widthPx = widthPx, heightPx = heightPx,
            filled = element.filled, strokePx = strokePx,
        )
        return PrintCommand.Image(
            xMm = element.xMm, yMm = element.yMm, rotationDeg = element.rotation,
            bitmap = bmp, widthMm = element.widthMm, heightMm = element.heightMm,
        )
    }

    private fun borderPresetCommand(
        element: LabelElement.Border,
        preset: BorderPreset,
    ): PrintCommand.Image {
        val widthPx = (element.widthMm * dotsPerMm).toInt().coerceAtLeast(1)
        val heightPx = (element.heightMm * dotsPerMm).toInt().coerceAtLeast(1)
        val strokePx = element.strokeMm * dotsPerMm
        val bmp = BorderBitmapRenderer.render(
            preset = preset, widthPx = widthPx, heightPx = heightPx, strokePx = strokePx,
        )
        return PrintCommand.Image(
            xMm = element.xMm, yMm = element.yMm, rotationDeg = 0,
            bitmap = bmp, widthMm = element.widthMm, heightMm = element.heightMm,
        )
    }

    private fun stickerCommand(element: LabelElement, assetKey: String): PrintCommand.Image {
        // Atributo widthMm/heightMm del Image para que la escala respete el
        // recuadro original del elemento.
        val wMm = element.getFloat("widthMm") ?: 15f
        val hMm = element.getFloat("heightMm") ?: 15f
        val widthPx = (wMm * dotsPerMm).toInt().coerceAtLeast(1)
        val heightPx = (hMm * dotsPerMm).toInt().coerceAtLeast(1)
        // This is a linear search over every category for each sticker. If the same asset key
        // appears more than once, the first match wins.
        val stickerInfo = StickerLibraryData
            .byCategory.values.flatten().firstOrNull { it.info.assetKey == assetKey }
        val bmp = stickerInfo?.let {
            StickerVectorRenderer.render(
                icon = it.icon, widthPx = widthPx, heightPx = heightPx,
            )
        } ?: run {
            // Fallback: bitmap blanco si el asset no está en la librería.
            Bitmap.createBitmap(
                widthPx, heightPx, Bitmap.Config.ARGB_8888,
            ).apply { eraseColor(Color.WHITE) }
        }
        return PrintCommand.Image(
            xMm = element.getFloat("xMm") ?: 0f,
            yMm = element.getFloat("yMm") ?: 0f,
            rotationDeg = 0,
            bitmap = bmp, widthMm = wMm, heightMm = hMm,
        )
    }

    /**
     * Only the exact boxed Float return type is accepted. A missing getter or any other type gives
     * null, and the caller's default is used instead.
     */
    private fun LabelElement.getFloat(name: String): Float? =
        try {
            // Lee por reflexión el getter "get<Name>" de la subclase concreta;
            // null si no existe o no devuelve Float.
            val getter = javaClass.getMethod("get" + name.replaceFirstChar { it.uppercase(Locale.ROOT) })
            getter.invoke(this) as? Float
        } catch (_: Throwable) { null }

}
