/*
 * Serves a fixed, in-memory catalogue of four printer products, built once in the companion
 * object. all() hands out the whole list and find() looks one product up by id. Nothing is loaded
 * or changed at runtime, so the two always agree.
 */
package com.obvenex.app.data

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Dagger provides one instance per component through the empty injectable constructor. The data
 * lives in the companion, so any extra instance would see the same list.
 */
@Singleton
class ProductRepository @Inject constructor() {
    companion object {
        /**
         * The seed ids are distinct, so find() never has to choose between duplicates. Each spec
         * list keeps its display order as label and value pairs.
         */
        private val SEED = listOf(
            Product(
                id = "y468", name = "Prideza Y468", priceInr = 4999,
                tagline = "Compact desktop thermal printer",
                specs = listOf(
                    "Print width" to "Up to 80 mm",
                    "Resolution"  to "203 dpi",
                    "Speed"       to "Up to 127 mm/s",
                    "Connectivity" to "Bluetooth, USB",
                    "Protocol"    to "TSPL"
                )
            ),
            Product(
                id = "zd230", name = "Zebra ZD230", priceInr = 12490,
                tagline = "Reliable desktop label printer",
                specs = listOf(
                    "Print width" to "Up to 104 mm",
                    "Resolution"  to "203 dpi",
                    "Speed"       to "Up to 152 mm/s",
                    "Connectivity" to "USB, Ethernet",
                    "Protocol"    to "ZPL, EPL"
                )
            ),
            Product(
                id = "tx300", name = "TSC TX300", priceInr = 15899,
                tagline = "High-resolution desktop printer",
                specs = listOf(
                    "Print width" to "Up to 104 mm",
                    "Resolution"  to "300 dpi",
                    "Speed"       to "Up to 127 mm/s",
                    "Connectivity" to "USB, Ethernet, Wi-Fi",
                    "Protocol"    to "TSPL, ZPL"
                )
            ),
            Product(
                id = "ql820", name = "Brother QL-820NWB", priceInr = 18990,
                tagline = "Wireless networked label printer",
                specs = listOf(
                    "Print width"  to "Up to 62 mm",
                    "Resolution"   to "300 dpi",
                    "Speed"        to "Up to 110 mm/s",
                    "Connectivity" to "Wi-Fi, Bluetooth, USB",
                    "Display"      to "1-line LCD"
                )
            )
        )
    }

    fun all(): List<Product> = SEED
    /**
     * This is a linear search with exact, case-sensitive matching. For example, find("zd230")
     * returns the Zebra entry, while "ZD230" or an unknown id yields null.
     */
    fun find(id: String): Product? = SEED.firstOrNull { it.id == id }
}
