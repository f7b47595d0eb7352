/*
 * Hilt module in the singleton component that builds the Room database "labelprinter.db" and hands
 * out its LabelDraftDao and a Preferences DataStore.
 */
package com.obvenex.app.di

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.room.Room

import com.obvenex.app.data.AppDatabase
import com.obvenex.app.data.LabelDraftDao

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DataModule {

    /**
     * Scoped, so all DAOs come from one database instance.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "labelprinter.db")
            // Schema changes drop and recreate the database.
            .fallbackToDestructiveMigration()
            .build()

    /**
     * Unscoped: each injection asks the shared database for its DAO.
     */
    @Provides
    fun provideLabelDraftDao(db: AppDatabase): LabelDraftDao = db.labelDraftDao()

    /**
     * Resolves to this package's extension, backed by the file "settings".
     */
    @Provides
    @Singleton
    fun provideSettingsDataStore(@ApplicationContext context: Context): DataStore<Preferences> =
        context.settingsDataStore
}
