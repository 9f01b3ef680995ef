/*
 * Opens an existing SQLite file read-write in the constructor and serves it to the inherited
 * DBOperImple operations. When the handle has been closed, it is reopened with the same path,
 * cursor factory and error handler. The two-string constructor joins directory and name, passes no
 * cursor factory and uses the app version code; the four-argument one adds the no-op corruption
 * handler. The most recently constructed helper is kept in a static field for getInstance. The
 * cursor factory and error handler are static, so each new helper replaces them for every existing
 * helper as well.
 */
package com.jalroria.android.commonlibrary.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.jalroria.android.commonlibrary.app.VersionUtil;

import java.io.File;

/**
 *  创建本地数据库的帮助类
 */
public class DBInitializeHelper extends DBOperImple
{
    private String dbPath;
    private String dbName;
    private String path;
    private String password;
    private int dbVersion;
    private SQLiteDatabase db;
    private Context context;
    private static SQLiteDatabase.CursorFactory factory;
    private static DatabaseErrorHandler errorHandler ;
    private static DBInitializeHelper mInstance;
    public DBInitializeHelper(Context context, String dbPath, String dbName)
    {
        this(context, dbPath + File.separator + dbName, null, VersionUtil.getAppVersionCode(context));
    }

    public DBInitializeHelper(Context context, String path, SQLiteDatabase.CursorFactory factory,
                              int version)
    {
        this(context, path, factory, version, new CustomDatabaseErrorHandler());
    }

    public DBInitializeHelper(Context context, String path, SQLiteDatabase.CursorFactory factory,
                               int version, DatabaseErrorHandler errorHandler)
    {
        this.context = context;
        this.path = path ;
        this.factory = factory;
        this.errorHandler = errorHandler;
        // Splits at the last separator; e.g. "/data/db/app.db" gives dbPath "/data/db" and dbName
        // "app.db". A path with no separator makes lastIndexOf return -1, and the first substring
        // call then throws.
        this.dbPath = path.substring(0, path.lastIndexOf(File.separator));
        this.dbName = path.substring(path.lastIndexOf(File.separator) + 1);
        this.dbVersion = version;
        // No create flag is passed, so the file must already exist at path or the open throws.
        db = SQLiteDatabase.openDatabase(path, factory, SQLiteDatabase.OPEN_READWRITE, errorHandler);
        // Set only once the database is open, so a failed open publishes no helper.
        mInstance = this ;
    }

    public Context getContext()
    {
        return context;
    }

    /**
     * Returns null until some constructor has completed, and afterwards the latest helper built.
     */
    public static DBInitializeHelper getInstance()
    {
        return mInstance;
    }

    @Override
    public SQLiteDatabase getWritableDatabase()
    {
        // Reopens after closeDb, so callers holding this helper can keep using it without building
        // a new one.
        if(!db.isOpen())
        {
            db = SQLiteDatabase.openDatabase(path, factory, SQLiteDatabase.OPEN_READWRITE, errorHandler);
        }
        return db ;
    }

    @Override
    public SQLiteDatabase getReadableDatabase()
    {
        // Reopened read-write, because getWritableDatabase returns this same handle.
        if(!db.isOpen())
        {
            db = SQLiteDatabase.openDatabase(path, factory, SQLiteDatabase.OPEN_READWRITE, errorHandler);
        }
        return db ;
    }
}
