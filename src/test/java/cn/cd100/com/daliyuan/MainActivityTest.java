/*
 * Robolectric tests of MainActivity, the web shell. They read the shadow of the system WebView
 * underneath to check the start URL and cache clearing, the bridges registered as native and
 * android, progress and title handling, and the back button and pull-to-refresh rules driven by
 * the finished URL. They also cover link routing, sharing, the customer service dialog, file input
 * round trips and the permission request at launch. Some steps are static helpers that take the
 * activity and page, so they can run against any shell.
 */
package cn.cd100.com.daliyuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import cn.cd100.com.daliyuan.fun.act.MainActivity;
import cn.cd100.com.daliyuan.fun.utils.AndroidToJS;
import cn.cd100.com.daliyuan.fun.widget.x5WebView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The URL the shell loads first; back-key and refresh handling treat it as top level.
     */
    static final String HOME = "https://shop.example/cdds-wechat-api/resources/DLY/html/home/index.html?sysAccount=DLY&tel=App";
    /**
     * The URI the fake picker returns.
     */
    static final Uri PICKED = Uri.parse("content://media/picked.jpg");

    private final ShopServer shop = new ShopServer();
    private Activity activity;
    private WebView page;
    private ShadowWebView web;
    private WebChromeClient chrome;

    static Activity launch(Class<? extends Activity> shell) {
        // Granting storage and camera up front means launch starts no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return Robolectric.buildActivity(shell).setup().get();
    }

    /** The system WebView that X5 falls back to in this host. */
    static WebView pageOf(Activity shell) {
        return (WebView) ((x5WebView) shell.findViewById(R.id.x5_webview)).getView();
    }

    @Before
    public void setUp() throws Exception {
        shop.started();
        activity = launch(MainActivity.class);
        page = pageOf(activity);
        web = shadowOf(page);
        chrome = web.getWebChromeClient();
    }

    @After
    public void tearDown() throws Exception {
        shop.server.shutdown();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void pageFinished(String url) {
        // Calls the client directly, as though the page had finished loading that URL.
        web.getWebViewClient().onPageFinished(page, url);
    }

    @Test
    public void homePageLoadsWithBridgeProgressAndTitle() {
        assertEquals(HOME, web.getLastLoadedUrl());
        // The shell clears the cache, disk files included.
        assertTrue(web.didClearCacheIncludeDiskFiles());
        assertTrue(web.getJavascriptInterface("native") instanceof AndroidToJS);
        ProgressBar pb = view(R.id.pb);
        // Below 100 the bar shows the value and stays visible; at 100 it hides.
        chrome.onProgressChanged(page, 40);
        assertEquals(40, pb.getProgress());
        assertEquals(View.VISIBLE, pb.getVisibility());
        chrome.onProgressChanged(page, 100);
        assertEquals(View.GONE, pb.getVisibility());

        // The title drives the customer-service button: this title hides it, the home title shows
        // it.
        chrome.onReceivedTitle(page, "二维码");
        assertEquals("二维码", ((TextView) view(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, view(R.id.btOnlineCustom).getVisibility());
        chrome.onReceivedTitle(page, "首页");
        assertEquals(View.VISIBLE, view(R.id.btOnlineCustom).getVisibility());
    }

    @Test
    public void navigationFollowsThePage() {
        SmartRefreshLayout srfl = view(R.id.srfl);
        // A detail page shows back and disables refresh, and a top-level page such as the cart
        // hides back but keeps refresh off; only HOME enables refresh.
        pageFinished("https://shop.example/html/goods/detail.html?id=1");
        assertEquals(View.VISIBLE, view(R.id.img_back).getVisibility());
        assertFalse(srfl.isEnabled());
        pageFinished("https://shop.example/html/cart/cart.html");
        assertEquals(View.GONE, view(R.id.img_back).getVisibility());
        assertFalse(srfl.isEnabled());
        pageFinished(HOME);
        assertTrue(srfl.isEnabled());

        // A drag from y=10 to y=300 pulls far enough to refresh, which reloads the page once, and
        // progress 100 ends the refresh.
        long t = SystemClock.uptimeMillis();
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            srfl.dispatchTouchEvent(MotionEvent.obtain(t, t, touch[0], 100, touch[1], 0));
        }
        assertTrue(srfl.isRefreshing());
        assertEquals(1, web.getReloadInvocations());
        chrome.onProgressChanged(page, 100);
        assertFalse(srfl.isRefreshing());

        // A link off the shop site is consumed and opened as a view intent carrying that URI.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page, "https://other.example/a"));
        assertEquals(Uri.parse("https://other.example/a"), shadowOf(activity).getNextStartedActivity().getData());

        // With history present, the back image calls goBack.
        web.setCanGoBack(true);
        view(R.id.img_back).performClick();
        assertEquals(1, web.getGoBackInvocations());
    }

    /** Back goes back off the top level; on it a second press within 2 s exits. */
    static void backKeyOn(String topLevelUrl, Activity activity, WebView page) {
        // Fake history makes a back press on the detail page go back instead of toasting.
        shadowOf(page).setCanGoBack(true);
        page.loadUrl("https://shop.example/html/goods/detail.html");
        activity.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        page.loadUrl(topLevelUrl);
        // On the top level the first press only toasts, and the second finishes.
        activity.onBackPressed();
        assertEquals("双击退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        page.loadUrl(null); // no current URL, as before the first page commits: counts as top level
        activity.onBackPressed();
        // The count stays at 1 because the null URL took the top-level path, not goBack.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
    }

    @Test
    public void backKeyGoesBackOrExitsOnADoublePress() {
        backKeyOn(HOME, activity, page);
    }

    @Test
    public void shareNeedsUrlFlagAndTitle() throws Exception {
        AndroidToJS bridge = (AndroidToJS) web.getJavascriptInterface("native");
        View share = view(R.id.tv_share);
        // The flag alone keeps the button hidden while no URL is known, and tapping it toasts.
        bridge.canshare(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, share.getVisibility());
        share.performClick();
        assertEquals("分享链接未捕获", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100); // the share button takes one tap a second

        // With both a URL and the flag the button shows, and tapping it shares that URL.
        bridge.shareUrl("https://shop.example/goods/1");
        bridge.canshare(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        assertSharedUrl("https://shop.example/goods/1");
        // A purchase-success title hides the button again even with the flag set.
        chrome.onReceivedTitle(page, "购买成功");
        bridge.canshare(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, share.getVisibility());

        Object android = web.getJavascriptInterface("android");
        // This bridge's method is found by reflection, and the linkUrl from its JSON argument is
        // the URL shared.
        java.lang.reflect.Method shareToWX = android.getClass().getMethod("shareToWX", String.class);
        shareToWX.setAccessible(true);
        shareToWX.invoke(android, "{\"title\":\"t\",\"desc\":\"d\",\"linkUrl\":\"https://shop.example/goods/2\"}");
        assertSharedUrl("https://shop.example/goods/2");
    }

    private static void assertSharedUrl(String url) {
        // Reads the chooser started from the application context, which is where ShareUtil starts
        // it.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));
        // Joining both actions checks the outer chooser and the inner send intent in a single
        // assertion.
        assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_SEND, chooser.getAction() + send.getAction());
    }

    @Test
    public void customerServiceOpensWithStaffNameAndSource() {
        view(R.id.btOnlineCustom).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog carries the shop title and a link in its message.
        assertEquals("示例商城", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("https://8.163.com/"));
    }

    /** The page's file input: the picker is started for request 100 and the pick, or null, answers the page. */
    static void fileInputRoundTrip(Activity activity, WebView page) {
        // A one-element array lets the lambda record the page's answer.
        Uri[][] answer = new Uri[1][];
        // Minimal params whose createIntent returns an image picker intent.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        // A cancelled pick must still answer the page, with null, or the page's file input stays
        // waiting.
        for (int result : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, value -> answer[0] = value, params));
            ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(100, picker.requestCode);
            shadowOf(activity).receiveResult(picker.intent, result, new Intent().setData(PICKED));
            // OK yields the picked URI, and cancel yields null.
            assertEquals(result == Activity.RESULT_OK ? PICKED : null, answer[0] == null ? null : answer[0][0]);
        }
    }

    @Test
    public void fileInputRoundTrips() throws Exception {
        fileInputRoundTrip(activity, page);
        Uri[] old = new Uri[1];
        // The older overload is called by reflection with a legacy callback; it starts its picker
        // with request code 2.
        java.lang.reflect.Method open = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
        open.setAccessible(true);
        open.invoke(chrome, (ValueCallback<Uri>) value -> old[0] = value, "image/*", "");
        ShadowActivity.IntentForResult legacy = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, legacy.requestCode);
        shadowOf(activity).receiveResult(legacy.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
        assertEquals(PICKED, old[0]);
    }

    @Test
    public void refusedPermissionsAreToasted() {
        // With only the camera denied, launch asks for just the camera.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity fresh = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(fresh).getNextStartedActivityForResult();
        String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, names);
        // The -1 result is the platform's denied value, and it makes the shell show a toast.
        shadowOf(fresh).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {-1}));
        assertEquals("请打开必要的权限", ShadowToast.getTextOfLatestToast());
    }
}
