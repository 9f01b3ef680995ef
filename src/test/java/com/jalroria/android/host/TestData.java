/*
 * Test helpers that open the app's database, change its config rows and build small APKs. db() is
 * the shared entry point: setConfig goes through it, and every call opens a new connection that
 * the caller has to close. pluginApk writes a manifest to a temporary folder and runs the external
 * aapt tool on it, so that tool and the framework-res.apk it links against must be on the machine
 * running the tests.
 */
package com.jalroria.android.host;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jalroria.android.host.config.Constants;
import com.jalroria.android.host.utils.InitDataUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** Puts test data into the app's database, copying it from the assets first as the app does. */
public class TestData {

    /**
     * The two init calls run on every call and come before the open, because OPEN_READWRITE
     * without CREATE_IF_NECESSARY fails on a missing file instead of creating one.
     */
    public static SQLiteDatabase db() {
        InitDataUtil.initAppStructure();
        InitDataUtil.initDB(RuntimeEnvironment.getApplication());
        return SQLiteDatabase.openDatabase(Constants.DIR_PATH_DATABASE + File.separator + "zyqycyzd2022.db", null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * The update only changes an existing row whose ZD matches, and it inserts nothing. An unknown
     * key such as "NO_SUCH" leaves the table as it was, and the affected-row count is ignored.
     */
    public static void setConfig(String zd, String value) {
        ContentValues values = new ContentValues();
        values.put("MRSJZ", value);
        // Try-with-resources closes the connection after each change, so repeated calls each open
        // the database again.
        try (SQLiteDatabase db = db()) {
            db.update("TB_PDA_COMMON_CONFIG", values, "ZD = ?", new String[]{zd});
        }
    }

    /**
     * Makes a plug-in APK with aapt from a small manifest: the given package, version and
     * application meta-data (the plug-in framework stand-in reads exported fragments from
     * "exported-fragment:ID" meta-data).
     */
    public static File pluginApk(File apk, String packageName, String versionName, int versionCode,
                                 Map<String, String> metaData) throws IOException, InterruptedException {
        // For "com.x", code 2000 and name "v2.110" this begins <manifest ... package="com.x"
        // android:versionCode="2000" android:versionName="v2.110"><application>, and each map
        // entry becomes one meta-data element inside it.
        StringBuilder manifest = new StringBuilder("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"")
                .append(packageName).append("\" android:versionCode=\"").append(versionCode)
                .append("\" android:versionName=\"").append(versionName).append("\"><application>");
        for (Map.Entry<String, String> entry : metaData.entrySet()) {
            manifest.append("<meta-data android:name=\"").append(entry.getKey())
                    .append("\" android:value=\"").append(entry.getValue()).append("\"/>");
        }
        manifest.append("</application></manifest>");
        // aapt reads a manifest only by the name AndroidManifest.xml
        File manifestFile = new File(Files.createTempDirectory("plugin").toFile(), "AndroidManifest.xml");
        Files.write(manifestFile.toPath(), manifest.toString().getBytes(StandardCharsets.UTF_8));
        apk.getParentFile().mkdirs();
        // inheritIO sends aapt's output to the test log. -I links against the framework resources
        // so android: attributes resolve, and -f overwrites an APK already at that path.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifestFile.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .inheritIO().start();
        // waitFor blocks until aapt exits, and any exit code other than zero is reported as an
        // IOException naming the package.
        if (aapt.waitFor() != 0) {
            throw new IOException("aapt failed for " + packageName);
        }
        // The manifest goes first because File.delete removes a directory only when it is empty.
        manifestFile.delete();
        manifestFile.getParentFile().delete();
        return apk;
    }
}
