package com.obvenex.app.data.drafts;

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
public final class LabelDraftDao_Impl implements LabelDraftDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LabelDraftEntity> __insertionAdapterOfLabelDraftEntity;

  private final EntityDeletionOrUpdateAdapter<LabelDraftEntity> __deletionAdapterOfLabelDraftEntity;

  private final EntityDeletionOrUpdateAdapter<LabelDraftEntity> __updateAdapterOfLabelDraftEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public LabelDraftDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLabelDraftEntity = new EntityInsertionAdapter<LabelDraftEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `label_drafts` (`id`,`name`,`widthMm`,`heightMm`,`isCircle`,`elementsJson`,`createdAt`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LabelDraftEntity entity) {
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
        if (entity.getElementsJson() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getElementsJson());
        }
        statement.bindLong(7, entity.getCreatedAt());
        statement.bindLong(8, entity.getUpdatedAt());
      }
    };
    this.__deletionAdapterOfLabelDraftEntity = new EntityDeletionOrUpdateAdapter<LabelDraftEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `label_drafts` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LabelDraftEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfLabelDraftEntity = new EntityDeletionOrUpdateAdapter<LabelDraftEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `label_drafts` SET `id` = ?,`name` = ?,`widthMm` = ?,`heightMm` = ?,`isCircle` = ?,`elementsJson` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final LabelDraftEntity entity) {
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
        if (entity.getElementsJson() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getElementsJson());
        }
        statement.bindLong(7, entity.getCreatedAt());
        statement.bindLong(8, entity.getUpdatedAt());
        statement.bindLong(9, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM label_drafts WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final LabelDraftEntity entity,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfLabelDraftEntity.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final LabelDraftEntity entity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfLabelDraftEntity.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final LabelDraftEntity entity,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfLabelDraftEntity.handle(entity);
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
  public Flow<List<LabelDraftEntity>> observeAll() {
    final String _sql = "SELECT * FROM label_drafts ORDER BY updatedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"label_drafts"}, new Callable<List<LabelDraftEntity>>() {
      @Override
      @NonNull
      public List<LabelDraftEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfWidthMm = CursorUtil.getColumnIndexOrThrow(_cursor, "widthMm");
          final int _cursorIndexOfHeightMm = CursorUtil.getColumnIndexOrThrow(_cursor, "heightMm");
          final int _cursorIndexOfIsCircle = CursorUtil.getColumnIndexOrThrow(_cursor, "isCircle");
          final int _cursorIndexOfElementsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "elementsJson");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final List<LabelDraftEntity> _result = new ArrayList<LabelDraftEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LabelDraftEntity _item;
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
            final String _tmpElementsJson;
            if (_cursor.isNull(_cursorIndexOfElementsJson)) {
              _tmpElementsJson = null;
            } else {
              _tmpElementsJson = _cursor.getString(_cursorIndexOfElementsJson);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item = new LabelDraftEntity(_tmpId,_tmpName,_tmpWidthMm,_tmpHeightMm,_tmpIsCircle,_tmpElementsJson,_tmpCreatedAt,_tmpUpdatedAt);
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
  public Object findById(final long id, final Continuation<? super LabelDraftEntity> $completion) {
    final String _sql = "SELECT * FROM label_drafts WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<LabelDraftEntity>() {
      @Override
      @Nullable
      public LabelDraftEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfWidthMm = CursorUtil.getColumnIndexOrThrow(_cursor, "widthMm");
          final int _cursorIndexOfHeightMm = CursorUtil.getColumnIndexOrThrow(_cursor, "heightMm");
          final int _cursorIndexOfIsCircle = CursorUtil.getColumnIndexOrThrow(_cursor, "isCircle");
          final int _cursorIndexOfElementsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "elementsJson");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final LabelDraftEntity _result;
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
            final String _tmpElementsJson;
            if (_cursor.isNull(_cursorIndexOfElementsJson)) {
              _tmpElementsJson = null;
            } else {
              _tmpElementsJson = _cursor.getString(_cursorIndexOfElementsJson);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _result = new LabelDraftEntity(_tmpId,_tmpName,_tmpWidthMm,_tmpHeightMm,_tmpIsCircle,_tmpElementsJson,_tmpCreatedAt,_tmpUpdatedAt);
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
