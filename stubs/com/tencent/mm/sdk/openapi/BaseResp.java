/*
 * Stand-in for the WeChat SDK's answer base (see WXAPIFactory): errCode 0 is success.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
    public int errCode;
}
