package com.raizlabs.android.dbflow.sql;

/**
 * Stand-in for DBFlow 4's QueryBuilder (DBFlow is not served): the quoting of SQL names.
 */
public class QueryBuilder {

    /**
     * Puts a name in backticks unless it already is, or is "*": "bid" and "`bid`" give "`bid`".
     */
    public static String quoteIfNeeded(String name) {
        if (name == null || name.equals("*") || (name.startsWith("`") && name.endsWith("`"))) {
            return name;
        }
        return "`" + name.replace("`", "") + "`";
    }
}
