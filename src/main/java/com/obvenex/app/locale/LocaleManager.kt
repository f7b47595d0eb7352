package com.obvenex.app.locale

import android.app.LocaleManager as AndroidLocaleManager
import android.content.Context
import android.os.Build
import android.os.LocaleList
import androidx.annotation.RequiresApi
import java.util.Locale

/**
 * Application locale management. Uses [android.app.LocaleManager.setApplicationLocales] on API 33+.
 */
object LocaleManager {

    /**
     * Applies the given language tag (e.g. "en", "ar") or removes the override when [tag] is null or blank.
     */
    fun setLanguage(context: Context, tag: String?) {
        // Below API 33 this does nothing, so the language tag is silently ignored on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            setLanguage33Plus(context, tag)
        }
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun setLanguage33Plus(context: Context, tag: String?) {
        val manager = context.getSystemService(AndroidLocaleManager::class.java) ?: return
        val localeList = when {
            // An empty list clears the per-app override so the app follows the system language
            // again.
            tag.isNullOrBlank() -> LocaleList.getEmptyLocaleList()
            else -> LocaleList.forLanguageTags(tag)
        }
        manager.applicationLocales = localeList
    }

    /**
     * Current application locale language tag, or the [Locale.getDefault] tag if not overridden.
     */
    fun currentLanguageTag(context: Context): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val list = context.getSystemService(AndroidLocaleManager::class.java)?.applicationLocales
            // An empty application list means no override is set, so the tag comes from the
            // default locale.
            if (list != null && !list.isEmpty) {
                // A null first entry in a non-empty list falls back to "en" rather than the
                // default locale.
                list.get(0)?.toLanguageTag() ?: "en"
            } else {
                Locale.getDefault().toLanguageTag()
            }
        } else {
            Locale.getDefault().toLanguageTag()
        }
    }
}
