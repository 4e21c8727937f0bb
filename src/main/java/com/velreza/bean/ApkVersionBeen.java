/*
 * Gson model that adds a nested datas object with version and url to the inherited code.
 */
package com.velreza.bean;

public class ApkVersionBeen extends Been{

    public datas datas;
    public class datas{
        public String version;
        public String url;
    }

}
