/*
 * Bridge object whose @JavascriptInterface methods page script can call once it is added to a
 * WebView. The constructor needs a MainActivity as its context, since it casts it to reach the
 * login flags. gotoOtherApp sends an auth request through the shared msgApi, and getUserID stores
 * an id pulled from JSON. chooseMapList fills mapBeenList with installed map apps plus a web route
 * entry and shows a chooser. openMeiRiBaoDao launches the mrday package if it is installed; if
 * not, it offers loadMRDay, which downloads an APK with a progress dialog, checks the archive's
 * package name and opens the installer.
 */
package com.velreza;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velreza.map.MapBean;
import com.velreza.map.MapListAdapter;
import com.velreza.utils.SharedpreferencesUtil;
import com.velreza.wxapi.GoToOtherBeen;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebHost {

    private String userID;
    /**
     * The same name is used to find an installed copy and to check the package name of a
     * downloaded archive.
     */
    private String mrdayPackageName = "com.mrday";
    /**
     * Static, so it is shared by every WebHost; it is true from the start of a download until
     * onAfter runs.
     */
    public static boolean isDown = false;

    /**
     * A field reused by every chooseMapList call; the dialog's click handler reads it by position,
     * so item i in the adapter must be bean i here.
     */
    final List<MapBean> mapBeenList = new ArrayList<>();
    public IWXAPI msgApi;
    Context context;
    MainActivity webActivity;
    public SharedpreferencesUtil sharedpreferencesUtil;

    /**
     * Throws ClassCastException unless the context is a MainActivity; msgApi is read once from
     * LocationApplication's static field.
     */
    public WebHost(Context context) {
        this.context = context;
        sharedpreferencesUtil = new SharedpreferencesUtil(context, "recycle_setting");
        webActivity = (MainActivity) context;
        msgApi = LocationApplication.msgApi;
    }

    @JavascriptInterface
    public void gotoOtherApp(String state) {
        // Only the state field of the JSON is read, e.g. {"state":"abc"} sets req.state to "abc".
        GoToOtherBeen been = new Gson().fromJson(state, GoToOtherBeen.class);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = been.state;
        // The boolean returned by sendReq is only logged and is never passed back to the page.
        boolean b = msgApi.sendReq(req);
        Log.e("WebHost", "gotoOtherApp>>>>>>" + b + "<>" + been.state);
    }

    /**
     * Holds the last non-empty id set from script, and null before that.
     */
    public String getUserID() {
        return userID;
    }

    @JavascriptInterface
    public void getUserID(String userIDJson) {
        Log.e("getUserID  userID", userIDJson);
        // 取出冒号之后、最后一个 } 之前的值，并去掉两侧的引号
        String temp = userIDJson.substring(userIDJson.indexOf(":") + 1, userIDJson.lastIndexOf("}"));
        // The first and last characters are stripped as quotes, e.g. {"userID":"42"} gives temp
        // "\"42\"" and then "42"; input with no '}' makes substring throw.
        String userID = temp.substring(1, temp.length() - 1);
        // For "" (from {"userID":""}) the stored id and both activity flags stay unchanged.
        if (!"".equals(userID)) {
            this.userID = userID;
            webActivity.setIsWXBack(true);
            webActivity.setIsLogin(true);
        }
    }

    @JavascriptInterface
    public void chooseMapList(String webFromAddress, String webToAddress, String webFromPoint, String webToAddressPoint) {

        try {
            // Without this clear, entries from an earlier call would stay in the chooser.
            mapBeenList.clear();

            String fromAddress = Uri.encode(webFromAddress);
            String toAddress = Uri.encode(webToAddress);
            // Passing "," as an allowed character keeps the separator in a pair like "39.9,116.4"
            // unescaped, while addresses are fully percent-encoded.
            String fromcoord = Uri.encode(webFromPoint, ",");
            String tocoord = Uri.encode(webToAddressPoint, ",");
            Log.e("lht address", fromAddress + "-->" + toAddress + "-->" + fromcoord + "-->" + tocoord);

            List<String> targetMapList = new ArrayList<>();
            // Only the first three entries of AppData.MAP_PKNAME_LIST are looked for.
            targetMapList.add(AppData.MAP_PKNAME_LIST[0]);
            targetMapList.add(AppData.MAP_PKNAME_LIST[1]);
            targetMapList.add(AppData.MAP_PKNAME_LIST[2]);

            MapListAdapter adapter = new MapListAdapter(context);

            PackageManager pckMan = context.getPackageManager();
            List<PackageInfo> packageInfo = pckMan.getInstalledPackages(0);
            // Each installed package is compared with each target name, and a match becomes a bean
            // carrying all four encoded route values.
            for (PackageInfo packageInfo1 : packageInfo) {
                for (String pk : targetMapList) {
                    if (packageInfo1.packageName.equals(pk)) {
                        MapBean mapBean = new MapBean();
                        mapBean.setPkInfo(packageInfo1);
                        mapBean.setPosition(fromAddress, toAddress, fromcoord, tocoord);
                        // Skips a bean already in the list, as judged by MapBean's equals.
                        if (!mapBeenList.contains(mapBean))
                            mapBeenList.add(mapBean);
                    }
                }
            }

            // The web route entry is appended last, so the list holds at least this one item and
            // installed apps come first.
            MapBean mapBean = new MapBean();
            // from is left empty, so the route start is given only by fromcoord.
            String webUrl = "http://apis.map.qq.com/uri/v1/routeplan?type=drive" +
                    "&from=" + "" + "&fromcoord=" + fromcoord + "&to=" + toAddress + "&tocoord=" + tocoord + "&policy=1&referer=myapp";
            mapBean.setUrl(webUrl);

            mapBeenList.add(mapBean);

            if (mapBeenList.size() > 0) {
                adapter.setData(mapBeenList);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Item 0 starts checked, and tapping item i turns that bean's url into an Intent;
                // if parsing throws, intent stays null and nothing is started.
                builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = null;
                        try {
                            intent = Intent.getIntent(mapBeenList.get(i).getUrl());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (intent != null) context.startActivity(intent);
                    }
                });
                builder.create();
                builder.show();
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception while building the list or the dialog ends up here as a single toast.
            Toast.makeText(context, "数据错误，无法导航", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 跳转到每日报道
     */
    @JavascriptInterface
    public void openMeiRiBaoDao(final String mrdayLoadUrl) {
        // Scans every installed package until one matches mrdayPackageName.
        boolean flag = false;
        PackageManager pckMan = context.getPackageManager();
        List<PackageInfo> packageInfo = pckMan.getInstalledPackages(0);
        for (PackageInfo packageInfo1 : packageInfo) {
            if (packageInfo1.packageName.equals(mrdayPackageName)) {
                flag = true;
                break;
            }
        }

        if (flag) {
            Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(mrdayPackageName);
            // Passes the stored userInfoStrFromWeiXin preference (empty string if absent) as the
            // "url" extra.
            LaunchIntent.putExtra("url", sharedpreferencesUtil.getSP("userInfoStrFromWeiXin", ""));
            context.startActivity(LaunchIntent);
        } else {
            // The download URL comes from page script and is used only if the user taps the
            // positive button.
            new AlertDialog.Builder(context).setMessage("是否下载 每日报道")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadMRDay(mrdayLoadUrl);
                        }
                    }).show();
        }
    }


    /**
     * Set up fresh in each loadMRDay call on the calling thread, so progress updates are posted
     * back to that thread's looper.
     */
    private Handler handler;

    private void loadMRDay(String url) {
        handler = new Handler();
        final ProgressDialog mypDialog = new ProgressDialog(context);
        //设置进度条是否为不明确
        mypDialog.setIndeterminate(false);
        //设置进度条是否可以按退回键取消
        mypDialog.setCancelable(false);
        mypDialog.setTitle("下载中...");

        mypDialog.setMessage("已下载0%");


        mypDialog.show();
        // Set before the request starts, and reset to false in onAfter.
        isDown = true;
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "mrday.apk")
                {

                    @Override
                    public void inProgress(final float progress) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // progress is a fraction, e.g. 0.374 becomes (int) 37.4 = 37,
                                // shown as "已下载37%".
                                mypDialog.setMessage("已下载" + (int) (100 * progress) + "%");
                            }
                        });

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Closes the dialog and clears isDown when the request ends.
                        mypDialog.dismiss();
                        isDown = false;
                    }

                    @Override
                    public void onResponse(File file) {
                        // The archive is accepted only if it parses and its package name equals
                        // mrdayPackageName; otherwise the file is deleted and failure is shown.
                        PackageInfo archiveInfo = context.getPackageManager()
                                .getPackageArchiveInfo(file.getAbsolutePath(), 0);
                        if (archiveInfo == null || !mrdayPackageName.equals(archiveInfo.packageName)) {
                            file.delete();
                            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent localIntent = new Intent("android.intent.action.VIEW");
                        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        localIntent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
                        localIntent.putExtra("url", sharedpreferencesUtil.getSP("userInfoStrFromWeiXin", ""));
                        context.startActivity(localIntent);
                    }
                });

    }

}
