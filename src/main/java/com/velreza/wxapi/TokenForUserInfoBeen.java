/*
 * Carries the access_token, openid and unionid of a WeChat token answer, through getters only; no
 * code in the class assigns the fields.
 */
package com.velreza.wxapi;

/**
 * 微信 access_token 接口的返回
 */
public class TokenForUserInfoBeen {
    private String access_token;
    private String openid;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
