/*
 * Stand-in for the HTTP client's com.zhouyou.http.EasyHttp (not served by any registry): a small
 * client on OkHttp with the settings and requests the app uses. Requests run on a worker thread,
 * callbacks on the main thread.
 */
package com.zhouyou.http;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zhouyou.http.cache.converter.SerializableDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class EasyHttp {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "EasyHttp");
        thread.setDaemon(true);
        return thread;
    });

    private static EasyHttp instance;

    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private String tag = "EasyHttp";
    private boolean debug;
    private int retryCount;
    private long retryDelay;
    private long retryIncreaseDelay;

    private EasyHttp() {
    }

    /**
     * Starts the client afresh with default settings; must come before getInstance().
     */
    public static void init(Application application) {
        instance = new EasyHttp();
    }

    public static EasyHttp getInstance() {
        return instance;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static DownloadRequest downLoad(String url) {
        return new DownloadRequest(url);
    }

    /**
     * Logs each request and its answer under tag when enabled.
     */
    public EasyHttp debug(String tag, boolean enabled) {
        this.tag = tag;
        this.debug = enabled;
        return this;
    }

    public EasyHttp setReadTimeOut(long millis) {
        builder.readTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public EasyHttp setWriteTimeOut(long millis) {
        builder.writeTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public EasyHttp setConnectTimeout(long millis) {
        builder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    /**
     * Times a request is tried again after it failed to reach the server.
     */
    public EasyHttp setRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    /**
     * Wait before the first retry.
     */
    public EasyHttp setRetryDelay(long millis) {
        this.retryDelay = millis;
        return this;
    }

    /**
     * Added to the wait before each further retry.
     */
    public EasyHttp setRetryIncreaseDelay(long millis) {
        this.retryIncreaseDelay = millis;
        return this;
    }

    /**
     * NO_CACHE is the only mode, so this client keeps no cache and the cache settings below have
     * nothing to act on.
     */
    public EasyHttp setCacheMode(CacheMode mode) {
        return this;
    }

    public EasyHttp setCacheTime(long seconds) {
        return this;
    }

    public EasyHttp setCacheDiskConverter(SerializableDiskConverter converter) {
        return this;
    }

    public EasyHttp setCacheMaxSize(long bytes) {
        return this;
    }

    public EasyHttp setCacheVersion(int version) {
        return this;
    }

    /**
     * Without certificates given, any server certificate and host name is accepted over https.
     */
    public EasyHttp setCertificates() {
        X509TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAll}, null);
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustAll);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        builder.hostnameVerifier((hostname, session) -> true);
        client = null;
        return this;
    }

    /**
     * Runs the call, trying again on a failure to reach the server as set by the retry settings.
     * The caller closes the response.
     */
    Response call(Request request) throws IOException {
        if (client == null) {
            client = builder.build();
        }
        if (debug) {
            Log.d(tag, "--> " + request.method() + " " + request.url());
        }
        for (int retry = 0; ; retry++) {
            try {
                Response response = client.newCall(request).execute();
                if (debug) {
                    Log.d(tag, "<-- " + response.code() + " " + request.url());
                }
                return response;
            } catch (IOException e) {
                if (debug) {
                    Log.d(tag, "<-- " + e + " " + request.url());
                }
                if (retry >= retryCount) {
                    throw e;
                }
                try {
                    Thread.sleep(retryDelay + retry * retryIncreaseDelay);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    static void runOnWorker(Runnable runnable) {
        WORKERS.execute(runnable);
    }

    static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
