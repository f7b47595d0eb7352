package com.obvenex.app.ui.model

/** Font families with a display name and an Android family name. */
enum class FontFamilyV2(val displayName: String, val androidName: String) {
    Sans("Sans Serif", "sans-serif"),
    Mono("Monospace", "monospace"),
    Serif("Serif", "serif"),
    /**
     * androidName is shared with the platform family name, but the bundled font used is Lobster.
     */
    Cursive("Lobster", "cursive"),       // reuse "cursive" string as code key; actual font = Lobster
    /**
     * Bundled families reuse "sans-serif" as androidName, so it does not distinguish them.
     */
    Montserrat("Montserrat", "sans-serif"),
    Oswald("Oswald", "sans-serif"),
    BebasNeue("Bebas Neue", "sans-serif"),
    Poppins("Poppins", "sans-serif"),
}
