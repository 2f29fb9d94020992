/*
 * Base activity for screens built on presenters. onCreate asks the subclass for its presenter
 * through createPresenter, and onDestroy detaches it so pending requests are dropped. It also
 * implements the view callbacks every screen shares: one non-cancelable loading dialog, built on
 * first use and reused on later calls, and logout, which clears the stored login, opens the login
 * screen and finishes this one.
 */
package cn.cd100.com.daliyuan.comm.Base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.cd100.com.daliyuan.fun.act.LoginActivity;
import cn.cd100.com.daliyuan.fun.utils.SharedPrefUtil;

/**
 * 界面基类：创建Presenter，提供Toast、加载框与掉线处理
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends Activity implements BaseView {

    protected P mvpPresenter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mvpPresenter is assigned here, so subclasses can use it only after super.onCreate
        // returns.
        mvpPresenter = createPresenter();
    }

    protected abstract P createPresenter();

    public void toastShow(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        // The dialog is built once and then reused, so repeated showLoading calls show the same
        // dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void logout() {
        // The login is cleared before the login screen starts, because that screen skips straight
        // past its form when a stored login exists.
        SharedPrefUtil.clearLoginInfo(this);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
    }
}
