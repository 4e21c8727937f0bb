/*
 * Checks MyHttp against the MockWebServer, using a recorder that logs each callback by name in the
 * order it runs. Parameters are used for one request only: the GET sends them in the query and a
 * later POST sends only the new one in the body. The answer helper maps an answer to its
 * callbacks. The tests show that onFinsh comes last in every case.
 */
package com.velreza.libs.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.velreza.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyHttpTest extends AppTest {
    private final List<String> calls = new ArrayList<>();
    private final MyCallBack recorder = new MyCallBack() {
        @Override
        public void onCallBack(String s) {
            calls.add("onCallBack " + s);
        }

        @Override
        public void onCodeFailure(String s) {
            calls.add("onCodeFailure");
        }

        @Override
        public void onResultFailure(String msg, String s) {
            calls.add("onResultFailure " + msg);
        }

        @Override
        public void onError(Request request, Exception e) {
            calls.add("onError");
        }

        @Override
        public void onFinsh() {
            calls.add("onFinsh");
        }
    };

    private List<String> answer(String body, int code) throws Exception {
        calls.clear();
        server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
        // Built on the Application, not an Activity; the test waits only for the callbacks.
        new MyHttp(RuntimeEnvironment.getApplication()).get("http://recycle.example/api", recorder);
        idleUntil(() -> calls.contains("onFinsh"));
        return calls;
    }

    @Test
    public void paramsGoWithOneRequestAndTheAnswerReachesOnCallBack() throws Exception {
        // Built on an Activity, which here shows the "请稍候" progress dialog for the request and
        // dismisses it at the end.
        MyHttp myHttp = new MyHttp(Robolectric.setupActivity(Activity.class));
        myHttp.addBodyParameter("a", "1");
        // A null value is sent as an empty one, "b=".
        myHttp.addBodyParameter("b", null);
        String body = "{\"code\":\"200\",\"datas\":\"ok\"}";
        server.enqueue(new MockResponse().setBody(body));
        myHttp.get("http://recycle.example/api", recorder);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请稍候", shadowOf(dialog).getTitle());
        idleUntil(() -> calls.contains("onFinsh"));
        assertEquals(Arrays.asList("onCallBack " + body, "onFinsh"), calls);
        assertFalse(dialog.isShowing());
        assertEquals("GET http://recycle.example/api?a=1&b= HTTP/1.1", server.takeRequest().getRequestLine());

        calls.clear();
        server.enqueue(new MockResponse().setBody(body));
        // a and b were used up by the GET; the POST body holds only c=3.
        myHttp.addBodyParameter("c", "3");
        myHttp.post("http://recycle.example/api", recorder);
        idleUntil(() -> calls.contains("onFinsh"));
        RecordedRequest post = server.takeRequest();
        assertEquals("POST http://recycle.example/api HTTP/1.1", post.getRequestLine());
        assertEquals("c=3", post.getBody().readUtf8());
    }

    @Test
    public void answersOtherThanSuccessReachTheirCallBacks() throws Exception {
        String noError = "{\"code\":\"200\",\"datas\":{\"version\":\"1.0\"}}";
        // Code "200" reaches onCallBack with the raw body, with or without datas.
        assertEquals(Arrays.asList("onCallBack " + noError, "onFinsh"), answer(noError, 200));
        assertEquals(Arrays.asList("onCallBack {\"code\":\"200\"}", "onFinsh"), answer("{\"code\":\"200\"}", 200));
        // Any code other than "200" goes to onCodeFailure even when the HTTP status is 200.
        assertEquals(Arrays.asList("onCodeFailure", "onFinsh"), answer("{\"code\":\"400\",\"datas\":\"\"}", 200));
        // An error inside datas goes to onResultFailure with that message, "bad".
        assertEquals(Arrays.asList("onResultFailure bad", "onFinsh"), answer("{\"code\":\"200\",\"datas\":{\"error\":\"bad\"}}", 200));
        // An HTTP 500 goes to onError and also shows the toast "网络出错".
        assertEquals(Arrays.asList("onError", "onFinsh"), answer("", 500));
        assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
    }
}
