/*
 * Holds one map-app choice: the installed package it refers to and the deep-link URL that opens
 * driving directions in that app. setPosition reads pkInfo to pick the URL format and writes url,
 * so setPkInfo has to be called first; with no package set, url keeps whatever value it had.
 */
package com.velreza.map;

import android.content.pm.PackageInfo;

import com.velreza.utils.MapCoordinateUtil;

public class MapBean {
    private String url;//跳转地图url

    private PackageInfo pkInfo;//地图应用信息

    /**
     * Coordinates are text in "lon,lat" form, as the Baidu branch needs them for splitting.
     * Addresses and coordinates are concatenated without URL encoding. A package other than the
     * three listed leaves url unchanged.
     */
    public void setPosition(String fromAddress, String toAddress, String fromcoord, String tocoord) {

        if (pkInfo != null) {
            switch (pkInfo.packageName) {
                case "com.baidu.BaiduMap":
                    // Only the Baidu link converts both coordinates through gaoDeToBaidu first;
                    // the other two apps receive fromcoord and tocoord exactly as passed in.
                    url = "baidumap://map/direction?"
                            + "origin=name:"
                            + fromAddress
                            + "|latlng:"
                            + MapCoordinateUtil.gaoDeToBaidu(fromcoord)
                            + "&destination=name:"
                            + toAddress
                            + "|latlng:"
                            + MapCoordinateUtil.gaoDeToBaidu(tocoord)
                            + "&mode=driving&sy=3&index=0&target=1";

                    break;
                case "com.autonavi.minimap":
                    url = "androidamap://route?"
                            + "sourceApplication=softname" + "&from="
                            + fromcoord + "&sname=" + fromAddress + "&to="
                            + tocoord + "&dname=" + toAddress
                            + "&t=0";
                    break;
                case "com.tencent.map":
                    url = "qqmap://map/routeplan?type=drive"
                            + "&from=" + fromAddress
                            + "&fromcoord=" + fromcoord
                            + "&to=" + toAddress
                            + "&tocoord=" + tocoord;
                    break;
            }
        }

    }

    public PackageInfo getPkInfo() {
        return pkInfo;
    }

    public String getUrl() {
        return url;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public void setPkInfo(PackageInfo pkInfo) {
        this.pkInfo = pkInfo;
    }
}
