/*
 * Line styles: Solid lines fill black, others get dash patterns.
 */
package com.obvenex.app.printer.ir

enum class LineStyle {
    Solid,
    Dashed,
    Dotted,
}
