/*
 * Carries one login-state string in a public field.
 */
package com.velreza.wxapi;

public class GoToOtherBeen {
    public String state;//登录状态
}
