/*
 * Callbacks LoginPresenter uses to hand the screen each request's result or the server's error
 * message.
 */
package cn.cd100.com.daliyuan.fun.view;

import cn.cd100.com.daliyuan.comm.Base.BaseView;
import cn.cd100.com.daliyuan.fun.model.LoginBean;

public interface ILoginView extends BaseView {

    void smsOnsuccess(Object object);

    void smsError(String msg);

    void loginOnsuccess(LoginBean data);

    void loginError(String msg);
}
