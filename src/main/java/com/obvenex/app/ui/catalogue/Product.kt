/*
 * Catalogue item with an INR price and a base64 photo that defaults to empty.
 */
package com.obvenex.app.ui.catalogue

data class Product(
    val id: String,
    val name: String,
    val priceInr: Int = 0,
    val photoBase64: String = ""
)
