/*
 * Stand-in for the HTTP client's post request (not served by any registry): an empty-bodied POST
 * whose answer body reaches the callback as a string.
 */
package com.zhouyou.http;

import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostRequest {

    private final String url;

    PostRequest(String url) {
        this.url = url;
    }

    /**
     * onStart, then onSuccess with the answer body or onError, then onCompleted, all on the main
     * thread.
     */
    @SuppressWarnings("unchecked")
    public <T> void execute(final CallBack<T> callBack) {
        EasyHttp.runOnMain(callBack::onStart);
        EasyHttp.runOnWorker(() -> {
            Request request = new Request.Builder().url(url).post(RequestBody.create(new byte[0], null)).build();
            try (Response response = EasyHttp.getInstance().call(request)) {
                if (!response.isSuccessful()) {
                    throw new ApiException(response.code(), response.message(), null);
                }
                String body = response.body().string();
                EasyHttp.runOnMain(() -> {
                    callBack.onSuccess((T) body);
                    callBack.onCompleted();
                });
            } catch (ApiException | IOException | RuntimeException e) {
                ApiException error = e instanceof ApiException ? (ApiException) e
                        : new ApiException(ApiException.NETWORK_ERROR, e.toString(), e);
                EasyHttp.runOnMain(() -> {
                    callBack.onError(error);
                    callBack.onCompleted();
                });
            }
        });
    }
}
