/*
 * Compares a server version code with the installed app's versionCode.
 */
package com.telrolia.jsyIM.mine;

import android.app.Activity;
import android.content.pm.PackageInfo;

/**
 * 版本更新判断
 */
public class UpdateCheck {

    /**
     * 服务器版本号大于已安装的版本号时需要更新；版本号为空或无法解析时不更新
     */
    public static boolean isNeedUpdate(Activity activity, String newVersionName, String newVersionCode) {
        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // Example: "12 " trims to 12, so an installed 11 gives true. A null or non-numeric
            // code throws, and the catch turns that into false. newVersionName is not consulted.
            return Integer.parseInt(newVersionCode.trim()) > pi.versionCode;
        } catch (Exception e) {
            return false;
        }
    }
}
