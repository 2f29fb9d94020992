/*
 * Asks the server for the latest app version and compares its versionCode with the installed one.
 * A newer version opens a dialog whose positive button queues a system download into the public
 * Downloads folder; otherwise a toast says the app is current. Either way the view's checkOnsucces
 * follows, and a failed request calls chekError. The held activity supplies the package manager,
 * dialogs, toasts and the download service.
 */
package cn.cd100.com.daliyuan.fun.presenter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import cn.cd100.com.daliyuan.comm.Base.BasePresenter;
import cn.cd100.com.daliyuan.comm.retrofit.Baseobserver;
import cn.cd100.com.daliyuan.comm.retrofit.HttpResultFunc;
import cn.cd100.com.daliyuan.fun.Contants;
import cn.cd100.com.daliyuan.fun.model.VersionBean;
import cn.cd100.com.daliyuan.fun.view.ICheckupdataView;

/**
 * 版本检查：服务器版本比已安装的新时弹出升级框，否则提示已是最新版本
 */
public class CheckUpdataPresenter extends BasePresenter<ICheckupdataView> {

    private final Activity activity;

    public CheckUpdataPresenter(ICheckupdataView view, Activity activity) {
        this.activity = activity;
        attachView(view);
    }

    public void checkVersion() {
        // 在网页下方静默检查，不显示加载框
        addSubscription(apiStores.checkUpDate(Contants.SYSCOUNT).map(new HttpResultFunc<VersionBean>()),
                new Baseobserver<VersionBean>(mvpView, false) {
                    @Override
                    public void onSuccess(VersionBean model) {
                        // Example: server versionCode 12 against 11 installed shows the dialog,
                        // while 11 or lower shows the toast; if the package lookup fails,
                        // installed counts as 0, so any positive server version offers an update.
                        if (model.getVersionCode() > installedVersion()) {
                            showUpdateDialog(model);
                        } else {
                            Toast.makeText(activity, Contants.TOAST_VERSION, Toast.LENGTH_SHORT).show();
                        }
                        // Runs right after the dialog is shown, not after the user answers it.
                        mvpView.checkOnsucces();
                    }

                    @Override
                    public void onFailure(String msg) {
                        mvpView.chekError();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Reads this app's own versionCode from the package manager; a missing package falls back to
     * 0.
     */
    private int installedVersion() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void showUpdateDialog(final VersionBean bean) {
        // An empty or null remark falls back to a fixed message, and the cancel button has no
        // listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(Contants.TOAST_UPVERSION)
                .setMessage(TextUtils.isEmpty(bean.getRemark()) ? Contants.REMAKE_HVAEVERSION : bean.getRemark())
                .setNegativeButton(Contants.CANCEL, null)
                .setPositiveButton(Contants.UP, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(bean.getDownloadUrl());
                    }
                })
                .show();
    }

    private void download(String url) {
        // Without external storage write permission nothing is queued and the user only sees a
        // toast.
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(activity, Contants.TOAST_UNABLE_UP, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The saved file takes the URL's last path segment, so a URL ending in /app-12.apk is
        // saved as app-12.apk in Downloads.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
