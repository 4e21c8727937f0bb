/*
 * HTTP helper on OkHttpUtils. Callers queue parameters with addBodyParameter and then call get or
 * post, which copy the queue into the request builder and clear it. Each response body goes to
 * MyCallBack.onBack, and network errors show a toast before reaching onError. When the helper is
 * built from an Activity, a blocking progress dialog is shown during each request and dismissed in
 * onAfter right after onFinsh.
 */
package com.velreza.libs.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

public class MyHttp {

    /**
     * Shared queue of pending parameters, emptied by each get or post, so parameters must be added
     * just before the call they belong to.
     */
    private ArrayList<Param> paramArrayList;
    private Activity activity;
    private Context context;
    private Gson gson;

    /**
     * Only this constructor sets activity, which enables the progress dialog.
     */
    public MyHttp(Activity activity) {
        super();
        this.context = activity;
        this.activity = activity;
        gson = new Gson();
        paramArrayList = new ArrayList<>();
    }

    /**
     * activity stays null here, so requests run without a dialog.
     */
    public MyHttp(Context context) {
        super();
        this.context = context;
        gson = new Gson();
        paramArrayList = new ArrayList<>();

    }

    public void post(final String url, final MyCallBack myCallBack){

        ProgressDialog dlg = null;
        if(activity!=null){
            dlg = ProgressDialog.show(
                    activity,
                    "请稍候",
                    "数据加载中");
        }
        PostFormBuilder builder = OkHttpUtils
                .post()
                .url(url);
        getParams(builder);
        // A final copy so the anonymous callback can reach the dialog, which may be null.
        final  ProgressDialog finalDlg = dlg;
        builder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(context, "网络出错", Toast.LENGTH_SHORT).show();
                        myCallBack.onError(request,e);
                    }
                    @Override
                    public void onResponse(String s) {
                        myCallBack.onBack(url, s);

                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();

                        // onFinsh runs before the dialog is dismissed, on every request that
                        // reaches onAfter.
                        myCallBack.onFinsh();
                        if(finalDlg !=null){
                            finalDlg.dismiss();
                        }
                    }
                });
    }

    /**
     * Same flow as post, but the queued parameters go to a GET builder.
     */
    public void get(final String url, final MyCallBack myCallBack){

        ProgressDialog dlg = null;
        if(activity!=null){
            dlg = ProgressDialog.show(
                    activity,
                    "请稍候",
                    "数据加载中");
        }
        GetBuilder builder = OkHttpUtils
                .get()
                .url(url);
        getParams(builder);
        final  ProgressDialog finalDlg = dlg;
        builder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(context, "网络出错", Toast.LENGTH_SHORT).show();
                        myCallBack.onError(request,e);
                    }
                    @Override
                    public void onResponse(String s) {
                        myCallBack.onBack(url, s);

                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        myCallBack.onFinsh();
                        if(finalDlg !=null){
                            finalDlg.dismiss();
                        }
                    }
                });
    }

    /**
     * Copies each queued pair into the builder, then clears the queue, e.g.
     * addBodyParameter("id","7") followed by get(url) sends id=7 and the next request starts with
     * no parameters.
     */
    private void getParams(GetBuilder builder) {
        for (int i = 0; i < paramArrayList.size(); i++) {
            builder.addParams(paramArrayList.get(i).key, paramArrayList.get(i).value);
            MyLog.d("params", paramArrayList.get(i).key + "=" + paramArrayList.get(i).value);
        }
        paramArrayList.clear();
    }
    private void getParams(PostFormBuilder builder) {
        for (int i = 0; i < paramArrayList.size(); i++) {
            builder.addParams(paramArrayList.get(i).key, paramArrayList.get(i).value);
            MyLog.d("params", paramArrayList.get(i).key + "=" + paramArrayList.get(i).value);
        }
        paramArrayList.clear();
    }

    /**
     * A null becomes "", e.g. (null, "x") is queued as ("", "x"); duplicate keys are all kept in
     * order.
     */
    public void addBodyParameter(String key, String value) {
        if (key == null) {
            key = "";
        }
        if (value == null)
            value = "";
        paramArrayList.add(new Param(key, value));
    }

    /**
     * Returns this app's versionName, or "" if the package lookup fails.
     */
    private String getVersionName() {
        PackageManager manager = context.getPackageManager();
        String name = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;

    }



}
