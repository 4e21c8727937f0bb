/*
 * URL and action constants. The login path gets the WeChat user parameters appended, and the
 * version URL is built on the same base address.
 */
package com.velreza.wxapi;

public class ProjectData {
    //主页地址
    public static final String MainURL = "http://recycle.example";
    public static final String PATH = "/mobile/index.php?act=login&op=app_login";
    public static final String ACTION_GETVERSION = "com.velreza.getversion";

    //获取新版本URL地址
    public static final String GETNEW_VERSION_URL = MainURL + "/mobile/index.php?act=index&op=apk_version";
}
