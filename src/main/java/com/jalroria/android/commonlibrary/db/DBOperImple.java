/*
 * Implements the shared SQLite operations on top of whatever handle a subclass returns from
 * getWritableDatabase, which each method fetches again on every call, reads included. A write
 * method opens its own transaction only when none is active, so it commits by itself when called
 * alone but joins a transaction a caller began through beginTransaction. The write and query
 * methods other than execSQL catch and print failures, and the caller gets a returned value
 * instead, such as -1 from a write or an empty list from a query. Query methods turn cursor rows
 * into ContentValues, a LinkedHashMap, all-string records or a Map through the converters at the
 * end, and they close the cursor in finally.
 */
package com.jalroria.android.commonlibrary.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public abstract class DBOperImple implements DBOperInterface
{


    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails or throws.
     */
    @Override
    public long insert(String table, String nullColumnHack, ContentValues values)
    {
        long result = -1;
        SQLiteDatabase db = getWritableDatabase();
        // Records whether a caller already has a transaction open; in that case begin, success and
        // end are all left to that caller.
        boolean inTran = db.inTransaction();
        if (!inTran)
        {
            db.beginTransaction();
        }
        try
        {
            result = db.insert(table, nullColumnHack, values);
            if (!inTran)
            {
                // Marked successful only after the insert has returned, so an exception leaves the
                // transaction to roll back in finally.
                db.setTransactionSuccessful();
            }
        }
        catch (Exception e)
        {
            // Printed, not rethrown; inside a caller's transaction, the caller learns of the
            // failure only through the returned value.
            e.printStackTrace();
        }
        finally
        {
            if (!inTran)
            {
                // Ends only a transaction this call began; if success was not set, everything
                // written in it is rolled back.
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Inserts every record in one transaction and returns the row id of the last one; e.g. three
     * records whose last gets id 42 return 42.
     */
    @Override
    public long insert(String table, String nullColumnHack, List<ContentValues> contentValuesList)
    {
        long result = -1;
        SQLiteDatabase db = getWritableDatabase();
        boolean inTran = db.inTransaction();
        if (!inTran)
        {
            db.beginTransaction();
        }
        try
        {
            // A null or empty list writes nothing and returns 0, which keeps it apart from the -1
            // of a failure.
            if (contentValuesList != null && contentValuesList.size() > 0)
            {
                for (ContentValues contentValues : contentValuesList)
                {
                    result = db.insert(table, nullColumnHack, contentValues);
                    if (result < 0)
                    {
                        // Throwing skips setTransactionSuccessful, so when this call owns the
                        // transaction its earlier inserts roll back and -1 is returned.
                        throw new Exception("插入数据失败");
                    }
                }
            }
            else if (contentValuesList == null || contentValuesList.size() == 0)
            {
                result = 0;
            }
            if (!inTran)
            {
                db.setTransactionSuccessful();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (!inTran)
            {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Works like the list insert but uses REPLACE, so a row that clashes on a unique key is
     * replaced. It returns the last row id, 0 for a null or empty list, and -1 when a record
     * fails.
     */
    @Override
    public long replace(String table, String nullColumnHack, List<ContentValues> contentValuesList)
    {
        long result = -1;
        SQLiteDatabase db = getWritableDatabase();
        boolean inTran = db.inTransaction();
        if (!inTran)
        {
            db.beginTransaction();
        }
        try
        {
            if (contentValuesList != null && contentValuesList.size() > 0)
            {
                for (ContentValues contentValues : contentValuesList)
                {
                    result = db.replace(table, nullColumnHack, contentValues);
                    if (result < 0)
                    {
                        // As in the list insert, the throw skips setTransactionSuccessful, so a
                        // transaction owned by this call rolls back.
                        throw new Exception("更新数据失败");
                    }
                }
            }
            else if (contentValuesList == null || contentValuesList.size() == 0)
            {
                result = 0;
            }
            if (!inTran)
            {
                db.setTransactionSuccessful();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (!inTran)
            {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Single-record REPLACE with the same join-or-own transaction handling as insert; returns the
     * row id, or -1.
     */
    @Override
    public long replace(String table, String nullColumnHack, ContentValues values)
    {
        long result = -1;
        SQLiteDatabase db = getWritableDatabase();
        boolean inTran = db.inTransaction();
        if (!inTran)
        {
            db.beginTransaction();
        }
        try
        {
            result = db.replace(table, nullColumnHack, values);
            if (!inTran)
            {
                db.setTransactionSuccessful();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (!inTran)
            {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Writes one record per table in the map's iteration order, all in one transaction. The result
     * is the row id from the last table written, 0 for a null or empty map, and -1 when any table
     * fails. A Map holds only one record per table name.
     */
    @Override
    public long replace(Map<String, ContentValues> tableWithContentValue, String nullColumnHack)
    {
        long result = -1;
        SQLiteDatabase db = getWritableDatabase();
        boolean inTran = db.inTransaction();
        if (!inTran)
        {
            db.beginTransaction();
        }
        try
        {
            if (tableWithContentValue != null && tableWithContentValue.size() > 0)
            {
                for (String tableName : tableWithContentValue.keySet())
                {
                    result = db.replace(tableName, nullColumnHack, tableWithContentValue.get
                            (tableName));
                    if (result < 0)
                    {
                        throw new Exception("更新数据失败");
                    }
                }
            }
            else if (tableWithContentValue == null || tableWithContentValue.size() == 0)
            {
                result = 0;
            }
            if (!inTran)
            {
                db.setTransactionSuccessful();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (!inTran)
            {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Returns the number of rows deleted, or -1 if the delete throws; a null whereClause deletes
     * every row in the table.
     */
    @Override
    public int delete(String table, String whereClause, String[] whereArgs)
    {
        int result = -1;
        SQLiteDatabase db = getWritableDatabase();
        boolean inTran = db.inTransaction();
        if (!inTran)
        {
            db.beginTransaction();
        }
        try
        {
            result = db.delete(table, whereClause, whereArgs);
            if (!inTran)
            {
                db.setTransactionSuccessful();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (!inTran)
            {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Returns the number of rows changed, or -1 if the update throws; the transaction handling
     * matches insert.
     */
    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs)
    {
        int result = -1;
        SQLiteDatabase db = getWritableDatabase();
        boolean inTran = db.inTransaction();
        if (!inTran)
        {
            db.beginTransaction();
        }
        try
        {
            result = db.update(table, values, whereClause, whereArgs);
            if (!inTran)
            {
                db.setTransactionSuccessful();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (!inTran)
            {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Opens no transaction of its own, and an SQLException reaches the caller, unlike the write
     * methods above.
     */
    @Override
    public void execSQL(String sql) throws SQLException
    {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) throws SQLException
    {
        SQLiteDatabase db = getWritableDatabase();
        // Only null is rejected here; an empty array is passed on to SQLite.
        if (bindArgs == null)
        {
            throw new IllegalArgumentException("Empty bindArgs");
        }
        db.execSQL(sql, bindArgs);
    }

    /**
     * Returns the first row converted by toContentValues, or an empty ContentValues when there is
     * no row or the query throws. NULL and BLOB columns are absent from the result.
     */
    @Override
    public ContentValues rawQueryFirst(String sql, String[] selectionArgs)
    {

        ContentValues result = new ContentValues();
        Cursor cursor = null;
        SQLiteDatabase db = getWritableDatabase();
        try
        {
            cursor = db.rawQuery(sql, selectionArgs);
            if (cursor.moveToFirst())
            {
                result = toContentValues(cursor);

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Like rawQueryFirst, but every column of the first row comes back as a string, with NULL read
     * as the empty string.
     */
    public ContentValues rawQueryFirst_forAllString(String sql, String[] selectionArgs)
    {

        ContentValues result = new ContentValues();
        Cursor cursor = null;
        SQLiteDatabase db = getWritableDatabase();

        try
        {
            cursor = db.rawQuery(sql, selectionArgs);
            if (cursor.moveToFirst())
            {
                result = toStringContentValuesForAllFields(cursor);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the first column of the first row as text; e.g. an integer 7 gives "7". It falls
     * back to ifnull when there is no row, the value is NULL or empty, or the query throws.
     */
    public String rawQueryFirst_String(String sql, String[] selectionArgs,String ifnull)
    {

        SQLiteDatabase db = getWritableDatabase();
        String zd = "";
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery(sql, selectionArgs);
            // Only the first row is read; its first column is the value kept.
            if(cursor!=null&&cursor.moveToNext()){
                zd = cursor.getString(0);
            }


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }

        // StringUtils.isEmpty treats both null and "" as empty, so a stored empty string also
        // yields ifnull.
        if(StringUtils.isEmpty(zd)){
            return ifnull;
        }else{
            return zd;
        }

    }

    /**
     * Collects the first column of every row as strings, with null for NULL cells. If reading
     * fails partway, the rows already read are still returned.
     */
    @Override
    public List<String> rawQueryFirstColumn(String sql, String[] selectionArgs)
    {
        Cursor cursor = null;
        List<String> result = new ArrayList<String>();
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.rawQuery(sql, selectionArgs);

            while (cursor.moveToNext())
            {
                String value = cursor.getString(0);
                result.add(value);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Converts every row with toContentValues. An empty list means either no rows or a failed
     * query, and a failure partway keeps the rows read so far.
     */
    @Override
    public List<ContentValues> rawQuery(String sql, String[] selectionArgs)
    {
        Cursor cursor = null;
        List<ContentValues> result = new ArrayList<ContentValues>();
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.rawQuery(sql, selectionArgs);

            while (cursor.moveToNext())
            {
                ContentValues record = toContentValues(cursor);
                result.add(record);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Like rawQuery, but each row becomes a raw LinkedHashMap in column order, with NULL stored as
     * "" instead of being left out.
     */
    public List<LinkedHashMap> rawQueryWithLinkHashMap(String sql, String[] selectionArgs)
    {
        Cursor cursor = null;
        List<LinkedHashMap> result = new ArrayList<LinkedHashMap>();
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.rawQuery(sql, selectionArgs);

            while (cursor.moveToNext())
            {
                LinkedHashMap record = toLinkHashMap(cursor);
                result.add(record);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Like rawQuery, but every value in each row is a string, produced by
     * toStringContentValuesForAllFields.
     */
    public List<ContentValues> rawQueryForAllString(String sql, String[] selectionArgs)
    {
        Cursor cursor = null;
        List<ContentValues> result = new ArrayList<ContentValues>();
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.rawQuery(sql, selectionArgs);

            while (cursor.moveToNext())
            {
                ContentValues record = toStringContentValuesForAllFields(cursor);
                result.add(record);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Hands the open cursor to the callback, which must read everything it needs before returning,
     * because the cursor is closed in finally. A null callback runs no query and returns null; a
     * failure also returns null.
     */
    @Override
    public <T> T rawQuery(String sql, String[] args, QueryCallBack<T> queryCallBack)
    {
        T result = null;
        Cursor cursor = null;
        SQLiteDatabase db = getWritableDatabase();
        try
        {
            if (queryCallBack != null)
            {
                cursor = db.rawQuery(sql, args);
                result = queryCallBack.rawQuery(cursor);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Runs two queries: a count over the whole statement, then the same statement with LIMIT and
     * OFFSET appended. sql must therefore not already end in LIMIT, OFFSET or a semicolon, and
     * pageInfo must not be null.
     */
    @Override
    public ResultRowSet rawQueryByPageInfo(String sql, String[] selectionArgs, PageInfo pageInfo)
    {
        ResultRowSet resultRowSet = new ResultRowSet();
        resultRowSet.setCurrentPage(pageInfo.getCurrentPage());
        resultRowSet.setPageSize(pageInfo.getPageSize());
        // 查询记录数
        int count = queryCount(sql, selectionArgs);
        resultRowSet.setTotal(count);

        // Rounds the page count up; e.g. 25 rows at page size 10 leave remainder 5, giving 25 / 10
        // + 1 = 3 pages, while 20 rows give exactly 2. A page size of 0 throws
        // ArithmeticException.
        int page = count % pageInfo.getPageSize();
        if(page == 0){
            resultRowSet.setTotalPages(count / pageInfo.getPageSize());
        }else{
            resultRowSet.setTotalPages(count / pageInfo.getPageSize() + 1);
        }

        // 查询单页记录
        List<ContentValues> reust = rawQuery(sql + " LIMIT " + pageInfo.getPageSize() + " OFFSET " + pageInfo.getPageRowBegin(), selectionArgs);
        // The page starts at pageInfo.getPageRowBegin, and its rows go through toContentValues, so
        // NULL and BLOB columns are absent.
        resultRowSet.setRows(reust);
        return resultRowSet;
    }

    /**
     * Counts rows by wrapping sql as a subquery, so any SELECT works unchanged; returns 0 if the
     * query fails.
     */
    @Override
    public int queryCount(String sql, String[] selectionArgs)
    {
        int count = 0;
        Cursor cursor = null;
        SQLiteDatabase db = getWritableDatabase();
        try
        {
            // e.g. "SELECT * FROM t WHERE a = ?" becomes "SELECT COUNT(1) AS COUNT FROM (SELECT *
            // FROM t WHERE a = ?)", so the same selectionArgs still line up with the placeholders.
            cursor = db.rawQuery("SELECT COUNT(1) AS COUNT FROM (" + sql + ")", selectionArgs);
            while (cursor.moveToNext())
            {
                // The value is read by the alias COUNT; the aggregate yields one row, so the loop
                // body runs once.
                count = cursor.getInt(cursor.getColumnIndex("COUNT"));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Takes the column names from a SELECT * on the table; returns null if the table is missing or
     * the query fails.
     */
    @Override
    public String[] getFields(String tableName)
    {
        String[] fileds = null;
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.query(tableName, null, null, null, null, null, null);
            fileds = cursor.getColumnNames();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        return fileds;
    }

    /**
     * Looks the name up in sqlite_master, which lists indexes, views and triggers as well as
     * tables, so an index or view with that name also gives true.
     */
    @Override
    public boolean existsTable(String tableName)
    {
        String sql = "SELECT * FROM sqlite_master WHERE Name = ? ";
        boolean result = false;
        Cursor cur = null;
        try
        {
            SQLiteDatabase db = getWritableDatabase();
            // The name is bound as a parameter, not spliced into the SQL text.
            cur = db.rawQuery(sql, new String[]{tableName});
            if (cur.moveToFirst())
            {
                result = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cur != null && !cur.isClosed())
            {
                cur.close();
            }
        }
        return result;
    }

    @Override
    public String getDbPath()
    {
        // Path of the file behind the current handle; with DBInitializeHelper, a closed handle is
        // reopened first.
        SQLiteDatabase db = getWritableDatabase();
        return db.getPath();
    }

    @Override
    public boolean checkIsEncrpt()
    {
        return false;
    }

    @Override
    public List<Pair<String, String>> getAttachedDbs()
    {
        // Lists the main database and any attached ones as name and path pairs.
        SQLiteDatabase db = getWritableDatabase();
        return db.getAttachedDbs();
    }

    /**
     * These four pass straight to the current handle. While a transaction begun here is open, the
     * write methods above join it instead of committing by themselves; pair beginTransaction with
     * endTransaction in a finally block.
     */
    @Override
    public boolean inTransaction()
    {
        return getWritableDatabase().inTransaction();
    }

    @Override
    public void beginTransaction()
    {
        getWritableDatabase().beginTransaction();
    }

    @Override
    public void setTransactionSuccessful()
    {
        getWritableDatabase().setTransactionSuccessful();
    }

    @Override
    public void endTransaction()
    {
        getWritableDatabase().endTransaction();
    }

    /**
     * With DBInitializeHelper, getWritableDatabase reopens a closed handle before this check, so
     * closing twice still ends with the database closed.
     */
    @Override
    public void closeDb()
    {
        SQLiteDatabase db = getWritableDatabase();
        if (db.isOpen())
        {
            db.close();
        }
    }

    /**
     * 转换成ContentValues
     */
    public ContentValues toContentValues(Cursor cursor)
    {
        ContentValues record = new ContentValues();
        for (int i = 0; i < cursor.getColumnCount(); i++)
        {
            String colName = cursor.getColumnName(i);
            // Strips everything up to the last dot, so "t.id" is stored as "id". Two columns with
            // the same ending overwrite each other, and the later column wins.
            colName = colName.replaceFirst(".*[.]", "");
            switch (cursor.getType(i))
            {
                // NULL and BLOB columns are left out, so a missing key means NULL or binary data.
                case Cursor.FIELD_TYPE_NULL:

                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    // Integers are stored as Long, whatever their declared column type.
                    record.put(colName, cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    // Floats become plain decimal strings at double precision; e.g. 1.0E-5 gives
                    // "1.0E-5" from String.valueOf and "0.000010" from toPlainString.
                    BigDecimal bigDecimal = new BigDecimal(String.valueOf(cursor.getDouble(i)));
                    String value = bigDecimal.toPlainString();
                    record.put(colName, value);
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    record.put(colName, cursor.getString(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    break;
                default:
                    break;
            }
        }
        return record;
    }

    /**
     * Keeps columns in cursor order, unlike toMap, and stores NULL as the empty string; BLOB
     * columns are still left out.
     */
    public LinkedHashMap toLinkHashMap(Cursor cursor)
    {
        LinkedHashMap record = new LinkedHashMap();
        for (int i = 0; i < cursor.getColumnCount(); i++)
        {
            String colName = cursor.getColumnName(i);
            colName = colName.replaceFirst(".*[.]", "");
            switch (cursor.getType(i))
            {
                case Cursor.FIELD_TYPE_NULL:
                    record.put(colName,  "");
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    record.put(colName,  cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    // Same plain-decimal string conversion as toContentValues.
                    BigDecimal bigDecimal = new BigDecimal(String.valueOf(cursor.getDouble(i)));
                    String value = bigDecimal.toPlainString();
                    record.put(colName,  value);
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    record.put(colName,  cursor.getString(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    break;
                default:
                    break;
            }
        }
        return record;
    }

    /**
     * Reads every column with getString regardless of its type, so numbers arrive in SQLite's text
     * form and NULL becomes "".
     */
    public ContentValues toStringContentValuesForAllFields(Cursor cursor)
    {
        ContentValues record = new ContentValues();
        for (int i = 0; i < cursor.getColumnCount(); i++)
        {
            String colName = cursor.getColumnName(i);
            colName = colName.replaceFirst(".*[.]", "");
            if(StringUtils.isEmpty(cursor.getString(i))){
                record.put(colName, "");
            }else{
                record.put(colName, cursor.getString(i));
            }

        }
        return record;
    }

   /**
     * 将cursor转换成map
     */
    public Map<String, Object> toMap(Cursor cursor)
    {
        // Uses a HashMap, so column order is lost. Floats are read with getFloat at single
        // precision, not as the plain-decimal strings of toContentValues, and NULL and BLOB are
        // left out.
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < cursor.getColumnCount(); i++)
        {
            String colname = cursor.getColumnName(i);
            colname = colname.replaceFirst(".*[.]", "");
            switch (cursor.getType(i))
            {
                case Cursor.FIELD_TYPE_NULL:

                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    map.put(colname, cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    map.put(colname, cursor.getFloat(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    map.put(colname, cursor.getString(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    break;
                default:
                    break;
            }
        }
        return map;
    }

    /**
     * Joins directory and file name with the platform separator before opening.
     */
    protected SQLiteDatabase openSQLiteDatabase(String filePath, String fileName)
    {
        SQLiteDatabase db = openSQLiteDatabase(filePath + File.separator + fileName);
        return db;
    }

    /**
     * Opens the file, creating it if missing, with no cursor factory and the no-op corruption
     * handler. This differs from DBInitializeHelper's open, which requires an existing file.
     */
    protected SQLiteDatabase openSQLiteDatabase(String filePath)
    {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(filePath, null, new CustomDatabaseErrorHandler());
        return db;
    }

}
