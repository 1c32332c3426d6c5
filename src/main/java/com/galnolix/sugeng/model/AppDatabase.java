package com.galnolix.sugeng.model;

import com.raizlabs.android.dbflow.annotation.Database;

/**
 * The app's DBFlow database (file AppDatabase.db): the tables of BookInfo, CatalogList, BookMark
 * and ReadingRecord.
 */
@Database(name = "AppDatabase", version = 1)
public class AppDatabase {
}
