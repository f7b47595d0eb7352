package com.obvenex.app.ui.theme

// Lower-case names the screens import, for the colours of Color.kt (a file of their own so the
// JVM getters of both spellings do not clash).
val brandOrange = BrandOrange
val brandSlate = BrandSlate
val canvasGrey = CanvasGrey
val surfaceWhite = SurfaceWhite
val backdropGrey = BackdropGrey
val fieldGrey = FieldGrey
val strokeGrey = StrokeGrey
val statusGreen = StatusGreen
val statusRed = StatusRed
val textPrimary = TextPrimary
val textSecondary = TextSecondary
val textTertiary = TextTertiary
