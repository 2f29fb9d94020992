/*
 * Checks a phone number before any SMS or login request is sent, showing the reason as a toast and
 * returning false when the check fails.
 */
package cn.cd100.com.daliyuan.fun.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class MobileUtil {

    /**
     * 校验大陆手机号（1开头的11位数字），不合格时提示原因
     */
    public static boolean CheckoutPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The whole string must match: 1380013 fails with only seven digits, while 13800138000
        // passes.
        if (!phone.matches("1\\d{10}")) {
            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
