/*
 * Builds the SQLite layer behind AppDatabase. It creates a single label_drafts table, checks that
 * table against an expected column layout when the database opens, and registers it with the
 * invalidation tracker so observers of that table are notified. createOpenHelper plugs a
 * RoomOpenHelper delegate into the configured open-helper factory. On open, it stores the database
 * and starts the tracker before any user callback runs. The DAO is built once and shared, and
 * clearAllTables empties the table in a transaction before checkpointing and compacting the file.
 */
package com.obvenex.app.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Set on first use by labelDraftDao. It is volatile so the unlocked first read in that method
  // sees a fully built instance published by another thread.
  private volatile LabelDraftDao _labelDraftDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate is given schema version 1. The hash strings after the delegate are what
    // RoomOpenHelper compares with the identity stored in the file, and the first must equal the
    // value inserted in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `label_drafts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `widthMm` INTEGER NOT NULL, `heightMm` INTEGER NOT NULL, `json_payload` TEXT NOT NULL, `updated_at` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity under the fixed row id 42. OR REPLACE keeps a single row if
        // this runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a24f93e794be44ea02f42c98cadbdb78')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `label_drafts`");
        // mCallbacks is null when no callbacks were registered, hence the same guard here, in
        // onCreate and in onOpen.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase must be set and the tracker started before the user onOpen callbacks run, so
        // any query they issue finds a ready database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Clears FTS sync triggers before a migration runs, so altered tables do not set them off.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsLabelDrafts = new HashMap<String, TableInfo.Column>(6);
        // The 1 marks id as the first primary-key column, while the other columns pass 0, meaning
        // they are not part of the key. Every column passes true for NOT NULL, matching the CREATE
        // statement.
        _columnsLabelDrafts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabelDrafts.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabelDrafts.put("widthMm", new TableInfo.Column("widthMm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabelDrafts.put("heightMm", new TableInfo.Column("heightMm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabelDrafts.put("json_payload", new TableInfo.Column("json_payload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLabelDrafts.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLabelDrafts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLabelDrafts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLabelDrafts = new TableInfo("label_drafts", _columnsLabelDrafts, _foreignKeysLabelDrafts, _indicesLabelDrafts);
        final TableInfo _existingLabelDrafts = TableInfo.read(db, "label_drafts");
        // Any difference in columns, types, nullability, keys or indices fails validation. The
        // message prints both the expected and the found layout so the mismatch can be traced.
        if (!_infoLabelDrafts.equals(_existingLabelDrafts)) {
          return new RoomOpenHelper.ValidationResult(false, "label_drafts(com.obvenex.app.data.LabelDraft).\n"
                  + " Expected:\n" + _infoLabelDrafts + "\n"
                  + " Found:\n" + _existingLabelDrafts);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a24f93e794be44ea02f42c98cadbdb78", "fe05fb8f9f67913423d824a5c919c8cf");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // With no shadow tables and no views declared, label_drafts is the only table observed.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "label_drafts");
  }

  @Override
  public void clearAllTables() {
    // Deleting, checkpointing and vacuuming block, so a call from the main thread is rejected.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `label_drafts`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so it happens even if the delete failed. The checkpoint moves the
      // write-ahead log into the main file so VACUUM can reclaim the freed pages.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO's converter list is keyed by the DAO class so the base class can check that each
    // required converter was supplied.
    _typeConvertersMap.put(LabelDraftDao.class, LabelDraftDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    // No auto-migration specs or auto-migrations are declared, so this set and the list below are
    // empty.
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public LabelDraftDao labelDraftDao() {
    // Double-checked locking. The fast path skips the lock once the DAO exists, and the second
    // null check inside the lock stops two racing threads from each building their own DAO.
    if (_labelDraftDao != null) {
      return _labelDraftDao;
    } else {
      synchronized(this) {
        if(_labelDraftDao == null) {
          _labelDraftDao = new LabelDraftDao_Impl(this);
        }
        return _labelDraftDao;
      }
    }
  }
}
