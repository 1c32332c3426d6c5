/*
 * Maps `ReadingRecord` objects to the `ReadingRecord` SQLite table for DBFlow, with one row per
 * `bookId`. The static `Property` fields let callers build typed queries, and `getProperty`
 * resolves a column name back to one of them. `loadFromCursor` fills a fresh `newInstance()` from
 * a row. The bind methods fill the `?` placeholders of the SQL strings returned further down, so
 * the column order in those strings and in the bind calls must stay the same. Null strings are
 * written as "" everywhere, so a null `bookId` and an empty one end up addressing the same stored
 * row.
 */
package com.galnolix.reader.data.bean;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class ReadingRecord_Table extends ModelAdapter<ReadingRecord> {
  /**
   * `bookId` is the only primary-key column; `getPrimaryConditionClause` builds every key lookup
   * from this property.
   */
  public static final Property<String> bookId = new Property<>(ReadingRecord.class, "bookId");

  public static final Property<Integer> chapterPos = new Property<>(ReadingRecord.class, "chapterPos");

  public static final Property<String> chapterId = new Property<>(ReadingRecord.class, "chapterId");

  public static final Property<Integer> startElement = new Property<>(ReadingRecord.class, "startElement");

  public static final Property<Integer> endElement = new Property<>(ReadingRecord.class, "endElement");

  /**
   * The order here matches the column order of the creation and insert SQL.
   * `getAllColumnProperties` hands out this same array instance, so writing into it changes it for
   * every caller.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{bookId,chapterPos,chapterId,startElement,endElement};

  public ReadingRecord_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both plain and backticked names match, e.g. "chapterPos" becomes
    // "`chapterPos`" and returns the `chapterPos` property.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`bookId`": {
        return bookId;
      }
      case "`chapterPos`": {
        return chapterPos;
      }
      case "`chapterId`": {
        return chapterId;
      }
      case "`startElement`": {
        return startElement;
      }
      case "`endElement`": {
        return endElement;
      }
      // Any other name throws, including a known column written in a different letter case.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getTableName() {
    return "`ReadingRecord`";
  }

  @Override
  public final Class<ReadingRecord> getModelClass() {
    return ReadingRecord.class;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, ReadingRecord model) {
    // String columns that are null in the row are read as "", and int columns fall back to the
    // cursor's default int, so the model never receives a null string from a load.
    model.setBookId(cursor.getStringOrDefault("bookId", ""));

    model.setChapterPos(cursor.getIntOrDefault("chapterPos"));

    model.setChapterId(cursor.getStringOrDefault("chapterId", ""));

    model.setStartElement(cursor.getIntOrDefault("startElement"));

    model.setEndElement(cursor.getIntOrDefault("endElement"));
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ReadingRecord model,
      int start) {
    // Placeholders 1 to 5 are shifted by `start`, so these values can follow others already bound
    // in the same statement. Their order matches the column list in `getCompiledStatementQuery`.
    if (model.getBookId() != null) {
      statement.bindString(1 + start, model.getBookId());
    } else {
      statement.bindString(1 + start, "");
    }

    // `chapterPos` is an int bound with `bindLong`; widening to long loses nothing.
    statement.bindLong(2 + start, model.getChapterPos());

    if (model.getChapterId() != null) {
      statement.bindString(3 + start, model.getChapterId());
    } else {
      statement.bindString(3 + start, "");
    }

    statement.bindLong(4 + start, model.getStartElement());

    statement.bindLong(5 + start, model.getEndElement());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      ReadingRecord model) {
    // Positions 1 to 5 are the SET values in the column order of `getUpdateStatementQuery`.
    if (model.getBookId() != null) {
      statement.bindString(1, model.getBookId());
    } else {
      statement.bindString(1, "");
    }

    statement.bindLong(2, model.getChapterPos());

    if (model.getChapterId() != null) {
      statement.bindString(3, model.getChapterId());
    } else {
      statement.bindString(3, "");
    }

    statement.bindLong(4, model.getStartElement());

    statement.bindLong(5, model.getEndElement());

    // Position 6 is the WHERE key. It gets the same `bookId` as the SET clause, so an update
    // rewrites the row in place and never moves it to another key.
    if (model.getBookId() != null) {
      statement.bindString(6, model.getBookId());
    } else {
      statement.bindString(6, "");
    }
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      ReadingRecord model) {
    // This is the only placeholder in `getDeleteStatementQuery`, the `bookId` key.
    if (model.getBookId() != null) {
      statement.bindString(1, model.getBookId());
    } else {
      statement.bindString(1, "");
    }
  }

  @Override
  public final void bindToInsertValues(ContentValues values, ReadingRecord model) {
    // The keys are the backticked column names, and null strings become "" just as in the
    // statement binds.
    if (model.getBookId() != null) {
      values.put("`bookId`", model.getBookId());
    } else {
      values.put("`bookId`", "");
    }

    values.put("`chapterPos`", model.getChapterPos());

    if (model.getChapterId() != null) {
      values.put("`chapterId`", model.getChapterId());
    } else {
      values.put("`chapterId`", "");
    }

    values.put("`startElement`", model.getStartElement());

    values.put("`endElement`", model.getEndElement());
  }

  @Override
  public final boolean exists(ReadingRecord model, DatabaseWrapper wrapper) {
    // Runs a count query restricted by the model's key clause, so only `bookId` decides whether
    // the row already exists.
    return SQLite.selectCountOf().from(ReadingRecord.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(ReadingRecord model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key is the single column `bookId`, which matches the PRIMARY KEY in `getCreationQuery`.
    clause.and(bookId.eq(model.getBookId()));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run again on an existing database without error. The primary key
    // allows at most one reading record per `bookId`.
    return "CREATE TABLE IF NOT EXISTS `ReadingRecord`(`bookId` TEXT, `chapterPos` INTEGER, `chapterId` TEXT, `startElement` INTEGER, `endElement` INTEGER, PRIMARY KEY(`bookId`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Five placeholders in column order, filled by `bindToInsertStatement` at positions 1+start to
    // 5+start.
    return "INSERT INTO `ReadingRecord`(`bookId`,`chapterPos`,`chapterId`,`startElement`,`endElement`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Six placeholders: five SET values and the `bookId` key, filled by `bindToUpdateStatement`.
    return "UPDATE `ReadingRecord` SET `bookId`=?,`chapterPos`=?,`chapterId`=?,`startElement`=?,`endElement`=? WHERE `bookId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `ReadingRecord` WHERE `bookId`=?";
  }

  @Override
  public final ReadingRecord newInstance() {
    // A blank instance for loading; `loadFromCursor` then sets all five fields on it.
    return new ReadingRecord();
  }
}
