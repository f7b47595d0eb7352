package com.obvenex.app.util

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Persists the user-chosen app language and wraps contexts so the
 * saved language takes effect.
 */
object LocaleHelper {

    private const val PREFS = "puppybyte_locale"
    private const val KEY_LANG = "app_lang_code"
    const val DEFAULT_CODE = "en"

    fun currentCode(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // getString is typed nullable, so the Elvis keeps the result non-null.
        return prefs.getString(KEY_LANG, DEFAULT_CODE) ?: DEFAULT_CODE
    }

    /**
     * apply() writes to disk asynchronously, but the in-memory prefs update at once, so a
     * following wrap() sees the new code.
     */
    fun persist(context: Context, code: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_LANG, code)
            .apply()
    }

    /**
     * Returns a Context whose configuration locale matches the saved
     * language, and makes that locale the JVM default.
     */
    fun wrap(context: Context): Context {
        val code = currentCode(context)
        val locale = Locale.forLanguageTag(code)
        // Process-wide: String.format and other locale-sensitive calls follow the chosen language
        // too.
        Locale.setDefault(locale)
        // Copied so the incoming context's configuration is left untouched.
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
