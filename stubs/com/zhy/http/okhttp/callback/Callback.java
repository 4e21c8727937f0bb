/*
 * Stand-in for okhttputils' callback base: what a request's outcome is handed to, on the main thread.
 */
package com.zhy.http.okhttp.callback;

import android.os.Handler;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public abstract class Callback<T> {

    /** Reads a successful answer off the main thread; progress is posted through mainHandler. */
    public abstract T parseNetworkResponse(Response response, Handler mainHandler) throws IOException;

    public void inProgress(float progress) {
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);

    public void onAfter() {
    }
}
