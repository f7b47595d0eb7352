/*
 * Enumerates sticker categories, each carrying a label string for display; labels mostly repeat
 * the constant name.
 */
package com.obvenex.app.ui.model

/** Sticker categories with their display labels. */
enum class StickerCategory(val label: String) {
    Common("Common"),
    Shipping("Shipping"),
    Food("Food"),
    Warning("Warning"),
    Care("Care"),
    Eco("Eco"),
    Tech("Tech"),
    Supermarket("Supermarket"),
    /**
     * Labels may contain spaces, unlike constant names, so keep the two separate.
     */
    BeautyCare("Beauty Care"),
    Medical("Medical"),
    Jewelry("Jewelry"),
    Shoes("Shoes"),
    Plant("Plant"),
    Sports("Sports"),
    Transport("Transport"),
    Appliances("Appliances"),
    Pay("Pay"),
    Units("Units"),
    Birthday("Birthday"),
    Christmas("Christmas"),
    Diwali("Diwali"),
    ThankYou("Thank you"),
    Attention("Attention"),
}
