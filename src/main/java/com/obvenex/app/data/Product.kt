/*
 * Data record holding a product's rupee price, default gallery icon, optional tagline and spec
 * pairs.
 */
package com.obvenex.app.data

data class Product(
    val id: String,
    val name: String,
    val priceInr: Long,
    val imageRes: Int = android.R.drawable.ic_menu_gallery,
    val tagline: String = "",
    val specs: List<Pair<String, String>> = emptyList()
)
