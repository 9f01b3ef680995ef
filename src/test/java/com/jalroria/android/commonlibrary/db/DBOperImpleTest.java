/*
 * Robolectric tests of the database helpers on a scratch table T_PLUGIN in the app database. They
 * cover writes and their return values, single-row, column and callback queries, paging, schema
 * checks, rollback of failed batches and of uncommitted transactions, column naming, and reopening
 * after close; DBOtherHelper is also run on a file of its own. setUp takes the DBInitializeHelper
 * singleton, drops any leftover table and creates it again, so each test starts with an empty
 * table.
 */
package com.jalroria.android.commonlibrary.db;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;

import com.jalroria.android.host.TestData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/** Job 13: a plug-in's rows through DBInitializeHelper (the app database) and DBOtherHelper (its own file). */
@RunWith(RobolectricTestRunner.class)
public class DBOperImpleTest {

    private DBInitializeHelper helper;

    @Before
    public void setUp() {
        TestData.db().close();
        helper = DBInitializeHelper.getInstance();
        // tearDown is reused here to drop a table that an earlier failed run may have left behind.
        tearDown();
        helper.execSQL("CREATE TABLE T_PLUGIN (ID INTEGER PRIMARY KEY, NAME TEXT NOT NULL)");
    }

    @After
    public void tearDown() {
        helper.execSQL("DROP TABLE IF EXISTS T_PLUGIN");
    }

    private static ContentValues row(int id, String name) {
        ContentValues values = new ContentValues();
        values.put("ID", id);
        values.put("NAME", name);
        return values;
    }

    @Test
    public void rowsQueriesPagesAndSchema() {
        assertTrue(helper.existsTable("T_PLUGIN"));
        assertArrayEquals(new String[]{"ID", "NAME"}, helper.getFields("T_PLUGIN"));
        assertNull(helper.getFields("T_NONE"));
        // A single insert returns the new row id, here 1.
        assertEquals(1, helper.insert("T_PLUGIN", null, row(1, "a")));
        List<ContentValues> rows = new ArrayList<>();
        for (int i = 2; i <= 25; i++) {
            rows.add(row(i, "n" + i));
        }
        // The list form returns the row id of its last row: ids 2 to 25 are 24 rows, and 25 comes
        // back.
        assertEquals(25, helper.insert("T_PLUGIN", null, rows));
        // replace on an existing id returns that id and swaps its name to b.
        assertEquals(1, helper.replace("T_PLUGIN", null, row(1, "b")));
        ContentValues name = new ContentValues();
        name.put("NAME", "x");
        // update and delete return the number of rows changed: ids 21 to 25 give 5.
        assertEquals(5, helper.update("T_PLUGIN", name, "ID > ?", new String[]{"20"}));
        assertEquals(1, helper.delete("T_PLUGIN", "ID = ?", new String[]{"25"}));

        assertEquals("b", helper.rawQueryFirst("SELECT NAME FROM T_PLUGIN WHERE ID = 1", null).getAsString("NAME"));
        assertEquals("none", helper.rawQueryFirst_String("SELECT NAME FROM T_PLUGIN WHERE ID = 99", null, "none"));
        assertEquals(Arrays.asList("b", "n2"), helper.rawQueryFirstColumn("SELECT NAME FROM T_PLUGIN WHERE ID < 3 ORDER BY ID", null));
        // The callback form returns whatever the callback returns; 24 rows remain after the
        // delete.
        assertEquals(Integer.valueOf(24), helper.rawQuery("SELECT * FROM T_PLUGIN", null, cursor -> cursor.getCount()));

        // 24 rows in pages of 10 make 3 pages, and page 3 holds ids 21 to 24, whose names the
        // update set to x.
        ResultRowSet page = helper.rawQueryByPageInfo("SELECT * FROM T_PLUGIN ORDER BY ID", null, new PageInfo(3, 10));
        assertEquals(24, page.getTotal());
        assertEquals(3, page.getTotalPages());
        assertEquals(4, page.getRows().size());
        assertEquals("21 x", page.getRows().get(0).getAsLong("ID") + " " + page.getRows().get(0).getAsString("NAME"));

        // A closed helper reopens on the next call.
        helper.closeDb();
        assertEquals(24, helper.queryCount("SELECT * FROM T_PLUGIN", null));

        File dir = RuntimeEnvironment.getApplication().getDir("plugin", 0);
        // The constructor creates other.db in the folder right away.
        DBOtherHelper other = new DBOtherHelper(dir.getPath(), "other.db");
        assertTrue(new File(dir, "other.db").isFile());
        other.execSQL("CREATE TABLE IF NOT EXISTS T_OTHER (ID INTEGER PRIMARY KEY, NAME TEXT)");
        // The map form replaces into each named table and returns the row id, here 7.
        assertEquals(7, other.replace(Collections.singletonMap("T_OTHER", row(7, "o")), null));
        assertEquals("o", other.rawQueryFirst("SELECT NAME FROM T_OTHER", null).getAsString("NAME"));
        other.closeDb();
    }

    @Test
    public void failedWritesAndUncommittedTransactionsRollBack() {
        // A list whose last row breaks NOT NULL keeps none of its rows.
        List<ContentValues> rows = Arrays.asList(row(1, "a"), row(2, "b"), row(3, null));
        // replace on the same list behaves alike, and the count of 0 below shows that neither
        // batch left a row.
        assertEquals(-1, helper.insert("T_PLUGIN", null, rows));
        assertEquals(-1, helper.replace("T_PLUGIN", null, rows));
        assertEquals(0, helper.queryCount("SELECT * FROM T_PLUGIN", null));

        helper.insert("T_PLUGIN", null, row(1, "a"));
        // endTransaction without setTransactionSuccessful undoes both the insert and the update,
        // so only the original a is left.
        helper.beginTransaction();
        try {
            helper.insert("T_PLUGIN", null, row(2, "b"));
            helper.update("T_PLUGIN", row(1, "changed"), "ID = 1", null);
            assertTrue(helper.inTransaction());
        } finally {
            helper.endTransaction();
        }
        assertFalse(helper.inTransaction());
        assertEquals(Collections.singletonList("a"), helper.rawQueryFirstColumn("SELECT NAME FROM T_PLUGIN", null));

        // This time setTransactionSuccessful is called, so the delete is kept.
        helper.beginTransaction();
        try {
            helper.delete("T_PLUGIN", null, null);
            helper.setTransactionSuccessful();
        } finally {
            helper.endTransaction();
        }
        assertEquals(0, helper.queryCount("SELECT * FROM T_PLUGIN", null));
    }

    @Test
    public void queriedColumnsAreNamedWithoutTheirTablePrefix() {
        // The aliases carry table-style prefixes; the helpers keep only the part after the last
        // dot, so a.b.f becomes f.
        String sql = "SELECT 1 AS \"t.x\", NULL AS \"t.n\", 2.5 AS \"a.b.f\"";
        // rawQuery leaves the NULL column out; rawQueryWithLinkHashMap keeps it as an empty string
        // in select order, and rawQueryFirst_forAllString keeps it as well.
        assertEquals("{f=2.5, x=1}", sorted(helper.rawQuery(sql, null).get(0)));
        assertEquals("{x=1, n=, f=2.5}", helper.rawQueryWithLinkHashMap(sql, null).get(0).toString());
        assertEquals("{f=2.5, n=, x=1}", sorted(helper.rawQueryFirst_forAllString(sql, null)));
    }

    @Test
    public void aHelperReopenedForReadingStillWritesAndQueriesKeepTheFirstRowAndFullPrecision() {
        helper.closeDb();
        // The helper is closed and reopened for reading; writes made afterwards must still
        // succeed.
        helper.getReadableDatabase();
        assertEquals(1, helper.insert("T_PLUGIN", null, row(1, "a")));
        assertEquals(2, helper.insert("T_PLUGIN", null, row(2, "b")));
        // The first row in the query's order is returned, a, not the last one.
        assertEquals("a", helper.rawQueryFirst_String("SELECT NAME FROM T_PLUGIN ORDER BY ID", null, "none"));
        String sql = "SELECT 12345678.9 AS AMOUNT";
        // 12345678.9 has more digits than a float holds, so this checks that the value is read as
        // a double.
        assertEquals("12345678.9", helper.rawQueryFirst(sql, null).getAsString("AMOUNT"));
        assertEquals("12345678.9", helper.rawQuery(sql, null).get(0).getAsString("AMOUNT"));
    }

    @Test
    public void aHelperWhoseDatabaseDoesNotOpenIsNotPublished() {
        File missing = new File(RuntimeEnvironment.getApplication().getDir("plugin", 0), "missing.db");
        try {
            // A helper over a database file that does not exist throws SQLiteException from its
            // constructor.
            new DBInitializeHelper(RuntimeEnvironment.getApplication(), missing.getPath(), null, 1);
            fail("a missing database was opened");
        } catch (SQLiteException expected) {
        }
        // The failed construction left the singleton alone, and the old helper still answers
        // queries.
        assertSame(helper, DBInitializeHelper.getInstance());
        assertEquals(0, helper.queryCount("SELECT * FROM T_PLUGIN", null));
    }

    private static String sorted(ContentValues values) {
        // Copying into a TreeMap sorts the keys, so the expected string does not depend on the key
        // order of ContentValues.
        TreeMap<String, Object> map = new TreeMap<>();
        for (String key : values.keySet()) {
            map.put(key, values.get(key));
        }
        return map.toString();
    }
}
