/*
 * Stores key boxes in the ek_Inventories table of a per-account SQLite database and reads them
 * back. getInstance keeps one DAO per database name. Each DAO owns one SqlDatabaseHelper, which
 * the constructor creates with InitialSchemaMigration and initializes before any query runs. Every
 * public operation hands a callback to helper.runInTransaction, which supplies the SQLiteDatabase.
 * Writes use CONFLICT_REPLACE, so a box's id acts as its key.
 */
package com.jalvono.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvono.bean.KeyBox;
import com.jalvono.account.Account;
import com.jalvono.database.helper.SqlDatabaseHelper;
import com.jalvono.exception.ServiceException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class KeyBoxDao {

    /**
     * Both maps are keyed by database name and shared by all accounts; this class only ever adds
     * entries, so a DAO, once created, is reused for the rest of the process.
     */
    private static ConcurrentMap<String, Object> locks = new ConcurrentHashMap<String, Object>();
    private static ConcurrentMap<String, KeyBoxDao> instances = new ConcurrentHashMap<String, KeyBoxDao>();

    private String dbName = null;
    private SqlDatabaseHelper helper = null;

    /**
     * Private so that instances come only from getInstance; if construction throws, getInstance
     * caches nothing and the next call tries again.
     */
    private KeyBoxDao(String dbName) throws ServiceException {
        this.helper = new SqlDatabaseHelper(dbName, new InitialSchemaMigration());
        this.helper.setStorageType("Internal Storage");
        this.dbName = dbName;
        this.helper.initialize();
    }

    /**
     * Two accounts whose getDatabaseName returns the same name get the same DAO. The method holds
     * the class lock, then the per-name lock from locks, which putIfAbsent creates only once per
     * name, so a database is never opened by two DAOs.
     */
    public static synchronized KeyBoxDao getInstance(Account account) throws ServiceException {
        String dbName = account.getDatabaseName();
        locks.putIfAbsent(dbName, new Object());
        synchronized (locks.get(dbName)) {
            KeyBoxDao instance = instances.get(dbName);
            if (instance == null) {
                instance = new KeyBoxDao(dbName);
                instances.put(dbName, instance);
            }
            return instance;
        }
    }

    /**
     * Inserts every box in one transaction and returns the row ID of the last insert, or -1 when
     * the list is empty; a box whose id is already stored replaces that row. Only the values put
     * below are written; the rest of the box is not stored.
     */
    public Long insertAll(final List<KeyBox> keyBoxes) throws ServiceException {
        return helper.runInTransaction(true, new SqlDatabaseHelper.TransactionCallback<Long>() {
            @Override
            public Long doInTransaction(SQLiteDatabase db) throws SqlDatabaseHelper.SqlDatabaseException, ServiceException {
                long id = -1;
                for (KeyBox keyBox : keyBoxes) {
                    ContentValues values = new ContentValues();
                    values.put("id", keyBox.getId());
                    values.put("device_mac", keyBox.getDevice_mac());
                    values.put("sn", keyBox.getSn());
                    values.put("lock_key", keyBox.getLock_key());
                    values.put("digital_password", keyBox.getDigital_password());
                    values.put("address", keyBox.getAddress());
                    values.put("is_timed_access", keyBox.getIs_timed_access());
                    values.put("createdat_local", keyBox.getCreatedat_local());
                    // insertWithOnConflict returns -1 when an insert fails instead of throwing,
                    // and id is overwritten on each pass, so the caller sees only the last box's
                    // outcome.
                    id = db.insertWithOnConflict("ek_Inventories",
                            null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                return id;
            }
        });
    }

    /**
     * Removes every row but keeps the table, so later inserts need no migration; always returns
     * null.
     */
    public Void clearAll() throws ServiceException {
        return helper.runInTransaction(true, new SqlDatabaseHelper.TransactionCallback<Void>() {
            @Override
            public Void doInTransaction(SQLiteDatabase db) throws SqlDatabaseHelper.SqlDatabaseException, ServiceException {
                StringBuffer sql = new StringBuffer();
                sql.append("DELETE FROM ek_Inventories");
                db.execSQL(sql.toString());
                return null;
            }
        });
    }

    /**
     * The id is bound as a parameter rather than joined into the SQL text; when no row has that
     * id, nothing is deleted and no error is raised.
     */
    public Void deleteById(final int id) throws ServiceException {
        return helper.runInTransaction(true, new SqlDatabaseHelper.TransactionCallback<Void>() {
            @Override
            public Void doInTransaction(SQLiteDatabase db) throws SqlDatabaseHelper.SqlDatabaseException, ServiceException {
                StringBuffer sql = new StringBuffer();
                sql.append("DELETE FROM ek_Inventories")
                        .append(" WHERE ").append("id").append("=?");
                db.execSQL(sql.toString(), new Object[]{id});
                return null;
            }
        });
    }

    /**
     * Inserts or replaces a single box; storing id 7 twice, for example, leaves one row holding
     * the second box's values. Returns the row ID, which equals the box id because id is the
     * rowid, or -1 on failure.
     */
    public Long insert(final KeyBox keyBox) throws ServiceException {
        return helper.runInTransaction(true, new SqlDatabaseHelper.TransactionCallback<Long>() {
            @Override
            public Long doInTransaction(SQLiteDatabase db) throws SqlDatabaseHelper.SqlDatabaseException, ServiceException {
                ContentValues values = new ContentValues();
                values.put("id", keyBox.getId());
                values.put("device_mac", keyBox.getDevice_mac());
                values.put("sn", keyBox.getSn());
                values.put("lock_key", keyBox.getLock_key());
                values.put("digital_password", keyBox.getDigital_password());
                values.put("address", keyBox.getAddress());
                values.put("is_timed_access", keyBox.getIs_timed_access());
                values.put("createdat_local", keyBox.getCreatedat_local());
                return db.insertWithOnConflict("ek_Inventories",
                        null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }

    /**
     * Reads all rows, in the order SQLite returns them, into new KeyBox objects, and returns an
     * empty list rather than null when the table is empty. Fields the loop does not set keep their
     * defaults, such as a null owner and an access_id of 0.
     */
    public ArrayList<KeyBox> getAll() throws ServiceException {
        return helper.runInTransaction(true, new SqlDatabaseHelper.TransactionCallback<ArrayList<KeyBox>>() {
            @Override
            public ArrayList<KeyBox> doInTransaction(SQLiteDatabase db) throws SqlDatabaseHelper.SqlDatabaseException, ServiceException {
                Cursor cursor = null;
                ArrayList<KeyBox> keyBoxList = new ArrayList<KeyBox>();
                try {
                    StringBuffer sql = new StringBuffer();
                    sql.append("SELECT * FROM ek_Inventories");
                    cursor = db.rawQuery(sql.toString(), null);
                    while (cursor.moveToNext()) {
                        KeyBox keyBox = new KeyBox();
                        keyBox.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        keyBox.setDevice_mac(cursor.getString(cursor.getColumnIndex("device_mac")));
                        keyBox.setSn(cursor.getString(cursor.getColumnIndex("sn")));
                        keyBox.setLock_key(cursor.getString(cursor.getColumnIndex("lock_key")));
                        keyBox.setDigital_password(cursor.getString(cursor.getColumnIndex("digital_password")));
                        keyBox.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                        keyBox.setIs_timed_access(cursor.getString(cursor.getColumnIndex("is_timed_access")));
                        keyBox.setCreatedat_local(cursor.getString(cursor.getColumnIndex("createdat_local")));
                        keyBoxList.add(keyBox);
                    }
                } finally {
                    // Closing in finally releases the cursor even if reading a column throws.
                    if (cursor != null) cursor.close();
                }
                return keyBoxList;
            }
        });
    }

}
