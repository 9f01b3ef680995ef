/*
 * Supplies a database error handler whose corruption callback does nothing when SQLite reports a
 * corrupt file.
 */
package com.jalroria.android.commonlibrary.db;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

public class CustomDatabaseErrorHandler implements DatabaseErrorHandler
{
    @Override
    public void onCorruption(SQLiteDatabase dbObj)
    {

    }
}
