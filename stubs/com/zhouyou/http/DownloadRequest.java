/*
 * Stand-in for the HTTP client's download request (not served by any registry): a GET whose body
 * is written to savePath/saveName, with progress on the main thread.
 */
package com.zhouyou.http;

import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

public class DownloadRequest {

    private final String url;
    private String savePath;
    private String saveName;

    DownloadRequest(String url) {
        this.url = url;
    }

    /**
     * Folder the file is written to; it is made when missing.
     */
    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public DownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    /**
     * onStart, update after each chunk (contentLength is -1 when the server gives none), then
     * onComplete with the file's absolute path or onError, all on the main thread.
     */
    public <T> void execute(final DownloadProgressCallBack<T> callBack) {
        EasyHttp.runOnMain(callBack::onStart);
        EasyHttp.runOnWorker(() -> {
            Request request = new Request.Builder().url(url).build();
            try (Response response = EasyHttp.getInstance().call(request)) {
                if (!response.isSuccessful()) {
                    throw new ApiException(response.code(), response.message(), null);
                }
                long contentLength = response.body().contentLength();
                File file = new File(savePath, saveName);
                file.getParentFile().mkdirs();
                long bytesRead = 0;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[64 * 1024];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        bytesRead += count;
                        long read = bytesRead;
                        EasyHttp.runOnMain(() -> callBack.update(read, contentLength, false));
                    }
                }
                long read = bytesRead;
                EasyHttp.runOnMain(() -> {
                    callBack.update(read, contentLength, true);
                    callBack.onComplete(file.getAbsolutePath());
                });
            } catch (ApiException | IOException | RuntimeException e) {
                ApiException error = e instanceof ApiException ? (ApiException) e
                        : new ApiException(ApiException.NETWORK_ERROR, e.toString(), e);
                EasyHttp.runOnMain(() -> callBack.onError(error));
            }
        });
    }
}
