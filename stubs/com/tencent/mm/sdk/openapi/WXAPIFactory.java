/*
 * Stand-in for the WeChat SDK (no WeChat here): its api sends nothing anywhere. sendReq answers whether
 * registerApp was called; handleIntent hands the answer that WeChat puts into the intent starting
 * WXEntryActivity (extras errCode, token, state) to the handler's onResp as a SendAuth.Resp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private boolean registered = false;

            @Override
            public boolean registerApp(String appId) {
                registered = true;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return registered;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("errCode", -1);
                resp.token = intent.getStringExtra("token");
                resp.state = intent.getStringExtra("state");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
