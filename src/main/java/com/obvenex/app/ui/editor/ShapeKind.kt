package com.obvenex.app.ui.editor

/** Shape kind mirroring the v2 model (we only support rect + circle). */
enum class ShapeKind { Rectangle, Circle }
