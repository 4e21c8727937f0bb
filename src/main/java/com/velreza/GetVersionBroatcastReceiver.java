/*
 * Checks for a newer build of the app and downloads and installs it when a broadcast arrives. In
 * onReceive, shouldUpdate lets a broadcast through at most once per 10 seconds. A "BEFOR_CONFIRM"
 * broadcast posts to the version URL and parses the answer into apkVersionBeen. If the version
 * string differs from the installed one, it shows a confirm dialog. Confirming calls downLoad, or
 * asks MainActivity for storage permission first. downLoad saves the APK, checks it with
 * matchesInstalledPackage, and launches the installer. The fields apkVersionBeen, context and
 * isDown carry state between broadcasts and callbacks.
 */
package com.velreza;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velreza.bean.ApkVersionBeen;
import com.velreza.libs.fine.FineSharedPreferences;
import com.velreza.libs.http.MyCallBack;
import com.velreza.libs.http.MyHttp;
import com.velreza.wxapi.ProjectData;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

public class GetVersionBroatcastReceiver extends BroadcastReceiver {
    /**
     * Last parsed answer, null until the first response; it persists across broadcasts so a later
     * non-confirm broadcast can download its url.
     */
    private ApkVersionBeen apkVersionBeen;
    /**
     * Replaced on each onReceive, so dialogs, downloads and package checks in later callbacks use
     * the most recent broadcast's context.
     */
    private Context context;
    private MainActivity mainActivity;
    /**
     * True from the start of downLoad until onAfter; only the confirm button reads it.
     */
    private boolean isDown = false;
    private MyHttp myHttp;
    private Gson gson = new Gson();
    /**
     * Stores the "time" key that shouldUpdate reads and writes.
     */
    private FineSharedPreferences sp = FineSharedPreferences.getFineSharedPreferences();

    /**
     * mainActivity is used only to request the storage permission.
     */
    public GetVersionBroatcastReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }


    @Override
    public void onReceive(Context c, Intent intent) {
        this.context = c;
        myHttp = new MyHttp(c);

        // The else below pairs with the type check, not with shouldUpdate, so neither branch runs
        // while throttled; it downloads the url of the last answer with datas, if one came.
        if (shouldUpdate())
            if ("BEFOR_CONFIRM".equals(intent.getStringExtra("type"))) {
                myHttp.post(ProjectData.GETNEW_VERSION_URL, new MyCallBack() {
                    @Override
                    public void onCallBack(String response) {
                        Log.e("http back", "oncallback" + response);
                        // Overwritten before datas is checked, so an answer without datas clears
                        // the url that a later non-confirm broadcast would download.
                        apkVersionBeen = gson.fromJson(response, ApkVersionBeen.class);
                        if (apkVersionBeen.datas == null) return;
                        Log.e("http back", "oncallback:" + apkVersionBeen.datas.url);
                        // This is string inequality, not ordering: a server "1.0.2" against
                        // installed "1.0.3" still prompts, as does an installed versionName of
                        // null.
                        if (!apkVersionBeen.datas.version.equals(getVersionName())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("确认更新吗?");
                            builder.setTitle("提示");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Stops a second download while one is running.
                                    if (isDown) Toast.makeText(context, "正在下载", Toast.LENGTH_SHORT).show();
                                    else if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                                        downLoad(apkVersionBeen.datas.url);
                                    else {
                                        Log.e("permission", "权限没开");
                                        // No download starts on this tap; only the permission
                                        // request is made.
                                        mainActivity.getPermission();
                                    }
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    }
                });
            } else if (apkVersionBeen != null && apkVersionBeen.datas != null) downLoad(apkVersionBeen.datas.url);

    }

    private void downLoad(String url) {
        final ProgressDialog mypDialog = new ProgressDialog(context);
        mypDialog.setIndeterminate(false);
        //设置是否可以通过点击Back键取消
        mypDialog.setCancelable(false);
        //设置对话框标题
        mypDialog.setTitle("下载中。。。");
        mypDialog.setMessage("已下载0%");
        //显示
        mypDialog.show();
        // Set before the request starts, so a quick second confirm sees it.
        isDown = true;
        // Saves under a fixed file name in the external storage root.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "cricleshop.apk") {
            @Override
            public void onError(Request request, Exception e) {
                // Only reports the error; the dialog and flag are reset in onAfter.
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Clearing isDown here lets the next confirm start a download again.
                mypDialog.dismiss();
                isDown = false;
            }

            @Override
            public void onResponse(final File file) {
                // Installs only an APK with this app's package name and the same signatures as the
                // installed copy; anything else is deleted.
                if (!matchesInstalledPackage(file)) {
                    file.delete();
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent localIntent = new Intent("android.intent.action.VIEW");
                // context may not be an Activity, and starting an activity from a non-Activity
                // context requires this flag.
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");

                context.startActivity(localIntent);
            }

            @Override
            public void inProgress(float progress) {
                // progress runs from 0 to 1, and the cast truncates: 0.456 shows "已下载45%".
                mypDialog.setMessage("已下载" + (int) (progress * 100) + "%");
            }
        });
    }


    /**
     * getPackageArchiveInfo gives null for a file it cannot parse. Arrays.equals compares the
     * signatures element by element in order, and an unsigned archive is rejected before that.
     */
    private boolean matchesInstalledPackage(File apk) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)
                || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) return false;
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private String getVersionName() {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        // Stays "" if the package is not found, so any non-empty server version then prompts.
        String versionName = "";
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    private boolean shouldUpdate() {
        Log.e("aaa", "aaa");
        // The default "0" makes the first call pass; a stored value that is not a number makes
        // parseLong throw.
        String recordTimeStr = sp.getSP("time", "0");
        long recordTime = Long.parseLong(recordTimeStr);
        long nowTime = new Date().getTime();
        // The time is written only when a call passes. Stored 0 s, a call at 6 s is refused
        // without writing, and a call at 12 s passes and stores 12 s.
        if (nowTime - recordTime < 10000l && recordTime != 0) return false;//小于10秒　不提示
        else {
            sp.setSP("time", String.valueOf(nowTime));
            return true;
        }
    }
}
