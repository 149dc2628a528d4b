/*
 * Checks KeyBoxDao and the helper under it. Rows are kept per account, an insert with a known id
 * replaces its row, and deletes and clears remove rows. A transaction whose callback throws is
 * rolled back and reported as a ServiceException.
 */
package com.jalvono.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvono.account.Account;
import com.jalvono.bean.KeyBox;
import com.jalvono.database.helper.SqlDatabaseHelper;
import com.jalvono.exception.ServiceException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyBoxDaoTest {

    /**
     * The id is spliced into the MAC and the date, so only ids 1 to 9 keep their format, and each
     * row differs.
     */
    private static KeyBox box(int id, String sn) {
        KeyBox box = new KeyBox();
        box.setId(id);
        box.setSn(sn);
        box.setDevice_mac("AA:BB:CC:DD:EE:0" + id);
        box.setLock_key("1234");
        box.setDigital_password("123456");
        box.setAddress("Street " + id);
        box.setIs_timed_access("N");
        box.setCreatedat_local("2024-01-0" + id + " 10:00:00");
        return box;
    }

    /**
     * Joins every field with colons, so one string comparison covers all columns of all rows in
     * order.
     */
    private static List<String> rows(List<KeyBox> boxes) {
        List<String> result = new ArrayList<>();
        for (KeyBox b : boxes) {
            result.add(b.getId() + ":" + b.getSn() + ":" + b.getDevice_mac() + ":" + b.getLock_key() + ":"
                    + b.getDigital_password() + ":" + b.getAddress() + ":" + b.getIs_timed_access() + ":"
                    + b.getCreatedat_local());
        }
        return result;
    }

    @Test
    public void storesReplacesDeletesAndClearsKeyBoxesPerAccount() throws ServiceException {
        // Each account gets its own DAO, as the empty other account below shows.
        KeyBoxDao dao = KeyBoxDao.getInstance(new Account("dao@example.com"));
        dao.insert(box(1, "SN1"));
        dao.insert(box(2, "SN2"));
        // Same id again: the row is replaced, not added.
        dao.insert(box(1, "SN1-new"));
        // Two rows remain, and row 1 carries SN1-new.
        assertEquals("[1:SN1-new:AA:BB:CC:DD:EE:01:1234:123456:Street 1:N:2024-01-01 10:00:00, "
                + "2:SN2:AA:BB:CC:DD:EE:02:1234:123456:Street 2:N:2024-01-02 10:00:00]", rows(dao.getAll()).toString());

        dao.deleteById(1);
        assertEquals(1, dao.getAll().size());
        assertEquals(2, dao.getAll().get(0).getId());

        // Another account has a database of its own.
        assertEquals(0, KeyBoxDao.getInstance(new Account("other@example.com")).getAll().size());

        // clearAll empties this account's table.
        dao.clearAll();
        assertEquals(0, dao.getAll().size());
    }

    @Test
    public void initializeCreatesTheTableAndAFailedCallbackRollsBack() throws ServiceException {
        // Built on its own file with only the initial migration.
        SqlDatabaseHelper helper = new SqlDatabaseHelper("migration-test.db", new InitialSchemaMigration());
        helper.setStorageType("Internal Storage");
        // Creates ek_Inventories and sets the version before any transaction runs.
        helper.initialize();
        // runInTransaction returns the callback's value, here the version, which is 1 after the
        // initial migration; the callback also checks that ek_Inventories is listed in
        // sqlite_master.
        assertEquals(Integer.valueOf(1), helper.runInTransaction(true, new SqlDatabaseHelper.TransactionCallback<Integer>() {
            @Override
            public Integer doInTransaction(SQLiteDatabase db) {
                Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{"ek_Inventories"});
                assertTrue(c.moveToFirst());
                c.close();
                return db.getVersion();
            }
        }));

        try {
            // Inserts a row and then throws, so the insert has to be undone.
            helper.runInTransaction(true, new SqlDatabaseHelper.TransactionCallback<Void>() {
                @Override
                public Void doInTransaction(SQLiteDatabase db) throws SqlDatabaseHelper.SqlDatabaseException {
                    ContentValues values = new ContentValues();
                    values.put("id", 7);
                    db.insert("ek_Inventories", null, values);
                    throw new SqlDatabaseHelper.SqlDatabaseException("broken");
                }
            });
            // Reached only if no exception came back.
            fail();
        } catch (ServiceException expected) {
            // The callback's failure reaches the caller as a ServiceException.
        }
        // Zero rows shows that the insert of id 7 was rolled back.
        assertEquals(Long.valueOf(0), helper.runInTransaction(true, new SqlDatabaseHelper.TransactionCallback<Long>() {
            @Override
            public Long doInTransaction(SQLiteDatabase db) {
                return android.database.DatabaseUtils.queryNumEntries(db, "ek_Inventories");
            }
        }));
    }
}
