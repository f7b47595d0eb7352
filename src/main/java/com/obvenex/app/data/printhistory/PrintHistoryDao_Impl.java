package com.obvenex.app.data.printhistory;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Long;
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
public final class PrintHistoryDao_Impl implements PrintHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PrintHistoryEntity> __insertionAdapterOfPrintHistoryEntity;

  private final EntityDeletionOrUpdateAdapter<PrintHistoryEntity> __deletionAdapterOfPrintHistoryEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PrintHistoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPrintHistoryEntity = new EntityInsertionAdapter<PrintHistoryEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `print_history` (`id`,`name`,`widthMm`,`heightMm`,`isCircle`,`copies`,`elementsJson`,`printedAt`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PrintHistoryEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        statement.bindDouble(3, entity.getWidthMm());
        statement.bindDouble(4, entity.getHeightMm());
        final int _tmp = entity.isCircle() ? 1 : 0;
        statement.bindLong(5, _tmp);
        statement.bindLong(6, entity.getCopies());
        if (entity.getElementsJson() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getElementsJson());
        }
        statement.bindLong(8, entity.getPrintedAt());
        if (entity.getStatus() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getStatus());
        }
      }
    };
    this.__deletionAdapterOfPrintHistoryEntity = new EntityDeletionOrUpdateAdapter<PrintHistoryEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `print_history` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PrintHistoryEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM print_history WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM print_history";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final PrintHistoryEntity entity,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfPrintHistoryEntity.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final PrintHistoryEntity entity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfPrintHistoryEntity.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteById(final long id, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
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
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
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
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<PrintHistoryEntity>> observeRecent() {
    final String _sql = "SELECT * FROM print_history ORDER BY printedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"print_history"}, new Callable<List<PrintHistoryEntity>>() {
      @Override
      @NonNull
      public List<PrintHistoryEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfWidthMm = CursorUtil.getColumnIndexOrThrow(_cursor, "widthMm");
          final int _cursorIndexOfHeightMm = CursorUtil.getColumnIndexOrThrow(_cursor, "heightMm");
          final int _cursorIndexOfIsCircle = CursorUtil.getColumnIndexOrThrow(_cursor, "isCircle");
          final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
          final int _cursorIndexOfElementsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "elementsJson");
          final int _cursorIndexOfPrintedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "printedAt");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final List<PrintHistoryEntity> _result = new ArrayList<PrintHistoryEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PrintHistoryEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final float _tmpWidthMm;
            _tmpWidthMm = _cursor.getFloat(_cursorIndexOfWidthMm);
            final float _tmpHeightMm;
            _tmpHeightMm = _cursor.getFloat(_cursorIndexOfHeightMm);
            final boolean _tmpIsCircle;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCircle);
            _tmpIsCircle = _tmp != 0;
            final int _tmpCopies;
            _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
            final String _tmpElementsJson;
            if (_cursor.isNull(_cursorIndexOfElementsJson)) {
              _tmpElementsJson = null;
            } else {
              _tmpElementsJson = _cursor.getString(_cursorIndexOfElementsJson);
            }
            final long _tmpPrintedAt;
            _tmpPrintedAt = _cursor.getLong(_cursorIndexOfPrintedAt);
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            _item = new PrintHistoryEntity(_tmpId,_tmpName,_tmpWidthMm,_tmpHeightMm,_tmpIsCircle,_tmpCopies,_tmpElementsJson,_tmpPrintedAt,_tmpStatus);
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

  @Override
  public Object findById(final long id,
      final Continuation<? super PrintHistoryEntity> $completion) {
    final String _sql = "SELECT * FROM print_history WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<PrintHistoryEntity>() {
      @Override
      @Nullable
      public PrintHistoryEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfWidthMm = CursorUtil.getColumnIndexOrThrow(_cursor, "widthMm");
          final int _cursorIndexOfHeightMm = CursorUtil.getColumnIndexOrThrow(_cursor, "heightMm");
          final int _cursorIndexOfIsCircle = CursorUtil.getColumnIndexOrThrow(_cursor, "isCircle");
          final int _cursorIndexOfCopies = CursorUtil.getColumnIndexOrThrow(_cursor, "copies");
          final int _cursorIndexOfElementsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "elementsJson");
          final int _cursorIndexOfPrintedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "printedAt");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final PrintHistoryEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final float _tmpWidthMm;
            _tmpWidthMm = _cursor.getFloat(_cursorIndexOfWidthMm);
            final float _tmpHeightMm;
            _tmpHeightMm = _cursor.getFloat(_cursorIndexOfHeightMm);
            final boolean _tmpIsCircle;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCircle);
            _tmpIsCircle = _tmp != 0;
            final int _tmpCopies;
            _tmpCopies = _cursor.getInt(_cursorIndexOfCopies);
            final String _tmpElementsJson;
            if (_cursor.isNull(_cursorIndexOfElementsJson)) {
              _tmpElementsJson = null;
            } else {
              _tmpElementsJson = _cursor.getString(_cursorIndexOfElementsJson);
            }
            final long _tmpPrintedAt;
            _tmpPrintedAt = _cursor.getLong(_cursorIndexOfPrintedAt);
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            _result = new PrintHistoryEntity(_tmpId,_tmpName,_tmpWidthMm,_tmpHeightMm,_tmpIsCircle,_tmpCopies,_tmpElementsJson,_tmpPrintedAt,_tmpStatus);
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

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
