package com.obvenex.app.ui.model

/** Border line presets. */
enum class BorderPreset { Sharp, Rounded, Double, CutCorner, Dashed, Dotted, Cornered, Beaded }
