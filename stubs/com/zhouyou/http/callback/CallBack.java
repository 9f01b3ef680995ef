/*
 * Stand-in for the HTTP client's com.zhouyou.http.callback.CallBack (not served by any registry):
 * the answer of a request, called on the main thread.
 */
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

public abstract class CallBack<T> {

    public abstract void onStart();

    public abstract void onCompleted();

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);
}
