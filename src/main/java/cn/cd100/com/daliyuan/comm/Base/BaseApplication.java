/*
 * Keeps a static reference to the running Application, set in onCreate, so static helpers without
 * a Context can reach one; getInstance returns null until onCreate has run.
 */
package cn.cd100.com.daliyuan.comm.Base;

import android.app.Application;

/**
 * 应用入口，给拿不到Context的静态工具（如ShareUtil）提供应用Context
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }
}
