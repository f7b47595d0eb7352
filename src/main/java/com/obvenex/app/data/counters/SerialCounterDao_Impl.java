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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import javax.annotation.processing.Generated;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class SerialCounterDao_Impl implements SerialCounterDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SerialCounterEntity> __insertionAdapterOfSerialCounterEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteForDesign;

  public SerialCounterDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSerialCounterEntity = new EntityInsertionAdapter<SerialCounterEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `serial_counters` (`designId`,`elementId`,`currentValue`,`updatedAt`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SerialCounterEntity entity) {
        if (entity.getDesignId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getDesignId());
        }
        if (entity.getElementId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getElementId());
        }
        statement.bindLong(3, entity.getCurrentValue());
        statement.bindLong(4, entity.getUpdatedAt());
      }
    };
    this.__preparedStmtOfDeleteForDesign = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM serial_counters WHERE designId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object upsert(final SerialCounterEntity counter,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSerialCounterEntity.insert(counter);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object advanceAndGet(final String designId, final String elementId, final int startValue,
      final int step, final Continuation<? super Integer> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> SerialCounterDao.DefaultImpls.advanceAndGet(SerialCounterDao_Impl.this, designId, elementId, startValue, step, __cont), $completion);
  }

  @Override
  public Object deleteForDesign(final String designId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForDesign.acquire();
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
          __preparedStmtOfDeleteForDesign.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object get(final String designId, final String elementId,
      final Continuation<? super SerialCounterEntity> $completion) {
    final String _sql = "SELECT * FROM serial_counters WHERE designId = ? AND elementId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (designId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, designId);
    }
    _argIndex = 2;
    if (elementId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, elementId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SerialCounterEntity>() {
      @Override
      @Nullable
      public SerialCounterEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDesignId = CursorUtil.getColumnIndexOrThrow(_cursor, "designId");
          final int _cursorIndexOfElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "elementId");
          final int _cursorIndexOfCurrentValue = CursorUtil.getColumnIndexOrThrow(_cursor, "currentValue");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final SerialCounterEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpDesignId;
            if (_cursor.isNull(_cursorIndexOfDesignId)) {
              _tmpDesignId = null;
            } else {
              _tmpDesignId = _cursor.getString(_cursorIndexOfDesignId);
            }
            final String _tmpElementId;
            if (_cursor.isNull(_cursorIndexOfElementId)) {
              _tmpElementId = null;
            } else {
              _tmpElementId = _cursor.getString(_cursorIndexOfElementId);
            }
            final int _tmpCurrentValue;
            _tmpCurrentValue = _cursor.getInt(_cursorIndexOfCurrentValue);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result = new SerialCounterEntity(_tmpDesignId,_tmpElementId,_tmpCurrentValue,_tmpUpdatedAt);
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
  public Flow<List<SerialCounterEntity>> observeForDesign(final String designId) {
    final String _sql = "SELECT * FROM serial_counters WHERE designId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (designId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, designId);
    }
    return CoroutinesRoom.createFlow(__db, false, new String[] {"serial_counters"}, new Callable<List<SerialCounterEntity>>() {
      @Override
      @NonNull
      public List<SerialCounterEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfDesignId = CursorUtil.getColumnIndexOrThrow(_cursor, "designId");
          final int _cursorIndexOfElementId = CursorUtil.getColumnIndexOrThrow(_cursor, "elementId");
          final int _cursorIndexOfCurrentValue = CursorUtil.getColumnIndexOrThrow(_cursor, "currentValue");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final List<SerialCounterEntity> _result = new ArrayList<SerialCounterEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SerialCounterEntity _item;
            final String _tmpDesignId;
            if (_cursor.isNull(_cursorIndexOfDesignId)) {
              _tmpDesignId = null;
            } else {
              _tmpDesignId = _cursor.getString(_cursorIndexOfDesignId);
            }
            final String _tmpElementId;
            if (_cursor.isNull(_cursorIndexOfElementId)) {
              _tmpElementId = null;
            } else {
              _tmpElementId = _cursor.getString(_cursorIndexOfElementId);
            }
            final int _tmpCurrentValue;
            _tmpCurrentValue = _cursor.getInt(_cursorIndexOfCurrentValue);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item = new SerialCounterEntity(_tmpDesignId,_tmpElementId,_tmpCurrentValue,_tmpUpdatedAt);
            _result.add(_item);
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
