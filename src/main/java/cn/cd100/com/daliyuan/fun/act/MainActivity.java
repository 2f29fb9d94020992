/*
 * Shows the shop home page in an X5 web view inside a pull-to-refresh layout, with a native title
 * bar that has back, share and customer-service controls. The activity registers itself with the
 * web view through setIMainView. Its IMainView callbacks switch pull-to-refresh on or off, show or
 * hide the back arrow, set the title, and store the share URL that the share button later uses.
 * The file-chooser callbacks passed in through getUriImg and getUriImg2 are held until
 * onActivityResult hands them the picked file. On creation it also asks the presenter for a
 * version check and requests storage and camera permissions.
 */
package cn.cd100.com.daliyuan.fun.act;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cd100.com.daliyuan.R;
import cn.cd100.com.daliyuan.comm.Base.BaseMvpActivity;
import cn.cd100.com.daliyuan.fun.Contants;
import cn.cd100.com.daliyuan.fun.presenter.CheckUpdataPresenter;
import cn.cd100.com.daliyuan.fun.utils.AndroidToJS;
import cn.cd100.com.daliyuan.fun.utils.ShareUtil;
import cn.cd100.com.daliyuan.fun.view.ICheckupdataView;
import cn.cd100.com.daliyuan.fun.view.IMainView;
import cn.cd100.com.daliyuan.fun.widget.SafeWebChromeClient;
import cn.cd100.com.daliyuan.fun.widget.x5WebView;

import com.jakewharton.rxbinding.view.RxView;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class MainActivity extends BaseMvpActivity<CheckUpdataPresenter> implements IMainView, ICheckupdataView {


    /**
     * Returned by ButterKnife.bind and released in onDestroy.
     */
    Unbinder bind;
    /**
     * Time in milliseconds of the last back press on a top-level page. It starts at 0, so the
     * first press always shows the exit toast instead of finishing.
     */
    long lastTime = 0;
    @BindView(R.id.x5_webview)
    x5WebView webView;
    @BindView(R.id.srfl)
    SmartRefreshLayout srfl;
    @BindView(R.id.btOnlineCustom)
    ImageView btOnlineCustom;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.pb)
    ProgressBar pb;
    /**
     * Single-Uri file-chooser callback. It is stored by getUriImg and answered, then cleared, when
     * a result comes back with FILECHOOSER_RESULTCODE.
     */
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;// 表单的数据信息
    public final static int FILECHOOSER_RESULTCODE = 2;// 表单的结果回调
    public final static int REQUEST_SELECT_FILE = 100;
    private String tel;
    AndroidToJS androidToJS;
    /**
     * Becomes true on the first shareUrl call and is never reset, so from then on canshare only
     * depends on its argument and the title.
     */
    private boolean isShare = false;
    private String shareUrl;
    private String titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding has to happen before event() and the srfl calls, which use the bound views.
        bind = ButterKnife.bind(this);

        srfl.setRefreshHeader(new ClassicsHeader(this));
        srfl.setRefreshFooter(new ClassicsFooter(this));
        srfl.setEnableLoadmore(false);//是否启用上拉加载功能
        event();


        initHardwareAccelerate();

        tel = getIntent().getStringExtra(Contants.PAMAS);
        String url = "https://shop.example/cdds-wechat-api/resources/DLY/html/home/index.html?sysAccount=DLY&tel=" + "App";
        webView.setIMainView(this);
        // Clears the cache before the first load, so the home page is fetched fresh each time the
        // activity is created.
        webView.clearCache(true);
        webView.loadUrl(url);

        webView.setWebChromeClient(new SafeWebChromeClient(this,pb, this, mUploadMessage, uploadMessage, REQUEST_SELECT_FILE, FILECHOOSER_RESULTCODE));

        androidToJS = new AndroidToJS(this, this, webView);
        // JavaScript names are case sensitive. The page reaches AndroidToJS as "native" and the
        // inner JavaScriptinterface as "android".
        webView.addJavascriptInterface(androidToJS, "native");
        webView.addJavascriptInterface(new JavaScriptinterface(this), "android");

        if (mvpPresenter != null) {
            mvpPresenter.checkVersion();
        }

        RxPermissions rxPermission = new RxPermissions(this);
        // RxPermissions emits a single true only when every requested permission is granted.
        // Otherwise the user is asked to enable them, and nothing else is blocked.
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
            // Build.VERSION.SDK is a string. If parsing fails, the empty catch leaves the window
            // flags unchanged instead of crashing onCreate.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }


    private void event() {
        btOnlineCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens customer service with no product details attached.
                MainActivity.consultService(MainActivity.this, "https://8.163.com/", "七鱼金融首页", null);
            }
        });

        // throttleFirst passes the first tap and drops any other taps within one second. This
        // keeps a double tap from opening two share sheets.
        RxView.clicks(tvShare)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                        if (!TextUtils.isEmpty(getShareUr())) {
                            ShareUtil.showShare(getShareUr());
                        } else {
                            toastShow("分享链接未捕获");
                        }

                    }
                });



        srfl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reloads whatever page is current. loadCompletion or loadFailure is what stops
                // the spinner.
                webView.reload();
            }
        });

        RxView.clicks(imgBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The title-bar back arrow only steps back in web history. It never closes
                        // the activity, unlike onBackPressed.
                        if (webView.canGoBack()) {
                            webView.goBack();
                        }
                    }
                });
    }


    @Override
    public void onBackPressed() {

        // On a top-level page, two presses within 2000 ms exit. For example, a press at t=10000
        // stores lastTime and shows a toast, and a press at t=11500 gives 1500 ≤ 2000 and
        // finishes. A press at t=13000 instead would restart the wait.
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

    /**
     * Only the home and center pages may pull to refresh. This is a substring test on the whole
     * URL.
     */
    public boolean iscanfresh(String url) {
        return url.contains("index.html") || url.contains("center.html");
    }

    public boolean isIndex(String url) {
        // This is a substring match on the whole URL, query included. cart.html counts as top
        // level but, unlike in iscanfresh, cannot pull to refresh. No URL yet (nothing committed)
        // counts as top level too.
        return url == null || url.contains("cart.html") || url.contains("index.html") || url.contains("center.html");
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
            // Child views are removed before destroy() so the web view is torn down with nothing
            // still attached.
            webView.removeAllViews();
            webView.destroy();
        }
        if (bind != null) {
            bind.unbind();
        }
    }

    @Override
    public void loadFailure() {
        // Both load callbacks end the refresh animation only if a pull-to-refresh is actually
        // running, so a normal navigation leaves the layout untouched.
        if (srfl != null) {
            if (srfl.isRefreshing()) {
                srfl.finishRefresh();//结束刷新
            }
        }

    }

    @Override
    public void loadCompletion() {
        if (srfl != null) {
            if (srfl.isRefreshing()) {
                srfl.finishRefresh();//结束刷新
            }
        }
    }

    @Override
    public void isShowBack(String url) {

        // Pull-to-refresh is enabled or disabled for each page as it is reported, following
        // iscanfresh. The back arrow follows the wider isIndex test, so cart.html hides the arrow
        // and also cannot refresh.
        if (iscanfresh(url)) {
            if (srfl != null) {
                srfl.setEnabled(true);
            }

        } else {

            if (srfl != null) {
                srfl.setEnabled(false);
            }

        }

        if (isIndex(url)) {
            imgBack.setVisibility(View.GONE);
        } else {
            imgBack.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void canshare(boolean blean) {
        // The share button shows only when the page allows sharing, a share URL has been received
        // at some point, and the title is not "购买成功".
        if (blean && isShare && !("购买成功".equals(titles))) {
            tvShare.setVisibility(View.VISIBLE);
        } else {
            tvShare.setVisibility(View.GONE);
        }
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
        titles = title;
        tvTitle.setText(title);
        // The customer-service button is hidden only while the title is exactly "二维码".
        btOnlineCustom.setVisibility("二维码".equals(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void getUriImg(ValueCallback<Uri> UploadMessage) {
        // Kept until onActivityResult answers it. The chrome client got the field's value at
        // construction, so this later value is only seen here.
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
        // A FILECHOOSER_RESULTCODE result with a pending single-Uri callback falls through to the
        // code below. Any other case, including that code with no callback, is routed through the
        // switch and then returns.
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadMessage == null) {
            switch (requestCode) {
                case REQUEST_SELECT_FILE:
                    // The Uri[] callback is answered only on Lollipop and later, and then set to
                    // null so it is answered once. parseResult turns a cancelled or empty result
                    // into the value the web view expects.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && uploadMessage != null) {
                        uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                        uploadMessage = null;
                    }
                    break;
            }
            return;

        }
        Uri result = null;

        // A cancelled pick or missing data delivers null. This still completes the callback, so
        // the page's chooser is not left waiting.
        if (data != null && resultCode == RESULT_OK) {

            result = data.getData();
        }

        mUploadMessage.onReceiveValue(result);

        mUploadMessage = null;
    }

    class JavaScriptinterface {
        private Context mContext;

        public JavaScriptinterface(Context c) {
            mContext = c;
        }

        /**
         * 分享至微信
         * @param object
         * {
         * "title":"分享标题",
         * "desc":"分享描述",
         * "linkUrl":"分享链接"
         * }
         * */
        @JavascriptInterface
        public void shareToWX(String object) {

            System.out.println(object);

            try {
                // Only linkUrl decides the outcome. Malformed JSON only prints a stack trace, and
                // the user sees nothing.
                JSONObject jsonObject = new JSONObject(object);
                String title = jsonObject.optString("title");
                String desc = jsonObject.optString("desc");
                String linkUrl = jsonObject.optString("linkUrl");

                if (TextUtils.isEmpty(linkUrl)) {
                    toastShow("分享链接未捕获");
                } else {
                    ShareUtil.showShare(linkUrl);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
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
        // The third ConsultSource argument is always null here. productDetail may be null, as it
        // is when called from the title-bar button.
        ConsultSource source = new ConsultSource(sourceUrl, sourceTitle, null);
        source.productDetail = productDetail;
        Unicorn.openServiceActivity(context, staffName(), source);
    }

    private static String staffName() {
        return "示例商城";
    }
}
