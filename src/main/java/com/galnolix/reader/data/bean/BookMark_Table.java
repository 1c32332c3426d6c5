/*
 * Maps BookMark objects to the BookMark SQLite table for the DBFlow library: it supplies the
 * table's SQL text, binds model fields to statement parameters or ContentValues, and reads them
 * back from a cursor. The static Property fields serve as typed column references for queries, and
 * also as name lookups through getProperty and ALL_COLUMN_PROPERTIES. The _id column
 * autoincrements: plain inserts leave it out, and the generated key comes back through
 * updateAutoIncrement.
 */
package com.galnolix.reader.data.bean;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class BookMark_Table extends ModelAdapter<BookMark> {
    /**
     * Each Property names one column and builds typed conditions, such as _id.eq(...) in
     * getPrimaryConditionClause.
     */
    public static final Property<Long> _id;

    public static final Property<String> bookId;

    public static final Property<Integer> parapghId;

    public static final Property<String> chapterName;

    public static final Property<String> chapterId;

    public static final Property<Integer> startElement;

    public static final Property<Integer> endElement;

    static {
        _id = new Property<Long>(BookMark.class, "_id");

        bookId = new Property<String>(BookMark.class, "bookId");

        parapghId = new Property<Integer>(BookMark.class, "parapghId");

        chapterName = new Property<String>(BookMark.class, "chapterName");

        chapterId = new Property<String>(BookMark.class, "chapterId");

        startElement = new Property<Integer>(BookMark.class, "startElement");

        endElement = new Property<Integer>(BookMark.class, "endElement");

    }

    public BookMark_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<BookMark> getModelClass() {
        return BookMark.class;
    }

    @Override
    public final String getCreationQuery() {
        // With UNIQUE ... ON CONFLICT REPLACE, inserting a row with the same bookId, chapterId and
        // startElement deletes the earlier row and keeps the new one with a fresh _id; in SQLite,
        // rows where any of the three is NULL never conflict.
        return "CREATE TABLE IF NOT EXISTS `BookMark`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `bookId` TEXT, `parapghId` INTEGER, `chapterName` TEXT, `chapterId` TEXT, `startElement` INTEGER, `endElement` INTEGER, UNIQUE(`bookId`,`chapterId`,`startElement`) ON CONFLICT REPLACE)";
    }

    @Override
    public final String getTableName() {
        return "`BookMark`";
    }

    @Override
    public final String getInsertStatementQuery() {
        // _id is left out so SQLite assigns the next key; bindToInsertStatement with start 0 fills
        // the six placeholders.
        return "INSERT INTO `BookMark`(`bookId`,`parapghId`,`chapterName`,`chapterId`,`startElement`,`endElement`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Same insert with _id as the first placeholder; bindToStatement fills it, then shifts the
        // other six to positions 2 through 7.
        return "INSERT INTO `BookMark`(`_id`,`bookId`,`parapghId`,`chapterName`,`chapterId`,`startElement`,`endElement`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Eight placeholders: seven SET values in column order, then the _id for WHERE, as
        // bindToUpdateStatement fills them.
        return "UPDATE `BookMark` SET `_id`=?,`bookId`=?,`parapghId`=?,`chapterName`=?,`chapterId`=?,`startElement`=?,`endElement`=? WHERE `_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `BookMark` WHERE `_id`=?";
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    @Override
    public final void updateAutoIncrement(BookMark model, Number id) {
        // Stores the key SQLite generated, so later update, delete and exists calls can find the
        // row.
        model.id = id.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(BookMark model) {
        return model.id;
    }

    @Override
    public final void bindToContentValues(ContentValues values, BookMark model) {
        values.put("`_id`", model.id);
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, BookMark model, int start) {
        // String columns are bound through bindStringOrNull(int, String)
        statement.bindStringOrNull(1 + start, model.bookId);
        // Integer columns go through bindLong, so unlike the string columns they have no null form
        // here.
        statement.bindLong(2 + start, model.parapghId);
        statement.bindStringOrNull(3 + start, model.chapterName);
        statement.bindStringOrNull(4 + start, model.chapterId);
        statement.bindLong(5 + start, model.startElement);
        statement.bindLong(6 + start, model.endElement);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, BookMark model) {
        statement.bindLong(1, model.id);
        // With start 1, bookId goes to position 1 + 1 = 2, right after _id at 1, and endElement
        // ends at 6 + 1 = 7.
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, BookMark model) {
        statement.bindLong(1, model.id);
        statement.bindStringOrNull(2, model.bookId);
        statement.bindLong(3, model.parapghId);
        statement.bindStringOrNull(4, model.chapterName);
        statement.bindStringOrNull(5, model.chapterId);
        statement.bindLong(6, model.startElement);
        statement.bindLong(7, model.endElement);
        // The WHERE key is the same id written to _id, so an update never changes the row's key.
        statement.bindLong(8, model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, BookMark model) {
        statement.bindLong(1, model.id);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, BookMark model) {
        values.put("`bookId`", model.bookId);
        values.put("`parapghId`", model.parapghId);
        values.put("`chapterName`", model.chapterName);
        values.put("`chapterId`", model.chapterId);
        values.put("`startElement`", model.startElement);
        values.put("`endElement`", model.endElement);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, BookMark model) {
        // Columns are read by name, and the OrDefault getters fall back to a default value when a
        // value is absent.
        model.id = cursor.getLongOrDefault("_id");
        model.bookId = cursor.getStringOrDefault("bookId");
        model.parapghId = cursor.getIntOrDefault("parapghId");
        model.chapterName = cursor.getStringOrDefault("chapterName");
        model.chapterId = cursor.getStringOrDefault("chapterId");
        model.startElement = cursor.getIntOrDefault("startElement");
        model.endElement = cursor.getIntOrDefault("endElement");
    }

    /**
     * Uses a count query over getPrimaryConditionClause, so a positive id still reports false once
     * its row was deleted or replaced through the unique constraint.
     */
    @Override
    public final boolean exists(BookMark model, DatabaseWrapper wrapper) {
        // Only saved rows (positive id) are looked up by primary key
        return model.id > 0 && SQLite.selectCountOf()
                .from(BookMark.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(BookMark model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(_id.eq(model.id));
        return clause;
    }

    @Override
    public final Property getProperty(String name) {
        // Names are quoted first, so bookId and `bookId` both match; any other name, such as
        // another table's column, throws IllegalArgumentException.
        final String realName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(name);
        switch (realName) {
            case "`_id`":
                return _id;
            case "`bookId`":
                return bookId;
            case "`parapghId`":
                return parapghId;
            case "`chapterName`":
                return chapterName;
            case "`chapterId`":
                return chapterId;
            case "`startElement`":
                return startElement;
            case "`endElement`":
                return endElement;
            default:
                throw new IllegalArgumentException(
                        "Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final ModelSaver<BookMark> createSingleModelSaver() {
        // An autoincrement saver suits the _id column, whose key comes from SQLite on insert.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final BookMark newInstance() {
        return new BookMark();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Listed in table column order; it must stay below the static block, since static initializers
     * run in source order and the properties would still be null above it.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {
            _id, bookId, parapghId, chapterName, chapterId, startElement, endElement };
}
