/*
 * Web view subclass that turns on JavaScript and installs its own WebViewClient. Links on the shop
 * site load in this view, other http or https links go to a browser activity, and other schemes
 * are left to the WebView's default handling. A finished page reports its URL to the screen for
 * the back button, and a load error reports failure. Both reports are skipped until setIMainView
 * is called.
 */
package cn.cd100.com.daliyuan.fun.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import cn.cd100.com.daliyuan.fun.view.IMainView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 页面容器：开启JS（JS桥需要），本站链接在本页打开，站外http(s)链接交给系统浏览器，页面结束与加载失败回报给界面
 */
public class x5WebView extends WebView {

    private IMainView mainView;

    public x5WebView(Context context) {
        this(context, null);
    }

    public x5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link by hand and returning true keeps it in this view.
                if (isShopUrl(url)) {
                    view.loadUrl(url);
                    return true;
                }
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // If no app can open the link nothing happens, but returning true still keeps
                    // the view from loading it.
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE));
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }
                // False lets the WebView handle links with other schemes itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mainView != null) {
                    mainView.isShowBack(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (mainView != null) {
                    mainView.loadFailure();
                }
            }
        });
    }

    /** 本站链接：可在带JS桥的页面中打开 */
    public static boolean isShopUrl(String url) {
        // A prefix match on the site root with either scheme; other hosts, subdomains included, do
        // not match.
        return url.startsWith("https://shop.example/") || url.startsWith("http://shop.example/");
    }

    public void setIMainView(IMainView mainView) {
        this.mainView = mainView;
    }
}
