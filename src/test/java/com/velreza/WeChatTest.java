/*
 * Covers sign-in through WeChat. WebHost.gotoOtherApp sends the request built from the page's
 * JSON. WXEntryActivity then takes WeChat's answer, fetches a token and the user's info from
 * api.weixin.qq.com, saves a query string built from them and reloads MainActivity's WebView with
 * it. The tests also check that WebHost.getUserID stores the id and sets MainActivity's two flags,
 * and that a refused sign-in or an empty id changes nothing.
 */
package com.velreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.squareup.okhttp.mockwebserver.SocketPolicy;
import com.velreza.utils.SharedpreferencesUtil;
import com.velreza.wxapi.ProjectData;
import com.velreza.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Sign-in through WeChat: the request from the page, WeChat's answer to WXEntryActivity, the user id. */
public class WeChatTest extends AppTest {

    @Test
    public void gotoOtherAppSendsTheSignInRequestToTheRegisteredApi() {
        WebHost webHost = webHost(start(false));
        webHost.gotoOtherApp("{\"state\":\"s1\"}");
        // The log line ends with the state taken from the JSON, s1.
        assertEquals("gotoOtherApp>>>>>>true<>s1", ShadowLog.getLogsForTag("WebHost").get(0).msg);
    }

    /** api.weixin.qq.com is the MockWebServer, as an HTTPS tunnel proxy with a certificate made for that host (pom.xml trusts it). */
    @Test
    public void weChatAnswerSavesTheUserAndReloadsTheLoginPage() throws Exception {
        char[] password = "password".toCharArray();
        // The key and certificate for the server's TLS side come from the weixin.p12 test
        // resource.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/weixin.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        // The true argument makes the server act as a tunnel proxy: plain CONNECT requests first,
        // then TLS on the same socket.
        server.useHttps(ssl.getSocketFactory(), true);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse peek() {
                // The CONNECT gets a success answer, after which the socket switches to TLS, so
                // the tunnelled requests come back through dispatch.
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }

            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (request.getMethod().equals("CONNECT")) {
                    return peek();
                } else if (path.startsWith("/sns/oauth2/access_token?") && path.contains("&code=CODE1&")) {
                    return new MockResponse().setBody("{\"access_token\":\"AT\",\"openid\":\"OID\",\"unionid\":\"UID\"}");
                } else if (path.equals("/sns/userinfo?access_token=AT&openid=OID")) {
                    return new MockResponse().setBody("{\"nickname\":\"Li & Wang\",\"sex\":1,\"headimgurl\":\"http://img/1.png\","
                            + "\"province\":\"广东\",\"city\":\"深圳\"}");
                }
                // Any other request gets 404, so the wait for the reload never succeeds on a wrong
                // path.
                return new MockResponse().setResponseCode(404);
            }
        });
        final MainActivity activity = start(false);
        // errCode 0, token CODE1 and state s1 stand for WeChat's successful answer.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(activity, WXEntryActivity.class)
                .putExtra("errCode", 0).putExtra("token", "CODE1").putExtra("state", "s1")).create();

        // Worked example: nickname "Li & Wang" becomes Li%20%26%20Wang, province 广东 and city 深圳
        // are joined and percent-encoded into address, and headimgurl stays as given.
        String userInfo = "&open_id=OID&nickname=Li%20%26%20Wang&sex=1&headimgurl=http://img/1.png"
                + "&address=%E5%B9%BF%E4%B8%9C%E6%B7%B1%E5%9C%B3&unionid=UID&app=1&state=s1";
        // The reload receiver loads MainURL plus PATH plus the user string.
        idleUntil(() -> (ProjectData.MainURL + ProjectData.PATH + userInfo).equals(webView(activity).getLastLoadedUrl()));
        // The same string is kept in the recycle_setting file under userInfoStrFromWeiXin.
        assertEquals(userInfo, new SharedpreferencesUtil(activity, "recycle_setting").getSP("userInfoStrFromWeiXin", ""));
    }

    @Test
    public void getUserIDKeepsTheIdAndMarksTheLogin() {
        MainActivity activity = start(false);
        WebHost webHost = webHost(activity);
        webHost.getUserID("{\"userID\":\"42\"}");
        assertEquals("42", webHost.getUserID());
        assertTrue(activity.isWXBack && activity.isLogin);
    }

    @Test
    public void refusedSignInAndEmptyUserIdChangeNothing() throws Exception {
        // errCode -4 makes the activity finish at once.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", -4)).create().get();
        assertTrue(entry.isFinishing());
        // The pause leaves time for any token request to arrive; none should.
        Thread.sleep(300);
        assertEquals(0, server.getRequestCount());

        MainActivity activity = start(false);
        webHost(activity).getUserID("{\"userID\":\"\"}");
        // An empty userID is not stored, so the getter stays null and neither flag is set.
        assertNull(webHost(activity).getUserID());
        assertFalse(activity.isWXBack || activity.isLogin);
    }
}
