/*
 * Shared constants: the system account sent as sysAccount, dialog and toast texts, the intent
 * extra key for the user's phone, the server's token-lost result code and the API base URL.
 */
package cn.cd100.com.daliyuan.fun;

/**
 * 常量统一管理
 */


public class Contants {

    public static final int CONNTET = 5;
    //系统编号

    public static final String SYSCOUNT = "DLY";

    public static final String CANCEL = "取消";
    public static final String UP = "更新";
    public static final String TOAST_UPVERSION ="版本升级";
    public static final String TOAST_VERSION = "已是最新版本";
    public static final String REMAKE_HVAEVERSION = "有新的版本";
    public static final String TOAST_UNABLE_UP = "无法更新升级，请打开读写权限";

    public static final String PAMAS = "tel";
    /**
     * HttpResultFunc turns this result code into ApiException.TOKENERR.
     */
    public static final int TOKEN_LOSE = -8;
    // 服务端Url
    public static final String BASE = "https://api.example/";
    public static final String BASE_URL = Contants.BASE + "wb/";

}
