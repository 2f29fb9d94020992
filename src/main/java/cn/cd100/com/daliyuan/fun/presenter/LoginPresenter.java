/*
 * Presenter for the login screen with two requests: senSms asks the server to text a code to a
 * phone, and login checks a phone and code. Both are tagged with the fixed Contants.SYSCOUNT
 * account. Each response goes through HttpResultFunc, and the result or error message is handed to
 * the matching ILoginView callback. Baseobserver gets only the view here, unlike the silent update
 * check.
 */
package cn.cd100.com.daliyuan.fun.presenter;

import cn.cd100.com.daliyuan.comm.Base.BasePresenter;
import cn.cd100.com.daliyuan.comm.retrofit.Baseobserver;
import cn.cd100.com.daliyuan.comm.retrofit.HttpResultFunc;
import cn.cd100.com.daliyuan.fun.Contants;
import cn.cd100.com.daliyuan.fun.model.LoginBean;
import cn.cd100.com.daliyuan.fun.view.ILoginView;

public class LoginPresenter extends BasePresenter<ILoginView> {

    public LoginPresenter(ILoginView view) {
        attachView(view);
    }

    public void senSms(String phone) {
        // In the tests this becomes a POST whose form body is sysAccount=DLY&mobile=13800138000.
        addSubscription(apiStores.sendSmS(Contants.SYSCOUNT, phone).map(new HttpResultFunc<Object>()),
                new Baseobserver<Object>(mvpView) {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.smsOnsuccess(model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mvpView.smsError(msg);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    public void login(String phone, String code) {
        // In the tests the request path carries phone, account and code in that order, e.g.
        // selectCustomer/13800138000/DLY/123456.
        addSubscription(apiStores.login(phone, code, Contants.SYSCOUNT).map(new HttpResultFunc<LoginBean>()),
                new Baseobserver<LoginBean>(mvpView) {
                    @Override
                    public void onSuccess(LoginBean model) {
                        mvpView.loginOnsuccess(model);
                    }

                    @Override
                    public void onFailure(String msg) {
                        mvpView.loginError(msg);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
}
