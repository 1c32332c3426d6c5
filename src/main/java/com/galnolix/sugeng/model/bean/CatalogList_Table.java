package com.galnolix.sugeng.model.bean;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.c;
import com.raizlabs.android.dbflow.sql.language.k;
import com.raizlabs.android.dbflow.sql.language.m;
import com.raizlabs.android.dbflow.sql.language.q.a_2;
import com.raizlabs.android.dbflow.sql.language.q.b_2;
import com.raizlabs.android.dbflow.structure.e;
import com.raizlabs.android.dbflow.structure.j.g;
import com.raizlabs.android.dbflow.structure.j.i;
import com.raizlabs.android.dbflow.structure.j.j;

/**
 * DBFlow adapter between CatalogList and the `CatalogList` table. bid is the only primary key, so
 * each bid has at most one row. Existence checks, updates and deletes all find the row by bid
 * alone.
 */
public final class CatalogList_Table extends e<CatalogList> {
	public static final b_2<String> bid = new b_2<>(CatalogList.class,  "bid");
			
	public static final b_2<String> chapters = new b_2<>(CatalogList.class,  "chapters");
			
	public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[]{bid,chapters};
		

	public CatalogList_Table(c databaseDefinition){
		super(databaseDefinition);
	}
	

	@Override
	public final b_2 getProperty(String columnName) {

		// Only the backquoted column names match here. Any other name throws instead of returning
		// null.
		switch (com.raizlabs.android.dbflow.sql.c.p(columnName)) {
			
			case "`bid`": {
                		return bid; }
			
			case "`chapters`": {
                		return chapters; }
			
			default:
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
		}
	}
	@Override
	public final a_2[] getAllColumnProperties(){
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
	public final void bindToInsertStatement(g statement, CatalogList model, int start) {
					

			// Bind slots are shifted by start and must follow the column order of the INSERT query
			// (bid, then chapters).
			statement.a(1 + start, model.getBid());

			statement.a(2 + start, model.getChapters());
	}

	@Override
	public final void bindToUpdateStatement(g statement, CatalogList model) {
					

			// Slots 1 and 2 fill the SET list and slot 3 fills the WHERE. All bid slots take the
			// same value, so an update rewrites bid with the key it was found by.
			statement.a(1, model.getBid());

			statement.a(2, model.getChapters());
			
			statement.a(3, model.getBid());
	}

	@Override
	public final boolean exists(CatalogList model, i wrapper) {
		return m.b()
	    		.b(CatalogList.class)
	            	.s(getPrimaryConditionClause(model))
	            	.h(wrapper);
	}
	
	@Override
	public final k getPrimaryConditionClause(CatalogList model) {
		k clause = k.q();
			clause.o(bid.b(model.getBid()));
		return clause;
	}

	@Override
	public final void bindToDeleteStatement(g statement, CatalogList model) {
					

			statement.a(1, model.getBid());
		}

	@Override
	public final String getCompiledStatementQuery() {
		return "INSERT INTO `CatalogList`(`bid`,`chapters`) VALUES (?,?)";
	}
	
	@Override
	public final String getCreationQuery() {
		// Neither column is NOT NULL, and chapters is stored as plain TEXT.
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
	public final void loadFromCursor(j cursor, CatalogList model) {
		
		// Cursor reads use unquoted column names, while getProperty and ContentValues use the
		// backquoted form.
		model.setBid(cursor.B("bid"));
					
		model.setChapters(cursor.B("chapters"));
					
				}
				

	@Override
	public final void bindToInsertValues(ContentValues values, CatalogList model) {
			values.put("`bid`",model.getBid());
			values.put("`chapters`",model.getChapters());
	}

}
