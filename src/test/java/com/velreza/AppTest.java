/*
 * Base for the Robolectric tests. Before each test it starts a MockWebServer and makes the JVM's
 * default ProxySelector send every URI to that server as an HTTP proxy; after each test it shuts
 * the server down. Subclasses start MainActivity through start and reach its WebView shadow and
 * WebHost bridge through the static helpers. They wait for background work with idleUntil, which
 * keeps draining the main looper so that callbacks posted from other threads run.
 */
package com.velreza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.velreza.libs.fine.FineSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The app's hosts don't resolve here: every request goes through a proxy, the MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final MockWebServer server = new MockWebServer();

    @Before
    public void proxyToServer() throws IOException {
        server.start();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(server.getHostName(), server.getPort())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    /** Starts MainActivity as Android does; without versionCheck, a check time just stored throttles its check. */
    protected MainActivity start(boolean versionCheck) {
        // A stored "0" lets the start-up check run. The current time makes that check fall inside
        // the throttle window, which UpdateTest shows lasts at least ten seconds.
        FineSharedPreferences.getFineSharedPreferences().setSP("time", versionCheck ? "0" : String.valueOf(System.currentTimeMillis()));
        return Robolectric.setupActivity(MainActivity.class);
    }

    protected static ShadowWebView webView(MainActivity activity) {
        // The WebView is the only child of android.R.id.content, because MainActivity passes it
        // straight to setContentView.
        return shadowOf((WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    protected static WebHost webHost(MainActivity activity) {
        return (WebHost) webView(activity).getJavascriptInterface("WebHost");
    }

    /** Runs the main looper until done, for at most 10 s. */
    protected static void idleUntil(Callable<Boolean> done) throws Exception {
        // Ten seconds from now; each failed check after that point fails the test with "timed
        // out".
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives worker threads time to post their results, and the idle then runs
            // those results before done is asked again.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
