/*
 * Describes each printable element as an immutable value in a sealed hierarchy, so code handling a
 * PrintCommand can branch over every subtype with an exhaustive when. Every subtype shares a
 * millimetre anchor and an integer rotation, then adds its own geometry and content; being data
 * classes, they compare by value and support copy.
 */
package com.obvenex.app.printer.ir

import android.graphics.Bitmap
import com.obvenex.app.ui.editor.BarcodeKind
import com.obvenex.app.ui.model.Code2DType

/**
 * Layout-time intermediate representation of a single drawable item.
 *
 * Coordinates and sizes are in **millimetres**.
 */
sealed class PrintCommand {
    /** Position of the element, in millimetres. */
    abstract val xMm: Float
    abstract val yMm: Float
    /**
     * Whole degrees; no range or step is enforced here, and every subtype defaults it to 0.
     */
    abstract val rotationDeg: Int

    /**
     * A null widthMm or heightMm means that box dimension is unset, while fontSizePt stays in
     * points rather than millimetres.
     */
    data class Text(
        override val xMm: Float,
        override val yMm: Float,
        override val rotationDeg: Int = 0,
        val content: String,
        /** Font size in points. */
        val fontSizePt: Int,
        val fontFamily: FontFamily = FontFamily.Sans,
        val bold: Boolean = false,
        val italic: Boolean = false,
        val underline: Boolean = false,
        val horizontalAlign: HorizontalAlign = HorizontalAlign.Left,
        /** Box width in millimetres, or null when not set. */
        val widthMm: Float? = null,
        /** Box height in millimetres, or null when not set. */
        val heightMm: Float? = null,
    ) : PrintCommand()

    /**
     * Unlike Text, width and height are required here; the human-readable line defaults to shown.
     */
    data class Barcode1D(
        override val xMm: Float,
        override val yMm: Float,
        override val rotationDeg: Int = 0,
        val data: String,
        val symbology: BarcodeKind,
        val widthMm: Float,
        val heightMm: Float,
        val showHumanReadable: Boolean = true,
    ) : PrintCommand()

    /**
     * Carries a single sizeMm instead of a width and height pair.
     */
    data class Code2D(
        override val xMm: Float,
        override val yMm: Float,
        override val rotationDeg: Int = 0,
        val data: String,
        val type: Code2DType,
        val sizeMm: Float,
    ) : PrintCommand()

    /**
     * Both filled and strokeMm are always carried; cornerRadiusMm of 0 is the default.
     */
    data class Rectangle(
        override val xMm: Float,
        override val yMm: Float,
        override val rotationDeg: Int = 0,
        val widthMm: Float,
        val heightMm: Float,
        val filled: Boolean,
        val strokeMm: Float,
        val cornerRadiusMm: Float = 0f,
    ) : PrintCommand()

    data class Ellipse(
        override val xMm: Float,
        override val yMm: Float,
        override val rotationDeg: Int = 0,
        val widthMm: Float,
        val heightMm: Float,
        val filled: Boolean,
        val strokeMm: Float,
    ) : PrintCommand()

    /**
     * The inherited xMm and yMm give one end point; x2Mm and y2Mm give the other.
     */
    data class Line(
        override val xMm: Float,
        override val yMm: Float,
        override val rotationDeg: Int = 0,
        val x2Mm: Float,
        val y2Mm: Float,
        val thicknessMm: Float,
        val style: LineStyle = LineStyle.Solid,
    ) : PrintCommand()

    /**
     * Holds a Bitmap reference together with its target width and height in millimetres.
     */
    data class Image(
        override val xMm: Float,
        override val yMm: Float,
        override val rotationDeg: Int = 0,
        val bitmap: Bitmap,
        val widthMm: Float,
        val heightMm: Float,
    ) : PrintCommand()
}
