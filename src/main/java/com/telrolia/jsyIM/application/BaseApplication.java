/*
 * Process-wide application object. On start it keeps the application Context in a static field,
 * starts Bugly crash reporting with the build's key and debug flag, and sets the Umeng scenario
 * type. It also owns the one ReactNativeHost that ReactFragment uses.
 */
package com.telrolia.jsyIM.application;

import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactNativeHost;
import com.telrolia.jsyIM.BuildConfig;
import com.tencent.bugly.Bugly;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用入口：提供全局 Context 和 React Native 宿主，并初始化 Bugly 与友盟统计
 */
public class BaseApplication extends Application {
    private static Context context;
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this);

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Bugly.init(context, BuildConfig.APP_BUGLY, BuildConfig.DEBUG);
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
