/*
 * Brings a SQLite database to schema version 1 by creating the ek_Inventories table, acting as the
 * migration the helper runs for that version. The version check, table creation and version bump
 * happen in one transaction. If the first attempt fails, it is retried once from version 0.
 */
package com.jalvono.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalvono.database.helper.SqlDatabaseHelper;

public class InitialSchemaMigration implements SqlDatabaseHelper.DatabaseMigration {

    private static final String logTag = InitialSchemaMigration.class.getSimpleName();

    @Override
    public int getVersion() {
        return 1;
    }

    /**
     * Only the retry runs outside the try, so an exception from the second attempt reaches the
     * caller.
     */
    @Override
    public void upgrade(SQLiteDatabase db) {
        try {
            migrate(db);
        } catch (Exception ex) {
            // Reset the version so the retry drops and recreates the table.
            Log.e(logTag, "Exception while upgrading database. Resetting the DB to v0", ex);
            db.setVersion(0);
            migrate(db);
        }
    }

    private void migrate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            int databaseVersion = db.getVersion();
            if (databaseVersion < 1) {
                createTables(db);
            }
            db.setVersion(1);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Confirms after the transaction ends that the version bump was committed; if it was not,
        // the exception lets upgrade retry.
        if (db.getVersion() != 1) {
            throw new RuntimeException("Database upgrade failed!");
        }
    }

    private void createTables(SQLiteDatabase db) {
        // Dropping first lets a retry succeed even if an earlier attempt left the table behind;
        // any rows already in it are lost.
        db.execSQL("DROP TABLE IF EXISTS ek_Inventories");
        // Declaring id as INTEGER PRIMARY KEY makes it the SQLite rowid, so an insert that reuses
        // an existing id conflicts on it.
        final String createInventoriesTable
                = "CREATE TABLE ek_Inventories ("
                + "id INTEGER PRIMARY KEY, "
                + "device_mac TEXT , "
                + "sn TEXT , "
                + "lock_key TEXT , "
                + "digital_password TEXT , "
                + "mlsid TEXT , "
                + "address TEXT , "
                + "is_timed_access TEXT , "
                + "createdat_local TEXT "
                + ")";
        db.execSQL(createInventoriesTable);
    }

}
