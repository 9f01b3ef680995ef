package com.jalroria.android.commonlibrary.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.jalroria.android.commonlibrary.widget.AsyncTaskEvent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Job 19: the network state, and downloads from a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadUtilTest {

    /**
     * The file is 12,288 bytes, all zero.
     */
    private static final byte[] FILE = new byte[12 * 1024];
    /**
     * Each of the 2,000 characters takes three bytes in UTF-8, so the body is 6,000 bytes that
     * must decode back unchanged.
     */
    private static final String TEXT = "中".repeat(2000);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String url;
    private final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();
    private final CountDownLatch release = new CountDownLatch(1);
    private final List<String> progress = new ArrayList<>();
    /**
     * Both progress callbacks add to one list, the second as "text current/total", so tests can
     * check the exact sequence.
     */
    private final AsyncTaskEvent task = new AsyncTaskEvent() {
        public void publishProgress(String result) {
            progress.add(result);
        }

        public void publishProgress(String text, int current, int total) {
            progress.add(text + " " + current + "/" + total);
        }
    };

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        // The thread pool lets other requests be answered while a handler waits on release.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** /flaky/* fails its first connection (a redirect to a closed port), /down every one; /flaky/slow.zip answers its retry on release. */
    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // computeIfAbsent and incrementAndGet are safe across handler threads, so the first
        // request to a path always counts 1.
        int count = requests.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        byte[] body = FILE;
        int code = 200;
        // Only the retry of slow.zip waits, holding that download until the test calls countDown
        // or 10 seconds pass.
        if (path.equals("/flaky/slow.zip") && count == 2) {
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        if (path.equals("/down") || path.startsWith("/flaky/") && count == 1) {
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1:0/");
            code = 302;
        } else if (path.equals("/json")) {
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
            body = "{\"message\":\"文件不存在\"}".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/utf8")) {
            body = TEXT.getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/missing")) {
            code = 404;
        } else {
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"named.zip\"");
        }
        // A length of -1 tells HttpServer that the response has no body, which is why only a 200
        // reply writes one.
        exchange.sendResponseHeaders(code, code == 200 ? body.length : -1);
        if (code == 200) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    @Test
    public void filesAndTextDownloadWithProgress() throws Exception {
        File dir = tmp.getRoot();
        assertTrue(DownLoadUtil.downLoadWithProgress(url + "/app.apk", dir.getPath(), "app.apk", task));
        assertArrayEquals(FILE, FileUtils.readFileToByteArray(new File(dir, "app.apk")));
        // Progress is reported out of 100, and the last callback is the finishing message at
        // 100/100.
        assertTrue(progress.contains("正在下载 100/100"));
        assertEquals("下载完成 100/100", progress.get(progress.size() - 1));
        assertFalse(DownLoadUtil.downLoadWithProgress(url + "/missing", dir.getPath(), "none.apk", task));
        // A failed download leaves no file behind.
        assertFalse(new File(dir, "none.apk").exists());

        // /text falls to the default branch, so the 12,288 zero bytes come back as that many
        // characters.
        assertEquals(FILE.length, DownLoadUtil.downLoadString(url + "/text").length());
        assertEquals(TEXT, DownLoadUtil.downLoadString(url + "/utf8"));
        assertTrue(NetStateUtils.isPathAvailable(url + "/text"));
        assertFalse(NetStateUtils.isPathAvailable(url + "/missing"));
    }

    @Test
    public void eachZipDownloadGetsItsOwnRetry() throws Exception {
        File dir = tmp.getRoot();
        assertTrue(DownLoadUtil.downLoadZip(dir.getPath(), "a.zip", url + "/flaky/a.zip", task));
        // With an empty file name, the name comes from the Content-Disposition header, named.zip.
        assertTrue(DownLoadUtil.downLoadZip(dir.getPath(), "", url + "/flaky/b.zip", task));
        assertArrayEquals(FILE, FileUtils.readFileToByteArray(new File(dir, "a.zip")));
        assertArrayEquals(FILE, FileUtils.readFileToByteArray(new File(dir, "named.zip")));

        assertDownloadFails("/down", "1");
        // Two requests means one retry after the first failure, after which the download throws.
        assertEquals(2, requests.get("/down").get());
        assertDownloadFails("/missing", "1");
        // For the JSON reply, the exception message is the body's message field.
        assertDownloadFails("/json", "文件不存在");
        // Earlier failures do not use up the retry of a later download.
        assertTrue(DownLoadUtil.downLoadZip(dir.getPath(), "c.zip", url + "/flaky/c.zip", task));
    }

    @Test
    public void aDownloadRetriesWhileAnotherThreadRetries() throws Exception {
        String dir = tmp.getRoot().getPath();
        FutureTask<Boolean> slow = new FutureTask<>(() -> DownLoadUtil.downLoadZip(dir, "slow.zip", url + "/flaky/slow.zip", task));
        new Thread(slow).start();
        // The loop waits up to 500 × 10 ms until slow.zip's retry has reached the server and is
        // blocked.
        for (int i = 0; i < 500 && requests.getOrDefault("/flaky/slow.zip", new AtomicInteger()).get() < 2; i++) {
            Thread.sleep(10);
        }
        try {
            assertTrue(DownLoadUtil.downLoadZip(dir, "d.zip", url + "/flaky/d.zip", task));
        } finally {
            // Releasing in finally lets the slow download end even when the assertion above fails.
            release.countDown();
        }
        assertTrue(slow.get(10, TimeUnit.SECONDS));
    }

    private void assertDownloadFails(String path, String message) {
        try {
            DownLoadUtil.downLoadZip(tmp.getRoot().getPath(), "x.zip", url + path, task);
            fail(path + " downloaded");
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's device starts on a connected mobile network.
        assertTrue(NetStateUtils.isNetWorkAvailable(context));
        assertTrue(NetStateUtils.is3rd(context));
        assertFalse(NetStateUtils.isWifi(context));
        // isWifiEnable is true here while on the mobile network.
        assertTrue(NetStateUtils.isWifiEnable(context));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetStateUtils.isWifi(context));
        assertFalse(NetStateUtils.is3rd(context));

        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetStateUtils.isNetWorkAvailable(context));
        assertFalse(NetStateUtils.isWifiEnable(context));
        // Without any network, setting a UMTS telephony type is enough to make isWifiEnable true
        // again.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        assertTrue(NetStateUtils.isWifiEnable(context));
    }
}
