/*
 * Keeps app settings in a Preferences DataStore, exposing each one as a Flow that emits again
 * whenever the store changes, with suspend setters that each write a single key in its own edit
 * transaction.
 */
package com.obvenex.app.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class SettingsRepository @Inject constructor(
    private val dataStore: DataStore<Preferences>
) {
    private val keyLanguage = stringPreferencesKey("language")
    private val keyLastPrinterId = stringPreferencesKey("last_printer_id")
    private val keyDensity = intPreferencesKey("density")
    private val keySpeed = intPreferencesKey("speed")
    /**
     * Onboarding is kept as a string, not a boolean; the onboarded flow is true only when the
     * stored value equals "yes", so a missing key reads as false.
     */
    private val keyOnboarded = stringPreferencesKey("onboarded")

    val language: Flow<String?> = dataStore.data.map { it[keyLanguage] }
    val lastPrinterId: Flow<String?> = dataStore.data.map { it[keyLastPrinterId] }
    /**
     * The defaults 8 and 3 are only returned when the key is absent and are never written back to
     * the store.
     */
    val density: Flow<Int> = dataStore.data.map { it[keyDensity] ?: 8 }
    val speed: Flow<Int> = dataStore.data.map { it[keySpeed] ?: 3 }
    val onboarded: Flow<Boolean> = dataStore.data.map { it[keyOnboarded] == "yes" }

    suspend fun setLanguage(value: String) = dataStore.edit { it[keyLanguage] = value }
    suspend fun setLastPrinterId(value: String) = dataStore.edit { it[keyLastPrinterId] = value }
    suspend fun setDensity(value: Int) = dataStore.edit { it[keyDensity] = value }
    suspend fun setSpeed(value: Int) = dataStore.edit { it[keySpeed] = value }
    /**
     * This writes only "yes", so nothing here turns onboarded back to false.
     */
    suspend fun setOnboarded() = dataStore.edit { it[keyOnboarded] = "yes" }
}
