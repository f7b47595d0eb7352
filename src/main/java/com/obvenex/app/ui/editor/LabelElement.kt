/*
 * Models each item placed on a label as an immutable value. The sealed base fixes the shared
 * frame: id, position and size in millimetres, rotation and a lock flag. Each of the eight data
 * classes adds the settings for its own kind. Edits go through copy(), which keeps the id unless a
 * new one is passed, so an element stays identifiable across changes. Because the hierarchy is
 * sealed, a when over LabelElement can cover all eight kinds without an else branch.
 */
package com.obvenex.app.ui.editor

import com.obvenex.app.ui.model.Code2DType
import com.obvenex.app.ui.model.FontFamilyV2
import com.obvenex.app.ui.model.LineStyleV2
import com.obvenex.app.ui.model.ShapeKindV2
import com.obvenex.app.ui.model.VerticalAlign
import java.util.UUID

/**
 * The base has no constructor arguments, so each subclass must supply every shared value itself,
 * including its own defaults.
 */
sealed class LabelElement {
    /**
     * Each subclass defaults id to a fresh random UUID string, so two elements built only from
     * default arguments differ in id and are therefore not equal as data classes.
     */
    abstract val id: String
    /**
     * Position and size are Float millimetres, and no constructor here rejects negative or zero
     * values.
     */
    abstract val xMm: Float
    abstract val yMm: Float
    abstract val widthMm: Float
    abstract val heightMm: Float

    abstract val rotation: Int

    abstract val locked: Boolean

    /**
     * With the default values, a Text box sits at (2, 2) and is 30 by 8 mm, so it spans 2 to 32 mm
     * across and 2 to 10 mm down.
     */
    data class Text(
        override val id: String = UUID.randomUUID().toString(),
        override val xMm: Float = 2f,
        override val yMm: Float = 2f,
        override val widthMm: Float = 30f,
        override val heightMm: Float = 8f,
        override val rotation: Int = 0,
        override val locked: Boolean = false,
        val text: String = "Text",
        val fontSizePt: Int = 12,
        val bold: Boolean = false,
        val italic: Boolean = false,
        val underline: Boolean = false,
        val align: TextAlign = TextAlign.Left,
        val fontFamily: FontFamilyV2 = FontFamilyV2.Sans,
        val verticalAlign: VerticalAlign = VerticalAlign.Top,
    ) : LabelElement()

    /**
     * Both heightMm and thicknessMm default to 0.5, but they are separate fields, so a copy that
     * changes one leaves the other as it was.
     */
    data class Line(
        override val id: String = UUID.randomUUID().toString(),
        override val xMm: Float = 2f,
        override val yMm: Float = 2f,
        override val widthMm: Float = 20f,
        override val heightMm: Float = 0.5f,
        override val rotation: Int = 0,
        override val locked: Boolean = false,
        val thicknessMm: Float = 0.5f,
        val style: LineStyleV2 = LineStyleV2.Solid,
    ) : LabelElement()

    /**
     * kind and kindV2 are independent fields that both default to Rectangle, and a copy that sets
     * one does not change the other.
     */
    data class Shape(
        override val id: String = UUID.randomUUID().toString(),
        override val xMm: Float = 2f,
        override val yMm: Float = 2f,
        override val widthMm: Float = 15f,
        override val heightMm: Float = 15f,
        override val rotation: Int = 0,
        override val locked: Boolean = false,
        val kind: ShapeKind = ShapeKind.Rectangle,
        val kindV2: ShapeKindV2 = ShapeKindV2.Rectangle,
        val filled: Boolean = false,
        val strokeMm: Float = 0.5f,
    ) : LabelElement()

    /**
     * By default a Border starts at (1, 1) and is 38 by 23 mm, which puts its far corner at (39,
     * 24) mm.
     */
    data class Border(
        override val id: String = UUID.randomUUID().toString(),
        override val xMm: Float = 1f,
        override val yMm: Float = 1f,
        override val widthMm: Float = 38f,
        override val heightMm: Float = 23f,
        override val rotation: Int = 0,
        override val locked: Boolean = false,
        val strokeMm: Float = 0.5f,
    ) : LabelElement()

    /**
     * brightness and contrast are plain Ints that both default to 50, and the constructor does not
     * check their range.
     */
    data class Image(
        override val id: String = UUID.randomUUID().toString(),
        override val xMm: Float = 2f,
        override val yMm: Float = 2f,
        override val widthMm: Float = 15f,
        override val heightMm: Float = 15f,
        override val rotation: Int = 0,
        override val locked: Boolean = false,
        val uri: String = "",
        val brightness: Int = 50,
        val contrast: Int = 50,
    ) : LabelElement()

    /**
     * DateStamp stores only a pattern string, defaulting to "dd-MM-yyyy", and holds no date value
     * of its own.
     */
    data class DateStamp(
        override val id: String = UUID.randomUUID().toString(),
        override val xMm: Float = 2f,
        override val yMm: Float = 2f,
        override val widthMm: Float = 20f,
        override val heightMm: Float = 8f,
        override val rotation: Int = 0,
        override val locked: Boolean = false,
        val format: String = "dd-MM-yyyy",
        val fontSizePt: Int = 12,
        val bold: Boolean = false,
        val italic: Boolean = false,
        val underline: Boolean = false,
    ) : LabelElement()

    /**
     * Serial keeps its counter in current, beside step and padding. Since the class is immutable,
     * advancing the counter means making a copy with a new current.
     */
    data class Serial(
        override val id: String = UUID.randomUUID().toString(),
        override val xMm: Float = 2f,
        override val yMm: Float = 2f,
        override val widthMm: Float = 20f,
        override val heightMm: Float = 8f,
        override val rotation: Int = 0,
        override val locked: Boolean = false,
        val prefix: String = "",
        val current: Int = 1,
        val padding: Int = 4,
        val step: Int = 1,
        val fontSizePt: Int = 12,
        val bold: Boolean = false,
        val italic: Boolean = false,
        val underline: Boolean = false,
        val displayMode: SerialDisplayMode = SerialDisplayMode.TextOnly,
    ) : LabelElement()

    /**
     * Barcode has its own serial fields, isSerial, serialStart and serialPadding, which are
     * separate from the Serial element's fields. Its data defaults to the eight-digit string
     * 12345678.
     */
    data class Barcode(
        override val id: String = UUID.randomUUID().toString(),
        override val xMm: Float = 2f,
        override val yMm: Float = 2f,
        override val widthMm: Float = 30f,
        override val heightMm: Float = 12f,
        override val rotation: Int = 0,
        override val locked: Boolean = false,
        val data: String = "12345678",
        val symbology: BarcodeKind = BarcodeKind.Code128,
        val showText: Boolean = true,
        val isSerial: Boolean = false,
        val serialStart: Int = 1,
        val serialPadding: Int = 4,
    ) : LabelElement()

    /**
     * errorCorrection is a free String defaulting to "M", and the 2D symbol kind is held in
     * code2DType, defaulting to QR_CODE.
     */
    data class QrCode(
        override val id: String = UUID.randomUUID().toString(),
        override val xMm: Float = 2f,
        override val yMm: Float = 2f,
        override val widthMm: Float = 15f,
        override val heightMm: Float = 15f,
        override val rotation: Int = 0,
        override val locked: Boolean = false,
        val data: String = "https://example.com",
        val errorCorrection: String = "M",
        val code2DType: Code2DType = Code2DType.QR_CODE,
    ) : LabelElement()
}
