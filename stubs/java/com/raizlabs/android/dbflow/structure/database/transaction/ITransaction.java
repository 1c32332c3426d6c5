package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Stand-in for DBFlow 4's ITransaction (DBFlow is not served): work run inside one transaction.
 */
public interface ITransaction {
    void execute(DatabaseWrapper databaseWrapper);
}
