/*
 * Separates gapped labels from continuous paper, which prints with zero gap.
 */
package com.obvenex.app.printer

enum class RasterPaperType { GAP, CONTINUOUS }
