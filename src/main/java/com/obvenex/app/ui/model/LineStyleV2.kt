/*
 * Three stroke patterns for lines: solid, dashed or dotted.
 */
package com.obvenex.app.ui.model

enum class LineStyleV2 { Solid, Dashed, Dotted }
