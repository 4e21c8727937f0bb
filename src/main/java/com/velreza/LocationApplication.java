/*
 * Runs at process start: gives FineSharedPreferences its context and creates and registers the
 * WeChat SDK handle, kept in static msgApi.
 */
package com.velreza;

import android.app.Application;

import com.velreza.libs.fine.FineSharedPreferences;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class LocationApplication extends Application {

	public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
	public final static String MARKPATH = "wap/tmpl/member/login";
	public static IWXAPI msgApi;

	public void onCreate() {
		super.onCreate();
		// Must run before any code calls FineSharedPreferences.getFineSharedPreferences.
		FineSharedPreferences.context = this;
		msgApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
		// 将该app注册到微信
		msgApi.registerApp(APP_ID);
	}

}
