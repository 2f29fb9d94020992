/*
 * Drives MainNewActivity under Robolectric with a ShopServer running, and checks its WebView. It
 * checks the distribution index it loads, the Native bridge, DOM storage, and the initNative call
 * once progress reaches 100. It also checks how shouldOverrideUrlLoading routes URLs: weixin links
 * and another host go out as ACTION_VIEW intents, while a distribution-mobile URL loads in the
 * page itself. The file-input and back-key checks from MainActivityTest then run on the same
 * activity and page.
 */
package cn.cd100.com.daliyuan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import cn.cd100.com.daliyuan.fun.act.MainNewActivity;
import cn.cd100.com.daliyuan.fun.utils.AndroidToJS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainNewActivityTest {

    static final String INDEX = "https://shop.example/distribution-mobile?sysAccount=DLY#/index";

    @Test
    public void distributionPageLoadsLinksAndFiles() throws Exception {
        // Started before the launch so the api.base property already points at the mock server
        // when the activity comes up.
        ShopServer shop = new ShopServer().started();
        Activity activity = MainActivityTest.launch(MainNewActivity.class);
        WebView page = MainActivityTest.pageOf(activity);
        ShadowWebView web = shadowOf(page);
        assertEquals(INDEX, web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("Native") instanceof AndroidToJS);
        assertTrue(page.getSettings().getDomStorageEnabled());
        // Reporting 100 percent makes the activity load the javascript: URL that calls initNative
        // with 'android'.
        web.getWebChromeClient().onProgressChanged(page, 100);
        assertEquals("javascript:initNative('android')", web.getLastLoadedUrl());

        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/business/?t=1"));
        Intent system = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals(Uri.parse("weixin://dl/business/?t=1"), system.getData());
        assertTrue(system.hasCategory(Intent.CATEGORY_BROWSABLE));
        // Returns true as well, but the URL is loaded into the same page instead of leaving the
        // app.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page, "https://shop.example/distribution-mobile#/goods"));
        assertEquals("https://shop.example/distribution-mobile#/goods", web.getLastLoadedUrl());
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page, "https://other.example/a"));
        assertEquals(Uri.parse("https://other.example/a"), shadowOf(activity).getNextStartedActivity().getData());
        // getNextStartedActivity consumes each intent, so null here shows that only the weixin and
        // other-host URLs started activities.
        assertNull(shadowOf(activity).getNextStartedActivity());

        MainActivityTest.fileInputRoundTrip(activity, page);
        MainActivityTest.backKeyOn(INDEX, activity, page);
        shop.server.shutdown();
    }
}
