/*
 * Carries a WeChat user's nickname, sex, head image url, province and city, through getters only.
 * No code in the class assigns the fields, so sex stays 0 and the strings stay null unless they
 * are set from outside.
 */
package com.velreza.wxapi;

/**
 * 微信 userinfo 接口的返回
 */
public class WXUserBeen {
    private String nickname;
    private int sex;
    private String headimgurl;
    private String province;
    private String city;

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
