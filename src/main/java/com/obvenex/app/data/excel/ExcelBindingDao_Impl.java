package com.obvenex.app.data.excel;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Object;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import javax.annotation.processing.Generated;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class ExcelBindingDao_Impl implements ExcelBindingDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ExcelBindingEntity> __insertionAdapterOfExcelBindingEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ExcelBindingDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExcelBindingEntity = new EntityInsertionAdapter<ExcelBindingEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `excel_bindings` (`designId`,`fileUri`,`fileName`,`columnsJson`,`totalRows`,`updatedAt`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ExcelBindingEntity entity) {
        if (entity.getDesignId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDesignId());
        }
        if (entity.getFileUri() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFileUri());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFileName());
        }
        if (entity.getColumnsJson() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getColumnsJson());
        }
        statement.bindLong(5, entity.getTotalRows());
        statement.bindLong(6, entity.getUpdatedAt());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM excel_bindings WHERE designId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object upsert(final ExcelBindingEntity binding,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfExcelBindingEntity.insert(binding);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final String designId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        if (designId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, designId);
        }
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object get(final String designId,
      final Continuation<? super ExcelBindingEntity> $completion) {
    final String _sql = "SELECT * FROM excel_bindings WHERE designId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (designId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, designId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ExcelBindingEntity>() {
      @Override
      @Nullable
      public ExcelBindingEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDesignId = CursorUtil.getColumnIndexOrThrow(_cursor, "designId");
          final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUri");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfColumnsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "columnsJson");
          final int _cursorIndexOfTotalRows = CursorUtil.getColumnIndexOrThrow(_cursor, "totalRows");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final ExcelBindingEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpDesignId;
            if (_cursor.isNull(_cursorIndexOfDesignId)) {
              _tmpDesignId = null;
            } else {
              _tmpDesignId = _cursor.getString(_cursorIndexOfDesignId);
            }
            final String _tmpFileUri;
            if (_cursor.isNull(_cursorIndexOfFileUri)) {
              _tmpFileUri = null;
            } else {
              _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final String _tmpColumnsJson;
            if (_cursor.isNull(_cursorIndexOfColumnsJson)) {
              _tmpColumnsJson = null;
            } else {
              _tmpColumnsJson = _cursor.getString(_cursorIndexOfColumnsJson);
            }
            final int _tmpTotalRows;
            _tmpTotalRows = _cursor.getInt(_cursorIndexOfTotalRows);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result = new ExcelBindingEntity(_tmpDesignId,_tmpFileUri,_tmpFileName,_tmpColumnsJson,_tmpTotalRows,_tmpUpdatedAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<ExcelBindingEntity> observe(final String designId) {
    final String _sql = "SELECT * FROM excel_bindings WHERE designId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (designId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, designId);
    }
    return CoroutinesRoom.createFlow(__db, false, new String[] {"excel_bindings"}, new Callable<ExcelBindingEntity>() {
      @Override
      @Nullable
      public ExcelBindingEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDesignId = CursorUtil.getColumnIndexOrThrow(_cursor, "designId");
          final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUri");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfColumnsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "columnsJson");
          final int _cursorIndexOfTotalRows = CursorUtil.getColumnIndexOrThrow(_cursor, "totalRows");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final ExcelBindingEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpDesignId;
            if (_cursor.isNull(_cursorIndexOfDesignId)) {
              _tmpDesignId = null;
            } else {
              _tmpDesignId = _cursor.getString(_cursorIndexOfDesignId);
            }
            final String _tmpFileUri;
            if (_cursor.isNull(_cursorIndexOfFileUri)) {
              _tmpFileUri = null;
            } else {
              _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final String _tmpColumnsJson;
            if (_cursor.isNull(_cursorIndexOfColumnsJson)) {
              _tmpColumnsJson = null;
            } else {
              _tmpColumnsJson = _cursor.getString(_cursorIndexOfColumnsJson);
            }
            final int _tmpTotalRows;
            _tmpTotalRows = _cursor.getInt(_cursorIndexOfTotalRows);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result = new ExcelBindingEntity(_tmpDesignId,_tmpFileUri,_tmpFileName,_tmpColumnsJson,_tmpTotalRows,_tmpUpdatedAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
