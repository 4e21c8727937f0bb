/*
 * Stand-in for okhttputils' StringCallback: the answer's body as a string.
 */
package com.zhy.http.okhttp.callback;

import android.os.Handler;

import com.squareup.okhttp.Response;

import java.io.IOException;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, Handler mainHandler) throws IOException {
        return response.body().string();
    }
}
