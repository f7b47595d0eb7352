/*
 * Catalogue entry pairing a model name with a drawable resource id.
 */
package com.obvenex.app.data

data class Printer(val modelName: String, val imageRes: Int)
