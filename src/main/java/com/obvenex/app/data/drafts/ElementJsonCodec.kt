/*
 * Converts lists of label editor elements to and from a JSON array string, one object per element.
 * encode writes the shared geometry fields and then the subtype's own fields. decode reads the
 * shared fields with defaults and picks a subtype constructor by the stored type string. Enum
 * fields travel by constant name, and decode substitutes a literal default for any missing field,
 * so partial JSON still yields elements.
 */
package com.obvenex.app.data.drafts

import com.obvenex.app.ui.editor.BarcodeKind
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.editor.ShapeKind
import com.obvenex.app.ui.editor.TextAlign
import com.obvenex.app.ui.model.Code2DType
import com.obvenex.app.ui.model.FontFamilyV2
import com.obvenex.app.ui.model.LineStyleV2
import com.obvenex.app.ui.model.ShapeKindV2
import com.obvenex.app.ui.model.VerticalAlign
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON codec for LabelElement sealed class.
 *
 * Serialised format:
 * { "type": "<ClassName>", "id": "...", ...fields }
 *
 * Entries with an unknown type are skipped on decode; unparseable enum values
 * fall back to their defaults.
 */
object ElementJsonCodec {

    // ──────────────────────────────────────────────────────────────────────────
    // Public API
    // ──────────────────────────────────────────────────────────────────────────

    fun encode(elements: List<LabelElement>): String {
        val array = JSONArray()
        // Array order follows the input list, and decode reads indices in order, so surviving
        // elements come back in the same sequence.
        elements.forEach { array.put(encodeOne(it)) }
        return array.toString()
    }

    fun decode(json: String): List<LabelElement> {
        // Blank input short-circuits to an empty list before any parsing.
        if (json.isBlank()) return emptyList()
        // Malformed JSON is caught and also yields an empty list, so a bad string loses every
        // element instead of throwing to the caller.
        val array = runCatching { JSONArray(json) }.getOrNull() ?: return emptyList()
        // optJSONObject gives null for entries that are not objects, such as numbers or strings,
        // and decodeOne gives null for unrecognised types. mapNotNull drops both, so a three-entry
        // array with one bad entry decodes to two elements.
        return (0 until array.length()).mapNotNull { i ->
            array.optJSONObject(i)?.let { decodeOne(it) }
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Encoding
    // ──────────────────────────────────────────────────────────────────────────

    private fun encodeOne(el: LabelElement): JSONObject {
        val o = JSONObject()
        // The type tag is the Kotlin simple class name, for example "Text" for LabelElement.Text.
        // decodeOne matches these exact strings, so renaming a subclass makes earlier saved
        // entries of it vanish on decode.
        o.put("type", el::class.simpleName)
        o.put("id", el.id)
        // Geometry, rotation and lock state are written for every subtype and read back before the
        // type switch in decodeOne.
        o.put("xMm", el.xMm)
        o.put("yMm", el.yMm)
        o.put("widthMm", el.widthMm)
        o.put("heightMm", el.heightMm)
        o.put("rotation", el.rotation)
        o.put("locked", el.locked)

        // Each branch adds only its own subtype's keys. A new LabelElement subclass needs both a
        // branch here and a string case in decodeOne; without the latter, its saved entries decode
        // to null.
        when (el) {
            is LabelElement.Text -> {
                o.put("text", el.text)
                o.put("fontSizePt", el.fontSizePt)
                o.put("bold", el.bold)
                o.put("italic", el.italic)
                o.put("underline", el.underline)
                // Enum fields are stored by constant name. Renaming a constant makes stored values
                // fail valueOf on decode and take the default instead; for example, an align value
                // that is no longer defined becomes TextAlign.Left.
                o.put("align", el.align.name)
                o.put("fontFamily", el.fontFamily.name)
                o.put("verticalAlign", el.verticalAlign.name)
            }
            is LabelElement.Barcode -> {
                o.put("data", el.data)
                o.put("symbology", el.symbology.name)
                o.put("showText", el.showText)
                o.put("isSerial", el.isSerial)
                // A barcode's serial settings round-trip with its data; when they are absent,
                // decode uses start 1 and padding 4.
                o.put("serialStart", el.serialStart)
                o.put("serialPadding", el.serialPadding)
            }
            is LabelElement.QrCode -> {
                o.put("data", el.data)
                // Error correction is kept as a raw string rather than an enum, with "M" as the
                // decode default.
                o.put("errorCorrection", el.errorCorrection)
                o.put("code2DType", el.code2DType.name)
            }
            is LabelElement.Image -> {
                // Persist URI as String.
                o.put("uri", el.uri)
                o.put("brightness", el.brightness)
                o.put("contrast", el.contrast)
            }
            is LabelElement.Line -> {
                o.put("thicknessMm", el.thicknessMm)
                o.put("style", el.style.name)
            }
            is LabelElement.Shape -> {
                o.put("kind", el.kind.name)
                // Both shape kinds are stored and decoded independently, each with its own
                // Rectangle default; neither is derived from the other.
                o.put("kindV2", el.kindV2.name)
                o.put("filled", el.filled)
                o.put("strokeMm", el.strokeMm)
            }
            is LabelElement.Border -> {
                o.put("strokeMm", el.strokeMm)
            }
            is LabelElement.Serial -> {
                o.put("prefix", el.prefix)
                // The live counter value is persisted, so a reloaded Serial continues from the
                // saved number instead of resetting to the default 1.
                o.put("current", el.current)
                o.put("padding", el.padding)
                o.put("step", el.step)
                o.put("fontSizePt", el.fontSizePt)
            }
            is LabelElement.DateStamp -> {
                o.put("format", el.format)
                o.put("fontSizePt", el.fontSizePt)
            }
        }
        return o
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Decoding
    // ──────────────────────────────────────────────────────────────────────────

    private fun decodeOne(o: JSONObject): LabelElement? {
        val type = o.optString("type")
        // A missing or blank id is replaced by a random UUID, so decoding the same id-less JSON
        // twice yields elements with different ids.
        val id = o.optString("id").ifBlank { UUID.randomUUID().toString() }
        // Absent geometry defaults to a 20 by 10 mm box at (2, 2) mm; values are read as double
        // and narrowed to Float.
        val xMm = o.optDouble("xMm", 2.0).toFloat()
        val yMm = o.optDouble("yMm", 2.0).toFloat()
        val wMm = o.optDouble("widthMm", 20.0).toFloat()
        val hMm = o.optDouble("heightMm", 10.0).toFloat()
        val rotation = o.optInt("rotation", 0)
        val locked = o.optBoolean("locked", false)

        // A missing "type" matches no branch and yields null. Every branch reads its own keys with
        // literal defaults; for example, a Barcode without "data" gets "12345678" and a DateStamp
        // without "format" gets "dd-MM-yyyy".
        return when (type) {
            "Text" -> LabelElement.Text(
                id = id, xMm = xMm, yMm = yMm, widthMm = wMm, heightMm = hMm,
                rotation = rotation, locked = locked,
                text = o.optString("text", "Text"),
                fontSizePt = o.optInt("fontSizePt", 12),
                bold = o.optBoolean("bold", false),
                italic = o.optBoolean("italic", false),
                underline = o.optBoolean("underline", false),
                align = o.optString("align").let { raw ->
                    runCatching { TextAlign.valueOf(raw) }.getOrDefault(TextAlign.Left)
                },
                fontFamily = o.optString("fontFamily").let { raw ->
                    runCatching { FontFamilyV2.valueOf(raw) }.getOrDefault(FontFamilyV2.Sans)
                },
                verticalAlign = o.optString("verticalAlign").let { raw ->
                    runCatching { VerticalAlign.valueOf(raw) }.getOrDefault(VerticalAlign.Top)
                },
            )
            "Barcode" -> LabelElement.Barcode(
                id = id, xMm = xMm, yMm = yMm, widthMm = wMm, heightMm = hMm,
                rotation = rotation, locked = locked,
                data = o.optString("data", "12345678"),
                symbology = o.optString("symbology").let { raw ->
                    runCatching { BarcodeKind.valueOf(raw) }.getOrDefault(BarcodeKind.Code128)
                },
                showText = o.optBoolean("showText", true),
                isSerial = o.optBoolean("isSerial", false),
                serialStart = o.optInt("serialStart", 1),
                serialPadding = o.optInt("serialPadding", 4),
            )
            "QrCode" -> LabelElement.QrCode(
                id = id, xMm = xMm, yMm = yMm, widthMm = wMm, heightMm = hMm,
                rotation = rotation, locked = locked,
                data = o.optString("data", "https://example.com"),
                errorCorrection = o.optString("errorCorrection", "M"),
                code2DType = o.optString("code2DType").let { raw ->
                    runCatching { Code2DType.valueOf(raw) }.getOrDefault(Code2DType.QR_CODE)
                },
            )
            "Image" -> LabelElement.Image(
                id = id, xMm = xMm, yMm = yMm, widthMm = wMm, heightMm = hMm,
                rotation = rotation, locked = locked,
                uri = o.optString("uri", ""),
                brightness = o.optInt("brightness", 50),
                contrast = o.optInt("contrast", 50),
            )
            "Line" -> LabelElement.Line(
                id = id, xMm = xMm, yMm = yMm, widthMm = wMm, heightMm = hMm,
                rotation = rotation, locked = locked,
                thicknessMm = o.optDouble("thicknessMm", 0.5).toFloat(),
                style = o.optString("style").let { raw ->
                    runCatching { LineStyleV2.valueOf(raw) }.getOrDefault(LineStyleV2.Solid)
                },
            )
            "Shape" -> LabelElement.Shape(
                id = id, xMm = xMm, yMm = yMm, widthMm = wMm, heightMm = hMm,
                rotation = rotation, locked = locked,
                kind = o.optString("kind").let { raw ->
                    runCatching { ShapeKind.valueOf(raw) }.getOrDefault(ShapeKind.Rectangle)
                },
                kindV2 = o.optString("kindV2").let { raw ->
                    runCatching { ShapeKindV2.valueOf(raw) }.getOrDefault(ShapeKindV2.Rectangle)
                },
                filled = o.optBoolean("filled", false),
                strokeMm = o.optDouble("strokeMm", 0.5).toFloat(),
            )
            "Border" -> LabelElement.Border(
                id = id, xMm = xMm, yMm = yMm, widthMm = wMm, heightMm = hMm,
                rotation = rotation, locked = locked,
                strokeMm = o.optDouble("strokeMm", 0.5).toFloat(),
            )
            "Serial" -> LabelElement.Serial(
                id = id, xMm = xMm, yMm = yMm, widthMm = wMm, heightMm = hMm,
                rotation = rotation, locked = locked,
                prefix = o.optString("prefix", ""),
                current = o.optInt("current", 1),
                padding = o.optInt("padding", 4),
                step = o.optInt("step", 1),
                fontSizePt = o.optInt("fontSizePt", 12),
            )
            "DateStamp" -> LabelElement.DateStamp(
                id = id, xMm = xMm, yMm = yMm, widthMm = wMm, heightMm = hMm,
                rotation = rotation, locked = locked,
                format = o.optString("format", "dd-MM-yyyy"),
                fontSizePt = o.optInt("fontSizePt", 12),
            )
            else -> null
        }
    }
}
