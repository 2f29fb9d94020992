/*
 * Stores login state in one private preferences file. The LoginBean is kept as a Gson JSON string
 * and removed on logout. The last phone number entered is kept under a separate key, so clearing
 * the login leaves it in place. Writes use apply, so they reach disk in the background.
 */
package cn.cd100.com.daliyuan.fun.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.cd100.com.daliyuan.fun.model.LoginBean;

import com.google.gson.Gson;

public class SharedPrefUtil {

    private static final String NAME = "daliyuan";
    private static final String LOGIN_INFO = "login_info";
    private static final String LOGIN_PHONE = "login_phone";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveLoginInfo(Context context, LoginBean bean) {
        prefs(context).edit().putString(LOGIN_INFO, new Gson().toJson(bean)).apply();
    }

    /**
     * @return 保存的登录信息，没有时为null
     */
    public static LoginBean getLoginInfo(Context context) {
        String json = prefs(context).getString(LOGIN_INFO, null);
        // Only a missing key gives null; any stored value, even an empty bean, is parsed back into
        // an object.
        return json == null ? null : new Gson().fromJson(json, LoginBean.class);
    }

    public static void clearLoginInfo(Context context) {
        prefs(context).edit().remove(LOGIN_INFO).apply();
    }

    public static void saveLoginPhone(Context context, String phone) {
        prefs(context).edit().putString(LOGIN_PHONE, phone).apply();
    }

    public static String getLoginPhone(Context context) {
        // The phone number stays after clearLoginInfo, and the login form uses it to prefill the
        // field.
        return prefs(context).getString(LOGIN_PHONE, null);
    }
}
