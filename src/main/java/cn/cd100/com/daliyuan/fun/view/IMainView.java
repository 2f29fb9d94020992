/*
 * Implemented by the web shell screen. The file-picker callbacks hand over the page's
 * ValueCallback, which the screen answers once the picker result arrives.
 */
package cn.cd100.com.daliyuan.fun.view;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;

/**
 * 网页壳界面：接收WebView、WebChromeClient与JS桥的回调
 */
public interface IMainView {

    void loadFailure();

    void loadCompletion();

    void isShowBack(String url);

    void canshare(boolean blean);

    void shareUrl(String url);

    void setTitle(String title);

    void getUriImg(ValueCallback<Uri> UploadMessage);

    void getUriImg2(ValueCallback<Uri[]> UploadMessage);
}
