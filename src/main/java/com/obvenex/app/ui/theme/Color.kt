package com.obvenex.app.ui.theme

import androidx.compose.ui.graphics.Color

// ============================================================================
// Brand palette: a warm orange paired with a deep slate grey.
// ============================================================================

// ── Brand primitives ──────────────────────────────────────────────────
val BrandOrange        = Color(0xFFF97316)  // Primary accent
/**
 * Also used as TextPrimary and as the dark scheme's background and surface, so changing it
 * recolours body text and the whole dark canvas.
 */
val BrandSlate         = Color(0xFF0F172A)  // Dark brand tone
/**
 * The light scheme's background.
 */
val CanvasGrey         = Color(0xFFFAFAFA)  // Soft off-white app background
val SurfaceWhite       = Color(0xFFFFFFFF)  // Cards, sheets, dialogs
val BackdropGrey       = Color(0xFFECEDEF)  // Neutral backdrop
val FieldGrey          = Color(0xFFF3F4F6)  // Input fill
/**
 * Not mapped into either colour scheme.
 */
val StrokeGrey         = Color(0xFFCBD5E1)  // Outlines, dividers

// ── Tile colours ──────────────────────────────────────────────────────
val TilePdfBlue        = Color(0xFF4A6EE0)  // PDF tile
val TilePictureGreen   = Color(0xFF5BB347)  // Picture tile
val TileNewLabelCoral  = Color(0xFFE66B68)  // New Label tile
val TileTestPurple     = Color(0xFF8B7AE0)  // Print Test tile

// ── Status colours ────────────────────────────────────────────────────
val StatusGreen        = Color(0xFF22C55E)  // Connected
/**
 * Doubles as the Material error colour in both schemes.
 */
val StatusRed          = Color(0xFFEF4444)  // Disconnected

// ── Text greys ────────────────────────────────────────────────────────
val TextPrimary        = BrandSlate         // headings, body
val TextSecondary      = Color(0xFF64748B)  // captions, hints
val TextTertiary       = Color(0xFF94A3B8)  // placeholders, decorative captions
