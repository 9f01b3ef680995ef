/*
 * Opens or creates one SQLite database file at a given path, with CustomDatabaseErrorHandler as
 * its error handler, and hands out that single handle for both reads and writes.
 */
package com.jalroria.android.commonlibrary.db;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DBOtherHelper extends DBOperImple {

	private SQLiteDatabase db;
	
	public DBOtherHelper(String name) {
		
		db = openSQLiteDatabase(name);
	}

	public DBOtherHelper(String filePath, String fileName) {
		
		db = openSQLiteDatabase(filePath, fileName);
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		
		return db;
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		
		return db;
	}
	
	@Override
	public  SQLiteDatabase openSQLiteDatabase(String path, String dbName) {
		
		// Joins the directory and file name with the platform separator, so "logs" and
		// "app_log.db" give "logs/app_log.db".
		SQLiteDatabase sqlDb = openSQLiteDatabase(path + File.separator + dbName);
		
		return sqlDb;
	}
	
	@Override
	public SQLiteDatabase openSQLiteDatabase(String path) {
		
		SQLiteDatabase sqlDb = SQLiteDatabase.openOrCreateDatabase(path, null, new CustomDatabaseErrorHandler());
		
		return sqlDb;
	}
}
