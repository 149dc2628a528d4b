package com.jalvono.database.helper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jalvono.JalvonoApplication;
import com.jalvono.exception.ServiceException;

/**
 * One named SQLite database of the app: opened and brought to its migration's version by
 * {@link #initialize()}, then used through {@link #runInTransaction}.
 */
public class SqlDatabaseHelper {

    /**
     * Brings a database from its stored version up to {@link #getVersion()}.
     */
    public interface DatabaseMigration {
        int getVersion();

        void upgrade(SQLiteDatabase db);
    }

    /**
     * Work done on the database inside one transaction; its result is handed back.
     */
    public interface TransactionCallback<T> {
        T doInTransaction(SQLiteDatabase db) throws SqlDatabaseException, ServiceException;
    }

    /**
     * A callback's own report that its database work failed; the transaction is rolled back.
     */
    public static class SqlDatabaseException extends Exception {
        public SqlDatabaseException(String msg) {
            super(msg);
        }
    }

    /**
     * The only value setStorageType accepts.
     */
    private static final String INTERNAL_STORAGE = "Internal Storage";

    private final String dbName;
    private final DatabaseMigration migration;
    private SQLiteDatabase db;

    public SqlDatabaseHelper(String dbName, DatabaseMigration migration) {
        this.dbName = dbName;
        this.migration = migration;
    }

    /**
     * The databases live in the app's internal storage; no other place is offered.
     */
    public void setStorageType(String storageType) {
        // Any other value throws; the accepted one changes nothing.
        if (!INTERNAL_STORAGE.equals(storageType)) {
            throw new IllegalArgumentException("Unknown storage type " + storageType);
        }
    }

    /**
     * Opens (or creates) the database and runs the migration when the stored version is lower.
     */
    public synchronized void initialize() throws ServiceException {
        try {
            db = JalvonoApplication.getContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            // A new database reports version 0. This method never stores a version, so upgrade
            // must set it or it runs on every initialize. A stored version above the migration's
            // is left as is.
            if (db.getVersion() < migration.getVersion()) {
                // Runs outside any transaction here.
                migration.upgrade(db);
            }
        } catch (SQLException e) {
            // Only SQLException is wrapped; other runtime errors from upgrade propagate unchanged.
            throw new ServiceException("Cannot open database " + dbName, e);
        }
    }

    /**
     * Runs the callback in a transaction that is committed only when the callback returns; any
     * failure rolls it back. exclusive: BEGIN EXCLUSIVE, else BEGIN IMMEDIATE.
     */
    public synchronized <T> T runInTransaction(boolean exclusive, TransactionCallback<T> callback) throws ServiceException {
        // initialize must have run first, as db is null before it. synchronized lets only one
        // transaction through this helper at a time.
        if (exclusive) {
            db.beginTransaction();
        } else {
            db.beginTransactionNonExclusive();
        }
        try {
            T result = callback.doInTransaction(db);
            // Reached only on a normal return; after any exception endTransaction rolls back.
            db.setTransactionSuccessful();
            return result;
        } catch (SQLException | SqlDatabaseException e) {
            throw new ServiceException("Database " + dbName + " failed: " + e.getMessage(), e);
        } finally {
            db.endTransaction();
        }
    }
}
