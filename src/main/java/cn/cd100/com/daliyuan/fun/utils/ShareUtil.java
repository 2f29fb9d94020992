/*
 * Opens the system share chooser with the URL as plain text, starting it from the application
 * context.
 */
package cn.cd100.com.daliyuan.fun.utils;

import android.content.Context;
import android.content.Intent;

import cn.cd100.com.daliyuan.comm.Base.BaseApplication;

public class ShareUtil {

    /**
     * 通过系统分享面板分享链接
     */
    public static void showShare(String url) {
        Context context = BaseApplication.getInstance();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, url);
        Intent chooser = Intent.createChooser(send, "分享");
        // An activity started from an application context rather than from an activity needs the
        // new-task flag.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
