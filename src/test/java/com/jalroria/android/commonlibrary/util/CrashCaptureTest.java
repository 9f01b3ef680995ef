/*
 * Tests the two crash handlers. CrashUtil writes a crash-*.log report, shows a toast, waits and
 * kills the process itself. CrashFTPUtil zips its report with the log rows written since the last
 * crash, uploads the zip to the FTP host and port stored in preferences, and then hands the crash
 * to the handler that was the default before it. Each test installs a recording handler as the
 * default first, so the test can see whether a crash was handed on and what LAST_CRASH_TIME held
 * at that moment. Crashes are raised on fresh threads so that the default uncaught-exception path
 * runs.
 */
package com.jalroria.android.commonlibrary.util;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.*;
import android.os.Process;

import com.jalroria.android.host.LaunchApp;
import com.jalroria.android.commonlibrary.db.PivotalLogUtil;
import com.jalroria.android.commonlibrary.skin.manager.ActivityManager;
import com.jalroria.android.host.TestData;
import com.jalroria.android.host.config.Constants;

import org.apache.commons.io.FileUtils;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.slf4j.LoggerFactory;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.zip.*;

/** Crash capture (job 10): MyApplication's CrashUtil report, and CrashFTPUtil's upload by FTP. */
@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * These fields are built per test instance from the Robolectric application, and prefs is the
     * store where the crash code keeps its FTP settings and LAST_CRASH_TIME.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = com.jalroria.android.commonlibrary.config.Constants.getSharePreference(app);
    /**
     * Starts with zero permits, and each call to the recording handler adds one, so tryAcquire
     * with a timeout waits for the hand-on.
     */
    private final Semaphore processEnded = new Semaphore(0);
    /**
     * Volatile because the crashing thread writes it and the test thread reads it.
     */
    private volatile String lastCrashTimeWhenEnded;
    /** The runtime's own handler, in place on a device before the app starts; it ends the process. */
    private final Thread.UncaughtExceptionHandler runtime = (thread, ex) -> {
        // Read at the moment the crash is handed on, so the test can check that the time was
        // stored before the process would end.
        lastCrashTimeWhenEnded = prefs.getString("LAST_CRASH_TIME", "");
        processEnded.release();
    };
    /**
     * The default handler in place before the test; tearDown puts it back so the recording handler
     * does not leak into other tests.
     */
    private Thread.UncaughtExceptionHandler before;

    @Before
    public void setUp() throws Exception {
        LaunchApp.clean();
        // Reports external storage as mounted before any crash handler runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestData.db().close();
        ActivityManager.removeAllActivity();
        before = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before any initCrash call, so the handlers installed later find it as the
        // previous default.
        Thread.setDefaultUncaughtExceptionHandler(runtime);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /**
     * Throws from a new thread so the process-wide default handler runs on that thread. It waits
     * up to 20 s for the thread and returns the elapsed milliseconds, which the toast test
     * compares with 1000.
     */
    private static long crash(String message) throws InterruptedException {
        long start = System.currentTimeMillis();
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join(20000);
        return System.currentTimeMillis() - start;
    }

    /** MyApplication's CrashUtil writes the report, shows its toast for a second, then ends the process. */
    @Test
    public void uncaughtExceptionLeavesReportAndToastBeforeTheProcessEnds() throws Exception {
        // Installs CrashUtil over the recording handler.
        CrashUtil.initCrash(app, Constants.DIR_PATH_CRASH); // as MyApplication does at its start

        long millis = crash("登记表读取失败");

        // Only files named like crash-<anything>.log are counted, and exactly one report is
        // expected.
        File[] reports = new File(Constants.DIR_PATH_CRASH).listFiles((dir, name) -> name.matches("crash-.*\\.log"));
        assertEquals(1, reports.length);
        String report = FileUtils.readFileToString(reports[0], StandardCharsets.UTF_8);
        assertTrue(report, report.contains("设备信息>>>") && report.contains("java.lang.IllegalStateException: 登记表读取失败"));
        assertTrue(report, report.contains("APP采集信息>>>\nversionCode=2100\nversionName=v2.100\n"));
        // ShadowProcess records the killProcess call that CrashUtil makes on its own pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue("the toast's second before the end: " + millis, millis >= 1000);
        // Polls up to 50 times at 100 ms, about 5 s in all, until a toast has been shown.
        for (int i = 0; i < 50 && LaunchApp.lastToast() == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("很抱歉，程序出现异常，程序即将关闭!", LaunchApp.lastToast());
        // No permit means the recording handler never ran, so CrashUtil did not pass the crash on.
        assertEquals("CrashUtil ends the process itself", 0, processEnded.availablePermits());
    }

    /** A second initCrash, which re-runs init, still hands the crash on to the runtime (here after a failed upload). */
    @Test
    public void aSecondInitStillHandsTheCrashOn() throws Exception {
        // Points the upload at port 1 on the local host, where no server is started, so the upload
        // fails.
        prefs.edit().putString("keyPrefsCrashFtpHost", "127.0.0.1").putInt("keyPrefsCrashFtpPort", 1).commit();
        // Writes one log row so the zip has something to collect.
        PivotalLogUtil.saveToLogThtf("OPEN_SURVEY", true, "", "打开住户登记表");
        // Two inits in a row; the assertion after the crash needs the recording handler to be
        // reached within 20 s all the same.
        CrashFTPUtil.initCrash(app, Constants.DIR_PATH_CRASH);
        CrashFTPUtil.initCrash(app, Constants.DIR_PATH_CRASH);
        crash("保存失败");
        assertTrue("handed on to the runtime", processEnded.tryAcquire(20, TimeUnit.SECONDS));
    }

    /**
     * Reads a zip into a map from entry kind to UTF-8 text. Names that match crash-*.log become
     * "report", names ending in -JSON.txt become "log", and other entries keep their own name. If
     * two entries map to the same key, the later one wins.
     */
    private static Map<String, String> unzip(File zip) throws Exception {
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                String name = entry.getName();
                entries.put(name.matches(".*crash-.*\\.log") ? "report" : name.endsWith("-JSON.txt") ? "log" : name,
                        new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }

    /** A plug-in's CrashFTPUtil zips the report with the recent log rows and uploads it to the set server. */
    @Test
    public void crashReportWithRecentLogRowsIsUploadedByFtp() throws Exception {
        ((ch.qos.logback.classic.Logger) LoggerFactory.getLogger("org.apache")).setLevel(ch.qos.logback.classic.Level.ERROR);
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        // A single user with write permission, whose home is a fresh temporary folder that the
        // test lists after the upload.
        BaseUser user = new BaseUser();
        user.setName("<FTP_USER>");
        user.setPassword("<FTP_PASSWORD>");
        File home = tmp.newFolder("ftp");
        user.setHomeDirectory(home.getPath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        DefaultFtpServer server = (DefaultFtpServer) factory.createServer();
        server.start();
        try {
            // The listener's real port is only known once the server has started.
            prefs.edit().putString("keyPrefsCrashFtpHost", "127.0.0.1").putInt("keyPrefsCrashFtpPort", server.getListener("default").getPort()).commit();
            PivotalLogUtil.saveToLogThtf("OPEN_SURVEY", true, "", "打开住户登记表");
            CrashFTPUtil.initCrash(app, Constants.DIR_PATH_CRASH);

            crash("保存失败");
            assertTrue("handed on to the runtime", processEnded.tryAcquire(20, TimeUnit.SECONDS));
            // LAST_CRASH_TIME must already be stored when the crash reaches the recording handler.
            assertFalse("LAST_CRASH_TIME stored before the process ends", lastCrashTimeWhenEnded.isEmpty());
            // Uploads land in a crash folder under the user's home, and exactly one zip is
            // expected after the first crash.
            File[] uploaded = new File(home, "crash").listFiles();
            assertEquals(1, uploaded.length);
            Map<String, String> zip = unzip(uploaded[0]);
            assertTrue(zip.toString(), zip.get("report").contains("java.lang.IllegalStateException: 保存失败"));
            assertTrue(zip.get("log"), zip.get("log").contains("打开住户登记表"));

            // the next launch (a new process, with the runtime's handler) reports only the log rows since the upload
            Thread.sleep(1000);
            // Written after the pause, so this row comes after the first crash's stored time.
            PivotalLogUtil.saveToLogThtf("OPEN_SURVEY", true, "", "打开人口登记表");
            // CrashFTPUtil's handler is the default at this point; putting the recording handler
            // back means the new init chains to it as a fresh start would.
            Thread.setDefaultUncaughtExceptionHandler(runtime);
            CrashFTPUtil.initCrash(app, Constants.DIR_PATH_CRASH);
            crash("再次保存失败");
            assertTrue(processEnded.tryAcquire(20, TimeUnit.SECONDS));
            File[] both = new File(home, "crash").listFiles();
            // Sorted by file name; the test takes the second entry as the newer upload.
            Arrays.sort(both);
            String log = unzip(both[1]).get("log");
            // The new zip must hold the row written after the first upload and none from before
            // it.
            assertTrue(log, log.contains("打开人口登记表") && !log.contains("打开住户登记表"));
        } finally {
            // Stops the server even when an assertion fails, so its port and threads are released.
            server.stop();
        }
    }
}
