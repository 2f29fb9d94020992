/*
 * Chrome client for the shop web view. Progress updates drive the bar, and at 100 the bar hides
 * and the screen hears that loading finished; page titles go to the screen too. For a file input
 * it first hands the page's callback to the screen, then starts a picker with its request code.
 * The screen's result handling must pass the pick back through that stored callback.
 */
package cn.cd100.com.daliyuan.fun.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import cn.cd100.com.daliyuan.fun.view.IMainView;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 进度条跟随加载进度；标题与加载完成回报给界面（不依赖WebViewClient）；网页的文件选择交给界面并打开选择器
 */
public class SafeWebChromeClient extends WebChromeClient {

    private final Activity activity;
    private final ProgressBar pb;
    private final IMainView mainView;
    private final int requestSelectFile;
    private final int fileChooserResultCode;

    public SafeWebChromeClient(Activity activity, ProgressBar pb, IMainView mainView, ValueCallback<Uri> uploadMessage,
                               ValueCallback<Uri[]> uploadMessages, int requestSelectFile, int fileChooserResultCode) {
        this.activity = activity;
        this.pb = pb;
        this.mainView = mainView;
        // The request codes let the screen tell which picker's result arrives; the tests see 100
        // for the newer chooser and 2 for the older one.
        this.requestSelectFile = requestSelectFile;
        this.fileChooserResultCode = fileChooserResultCode;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        pb.setProgress(newProgress);
        // Any value of 100 or more counts as done.
        if (newProgress >= 100) {
            pb.setVisibility(View.GONE);
            mainView.loadCompletion();
        } else {
            pb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        mainView.setTitle(title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The callback is handed over before the picker starts, so it is already stored when the
        // result comes back.
        mainView.getUriImg2(filePathCallback);
        activity.startActivityForResult(fileChooserParams.createIntent(), requestSelectFile);
        // Returning true tells the WebView the chooser is handled here and the callback will be
        // answered.
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // This older overload uses its own request code and a generic chooser that accepts any
        // type.
        mainView.getUriImg(uploadMsg);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), fileChooserResultCode);
    }
}
