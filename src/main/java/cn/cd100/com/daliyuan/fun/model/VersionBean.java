/*
 * Read-only holder, filled by Gson, for the server's latest version, which CheckUpdataPresenter
 * compares with the installed versionCode.
 */
package cn.cd100.com.daliyuan.fun.model;

/**
 * 服务器上最新的App版本
 */
public class VersionBean {

    private int versionCode;
    private String downloadUrl;
    private String remark;

    public int getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getRemark() {
        return remark;
    }
}
