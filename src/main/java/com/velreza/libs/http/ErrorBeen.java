/*
 * Envelope whose datas object may carry an error string, which marks a failed result.
 */
package com.velreza.libs.http;

public class ErrorBeen {
    public String code;
    public datas datas;
    public class datas{
        public String error;

    }
}
