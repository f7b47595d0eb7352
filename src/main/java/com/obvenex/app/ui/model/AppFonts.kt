/*
 * Maps each FontFamilyV2 value to a bundled font resource where one exists and resolves it as a
 * Compose FontFamily or an Android Typeface, substituting a system family when no resource is
 * mapped or loading throws. Each path memoizes by enum name in its own map, so the first result,
 * fallback included, is reused afterwards.
 */
package com.obvenex.app.ui.model

import android.content.Context
import android.graphics.Typeface
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.core.content.res.ResourcesCompat
import com.obvenex.app.R

/** Resolves bundled font families as Compose families and Android typefaces, falling back to system fonts. */
object AppFonts {

    /**
     * Never cleared; holds at most one entry per FontFamilyV2 value.
     */
    private val composeCache = HashMap<String, FontFamily>()
    private val typefaceCache = HashMap<String, Typeface>()

    /**
     * Sans, Mono and Serif map to null and go straight to system fonts.
     */
    private fun fontRes(ff: FontFamilyV2): Int? = when (ff) {
        FontFamilyV2.Montserrat -> R.font.montserrat
        FontFamilyV2.Oswald -> R.font.oswald
        FontFamilyV2.Poppins -> R.font.poppins
        FontFamilyV2.BebasNeue -> R.font.bebas_neue
        FontFamilyV2.Cursive -> R.font.lobster
        else -> null
    }

    /** Compose family — bundled when available, else system. */
    fun composeFamily(context: Context, ff: FontFamilyV2): FontFamily = composeCache.getOrPut(ff.name) {
        val res = fontRes(ff)
        if (res != null) {
            runCatching { FontFamily(Font(res)) }.getOrElse { systemCompose(ff) }
        } else {
            systemCompose(ff)
        }
    }

    private fun systemCompose(ff: FontFamilyV2): FontFamily = when (ff) {
        FontFamilyV2.Mono -> FontFamily.Monospace
        FontFamilyV2.Serif -> FontFamily.Serif
        else -> FontFamily.SansSerif
    }

    /** Android typeface — bundled when it loads, else system; same fallback as [composeFamily]. */
    fun typeface(context: Context, ff: FontFamilyV2): Typeface = typefaceCache.getOrPut(ff.name) {
        val res = fontRes(ff)
        // A null resource or a thrown load both leave bundled null, selecting the system typeface.
        val bundled = res?.let { runCatching { ResourcesCompat.getFont(context, it) }.getOrNull() }
        bundled ?: systemTypeface(ff)
    }

    private fun systemTypeface(ff: FontFamilyV2): Typeface = when (ff) {
        FontFamilyV2.Mono -> Typeface.MONOSPACE
        FontFamilyV2.Serif -> Typeface.SERIF
        else -> Typeface.SANS_SERIF
    }
}
