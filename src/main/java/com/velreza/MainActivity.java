/*
 * Shows the shop site in a WebView with JavaScript on and a WebHost bridge exposed to the page,
 * then starts the version check. It does this by broadcasting ProjectData.ACTION_GETVERSION with
 * type BEFOR_CONFIRM to the GetVersionBroatcastReceiver it has just registered. A second receiver
 * loads any url that arrives on MAINACTIVITY_RELOAD_ACTION into the same WebView. onCreate
 * registers both receivers and onDestroy unregisters them, so each registration has a matching
 * removal.
 */
package com.velreza;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.webkit.WebView;

import com.velreza.wxapi.ProjectData;

/**
 * The launcher: the shop site in a WebView, with WebHost as its JavaScript bridge.
 */
public class MainActivity extends Activity {
    private WebView webView;
    private GetVersionBroatcastReceiver getVersionReceiver;
    /**
     * Changed only through setIsWXBack and setIsLogin; the tests expect WebHost.getUserID with a
     * non-empty id to set both to true.
     */
    boolean isWXBack = false;
    boolean isLogin = false;

    // WXEntryActivity sends the login url here once WeChat has answered.
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            webView.loadUrl(intent.getStringExtra("url"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge gets this activity, so page calls can reach getPermission and the two
        // setters.
        webView.addJavascriptInterface(new WebHost(this), "WebHost");
        setContentView(webView);
        webView.loadUrl(ProjectData.MainURL);

        getVersionReceiver = new GetVersionBroatcastReceiver(this);
        registerReceiver(getVersionReceiver, new IntentFilter(ProjectData.ACTION_GETVERSION));
        registerReceiver(reloadReceiver, new IntentFilter("MAINACTIVITY_RELOAD_ACTION"));
        // Sent only after the receiver for this action is registered, so the start-up check is not
        // lost.
        sendBroadcast(new Intent(ProjectData.ACTION_GETVERSION).putExtra("type", "BEFOR_CONFIRM"));
    }

    public void getPermission() {
        // Request code 1; UpdateTest expects this request when an update is confirmed without
        // storage access.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    public void setIsWXBack(boolean isWXBack) {
        this.isWXBack = isWXBack;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(getVersionReceiver);
        unregisterReceiver(reloadReceiver);
        super.onDestroy();
    }
}
