/*
 * Stand-in for the app's server (not part of this project): the mobile-downloader version query
 * and app download, and the mobile-manager password change, on the JDK's HttpServer.
 *
 * App files are the APKs in the app folder named <name>_v<version>.apk, e.g.
 * zyqycyzd2022_v2.101.apk for version v2.101; the newest one is offered and downloaded. Passwords
 * are kept in memory per phone; setPassword seeds a phone's current password.
 *
 * Run: java AppServer [port, default 18080] [app folder, default .]
 */
package com.jalroria.server;

import com.jalroria.android.host.http.HttpApi;
import com.jalroria.android.host.http.HttpUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class AppServer {

    public static final int DEFAULT_PORT = 18080;

    private static final Pattern APP_FILE = Pattern.compile(".+_v(\\d+(\\.\\d+)*)\\.apk");

    private final HttpServer server;
    private final File appDir;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();

    private interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    public AppServer(int port, File appDir) throws IOException {
        this.appDir = appDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route(HttpApi.QUERY_FILE_VERSION, this::queryFileVersion);
        route(HttpApi.DOWNLOAD_APP, this::downloadApp);
        route(HttpApi.UPDATE_PASSOWRD, this::updatePassword);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File appDir = new File(args.length > 1 ? args[1] : ".");
        new AppServer(port, appDir).start();
        System.out.println("AppServer on 127.0.0.1:" + port + ", app files in " + appDir.getAbsolutePath());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Sets the phone's current password, the one a change must give as the old one.
     */
    public void setPassword(String phone, String password) {
        passwords.put(phone, password);
    }

    public String getPassword(String phone) {
        return passwords.get(phone);
    }

    private void route(String path, Handler handler) {
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                throw new IOException(e);
            } finally {
                exchange.close();
            }
        });
    }

    /**
     * data {version, fileName} of the newest app file, or code 0 when there is none.
     */
    private void queryFileVersion(HttpExchange exchange) throws Exception {
        File app = newestApp();
        if (app == null) {
            answer(exchange, "0", false, "没有可下载的应用", null);
        } else {
            JSONObject data = new JSONObject();
            data.put("version", versionOf(app));
            data.put("fileName", app.getName());
            answer(exchange, "1", true, "", data);
        }
    }

    /**
     * Streams the newest app file, 404 when there is none.
     */
    private void downloadApp(HttpExchange exchange) throws Exception {
        File app = newestApp();
        if (app == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, app.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(app.toPath(), out);
        }
    }

    /**
     * key holds the params JSON {dcrwdm, phone, password, newPassword} as HttpUtil encodes it,
     * with both passwords encoded again on their own.
     */
    private void updatePassword(HttpExchange exchange) throws Exception {
        JSONObject params = new JSONObject(aesDecode(HttpUtil.PAD_PARAMS, queryKey(exchange)));
        String phone = params.getString("phone");
        String password = aesDecode(HttpUtil.PAD_USER_PWD_FIRST, params.getString("password"));
        String newPassword = aesDecode(HttpUtil.PAD_USER_PWD_FIRST, params.getString("newPassword"));
        if (password.equals(passwords.get(phone))) {
            passwords.put(phone, newPassword);
            answer(exchange, "1", true, "修改成功", null);
        } else {
            answer(exchange, "0", false, "原密码不正确", null);
        }
    }

    private File newestApp() {
        File newest = null;
        File[] files = appDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (APP_FILE.matcher(file.getName()).matches()
                        && (newest == null || isNewer(versionOf(file), versionOf(newest)))) {
                    newest = file;
                }
            }
        }
        return newest;
    }

    private static String versionOf(File app) {
        Matcher matcher = APP_FILE.matcher(app.getName());
        matcher.matches();
        return "v" + matcher.group(1);
    }

    private static boolean isNewer(String version, String than) {
        String[] a = version.substring(1).split("\\.");
        String[] b = than.substring(1).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static String queryKey(HttpExchange exchange) throws IOException {
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            if (pair.startsWith("key=")) {
                return URLDecoder.decode(pair.substring(4), "UTF-8");
            }
        }
        return "";
    }

    /**
     * Counterpart of EncryptUtil.AESEncode: AES with the MD5 of the key, Base64 text.
     */
    private static String aesDecode(String key, String text) throws GeneralSecurityException {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /**
     * The answer HttpCallBack reads: {code, flag, message, data}.
     */
    private static void answer(HttpExchange exchange, String code, boolean flag, String message, JSONObject data)
            throws Exception {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("flag", flag);
        json.put("message", message);
        json.put("data", data == null ? "" : data);
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
