/*
 * Callbacks the update check sends after the server answers: one for success, one for failure.
 */
package cn.cd100.com.daliyuan.fun.view;

import cn.cd100.com.daliyuan.comm.Base.BaseView;

public interface ICheckupdataView extends BaseView {

    void checkOnsucces();

    void chekError();
}
