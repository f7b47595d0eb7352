package com.obvenex.app.ui.nav

/** Top-level (full-screen) navigation destinations. */
internal enum class Route {
    /** The 4-tab shell (Home / Document / Catalogue / Settings) + bottom nav bar. */
    Tabs,

    /**
     * Destinations after Tabs cover the whole screen, so the bottom bar is not part of them.
     */
    NewLabel,

    TestPrint,

    Editor,

    DeviceList,

    ExcelBinding,

    StickerGallery,

    TableCellEditor,

    PrintImage,

    PrintPdf,

    PrintHistory,
}
