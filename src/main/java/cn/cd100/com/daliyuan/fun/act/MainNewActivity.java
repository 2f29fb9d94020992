/*
 * Shows the distribution site's hash-routed single-page app in an X5 web view, with no native
 * title bar or refresh layout. Links the site check rejects are handed to other apps with a
 * browsable VIEW intent, while site links stay in this view. When the page finishes loading, it is
 * told the host platform by running initNative('android'). File picking works the same way as on
 * the main screen: callbacks are stored by getUriImg and getUriImg2, then answered once in
 * onActivityResult. Back presses go back in web history, except on URLs containing "index", where
 * a double press within two seconds exits.
 */
package cn.cd100.com.daliyuan.fun.act;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cd100.com.daliyuan.R;
import cn.cd100.com.daliyuan.comm.Base.BaseMvpActivity;
import cn.cd100.com.daliyuan.fun.Contants;
import cn.cd100.com.daliyuan.fun.presenter.CheckUpdataPresenter;
import cn.cd100.com.daliyuan.fun.utils.AndroidToJS;
import cn.cd100.com.daliyuan.fun.view.ICheckupdataView;
import cn.cd100.com.daliyuan.fun.view.IMainView;
import cn.cd100.com.daliyuan.fun.widget.SafeWebChromeClient;
import cn.cd100.com.daliyuan.fun.widget.x5WebView;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.functions.Consumer;

public class MainNewActivity extends BaseMvpActivity<CheckUpdataPresenter> implements IMainView, ICheckupdataView {


    Unbinder bind;
    /**
     * Time in milliseconds of the last back press on a top-level route. It starts at 0, so the
     * first press always shows the exit toast.
     */
    long lastTime = 0;
    @BindView(R.id.x5_webview)
    x5WebView webView;
    @BindView(R.id.pb)
    ProgressBar pb;
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;// 表单的数据信息
    public final static int FILECHOOSER_RESULTCODE = 2;// 表单的结果回调
    public final static int REQUEST_SELECT_FILE = 100;
    private String tel;
    AndroidToJS androidToJS;
    private boolean isShare = false;
    private String shareUrl;
    private String titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        // Binding must come before the bound webView and pb are used below.
        bind = ButterKnife.bind(this);
        event();


        initHardwareAccelerate();

        tel = getIntent().getStringExtra(Contants.PAMAS);


        String url = "https://shop.example/distribution-mobile?sysAccount=DLY#/index";

        webView.setIMainView(this);
        webView.clearCache(true);
        webView.loadUrl(url);

        webView.setWebChromeClient(new SafeWebChromeClient(this, pb, this, mUploadMessage, uploadMessage, REQUEST_SELECT_FILE, FILECHOOSER_RESULTCODE));

        androidToJS = new AndroidToJS(this, this, webView);
        // Registered as "Native" with a capital N. JavaScript names are case sensitive, so page
        // scripts here must use a different name than on the other main screen.
        webView.addJavascriptInterface(androidToJS, "Native");
        webView.getSettings().setDomStorageEnabled(true);
        // Replaces any client set earlier, so every link the page follows passes through the check
        // below.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false for a null URL lets the web view deal with it itself.
                if (url == null) {
                    return false;
                }
                try {
                    // 非本站链接（含非 http/https 链接）交给系统处理，站外页面不在带 JS 桥的本页打开
                    if (!x5WebView.isShopUrl(url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector lets the system choose the handling
                        // app from the URL alone.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // Any failure, for example no app able to open the link, is swallowed.
                    // Returning true means nothing is loaded and the user stays on the current
                    // page.
                    return true;
                }
                // Site links are loaded in this same view, so they keep the page's registered
                // interfaces.
                view.loadUrl(url);
                return true;
            }
        });

        if (mvpPresenter != null) {
            mvpPresenter.checkVersion();
        }

        RxPermissions rxPermission = new RxPermissions(this);
        // A single true is emitted only when every permission is granted. Otherwise a toast asks
        // the user to enable them, and loading goes on.
        rxPermission.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if(!aBoolean){
                            toastShow("请打开必要的权限");
                        }
                    }
                });

    }

    @Override
    protected CheckUpdataPresenter createPresenter() {
        return new CheckUpdataPresenter(this, this);
    }

    private void initHardwareAccelerate() {

        try {
            // The SDK value is a string. Parse or flag errors are caught and leave hardware
            // acceleration as the manifest set it.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }


    private void event() {
    }


    @Override
    public void onBackPressed() {

        // Example: a first press at t=10000 on "#/index" shows a toast, and a press at t=11000
        // finishes because 1000 ≤ 2000. On any other route, the press calls goBack.
        if (isIndex(webView.getUrl())) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastTime) <= 2000) {
                finish();
            } else {
                lastTime = currentTime;
                Toast.makeText(this, "双击退出应用", Toast.LENGTH_SHORT).show();
            }
        } else {
            webView.goBack();
        }
    }

    public boolean iscanfresh(String url) {
        return url.contains("index.html") || url.contains("center.html");
    }

    public boolean isIndex(String url) {
        // Any URL containing "index" counts as top level, including the hash route "#/index". Back
        // presses there go to double-tap exit instead of goBack, as they do before the first page
        // commits and there is no URL.
        System.out.println("url="+url);
        return url == null || url.contains("index");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Child views are removed before destroy(), and the ButterKnife binding is released
            // afterwards.
            webView.removeAllViews();
            webView.destroy();
        }
        if (bind != null) {
            bind.unbind();
        }
    }

    @Override
    public void loadFailure() {


    }

    @Override
    public void loadCompletion() {

        // Runs initNative in the loaded page after each completed load, with 'android' as its
        // argument.
        webView.loadUrl("javascript:initNative('android')");
    }

    @Override
    public void isShowBack(String url) {

    }

    @Override
    public void canshare(boolean blean) {
    }

    public String getShareUr() {
        return shareUrl;
    }

    @Override
    public void shareUrl(String url) {

        isShare = true;
        shareUrl = url;
    }

    @Override
    public void setTitle(String title) {
        // Only records the title. This screen has no title view to update.
        titles = title;
    }

    @Override
    public void getUriImg(ValueCallback<Uri> UploadMessage) {
        // Kept until a FILECHOOSER_RESULTCODE result arrives in onActivityResult, which answers it
        // once and clears it.
        this.mUploadMessage = UploadMessage;

    }

    @Override
    public void getUriImg2(ValueCallback<Uri[]> UploadMessage) {

        this.uploadMessage = UploadMessage;
    }


    @Override
    public void checkOnsucces() {

    }

    @Override
    public void chekError() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Requests with code 100 are answered through the Uri[] callback on Lollipop and later. A
        // code of 2 is answered below only when a single-Uri callback is pending.
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadMessage == null) {
            switch (requestCode) {
                case REQUEST_SELECT_FILE:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && uploadMessage != null) {
                        uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                        uploadMessage = null;
                    }
                    break;
            }
            return;

        }
        Uri result = null;

        // A cancelled pick or missing data still completes the callback with null, so the page is
        // not left waiting.
        if (data != null && resultCode == RESULT_OK) {

            result = data.getData();
        }

        mUploadMessage.onReceiveValue(result);

        mUploadMessage = null;
    }


    /**
     * 客服跳转方法
     *
     * @param context       应用上下文
     * @param sourceUrl     访问的url地址
     * @param sourceTitle   描述
     * @param productDetail 商品信息
     */
    public static void consultService(Context context, String sourceUrl, String sourceTitle, ProductDetail productDetail) {
        // productDetail may be null, and the third ConsultSource argument is always null.
        // staffName supplies the fixed name passed to openServiceActivity.
        ConsultSource source = new ConsultSource(sourceUrl, sourceTitle, null);
        source.productDetail = productDetail;
        Unicorn.openServiceActivity(context, staffName(), source);
    }

    private static String staffName() {
        return "示例商城";
    }
}
