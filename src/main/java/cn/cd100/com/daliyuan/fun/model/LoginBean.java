/*
 * Plain data holder for the customer returned at login; Gson fills it from the response, and
 * SharedPrefUtil stores it as JSON to remember the login.
 */
package cn.cd100.com.daliyuan.fun.model;

/**
 * 登录返回的客户信息
 */
public class LoginBean {

    private String userNo;
    private String sysAccount;

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getSysAccount() {
        return sysAccount;
    }

    public void setSysAccount(String sysAccount) {
        this.sysAccount = sysAccount;
    }
}
