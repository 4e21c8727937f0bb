/*
 * Starts MainActivity with its version check throttled. It checks that the WebView's last url is
 * ProjectData.MainURL, that a WebHost is registered as the WebHost interface, and that the running
 * Application is a LocationApplication.
 */
package com.velreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velreza.wxapi.ProjectData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTheShopWithTheBridge() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LocationApplication);
        MainActivity activity = start(false);
        ShadowWebView webView = webView(activity);
        System.out.println("MainActivity shows " + webView.getLastLoadedUrl()
                + " with the JavaScript interface WebHost: " + webView.getJavascriptInterface("WebHost"));
        assertEquals(ProjectData.MainURL, webView.getLastLoadedUrl());
        assertTrue(webView.getJavascriptInterface("WebHost") instanceof WebHost);
    }
}
