/*
 * DBFlow model adapter that maps BookInfo objects to the BookInfo SQLite table, whose primary key
 * is bid. Static Property fields name the fourteen columns for query building. One column order is
 * used everywhere: the CREATE, INSERT and UPDATE strings, the positional bind methods, the
 * ContentValues writer and the cursor loader. Bind indices are positional, so adding, removing or
 * reordering a column means changing every one of those places together.
 */
package com.galnolix.sugeng.model.bean;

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

public final class BookInfo_Table extends ModelAdapter<BookInfo> {
    public static final Property<String> bid = new Property<>(BookInfo.class, "bid");
    public static final Property<String> copyright = new Property<>(BookInfo.class, "copyright");
    public static final Property<String> created = new Property<>(BookInfo.class, "created");
    public static final Property<String> description = new Property<>(BookInfo.class, "description");
    public static final Property<String> recDesc = new Property<>(BookInfo.class, "recDesc");
    public static final Property<String> poster = new Property<>(BookInfo.class, "poster");
    public static final Property<Integer> status = new Property<>(BookInfo.class, "status");
    public static final Property<String> title = new Property<>(BookInfo.class, "title");
    public static final Property<String> updated = new Property<>(BookInfo.class, "updated");
    public static final Property<String> uid = new Property<>(BookInfo.class, "uid");
    public static final Property<String> wordCount = new Property<>(BookInfo.class, "wordCount");
    public static final Property<String> latestChapterTip = new Property<>(BookInfo.class, "latestChapterTip");
    public static final Property<String> lastChapter = new Property<>(BookInfo.class, "lastChapter");
    public static final Property<Integer> isUpdate = new Property<>(BookInfo.class, "isUpdate");

    /**
     * The array follows the table's column order, and getAllColumnProperties hands out this same
     * array instance rather than a copy.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{bid, copyright, created, description, recDesc, poster, status, title, updated, uid, wordCount, latestChapterTip, lastChapter, isUpdate};

    public BookInfo_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<BookInfo> getModelClass() {
        return BookInfo.class;
    }

    @Override
    public final String getTableName() {
        // The name is backtick-quoted, as in the SQL strings below.
        return "`BookInfo`";
    }

    @Override
    public final Property getProperty(String columnName) {
        // The incoming name is backtick-quoted unless it already is, so both bid and `bid` reach
        // the same case; any name not in this table throws IllegalArgumentException.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`bid`":
                return bid;
            case "`copyright`":
                return copyright;
            case "`created`":
                return created;
            case "`description`":
                return description;
            case "`recDesc`":
                return recDesc;
            case "`poster`":
                return poster;
            case "`status`":
                return status;
            case "`title`":
                return title;
            case "`updated`":
                return updated;
            case "`uid`":
                return uid;
            case "`wordCount`":
                return wordCount;
            case "`latestChapterTip`":
                return latestChapterTip;
            case "`lastChapter`":
                return lastChapter;
            case "`isUpdate`":
                return isUpdate;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement contentWrapper, BookInfo model, int start) {
        // Indices are 1-based and shifted by start, so this row can be bound after earlier
        // parameters. With start 0, bid binds at 1 and isUpdate at 14, matching the fourteen
        // placeholders of getCompiledStatementQuery in order.
        contentWrapper.bindStringOrNull(1 + start, model.getBid());
        contentWrapper.bindStringOrNull(2 + start, model.getCopyright());
        contentWrapper.bindStringOrNull(3 + start, model.getCreated());
        contentWrapper.bindStringOrNull(4 + start, model.getDescription());
        contentWrapper.bindStringOrNull(5 + start, model.getRecDesc());
        contentWrapper.bindStringOrNull(6 + start, model.getPoster());
        // status and isUpdate are the two INTEGER columns and are bound as longs; every other
        // column is bound as text or SQL NULL.
        contentWrapper.bindLong(7 + start, model.getStatus());
        contentWrapper.bindStringOrNull(8 + start, model.getTitle());
        contentWrapper.bindStringOrNull(9 + start, model.getUpdated());
        contentWrapper.bindStringOrNull(10 + start, model.getUid());
        contentWrapper.bindStringOrNull(11 + start, model.getWordCount());
        contentWrapper.bindStringOrNull(12 + start, model.getLatestChapterTip());
        // The lastChapter column takes the value of getLastChapterJson, and loadFromCursor
        // restores it through setLastChapterJson.
        contentWrapper.bindStringOrNull(13 + start, model.getLastChapterJson());
        contentWrapper.bindLong(14 + start, model.getIsUpdate());
    }

    /**
     * 编译查询语句
     */
    @Override
    public final String getCompiledStatementQuery() {
        // It has fourteen placeholders, one per column in ALL_COLUMN_PROPERTIES order, which
        // bindToInsertStatement fills.
        return "INSERT INTO `BookInfo`(`bid`,`copyright`,`created`,`description`,`recDesc`,`poster`,`status`,`title`,`updated`,`uid`,`wordCount`,`latestChapterTip`,`lastChapter`,`isUpdate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement contentWrapper, BookInfo model) {
        // Parameters 1 to 14 fill the SET list of getUpdateStatementQuery in column order, and
        // this method takes no start offset.
        contentWrapper.bindStringOrNull(1, model.getBid());
        contentWrapper.bindStringOrNull(2, model.getCopyright());
        contentWrapper.bindStringOrNull(3, model.getCreated());
        contentWrapper.bindStringOrNull(4, model.getDescription());
        contentWrapper.bindStringOrNull(5, model.getRecDesc());
        contentWrapper.bindStringOrNull(6, model.getPoster());
        contentWrapper.bindLong(7, model.getStatus());
        contentWrapper.bindStringOrNull(8, model.getTitle());
        contentWrapper.bindStringOrNull(9, model.getUpdated());
        contentWrapper.bindStringOrNull(10, model.getUid());
        contentWrapper.bindStringOrNull(11, model.getWordCount());
        contentWrapper.bindStringOrNull(12, model.getLatestChapterTip());
        contentWrapper.bindStringOrNull(13, model.getLastChapterJson());
        contentWrapper.bindLong(14, model.getIsUpdate());
        // Parameter 15 fills the WHERE clause with the same bid as parameter 1, so an update only
        // touches the row whose key already equals the model's bid.
        contentWrapper.bindStringOrNull(15, model.getBid());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement contentWrapper, BookInfo model) {
        // This fills the single placeholder in getDeleteStatementQuery, so rows are deleted by bid
        // alone.
        contentWrapper.bindStringOrNull(1, model.getBid());
    }

    /**
     * 将各列的值写入插入用的ContentValues
     */
    @Override
    public final void bindToInsertValues(ContentValues values, BookInfo model) {
        // Keys are the backtick-quoted column names used in the SQL strings; status and isUpdate
        // go in as Integer values.
        values.put("`bid`", model.getBid());
        values.put("`copyright`", model.getCopyright());
        values.put("`created`", model.getCreated());
        values.put("`description`", model.getDescription());
        values.put("`recDesc`", model.getRecDesc());
        values.put("`poster`", model.getPoster());
        values.put("`status`", model.getStatus());
        values.put("`title`", model.getTitle());
        values.put("`updated`", model.getUpdated());
        values.put("`uid`", model.getUid());
        values.put("`wordCount`", model.getWordCount());
        values.put("`latestChapterTip`", model.getLatestChapterTip());
        values.put("`lastChapter`", model.getLastChapterJson());
        values.put("`isUpdate`", model.getIsUpdate());
    }

    @Override
    public final boolean exists(BookInfo model, DatabaseWrapper wrapper) {
        // Counts the rows that match getPrimaryConditionClause, so existence depends on bid only,
        // whatever the other fields hold.
        return SQLite.selectCountOf().from(BookInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(BookInfo model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The key condition is one equality on bid, the table's only primary-key column.
        clause.and(bid.eq(model.getBid()));
        return clause;
    }

    /**
     * 从游标加载
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, BookInfo model) {
        // Columns are looked up by name, not position, so cursor column order does not matter; a
        // missing or NULL column gives the default, null for text and 0 for ints.
        model.setBid(cursor.getStringOrDefault("bid"));
        model.setCopyright(cursor.getStringOrDefault("copyright"));
        model.setCreated(cursor.getStringOrDefault("created"));
        model.setDescription(cursor.getStringOrDefault("description"));
        model.setRecDesc(cursor.getStringOrDefault("recDesc"));
        model.setPoster(cursor.getStringOrDefault("poster"));
        model.setStatus(cursor.getIntOrDefault("status"));
        model.setTitle(cursor.getStringOrDefault("title"));
        model.setUpdated(cursor.getStringOrDefault("updated"));
        model.setUid(cursor.getStringOrDefault("uid"));
        model.setWordCount(cursor.getStringOrDefault("wordCount"));
        model.setLatestChapterTip(cursor.getStringOrDefault("latestChapterTip"));
        model.setLastChapterJson(cursor.getStringOrDefault("lastChapter"));
        model.setIsUpdate(cursor.getIntOrDefault("isUpdate"));
    }

    @Override
    public final String getCreationQuery() {
        // bid is the only primary key, and IF NOT EXISTS makes repeated creation a no-op.
        return "CREATE TABLE IF NOT EXISTS `BookInfo`(`bid` TEXT, `copyright` TEXT, `created` TEXT, `description` TEXT, `recDesc` TEXT, `poster` TEXT, `status` INTEGER, `title` TEXT, `updated` TEXT, `uid` TEXT, `wordCount` TEXT, `latestChapterTip` TEXT, `lastChapter` TEXT, `isUpdate` INTEGER, PRIMARY KEY(`bid`))";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `BookInfo` SET `bid`=?,`copyright`=?,`created`=?,`description`=?,`recDesc`=?,`poster`=?,`status`=?,`title`=?,`updated`=?,`uid`=?,`wordCount`=?,`latestChapterTip`=?,`lastChapter`=?,`isUpdate`=? WHERE `bid`=?";
    }

    @Override//删除查询
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `BookInfo` WHERE `bid`=?";
    }

    @Override//获得新的实例
    public final BookInfo newInstance() {
        return new BookInfo();
    }

}
