/*
 * Three horizontal alignments; text commands pass theirs to the text renderer.
 */
package com.obvenex.app.printer.ir

enum class HorizontalAlign {
    Left,
    Center,
    Right,
}
