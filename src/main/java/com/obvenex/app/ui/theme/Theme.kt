package com.obvenex.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Material 3 colour scheme — built from the brand palette.
 *
 * `primary` maps to **Brand Orange**, so Material components that look for
 * "the primary colour" (default buttons, switches, FAB, focused text
 * fields) wear the brand orange without passing `colors = ...` at every
 * callsite. Roles not listed keep the Material defaults.
 */
private val LightColors: ColorScheme = lightColorScheme(
    primary                = BrandOrange,            // controls, default M3 buttons
    onPrimary              = SurfaceWhite,
    secondary              = BrandSlate,
    onSecondary            = SurfaceWhite,
    error                  = StatusRed,
    onError                = SurfaceWhite,
    background             = CanvasGrey,
    onBackground           = TextPrimary,
    surface                = SurfaceWhite,
    onSurface              = TextPrimary,
)

/**
 * Unlike the light scheme, secondary here is orange rather than slate. onSecondary is slate text,
 * so content on secondary-coloured elements reads dark on orange.
 */
private val DarkColors: ColorScheme = darkColorScheme(
    primary                = BrandOrange,
    onPrimary              = SurfaceWhite,
    secondary              = BrandOrange,
    onSecondary            = TextPrimary,
    error                  = StatusRed,
    onError                = SurfaceWhite,
    background             = BrandSlate,
    onBackground           = SurfaceWhite,
    surface                = BrandSlate,
    onSurface              = SurfaceWhite,
)

/** Material 3's type scale, shared by both colour schemes. */
val AppTypography = Typography()

/**
 * The whole app's Material theme, used as `LabelPrinterTheme { … }`.
 */
@Composable
fun LabelPrinterTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // Only the colour scheme switches with darkTheme; both modes share AppTypography. darkTheme
    // defaults to the system setting, but callers may force either scheme.
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        typography  = AppTypography,
        content     = content,
    )
}

/** Alias for [LabelPrinterTheme]. */
@Composable
fun PuppyByteTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) = LabelPrinterTheme(darkTheme, content)
