/*
 * Supplies application-wide Room databases, each backed by its own file, and hands their DAOs to
 * Hilt consumers. Each database provider is @Singleton, so every DAO provider receives the same
 * database instance and returns the accessor's result from it. All builders call
 * fallbackToDestructiveMigration, so raising a schema version without a matching migration makes
 * Room drop and recreate that file's tables, discarding stored rows.
 */
package com.obvenex.app.data.di

import android.content.Context
import androidx.room.Room
import com.obvenex.app.data.counters.CountersDatabase
import com.obvenex.app.data.counters.ExcelPointerDao
import com.obvenex.app.data.counters.SerialCounterDao
import com.obvenex.app.data.drafts.DraftsDatabase
import com.obvenex.app.data.drafts.LabelDraftDao
import com.obvenex.app.data.excel.ExcelBindingDao
import com.obvenex.app.data.printhistory.PrintHistoryDao
import com.obvenex.app.data.printhistory.PrintHistoryDatabase
import com.obvenex.app.data.savedpdfs.SavedPdfDao
import com.obvenex.app.data.savedpdfs.SavedPdfDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object PersistenceModule {

    // ── CountersDatabase ──────────────────────────────────────────────────────

    @Provides
    @Singleton
    fun provideCountersDatabase(
        @ApplicationContext context: Context,
    ): CountersDatabase = Room.databaseBuilder(
        context,
        CountersDatabase::class.java,
        "puppybyte_counters.db",
    ).fallbackToDestructiveMigration().build()

    /**
     * Unscoped: each injection calls serialCounterDao() again on the single CountersDatabase.
     */
    @Provides
    fun provideSerialCounterDao(db: CountersDatabase): SerialCounterDao = db.serialCounterDao()

    @Provides
    fun provideExcelPointerDao(db: CountersDatabase): ExcelPointerDao = db.excelPointerDao()

    /**
     * ExcelBindingDao is taken from CountersDatabase, so excel bindings share the counters file
     * and are wiped with it on a destructive migration.
     */
    @Provides
    fun provideExcelBindingDao(db: CountersDatabase): ExcelBindingDao = db.excelBindingDao()

    // ── DraftsDatabase ────────────────────────────────────────────────────────

    @Provides
    @Singleton
    fun provideDraftsDatabase(
        @ApplicationContext context: Context,
    ): DraftsDatabase = Room.databaseBuilder(
        context,
        DraftsDatabase::class.java,
        "puppybyte_drafts.db",
    ).fallbackToDestructiveMigration().build()

    /**
     * Drafts live in their own file, so a destructive migration there leaves counters, PDFs and
     * print history untouched.
     */
    @Provides
    fun provideLabelDraftDao(db: DraftsDatabase): LabelDraftDao = db.labelDraftDao()

    // ── SavedPdfDatabase ──────────────────────────────────────────────────────

    @Provides
    @Singleton
    fun provideSavedPdfDatabase(
        @ApplicationContext context: Context,
    ): SavedPdfDatabase = Room.databaseBuilder(
        context,
        SavedPdfDatabase::class.java,
        "puppybyte_saved_pdfs.db",
    ).fallbackToDestructiveMigration().build()

    @Provides
    fun provideSavedPdfDao(db: SavedPdfDatabase): SavedPdfDao = db.savedPdfDao()

    // ── PrintHistoryDatabase ──────────────────────────────────────────────────

    @Provides
    @Singleton
    fun providePrintHistoryDatabase(
        @ApplicationContext context: Context,
    ): PrintHistoryDatabase = Room.databaseBuilder(
        context,
        PrintHistoryDatabase::class.java,
        "puppybyte_print_history.db",
    ).fallbackToDestructiveMigration().build()

    /**
     * Follows the same unscoped pattern as the other DAO providers, tied to the print history
     * file.
     */
    @Provides
    fun providePrintHistoryDao(db: PrintHistoryDatabase): PrintHistoryDao = db.printHistoryDao()
}
