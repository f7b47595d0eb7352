/*
 * Stores the chosen printer's MAC address and display name in a preferences DataStore and exposes
 * each as a Flow that emits null while it is unset. setPrinter writes both keys in one edit and
 * clearPrinter removes both, so the two values change together. currentMac and currentName each
 * read a single snapshot.
 */
package com.obvenex.app.data.printer

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** Persists the selected printer (MAC + friendly name) across launches. */
@Singleton
class PrinterRepository @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    val macAddress: Flow<String?> = context.printerDataStore.data.map { it[KEY_MAC] }
    val displayName: Flow<String?> = context.printerDataStore.data.map { it[KEY_NAME] }

    suspend fun setPrinter(macAddress: String, displayName: String) {
        context.printerDataStore.edit {
            it[KEY_MAC] = macAddress
            it[KEY_NAME] = displayName
        }
    }

    suspend fun clearPrinter() {
        context.printerDataStore.edit {
            it.remove(KEY_MAC)
            it.remove(KEY_NAME)
        }
    }

    /**
     * Takes only the first emission of the flow, which is the stored value or null, and then stops
     * collecting.
     */
    suspend fun currentMac(): String? = macAddress.first()
    suspend fun currentName(): String? = displayName.first()

    private companion object {
        val KEY_MAC = stringPreferencesKey("printer_mac")
        val KEY_NAME = stringPreferencesKey("printer_name")
    }
}
