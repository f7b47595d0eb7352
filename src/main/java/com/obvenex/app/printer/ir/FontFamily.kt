/*
 * Lists three font family choices as separate enum constants.
 */
package com.obvenex.app.printer.ir

enum class FontFamily {
    Sans,
    Mono,
    Serif,
}
