/*
 * Generic response envelope; datas is an Object, so any JSON shape parses and MyCallBack can
 * inspect it.
 */
package com.velreza.libs.http;

public class BaseBeen {

    public String code;
    public Object datas;
}
