/*
 * Object exposed to page scripts. Its annotated methods run off the UI thread, so each one posts
 * its argument through a main-looper Handler, and IMainView receives the calls on the UI thread in
 * the order the page made them.
 */
package cn.cd100.com.daliyuan.fun.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import cn.cd100.com.daliyuan.fun.view.IMainView;
import cn.cd100.com.daliyuan.fun.widget.x5WebView;

/**
 * 注册给网页的JS桥：网页交出分享链接和能否分享。桥调用不在UI线程，转到UI线程交给界面
 */
public class AndroidToJS {

    private final IMainView mainView;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread builds the
     * bridge.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AndroidToJS(Context context, IMainView mainView, x5WebView webView) {
        this.mainView = mainView;
    }

    @JavascriptInterface
    public void shareUrl(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mainView.shareUrl(url);
            }
        });
    }

    @JavascriptInterface
    public void canshare(final boolean canShare) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mainView.canshare(canShare);
            }
        });
    }
}
