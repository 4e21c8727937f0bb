/*
 * Base response model holding only the status code, "200" as in the sample.
 */
package com.velreza.bean;

public class Been{
    /**
     *
     {
     "code": "200"
     }
     */
    public String code;

}
