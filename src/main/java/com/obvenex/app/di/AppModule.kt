package com.obvenex.app.di

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

// Top-level extension property — the `by preferencesDataStore` delegate keeps
// a single DataStore instance per process.
internal val Context.settingsDataStore: DataStore<Preferences>
        by preferencesDataStore(name = "settings")
