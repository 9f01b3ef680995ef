/*
 * Starts the app against a local AppServer whose folder holds files named by version, and checks
 * when the start offers a download, what the download writes, and when it skips the offer. setUp
 * brings each test to the same state: SDK level, permissions, the update-dialog flag, IS_XZXDL set
 * to 1, an empty push folder and a server on a new temporary folder. tearDown stops that server.
 * Most checks wait with settleUntilWarning until the 警告 dialog shows, then read the dialog texts,
 * the file sizes and the last toast.
 */
package com.jalroria.android.host.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.app.Dialog;
import android.app.ProgressDialog;

import com.jalroria.android.host.LaunchApp;
import com.jalroria.android.host.TestData;
import com.jalroria.android.host.config.Constants;
import com.jalroria.server.AppServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;

/**
 * Job 2: with IS_XZXDL 1 the start asks the app server for a newer app, offers it ("下载提示"),
 * downloads it with the progress dialog into the app folder and goes on. Robolectric's SDK 35 is
 * kept, so "goes on" shows as the environment warning that follows the update steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateFromServerTest {

    /**
     * 1024 * 1024 is computed in int and widened to long, so products such as 12 * MB are done in
     * long arithmetic.
     */
    private static final long MB = 1024 * 1024;

    private File serverDir;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // SDK_INT is a static field that LaunchApp.setSdk overwrites, so it is set back to the API
        // level Robolectric is running.
        LaunchApp.setSdk(RuntimeEnvironment.getApiLevel());
        LaunchApp.grantPermissions();
        // The flag is static and would otherwise carry over between tests, hiding the prompt.
        Constants.IS_YET_SHOW_UPDATE_DIALOG = false;
        TestData.setConfig("IS_XZXDL", "1");
        // listFiles returns null when the folder is missing, and an empty array takes its place.
        // Files left here would count as already pushed apps, which
        // offersNoDownloadWhenThePushFolderHoldsANewerApp shows can suppress the download offer.
        File[] pushed = new File(Constants.DIR_PATH_PUSH_APP).listFiles();
        for (File file : pushed == null ? new File[0] : pushed) {
            file.delete();
        }
        // A new folder per test means the server offers only the files that this test puts there.
        serverDir = Files.createTempDirectory("appserver").toFile();
        server = new AppServer(AppServer.DEFAULT_PORT, serverDir);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsNewerAppAndGoesOn() throws Exception {
        // The version is read from the file name. 12 MB stays above the size at which the fourth
        // test's 1 MB download counts as failed.
        appFile("zyqycyzd2022_v2.101.apk", 12 * MB);
        LaunchApp.start();
        // The assertion message is the current dialog texts, so a failure shows what appeared
        // instead.
        assertTrue(LaunchApp.dialogTexts(true).toString(), LaunchApp.dialogTexts(true).contains("下载提示"));
        assertFalse(LaunchApp.dialogTexts(true).contains("警告"));

        LaunchApp.clickInDialog("确定");
        File downloaded = new File(Constants.DIR_PATH_PUSH_APP, "zyqycyzd2022_v2.101.apk");
        // Waiting for 警告 means the download steps have run before the file and dialogs are
        // checked.
        settleUntilWarning();
        // Passing false also counts dialogs no longer showing, so the progress dialog is found
        // even if it has already closed.
        assertTrue(LaunchApp.dialogTexts(false).contains("程序下载中"));
        // The whole file arrived: 12 × 1,048,576 = 12,582,912 bytes.
        assertEquals(12 * MB, downloaded.length());
        assertFalse("下载APK失败".equals(LaunchApp.lastToast()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (LaunchApp.texts(dialog.getWindow().getDecorView()).contains("程序下载中")) {
                // The dialog is picked out by its text and cast, because the download is expected
                // to show a ProgressDialog, and its progress must reach 100.
                assertEquals(100, ((ProgressDialog) dialog).getProgress());
            }
        }
    }

    @Test
    public void offersAnAppWhoseVersionAddsASegment() throws Exception {
        appFile("zyqycyzd2022_v2.100.1.apk", 12 * MB);
        LaunchApp.start();
        assertTrue(LaunchApp.dialogTexts(true).toString(), LaunchApp.dialogTexts(true).contains("下载提示"));
    }

    @Test
    public void offersNoDownloadWhenThePushFolderHoldsANewerApp() throws Exception {
        appFile("zyqycyzd2022_v2.101.apk", 12 * MB);
        // The push folder gets v2.110, which is newer than the server's v2.101, and v2.99, which
        // is older. Both use versionCode 2000 and carry the version in the APK_VERSION and
        // PLUGINS_VERSION meta-data.
        for (String version : new String[]{"v2.110", "v2.99"}) {
            TestData.pluginApk(new File(Constants.DIR_PATH_PUSH_APP, "zyqycyzd2022_" + version + ".apk"), "com.jalroria.zyqycyzd2022",
                    version, 2000, Map.of("APK_VERSION", version, "PLUGINS_VERSION", version));
        }
        LaunchApp.start();
        // This waits at most 50 settles, and each settle advances the main looper by 10 × 200 ms
        // and also sleeps 10 × 20 ms of real time.
        for (int i = 0; i < 50 && !LaunchApp.dialogTexts(true).contains("升级提示"); i++) {
            LaunchApp.settle();
        }
        // the pushed v2.110 is offered for install instead
        assertTrue(LaunchApp.dialogTexts(true).toString(), LaunchApp.dialogTexts(true).contains("升级提示"));
        // False here means the download prompt never appeared, not even in a dialog that has since
        // closed.
        assertFalse(LaunchApp.dialogTexts(false).contains("下载提示"));
    }

    @Test
    public void goesOnWithoutDownloadWhenNothingGoodToGet() throws Exception {
        // an older app on the server: no prompt
        appFile("zyqycyzd2022_v2.99.apk", 12 * MB);
        LaunchApp.start();
        settleUntilWarning();
        assertFalse(LaunchApp.dialogTexts(false).contains("下载提示"));

        // a newer app under 10 MB is offered, but the download counts as failed
        restart();
        appFile("zyqycyzd2022_v2.102.apk", MB);
        LaunchApp.start();
        LaunchApp.clickInDialog("确定");
        settleUntilWarning();
        assertTrue("下载APK失败".equals(LaunchApp.lastToast()));

        // the server is down: no prompt
        restart();
        // With the server stopped, the start's request to the port fails.
        server.stop();
        LaunchApp.start();
        settleUntilWarning();
        assertFalse(LaunchApp.dialogTexts(false).contains("下载提示"));

        // an answer that is no JSON: no prompt
        restart();
        // The same port can be bound only because the AppServer was stopped above.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", AppServer.DEFAULT_PORT), 0);
        other.createContext("/", exchange -> {
            // A length of 0 means a chunked body of any size, here the plain text "busy".
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("busy".getBytes());
            exchange.close();
        });
        other.start();
        try {
            LaunchApp.start();
            settleUntilWarning();
            assertFalse(LaunchApp.dialogTexts(false).contains("下载提示"));
        } finally {
            // stop(0) releases the port without waiting, before tearDown stops the AppServer.
            other.stop(0);
        }
    }

    private void appFile(String name, long length) throws Exception {
        // setLength extends the new file to the given size without writing any content.
        try (RandomAccessFile file = new RandomAccessFile(new File(serverDir, name), "rw")) {
            file.setLength(length);
        }
    }

    /**
     * ShadowDialog and ShadowToast keep their shown lists in static state, so a second start
     * inside one test would otherwise still see the first start's dialogs.
     */
    private static void restart() {
        ShadowDialog.reset();
        ShadowToast.reset();
        Constants.IS_YET_SHOW_UPDATE_DIALOG = false;
    }

    /** Settles until the environment warning, which comes once the update steps are done. */
    private static void settleUntilWarning() {
        // The loop stops early once 警告 shows, and the assertion after it fails with the dialog
        // texts if 50 settles were not enough.
        for (int i = 0; i < 50 && !LaunchApp.dialogTexts(true).contains("警告"); i++) {
            LaunchApp.settle();
        }
        assertTrue(LaunchApp.dialogTexts(true).toString(), LaunchApp.dialogTexts(true).contains("警告"));
    }
}
