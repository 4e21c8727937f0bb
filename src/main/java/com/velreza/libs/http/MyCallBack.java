/*
 * Base callback for MyHttp. onBack logs the raw body, parses its code and sends it to onCallBack,
 * onCodeFailure or onResultFailure. onError and onFinsh are called by MyHttp, and onCatch is a
 * logging hook. Subclasses must implement onCallBack and may override the others.
 */
package com.velreza.libs.http;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

public abstract class MyCallBack {
    public void onCatch(String url, String e) {
        MyLog.e("onCatch", e + " ==> " + url);
    }

    public void onError(Request request, Exception e) {
        MyLog.e("onError==>" + request.toString());
    }

    public void onBack(String url, String s) {
        MyLog.e(url + " ===>" + s);
        BaseBeen baseBeen = new Gson().fromJson(s, BaseBeen.class);
        // The code field must be present in the JSON, because equals is called on it directly.
        if (baseBeen.code.equals("200")) {
            checkType(s, baseBeen);
        } else {
            onCodeFailure(s);
        }
    }

    private void checkType(String s, BaseBeen baseBeen) {
        //判断是否是{开头的  用来判断是否有复杂的datas格式
        if (String.valueOf(baseBeen.datas).startsWith("{")) {
            ErrorBeen errorBeen = new Gson().fromJson(s, ErrorBeen.class);
            //判断是否没有错误返回   有错误会有error这个字段
            if (errorBeen.datas.error == null) {
                onCallBack(s);
            }
            //有错误字段  返回结果错误的回调
            else {
                onResultFailure(errorBeen.datas.error, s);
            }
        } else {
            onCallBack(s);
        }
    }

    public abstract void onCallBack(String s);

    public void onCodeFailure(String s) {
        MyLog.e("onCodeFailure===>code!=200   s=" + s);
    }

    public void onResultFailure(String msg, String s) {
        MyLog.e("onResultFailure===>" + msg);
    }

    public void onFinsh() {
    }
}
