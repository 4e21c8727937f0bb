/*
 * Publishes one shared array of three Android package name strings.
 */
package com.velreza;

public interface AppData {
    public static String[] MAP_PKNAME_LIST = new String[]{"com.tencent.map", "com.baidu.BaiduMap", "com.autonavi.minimap"};
}
