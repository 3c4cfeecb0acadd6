/*
 * Implements BookshelfDao on a RoomDatabase with hand-written SQL, statement binding and cursor
 * mapping. The constructor builds one insertion adapter and four reusable shared statements; each
 * write method acquires a statement, binds its arguments by position, runs it in its own
 * transaction and releases it in finally. The two reads acquire a pooled RoomSQLiteQuery, map the
 * cursor, and close the cursor and release the query whether or not mapping throws. Each DAO
 * method first asserts it is not inside a suspending transaction.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cyvenix.comic.sql.entity.BookshelfEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BookshelfDaoImpl implements BookshelfDao {
  // Database that owns the transactions and compiles every statement below.
  public final RoomDatabase __db;

  // Binds a BookshelfEntity into the INSERT OR REPLACE statement; used by insert.
  public final EntityInsertionAdapter<BookshelfEntity> __insertionAdapterOfBookshelfEntity;

  // Each SharedSQLiteStatement compiles its SQL once and is reused; callers must acquire it, bind,
  // execute and release it.
  public final SharedSQLiteStatement __preparedStmtOfDeleteByComicId;

  public final SharedSQLiteStatement __preparedStmtOfUpdateTime;

  public final SharedSQLiteStatement __preparedStmtOfResetLastChapterCount;

  public final SharedSQLiteStatement __preparedStmtOfUpdateProgress;

  public BookshelfDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBookshelfEntity = new EntityInsertionAdapter<BookshelfEntity>(__db) {
      @Override
      public String createQuery() {
        // Fifteen placeholders match the fifteen binds below in order. OR REPLACE deletes any row
        // that clashes with the new one on a uniqueness constraint before inserting; nullif(?, 0)
        // stores an id of 0 as NULL instead of 0.
        return "INSERT OR REPLACE INTO `bookshelf` (`id`,`comic_id`,`cover`,`comic_name`,`author`,`chapter_count`,`summary`,`read_mode`,`tags`,`finish`,`chapter_position`,`img_position`,`last_chapter_count`,`last_chapter_id`,`update_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookshelfEntity value) {
        // Indices are 1-based and follow the column list in createQuery, so adding a column means
        // shifting every later index.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getComicId());
        // Nullable strings go through bindNull so the column holds SQL NULL rather than a string.
        if (value.getCover() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCover());
        }
        if (value.getComicName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getComicName());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAuthor());
        }
        stmt.bindLong(6, value.getChapterCount());
        if (value.getSummary() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSummary());
        }
        if (value.getReadMode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getReadMode());
        }
        if (value.getTags() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTags());
        }
        // finish is stored as an integer, 1 for true and 0 for false; getAll reads any nonzero
        // value back as true.
        final int _tmp = value.isFinish() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        stmt.bindLong(11, value.getChapterPosition());
        stmt.bindLong(12, value.getImgPosition());
        stmt.bindLong(13, value.getLastChapterCount());
        stmt.bindLong(14, value.getLastChapterId());
        stmt.bindLong(15, value.getUpdateTime());
      }
    };
    this.__preparedStmtOfDeleteByComicId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM bookshelf WHERE comic_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE bookshelf SET update_time = ? WHERE comic_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetLastChapterCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The copy happens inside SQLite from the row's current chapter_count, so comic_id is the
        // only argument.
        final String _query = "UPDATE bookshelf SET last_chapter_count = chapter_count WHERE comic_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is last_chapter_id, chapter_position, img_position, then comic_id;
        // updateProgress binds in exactly this order.
        final String _query = "UPDATE bookshelf SET last_chapter_id = ?, chapter_position = ?, img_position = ? WHERE comic_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final BookshelfEntity e) {
    // Room throws here if the calling thread is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction; if it throws, setTransactionSuccessful is skipped
    // and endTransaction rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBookshelfEntity.insert(e);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateProgress(final int comicId, final long lastChapterId, final int position,
      final int imgPosition) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; the finally block must release it,
    // otherwise later calls fall back to compiling a fresh statement each time.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProgress.acquire();
    int _argIndex = 1;
    // Parameters are bound in SQL placeholder order, not signature order: comicId comes last at
    // index 4.
    _stmt.bindLong(_argIndex, lastChapterId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, position);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, imgPosition);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, comicId);
    __db.beginTransaction();
    try {
      // Updates every row with this comic_id; no matching row is not an error and changes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, on both success and failure.
      __preparedStmtOfUpdateProgress.release(_stmt);
    }
  }

  @Override
  public void deleteByComicId(final int comicId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByComicId.acquire();
    int _argIndex = 1;
    // Deletes all rows with this comic_id; none matching is a no-op.
    _stmt.bindLong(_argIndex, comicId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByComicId.release(_stmt);
    }
  }

  @Override
  public void resetLastChapterCount(final int comicId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetLastChapterCount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, comicId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetLastChapterCount.release(_stmt);
    }
  }

  @Override
  public void updateTime(final int comicId, final long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTime.acquire();
    int _argIndex = 1;
    // time goes to placeholder 1 (update_time) and comicId to 2, matching the SQL order.
    _stmt.bindLong(_argIndex, time);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, comicId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTime.release(_stmt);
    }
  }

  @Override
  public List<BookshelfEntity> getAll() {
    // Rows come back with the largest update_time first, e.g. times 300, 100, 200 are returned as
    // 300, 200, 100.
    final String _sql = "SELECT * FROM bookshelf ORDER BY update_time DESC";
    // Zero bind arguments; the pooled query must be released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once before the loop; getColumnIndexOrThrow throws if
      // the result lacks any of these columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfComicId = CursorUtil.getColumnIndexOrThrow(_cursor, "comic_id");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfComicName = CursorUtil.getColumnIndexOrThrow(_cursor, "comic_name");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfChapterCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_count");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfReadMode = CursorUtil.getColumnIndexOrThrow(_cursor, "read_mode");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "finish");
      final int _cursorIndexOfChapterPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "chapter_position");
      final int _cursorIndexOfImgPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "img_position");
      final int _cursorIndexOfLastChapterCount = CursorUtil.getColumnIndexOrThrow(_cursor, "last_chapter_count");
      final int _cursorIndexOfLastChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "last_chapter_id");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      // getCount sizes the list up front; an empty table yields an empty list, never null.
      final List<BookshelfEntity> _result = new ArrayList<BookshelfEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BookshelfEntity _item;
        _item = new BookshelfEntity();
        final long _tmpId;
        // Numeric columns are read without a null check, unlike the string columns below.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpComicId;
        _tmpComicId = _cursor.getInt(_cursorIndexOfComicId);
        _item.setComicId(_tmpComicId);
        final String _tmpCover;
        // String columns check isNull first so SQL NULL maps to a Java null.
        if (_cursor.isNull(_cursorIndexOfCover)) {
          _tmpCover = null;
        } else {
          _tmpCover = _cursor.getString(_cursorIndexOfCover);
        }
        _item.setCover(_tmpCover);
        final String _tmpComicName;
        if (_cursor.isNull(_cursorIndexOfComicName)) {
          _tmpComicName = null;
        } else {
          _tmpComicName = _cursor.getString(_cursorIndexOfComicName);
        }
        _item.setComicName(_tmpComicName);
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        _item.setAuthor(_tmpAuthor);
        final int _tmpChapterCount;
        _tmpChapterCount = _cursor.getInt(_cursorIndexOfChapterCount);
        _item.setChapterCount(_tmpChapterCount);
        final String _tmpSummary;
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _tmpSummary = null;
        } else {
          _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        }
        _item.setSummary(_tmpSummary);
        final String _tmpReadMode;
        if (_cursor.isNull(_cursorIndexOfReadMode)) {
          _tmpReadMode = null;
        } else {
          _tmpReadMode = _cursor.getString(_cursorIndexOfReadMode);
        }
        _item.setReadMode(_tmpReadMode);
        final String _tmpTags;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmpTags = null;
        } else {
          _tmpTags = _cursor.getString(_cursorIndexOfTags);
        }
        _item.setTags(_tmpTags);
        final boolean _tmpFinish;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFinish);
        // Any nonzero stored value counts as finished, matching the 1/0 written by bind.
        _tmpFinish = _tmp != 0;
        _item.setFinish(_tmpFinish);
        final int _tmpChapterPosition;
        _tmpChapterPosition = _cursor.getInt(_cursorIndexOfChapterPosition);
        _item.setChapterPosition(_tmpChapterPosition);
        final int _tmpImgPosition;
        _tmpImgPosition = _cursor.getInt(_cursorIndexOfImgPosition);
        _item.setImgPosition(_tmpImgPosition);
        final int _tmpLastChapterCount;
        _tmpLastChapterCount = _cursor.getInt(_cursorIndexOfLastChapterCount);
        _item.setLastChapterCount(_tmpLastChapterCount);
        final long _tmpLastChapterId;
        _tmpLastChapterId = _cursor.getLong(_cursorIndexOfLastChapterId);
        _item.setLastChapterId(_tmpLastChapterId);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.setUpdateTime(_tmpUpdateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor closed and pooled query released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean exists(final int comicId) {
    // EXISTS yields a single row holding 1 or 0, e.g. 1 when comic_id 7 has one or more rows.
    final String _sql = "SELECT EXISTS (SELECT 1 FROM bookshelf WHERE comic_id=?)";
    // Pooled query with one bind slot, for comic_id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, comicId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // moveToFirst guards against an empty cursor, in which case the result is false.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed since every column maps to a primitive or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
