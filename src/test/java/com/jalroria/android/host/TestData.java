package com.jalroria.android.host;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jalroria.android.host.config.Constants;
import com.jalroria.android.host.utils.InitDataUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Puts test data into the app's database, copying it from the assets first as the app does. */
public class TestData {

    public static SQLiteDatabase db() {
        InitDataUtil.initAppStructure();
        InitDataUtil.initDB(RuntimeEnvironment.getApplication());
        return SQLiteDatabase.openDatabase(Constants.DIR_PATH_DATABASE + File.separator + "zyqycyzd2022.db", null, SQLiteDatabase.OPEN_READWRITE);
    }

    public static void setConfig(String zd, String value) {
        ContentValues values = new ContentValues();
        values.put("MRSJZ", value);
        try (SQLiteDatabase db = db()) {
            db.update("TB_PDA_COMMON_CONFIG", values, "ZD = ?", new String[]{zd});
        }
    }
}
