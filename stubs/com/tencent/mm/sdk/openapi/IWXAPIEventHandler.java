/*
 * Stand-in for the WeChat SDK's handler of what WeChat sends back (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
