/*
 * Lists None plus Rotate, Crop and Adjust as the drawer choices.
 */
package com.obvenex.app.ui.printmedia

enum class ImgDrawer { None, Rotate, Crop, Adjust }
