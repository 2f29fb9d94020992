package cn.cd100.com.daliyuan.fun.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.cd100.com.daliyuan.fun.view.IMainView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 页面容器：开启JS（JS桥需要），http(s)链接在本页打开，页面结束与加载失败回报给界面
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
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                }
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

    public void setIMainView(IMainView mainView) {
        this.mainView = mainView;
    }
}
