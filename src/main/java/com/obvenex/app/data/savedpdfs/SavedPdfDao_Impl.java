package com.obvenex.app.data.savedpdfs;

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
public final class SavedPdfDao_Impl implements SavedPdfDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SavedPdfEntity> __insertionAdapterOfSavedPdfEntity;

  private final EntityDeletionOrUpdateAdapter<SavedPdfEntity> __updateAdapterOfSavedPdfEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public SavedPdfDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSavedPdfEntity = new EntityInsertionAdapter<SavedPdfEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `saved_pdfs` (`id`,`name`,`storedPath`,`pageCount`,`createdAt`,`updatedAt`,`rotation`,`brightness`,`contrast`,`cropsJson`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SavedPdfEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getStoredPath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getStoredPath());
        }
        statement.bindLong(4, entity.getPageCount());
        statement.bindLong(5, entity.getCreatedAt());
        statement.bindLong(6, entity.getUpdatedAt());
        statement.bindLong(7, entity.getRotation());
        statement.bindLong(8, entity.getBrightness());
        statement.bindLong(9, entity.getContrast());
        if (entity.getCropsJson() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCropsJson());
        }
      }
    };
    this.__updateAdapterOfSavedPdfEntity = new EntityDeletionOrUpdateAdapter<SavedPdfEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `saved_pdfs` SET `id` = ?,`name` = ?,`storedPath` = ?,`pageCount` = ?,`createdAt` = ?,`updatedAt` = ?,`rotation` = ?,`brightness` = ?,`contrast` = ?,`cropsJson` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SavedPdfEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getStoredPath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getStoredPath());
        }
        statement.bindLong(4, entity.getPageCount());
        statement.bindLong(5, entity.getCreatedAt());
        statement.bindLong(6, entity.getUpdatedAt());
        statement.bindLong(7, entity.getRotation());
        statement.bindLong(8, entity.getBrightness());
        statement.bindLong(9, entity.getContrast());
        if (entity.getCropsJson() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCropsJson());
        }
        statement.bindLong(11, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM saved_pdfs WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final SavedPdfEntity entity, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfSavedPdfEntity.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final SavedPdfEntity entity, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfSavedPdfEntity.handle(entity);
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
  public Flow<List<SavedPdfEntity>> observeAll() {
    final String _sql = "SELECT * FROM saved_pdfs ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"saved_pdfs"}, new Callable<List<SavedPdfEntity>>() {
      @Override
      @NonNull
      public List<SavedPdfEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStoredPath = CursorUtil.getColumnIndexOrThrow(_cursor, "storedPath");
          final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "rotation");
          final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
          final int _cursorIndexOfContrast = CursorUtil.getColumnIndexOrThrow(_cursor, "contrast");
          final int _cursorIndexOfCropsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cropsJson");
          final List<SavedPdfEntity> _result = new ArrayList<SavedPdfEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SavedPdfEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpStoredPath;
            if (_cursor.isNull(_cursorIndexOfStoredPath)) {
              _tmpStoredPath = null;
            } else {
              _tmpStoredPath = _cursor.getString(_cursorIndexOfStoredPath);
            }
            final int _tmpPageCount;
            _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final int _tmpRotation;
            _tmpRotation = _cursor.getInt(_cursorIndexOfRotation);
            final int _tmpBrightness;
            _tmpBrightness = _cursor.getInt(_cursorIndexOfBrightness);
            final int _tmpContrast;
            _tmpContrast = _cursor.getInt(_cursorIndexOfContrast);
            final String _tmpCropsJson;
            if (_cursor.isNull(_cursorIndexOfCropsJson)) {
              _tmpCropsJson = null;
            } else {
              _tmpCropsJson = _cursor.getString(_cursorIndexOfCropsJson);
            }
            _item = new SavedPdfEntity(_tmpId,_tmpName,_tmpStoredPath,_tmpPageCount,_tmpCreatedAt,_tmpUpdatedAt,_tmpRotation,_tmpBrightness,_tmpContrast,_tmpCropsJson);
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
  public Object findById(final long id, final Continuation<? super SavedPdfEntity> $completion) {
    final String _sql = "SELECT * FROM saved_pdfs WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<SavedPdfEntity>() {
      @Override
      @Nullable
      public SavedPdfEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStoredPath = CursorUtil.getColumnIndexOrThrow(_cursor, "storedPath");
          final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfRotation = CursorUtil.getColumnIndexOrThrow(_cursor, "rotation");
          final int _cursorIndexOfBrightness = CursorUtil.getColumnIndexOrThrow(_cursor, "brightness");
          final int _cursorIndexOfContrast = CursorUtil.getColumnIndexOrThrow(_cursor, "contrast");
          final int _cursorIndexOfCropsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cropsJson");
          final SavedPdfEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpStoredPath;
            if (_cursor.isNull(_cursorIndexOfStoredPath)) {
              _tmpStoredPath = null;
            } else {
              _tmpStoredPath = _cursor.getString(_cursorIndexOfStoredPath);
            }
            final int _tmpPageCount;
            _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final int _tmpRotation;
            _tmpRotation = _cursor.getInt(_cursorIndexOfRotation);
            final int _tmpBrightness;
            _tmpBrightness = _cursor.getInt(_cursorIndexOfBrightness);
            final int _tmpContrast;
            _tmpContrast = _cursor.getInt(_cursorIndexOfContrast);
            final String _tmpCropsJson;
            if (_cursor.isNull(_cursorIndexOfCropsJson)) {
              _tmpCropsJson = null;
            } else {
              _tmpCropsJson = _cursor.getString(_cursorIndexOfCropsJson);
            }
            _result = new SavedPdfEntity(_tmpId,_tmpName,_tmpStoredPath,_tmpPageCount,_tmpCreatedAt,_tmpUpdatedAt,_tmpRotation,_tmpBrightness,_tmpContrast,_tmpCropsJson);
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
