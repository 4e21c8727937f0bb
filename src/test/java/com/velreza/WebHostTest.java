/*
 * Tests what the pages start through WebHost. chooseMapList builds a dialog that lists each
 * installed map app plus a browser row. A row click starts that app's route intent, with the
 * coordinates changed for Baidu and passed unchanged to the web route. openMeiRiBaoDao launches an
 * installed com.mrday with the saved WeChat user string. Otherwise it asks, downloads mrday.apk
 * and starts the installer, deleting an archive of another package. The MockWebServer serves the
 * apk bytes.
 */
package com.velreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.velreza.utils.SharedpreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The map chooser and 每日报道, as the pages start them through WebHost. */
public class WebHostTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Installs a bare package whose label is nonLocalizedLabel, so the chooser shows it as
     * "<package> label".
     */
    private void installMap(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = packageName + " label";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void chooseMapListOffersTheInstalledMapsAndTheWebRoute() {
        installMap("com.baidu.BaiduMap");
        installMap("com.autonavi.minimap");
        MainActivity activity = start(false);
        webHost(activity).chooseMapList("家", "店 #2", "113.264385,23.129112", "113.324520,23.099994");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter rows = dialog.getListView().getAdapter();
        List<String> names = new ArrayList<>();
        View row = null;
        for (int i = 0; i < rows.getCount(); i++) {
            row = rows.getView(i, null, dialog.getListView());
            names.add(((TextView) row.findViewById(R.id.mapName)).getText().toString());
        }
        // Both installed maps are listed by label, and the browser row 默认浏览器 comes last.
        assertEquals(Arrays.asList("com.baidu.BaiduMap label", "com.autonavi.minimap label", "默认浏览器"), names);
        // row is still the last row built, the browser's, whose icon is browse_icon.
        assertEquals(R.mipmap.browse_icon, shadowOf(((ImageView) row.findViewById(R.id.mapIcon)).getDrawable()).getCreatedFromResId());

        shadowOf(dialog).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        String url = Uri.decode(shadowOf(app).getNextStartedActivity().getDataString());
        // The Baidu url carries both names unchanged but not the passed coordinates:
        // 113.264385,23.129112 must arrive as 113.2708179…,23.1353404….
        assertTrue(url, url.matches("baidumap://map/direction\\?origin=name:家\\|latlng:113\\.2708179\\d*,23\\.1353404\\d*"
                + "&destination=name:店 #2\\|latlng:113\\.3310677\\d*,23\\.1057597\\d*&mode=driving&sy=3&index=0&target=1"));

        shadowOf(dialog).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        Uri web = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("店 #2", web.getQueryParameter("to"));
        // The web route gets the destination name and its coordinates exactly as passed.
        assertEquals("113.324520,23.099994", web.getQueryParameter("tocoord"));
    }

    /**
     * Serves the given file as the download and saves a WeChat user string. It answers the
     * openMeiRiBaoDao question positively and returns the path the apk should be saved to.
     */
    private File downloadMrDay(String served) throws Exception {
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(Files.readAllBytes(Paths.get(served)))));
        MainActivity activity = start(false);
        new SharedpreferencesUtil(activity, "recycle_setting").setSP("userInfoStrFromWeiXin", "&open_id=OID");
        webHost(activity).openMeiRiBaoDao("http://recycle.example/mrday.apk");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否下载 每日报道", shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return new File(Environment.getExternalStorageDirectory(), "mrday.apk");
    }

    @Test
    public void openMeiRiBaoDaoDownloadsAndInstallsMrDay() throws Exception {
        File apk = downloadMrDay("target/res/mrday.apk");
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("file://" + apk, installer.getDataString());
        // The installer intent carries the saved user string as its url extra.
        assertEquals("&open_id=OID", installer.getStringExtra("url"));
        assertEquals("GET http://recycle.example/mrday.apk HTTP/1.1", server.takeRequest().getRequestLine());
    }

    @Test
    public void badCoordinatesToastAndInstalledMrDayIsLaunched() throws Exception {
        installMap("com.baidu.BaiduMap");
        ComponentName mrday = new ComponentName("com.mrday", "com.mrday.MainActivity");
        // A launcher activity for com.mrday makes openMeiRiBaoDao find the app installed, so it
        // launches it instead of asking to download.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mrday);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mrday, launcher);
        MainActivity activity = start(false);
        new SharedpreferencesUtil(activity, "recycle_setting").setSP("userInfoStrFromWeiXin", "&open_id=OID");

        // "abc" cannot be read as coordinates, so only the toast "数据错误，无法导航" follows.
        webHost(activity).chooseMapList("家", "店", "abc", "113.324520,23.099994");
        assertEquals("数据错误，无法导航", ShadowToast.getTextOfLatestToast());

        webHost(activity).openMeiRiBaoDao("http://recycle.example/mrday.apk");
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(mrday, launch.getComponent());
        assertEquals("&open_id=OID", launch.getStringExtra("url"));
    }

    @Test
    public void archiveOfAnotherPackageIsDeleted() throws Exception {
        // The served bytes are resources.apk, not mrday.apk, so the archive's package is not
        // com.mrday and the download is rejected.
        File apk = downloadMrDay("target/res/resources.apk");
        idleUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apk.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
