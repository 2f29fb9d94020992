/*
 * Checks the version-check flow against ShopServer in three cases. With a newer versionCode, the
 * launched activity shows an upgrade dialog whose positive button enqueues the APK download.
 * Without storage permission, MainNewActivity shows a toast instead of downloading.
 * CheckUpdataPresenter reports an up-to-date version or a server error to its view. setUp starts a
 * fresh server before any activity is built, and tearDown shuts it down.
 */
package cn.cd100.com.daliyuan;

import static cn.cd100.com.daliyuan.ShopServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;

import cn.cd100.com.daliyuan.fun.act.MainActivity;
import cn.cd100.com.daliyuan.fun.act.MainNewActivity;
import cn.cd100.com.daliyuan.fun.presenter.CheckUpdataPresenter;
import cn.cd100.com.daliyuan.fun.view.ICheckupdataView;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    /**
     * Only compared with the recorded DownloadManager request, so nothing has to serve this URL.
     */
    private static final String APK = "http://127.0.0.1:9/apk/shop-2.apk";
    /**
     * RecordedRequest paths include the query, so this key matches the whole version call as a
     * substring.
     */
    private static final String CHECK = "appVersionInfo/getAppVersionInfo?sysAccount=DLY";
    private final ShopServer shop = new ShopServer();

    @Before
    public void setUp() throws Exception {
        shop.started();
    }

    @After
    public void tearDown() throws Exception {
        shop.server.shutdown();
    }

    /**
     * remark is inserted as raw JSON, so callers pass a quoted string or null; serverHas(2, null)
     * answers versionCode 2 with a null remark.
     */
    private void serverHas(int versionCode, String remark) {
        shop.answer(CHECK, ok("{\"versionCode\":" + versionCode + ",\"downloadUrl\":\"" + APK + "\",\"remark\":" + remark + "}"));
    }

    private static AlertDialog pressOnDialog(int button) throws Exception {
        // The dialog appears only after the version call returns on another thread, so the main
        // looper is idled until it exists.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling lets work posted by the click, such as the download or the permission toast, run
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void newerVersionOffersTheDownload() throws Exception {
        serverHas(2, "\"修复了若干问题\"");
        // Granted up front so the positive button downloads, unlike the next test, where it only
        // shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = pressOnDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("版本升级", shadowOf(dialog).getTitle().toString());
        // The server's remark becomes the dialog message; with a null remark the next test expects
        // a fixed text instead.
        assertEquals("修复了若干问题", shadowOf(dialog).getMessage().toString());
        assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        DownloadManager manager = (DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE);
        // The first request enqueued on the DownloadManager carries the APK URL from the server.
        assertEquals(Uri.parse(APK), shadowOf(shadowOf(manager).getRequest(0)).getUri());
    }

    @Test
    public void withoutStoragePermissionTheSecondShellCannotUpdate() throws Exception {
        serverHas(2, null);
        Activity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        AlertDialog dialog = pressOnDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("有新的版本", shadowOf(dialog).getMessage().toString());
        assertEquals("无法更新升级，请打开读写权限", ShadowToast.getTextOfLatestToast());
        // The missing permission leaves the DownloadManager with no request at all.
        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void upToDateAndFailuresReachTheView() throws Exception {
        List<String> heard = new ArrayList<>();
        ICheckupdataView view = new ICheckupdataView() {
            public void checkOnsucces() { heard.add("success"); }
            public void chekError() { heard.add("error"); }
            public void logout() { }
            public void showLoading() { heard.add("loading"); }
            public void hideLoading() { heard.add("loading"); }
        };
        // The presenter gets this activity as its context but reports to view, so heard records
        // only the two checkVersion calls below.
        Activity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        serverHas(1, null);
        new CheckUpdataPresenter(view, activity).checkVersion();
        await(() -> heard.contains("success"));
        // versionCode 1 counts as up to date: a toast and no dialog.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // put on an existing key replaces the answer in place, so the same call now gets
        // resultCode -5, which must reach chekError.
        shop.answer(CHECK, error(-5, "无版本信息"));
        new CheckUpdataPresenter(view, activity).checkVersion();
        await(() -> heard.contains("error"));
        // No "loading" entries are expected, so the presenter must not call showLoading or
        // hideLoading on this view.
        assertEquals(Arrays.asList("success", "error"), heard);
    }
}
