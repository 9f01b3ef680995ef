/*
 * Callback that maps a query Cursor to a result of type T.
 */
package com.jalroria.android.commonlibrary.db;

import android.database.Cursor;

public interface QueryCallBack<T> {
	
	T rawQuery(Cursor cursor);
}
