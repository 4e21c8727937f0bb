/*
 * Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: only the members this app
 * calls, doing the real requests through OkHttp 2.7.5 and calling every callback on the main thread.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
