package com.obvenex.app.data.counters;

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
import com.obvenex.app.data.excel.ExcelBindingDao;
import com.obvenex.app.data.excel.ExcelBindingDao_Impl;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class CountersDatabase_Impl extends CountersDatabase {
  private volatile SerialCounterDao _serialCounterDao;

  private volatile ExcelBindingDao _excelBindingDao;

  private volatile ExcelPointerDao _excelPointerDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `serial_counters` (`designId` TEXT NOT NULL, `elementId` TEXT NOT NULL, `currentValue` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`designId`, `elementId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `excel_bindings` (`designId` TEXT NOT NULL, `fileUri` TEXT NOT NULL, `fileName` TEXT NOT NULL, `columnsJson` TEXT NOT NULL, `totalRows` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`designId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `excel_pointers` (`designId` TEXT NOT NULL, `filePath` TEXT NOT NULL, `nextRowIndex` INTEGER NOT NULL, `totalRows` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`designId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '76e5566d0b0b77a8676430f3761dcc67')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `serial_counters`");
        db.execSQL("DROP TABLE IF EXISTS `excel_bindings`");
        db.execSQL("DROP TABLE IF EXISTS `excel_pointers`");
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
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsSerialCounters = new HashMap<String, TableInfo.Column>(4);
        _columnsSerialCounters.put("designId", new TableInfo.Column("designId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSerialCounters.put("elementId", new TableInfo.Column("elementId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSerialCounters.put("currentValue", new TableInfo.Column("currentValue", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSerialCounters.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSerialCounters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSerialCounters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSerialCounters = new TableInfo("serial_counters", _columnsSerialCounters, _foreignKeysSerialCounters, _indicesSerialCounters);
        final TableInfo _existingSerialCounters = TableInfo.read(db, "serial_counters");
        if (!_infoSerialCounters.equals(_existingSerialCounters)) {
          return new RoomOpenHelper.ValidationResult(false, "serial_counters(com.obvenex.app.data.counters.SerialCounterEntity).\n"
                  + " Expected:\n" + _infoSerialCounters + "\n"
                  + " Found:\n" + _existingSerialCounters);
        }
        final HashMap<String, TableInfo.Column> _columnsExcelBindings = new HashMap<String, TableInfo.Column>(6);
        _columnsExcelBindings.put("designId", new TableInfo.Column("designId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExcelBindings.put("fileUri", new TableInfo.Column("fileUri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExcelBindings.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExcelBindings.put("columnsJson", new TableInfo.Column("columnsJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExcelBindings.put("totalRows", new TableInfo.Column("totalRows", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExcelBindings.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExcelBindings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExcelBindings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExcelBindings = new TableInfo("excel_bindings", _columnsExcelBindings, _foreignKeysExcelBindings, _indicesExcelBindings);
        final TableInfo _existingExcelBindings = TableInfo.read(db, "excel_bindings");
        if (!_infoExcelBindings.equals(_existingExcelBindings)) {
          return new RoomOpenHelper.ValidationResult(false, "excel_bindings(com.obvenex.app.data.excel.ExcelBindingEntity).\n"
                  + " Expected:\n" + _infoExcelBindings + "\n"
                  + " Found:\n" + _existingExcelBindings);
        }
        final HashMap<String, TableInfo.Column> _columnsExcelPointers = new HashMap<String, TableInfo.Column>(5);
        _columnsExcelPointers.put("designId", new TableInfo.Column("designId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExcelPointers.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExcelPointers.put("nextRowIndex", new TableInfo.Column("nextRowIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExcelPointers.put("totalRows", new TableInfo.Column("totalRows", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExcelPointers.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExcelPointers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExcelPointers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExcelPointers = new TableInfo("excel_pointers", _columnsExcelPointers, _foreignKeysExcelPointers, _indicesExcelPointers);
        final TableInfo _existingExcelPointers = TableInfo.read(db, "excel_pointers");
        if (!_infoExcelPointers.equals(_existingExcelPointers)) {
          return new RoomOpenHelper.ValidationResult(false, "excel_pointers(com.obvenex.app.data.counters.ExcelPointerEntity).\n"
                  + " Expected:\n" + _infoExcelPointers + "\n"
                  + " Found:\n" + _existingExcelPointers);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "76e5566d0b0b77a8676430f3761dcc67", "8e3786541e26a792bb93b1b89d4ee105");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "serial_counters","excel_bindings","excel_pointers");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `serial_counters`");
      _db.execSQL("DELETE FROM `excel_bindings`");
      _db.execSQL("DELETE FROM `excel_pointers`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SerialCounterDao.class, SerialCounterDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ExcelBindingDao.class, ExcelBindingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ExcelPointerDao.class, ExcelPointerDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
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
  public SerialCounterDao serialCounterDao() {
    if (_serialCounterDao != null) {
      return _serialCounterDao;
    } else {
      synchronized(this) {
        if(_serialCounterDao == null) {
          _serialCounterDao = new SerialCounterDao_Impl(this);
        }
        return _serialCounterDao;
      }
    }
  }

  @Override
  public ExcelBindingDao excelBindingDao() {
    if (_excelBindingDao != null) {
      return _excelBindingDao;
    } else {
      synchronized(this) {
        if(_excelBindingDao == null) {
          _excelBindingDao = new ExcelBindingDao_Impl(this);
        }
        return _excelBindingDao;
      }
    }
  }

  @Override
  public ExcelPointerDao excelPointerDao() {
    if (_excelPointerDao != null) {
      return _excelPointerDao;
    } else {
      synchronized(this) {
        if(_excelPointerDao == null) {
          _excelPointerDao = new ExcelPointerDao_Impl(this);
        }
        return _excelPointerDao;
      }
    }
  }
}
