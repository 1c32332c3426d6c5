package com.raizlabs.android.dbflow.sql.language.property;

/**
 * Stand-in for DBFlow 4's IProperty (DBFlow is not served): a column of a table.
 */
public interface IProperty {
}
