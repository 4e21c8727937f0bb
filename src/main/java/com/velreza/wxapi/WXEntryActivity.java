/*
 * Handles WeChat's reply to a login request: it trades the returned code for an access token,
 * fetches the user's profile, and broadcasts a login URL built from it. onCreate passes the launch
 * intent to the SDK, which calls onReq or onResp back. The two OkHttp requests are chained: the
 * token reply's access_token and openid feed the profile request. The parameter string is also
 * saved to shared preferences. A failed or non-success token request ends the flow with no
 * broadcast.
 */
package com.velreza.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.velreza.LocationApplication;
import com.velreza.utils.SharedpreferencesUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;

import java.io.IOException;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    String afterurl;
    Context context;
    /**
     * Written on the OkHttp callback thread once the profile arrives.
     */
    private String userInfoStrFromWeiXin;
    SharedpreferencesUtil sharedpreferencesUtil;
    Handler handler;
    /**
     * Created in onCreate and used by the profile callback, while the token callback makes its own
     * instance.
     */
    Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        gson = new Gson();
        // Same "recycle_setting" preferences store that httpForUserInfo writes the user parameters
        // into.
        sharedpreferencesUtil = new SharedpreferencesUtil(this, "recycle_setting");
        // Dispatches the incoming intent to onReq or onResp on this activity.
        LocationApplication.msgApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("onReq", "<<<<<onReq>>>>>>>");
    }

    @Override
    public void onResp(final BaseResp baseResp) {
        Log.e("errCode", baseResp.errCode + "<<<<<>>>>>>>");
        // Only errCode 0, the SDK's success value, starts the token exchange. The response's token
        // field supplies the code parameter of the access_token request.
        if (baseResp.errCode == 0) {
            String code = ((SendAuth.Resp) baseResp).token;
            String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID" +
                    "&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            final Call call = okHttpClient.newCall(request);
            // enqueue returns at once and the callback runs later on an OkHttp thread, after
            // onResp has already called finish below.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Only a successful HTTP status goes on to the profile request.
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        String tokenForUserInfo = response.body().string();
                        TokenForUserInfoBeen been = gson.fromJson(tokenForUserInfo, TokenForUserInfoBeen.class);
                        // The state from the original auth response is passed through so it ends
                        // up in the login URL.
                        httpForUserInfo(been, ((SendAuth.Resp) baseResp).state);
                    }
                }
            });
        }
        // Runs right after the request is queued, whatever the outcome; the pending callbacks keep
        // a reference to this activity and still run afterwards.
        finish();
    }

    private void httpForUserInfo(final TokenForUserInfoBeen beforeBeen, final String state) {
        String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" +
                beforeBeen.getAccess_token() + "&openid=" + beforeBeen.getOpenid();
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(userInfoUrl).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // This reply is parsed without checking the HTTP status.
                String userInfo = response.body().string();

                WXUserBeen been = gson.fromJson(userInfo, WXUserBeen.class);
                // Only the nickname and the combined province plus city are URL-encoded; for
                // example province "广东" and city "深圳" become one encoded "广东深圳" value. The string
                // starts with "&" so it can follow the login path's existing query.
                userInfoStrFromWeiXin = "&open_id=" + beforeBeen.getOpenid() + "&nickname="
                        + Uri.encode(been.getNickname()) + "&sex=" + been.getSex() + "&headimgurl=" + been.getHeadimgurl()
                        + "&address=" + Uri.encode(been.getProvince() + been.getCity()) + "&unionid=" + beforeBeen.getUnionid() +
                        "&app=1&state=" + state;
                sharedpreferencesUtil.setSP("userInfoStrFromWeiXin", userInfoStrFromWeiXin);

                // Gives base URL + "/mobile/index.php?act=login&op=app_login" +
                // "&open_id=…&state=…".
                afterurl = ProjectData.MainURL + ProjectData.PATH + userInfoStrFromWeiXin;

                Log.e("aaaaaa", beforeBeen.getOpenid() + "<>" + been.getNickname() + "<>" + been.getSex()
                        + "<>" + been.getHeadimgurl());
                Log.e("bbb", been.getCity() + "<>" + beforeBeen.getUnionid());
                Log.e("aaaaaaaaaa", afterurl);

                Intent intent = new Intent();
                intent.putExtra("url", afterurl);
                intent.setAction("MAINACTIVITY_RELOAD_ACTION");
                // setPackage limits delivery to receivers in this app listening for
                // MAINACTIVITY_RELOAD_ACTION, which read the URL from the "url" extra.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                finish();
            }
        });
    }
}
