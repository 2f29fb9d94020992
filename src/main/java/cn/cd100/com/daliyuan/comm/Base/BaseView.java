/*
 * Callbacks a screen gives request observers: logout on token expiry, and showing or hiding the
 * loading indicator.
 */
package cn.cd100.com.daliyuan.comm.Base;

/**
 * 基础View接口
 */
public interface BaseView {

    /**
     * Token失效时调用
     */
    void logout();

    void showLoading();

    void hideLoading();

}
