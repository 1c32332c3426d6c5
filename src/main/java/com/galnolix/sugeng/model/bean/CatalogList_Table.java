/*
 * Maps CatalogList objects to rows of the `CatalogList` SQLite table under DBFlow's ModelAdapter
 * contract, with a TEXT `bid` primary key and a TEXT `chapters` column. The library runs the SQL
 * strings returned by the query getters and fills their placeholders through the matching bind
 * methods, so each bind position must follow the column order written in those strings. Exists,
 * update and delete identify a row by `bid` alone, and loadFromCursor reads both columns back by
 * name. The two column properties are static and shared by every adapter instance.
 */
package com.galnolix.sugeng.model.bean;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class CatalogList_Table extends ModelAdapter<CatalogList> {
	public static final Property<String> bid = new Property<>(CatalogList.class,  "bid");
			
	public static final Property<String> chapters = new Property<>(CatalogList.class,  "chapters");
			
	public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{bid,chapters};
		

	public CatalogList_Table(DatabaseDefinition databaseDefinition){
		super(databaseDefinition);
	}
	

	@Override
	public final Property getProperty(String columnName) {

		// Quoting the name first lets both bid and `bid` reach the same case; any other name, such
		// as a column of another table, falls through to the exception.
		switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
			
			case "`bid`": {
                		return bid; }
			
			case "`chapters`": {
                		return chapters; }
			
			default:
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
		}
	}
	@Override
	public final IProperty[] getAllColumnProperties(){
			return ALL_COLUMN_PROPERTIES;
	}

	@Override
	public final String getTableName() {
		return "`CatalogList`";
	}

	@Override
	public final Class<CatalogList> getModelClass() {
		return CatalogList.class;
	}
	

	@Override
	public final CatalogList newInstance(){
		return new CatalogList();
	}
	
	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, CatalogList model, int start) {
					

			// Positions are offset by start so the caller can place these two values after others
			// in a larger statement; with start 0 they fill the two ? of the INSERT in
			// getCompiledStatementQuery.
			statement.bindStringOrNull(1 + start, model.getBid());

			statement.bindStringOrNull(2 + start, model.getChapters());
	}

	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, CatalogList model) {
					

			statement.bindStringOrNull(1, model.getBid());

			statement.bindStringOrNull(2, model.getChapters());
			
			// The third placeholder is the WHERE key and is bound from the same getBid() as the
			// SET value, so an update finds the row by the model's current bid.
			statement.bindStringOrNull(3, model.getBid());
	}

	@Override
	public final boolean exists(CatalogList model, DatabaseWrapper wrapper) {
		// Runs a count query restricted by getPrimaryConditionClause, so existence depends only on
		// bid.
		return SQLite.selectCountOf()
	    		.from(CatalogList.class)
	            	.where(getPrimaryConditionClause(model))
	            	.hasData(wrapper);
	}
	
	@Override
	public final OperatorGroup getPrimaryConditionClause(CatalogList model) {
		OperatorGroup clause = OperatorGroup.clause();
			clause.and(bid.eq(model.getBid()));
		return clause;
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement statement, CatalogList model) {
					

			statement.bindStringOrNull(1, model.getBid());
		}

	@Override
	public final String getCompiledStatementQuery() {
		return "INSERT INTO `CatalogList`(`bid`,`chapters`) VALUES (?,?)";
	}
	
	@Override
	public final String getCreationQuery() {
		return "CREATE TABLE IF NOT EXISTS `CatalogList`(`bid` TEXT, `chapters` TEXT, PRIMARY KEY(`bid`))";
	}
	
	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `CatalogList` WHERE `bid`=?";
	}
	
	@Override
	public final String getUpdateStatementQuery() {
		return "UPDATE `CatalogList` SET `bid`=?,`chapters`=? WHERE `bid`=?";
	}

	
	
	@Override
	public final void loadFromCursor(FlowCursor cursor, CatalogList model) {
		
		model.setBid(cursor.getStringOrDefault("bid"));
					
		model.setChapters(cursor.getStringOrDefault("chapters"));
					
				}
				

	@Override
	public final void bindToInsertValues(ContentValues values, CatalogList model) {
			values.put("`bid`",model.getBid());
			values.put("`chapters`",model.getChapters());
	}

}
