package com.obvenex.app.data.settings

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

// Single process-level DataStore instance for app settings.
internal val Context.settingsDataStore: DataStore<Preferences>
    by preferencesDataStore(name = "puppybyte_settings")
