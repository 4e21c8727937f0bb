/*
 * Drives the version check that MainActivity broadcasts on start. The MockWebServer answers first
 * with a version and then with the apk bytes, while the shadow package manager states what the
 * downloaded file contains. Confirming the dialog should download the file to cricleshop.apk on
 * external storage and start the installer. The download must not happen when storage permission
 * is missing, and an archive of another package must be deleted. The tests also show that the same
 * version asks nothing, that a second check within ten seconds is not sent, and that a typeless
 * broadcast downloads only an earlier answer's url.
 */
package com.velreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.velreza.libs.fine.FineSharedPreferences;
import com.velreza.wxapi.ProjectData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The version check that MainActivity sends when it starts, through GetVersionBroatcastReceiver. */
public class UpdateTest extends AppTest {
    /**
     * The same signatures go to the installed package and to every served archive, so these tests
     * differ only in the archive's package name.
     */
    private static final Signature[] SIGNATURES = {new Signature("0102")};
    /**
     * The download's expected place; tests compare its length with the served file or check that
     * it is gone.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory(), "cricleshop.apk");
    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageManager packageManager = app.getPackageManager();

    @Before
    public void signedInstall() throws Exception {
        // Reads the installed package's info, gives it SIGNATURES and installs it again, so the
        // app itself carries them during the check.
        PackageInfo installed = packageManager.getPackageInfo("com.velreza", PackageManager.GET_SIGNATURES);
        installed.signatures = SIGNATURES;
        shadowOf(packageManager).installPackage(installed);
    }

    private void serveVersion(String version) {
        // These tests treat 1.0 as the installed version, so an answer of 2.0 asks to update and
        // 1.0 asks nothing.
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"datas\":{\"version\":\"" + version
                + "\",\"url\":\"http://recycle.example/cricleshop.apk\"}}"));
    }

    private MainActivity confirmUpdate() throws Exception {
        MainActivity activity = start(true);
        // The dialog appears only once the background check has answered, so the looper is drained
        // until it exists.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认更新吗?", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the positive click posted, such as the permission request or the start of the
        // download.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Storage permission granted, version 2.0 confirmed; the apk served is an archive of packageName. */
    private void downloadArchiveOf(String packageName) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        serveVersion("2.0");
        // The second answer is the download; its bytes matter only for their length, because the
        // archive info comes from setPackageArchiveInfo.
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(Files.readAllBytes(Paths.get("target/res/resources.apk")))));
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.signatures = SIGNATURES;
        // The package manager reports this package name for whatever file lies at the download
        // path.
        shadowOf(packageManager).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        confirmUpdate();
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        downloadArchiveOf("com.velreza");
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("file://" + apk, installer.getDataString());
        // Only the NEW_TASK bit is compared, so other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, installer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Requests arrive in order: the version check as a POST to GETNEW_VERSION_URL, then a GET
        // of the url from that answer.
        assertEquals("POST " + ProjectData.GETNEW_VERSION_URL + " HTTP/1.1", server.takeRequest().getRequestLine());
        assertEquals("GET http://recycle.example/cricleshop.apk HTTP/1.1", server.takeRequest().getRequestLine());
        // Equal sizes show that the whole served body was written to the file.
        assertEquals(Files.size(Paths.get("target/res/resources.apk")), apk.length());
    }

    @Test
    public void sameVersionAsksNothingAndAnotherCheckWithinTenSecondsIsNotSent() throws Exception {
        serveVersion("1.0");
        MainActivity activity = start(true);
        // A log under the tag "http back" marks that the answer has arrived; with version 1.0 no
        // dialog may follow.
        idleUntil(() -> !ShadowLog.getLogsForTag("http back").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // This repeats the start-up broadcast at once, while the stored check time is still
        // recent.
        activity.sendBroadcast(new Intent(ProjectData.ACTION_GETVERSION).putExtra("type", "BEFOR_CONFIRM"));
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep leaves a background request time to reach the server before the count is read.
        Thread.sleep(500);
        assertEquals(1, server.getRequestCount());
    }

    /** A broadcast of another type downloads the last answer's url; before any answer with datas there is none. */
    @Test
    public void otherTypeBeforeAnyAnswerAndAnAnswerWithoutDatasDoNothing() throws Exception {
        MainActivity activity = start(false);
        // Resetting the time to "0" after start keeps the throttle from hiding what a typeless
        // broadcast does.
        FineSharedPreferences.getFineSharedPreferences().setSP("time", "0");
        // No type extra: this asks for a download of the last answer's url, and no answer has
        // arrived yet.
        activity.sendBroadcast(new Intent(ProjectData.ACTION_GETVERSION));
        shadowOf(Looper.getMainLooper()).idle();

        // A successful answer that has no datas, and so no url to remember.
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\"}"));
        FineSharedPreferences.getFineSharedPreferences().setSP("time", "0");
        activity.sendBroadcast(new Intent(ProjectData.ACTION_GETVERSION).putExtra("type", "BEFOR_CONFIRM"));
        idleUntil(() -> !ShadowLog.getLogsForTag("http back").isEmpty());
        FineSharedPreferences.getFineSharedPreferences().setSP("time", "0");
        activity.sendBroadcast(new Intent(ProjectData.ACTION_GETVERSION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowDialog.getLatestDialog());
        // Only the BEFOR_CONFIRM broadcast reached the server; neither typeless broadcast started
        // a download or showed a dialog.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void archiveOfAnotherPackageIsDeleted() throws Exception {
        downloadArchiveOf("com.mrday");
        // The failure toast "下载失败" comes after the download finishes and the archive's package is
        // found to differ.
        idleUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apk.exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutStoragePermissionItIsRequestedAndNothingDownloads() throws Exception {
        serveVersion("2.0");
        MainActivity activity = confirmUpdate();
        // Without the granted permission, confirming leads to MainActivity.getPermission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Only the version check was sent; the apk was never requested.
        assertEquals(1, server.getRequestCount());
    }
}
