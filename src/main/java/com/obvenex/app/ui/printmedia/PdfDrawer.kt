/*
 * Same four values as ImgDrawer, but a distinct type, so the two can't be mixed.
 */
package com.obvenex.app.ui.printmedia

enum class PdfDrawer { None, Rotate, Crop, Adjust }
