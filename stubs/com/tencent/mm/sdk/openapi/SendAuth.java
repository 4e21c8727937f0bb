/*
 * Stand-in for the WeChat SDK's sign-in request and answer (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

public final class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String token;
        public String state;
    }
}
