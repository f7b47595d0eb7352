package com.obvenex.app.data.counters;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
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
public final class ExcelPointerDao_Impl implements ExcelPointerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ExcelPointerEntity> __insertionAdapterOfExcelPointerEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ExcelPointerDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExcelPointerEntity = new EntityInsertionAdapter<ExcelPointerEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `excel_pointers` (`designId`,`filePath`,`nextRowIndex`,`totalRows`,`updatedAt`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ExcelPointerEntity entity) {
        if (entity.getDesignId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDesignId());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFilePath());
        }
        statement.bindLong(3, entity.getNextRowIndex());
        statement.bindLong(4, entity.getTotalRows());
        statement.bindLong(5, entity.getUpdatedAt());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM excel_pointers WHERE designId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object upsert(final ExcelPointerEntity pointer,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfExcelPointerEntity.insert(pointer);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object advance(final String designId, final int count,
      final Continuation<? super Integer> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ExcelPointerDao.DefaultImpls.advance(ExcelPointerDao_Impl.this, designId, count, __cont), $completion);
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
      final Continuation<? super ExcelPointerEntity> $completion) {
    final String _sql = "SELECT * FROM excel_pointers WHERE designId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (designId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, designId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ExcelPointerEntity>() {
      @Override
      @Nullable
      public ExcelPointerEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDesignId = CursorUtil.getColumnIndexOrThrow(_cursor, "designId");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfNextRowIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "nextRowIndex");
          final int _cursorIndexOfTotalRows = CursorUtil.getColumnIndexOrThrow(_cursor, "totalRows");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final ExcelPointerEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpDesignId;
            if (_cursor.isNull(_cursorIndexOfDesignId)) {
              _tmpDesignId = null;
            } else {
              _tmpDesignId = _cursor.getString(_cursorIndexOfDesignId);
            }
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            final int _tmpNextRowIndex;
            _tmpNextRowIndex = _cursor.getInt(_cursorIndexOfNextRowIndex);
            final int _tmpTotalRows;
            _tmpTotalRows = _cursor.getInt(_cursorIndexOfTotalRows);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result = new ExcelPointerEntity(_tmpDesignId,_tmpFilePath,_tmpNextRowIndex,_tmpTotalRows,_tmpUpdatedAt);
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
  public Flow<ExcelPointerEntity> observe(final String designId) {
    final String _sql = "SELECT * FROM excel_pointers WHERE designId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (designId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, designId);
    }
    return CoroutinesRoom.createFlow(__db, false, new String[] {"excel_pointers"}, new Callable<ExcelPointerEntity>() {
      @Override
      @Nullable
      public ExcelPointerEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDesignId = CursorUtil.getColumnIndexOrThrow(_cursor, "designId");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfNextRowIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "nextRowIndex");
          final int _cursorIndexOfTotalRows = CursorUtil.getColumnIndexOrThrow(_cursor, "totalRows");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final ExcelPointerEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpDesignId;
            if (_cursor.isNull(_cursorIndexOfDesignId)) {
              _tmpDesignId = null;
            } else {
              _tmpDesignId = _cursor.getString(_cursorIndexOfDesignId);
            }
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            final int _tmpNextRowIndex;
            _tmpNextRowIndex = _cursor.getInt(_cursorIndexOfNextRowIndex);
            final int _tmpTotalRows;
            _tmpTotalRows = _cursor.getInt(_cursorIndexOfTotalRows);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result = new ExcelPointerEntity(_tmpDesignId,_tmpFilePath,_tmpNextRowIndex,_tmpTotalRows,_tmpUpdatedAt);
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
