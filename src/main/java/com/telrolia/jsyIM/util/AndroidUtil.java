/*
 * Static helpers for updating the app and checking connectivity: one builds the path where a
 * downloaded APK is saved, one hands that file to the system package installer, and one reports
 * whether a connected active network exists.
 */
package com.telrolia.jsyIM.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.telrolia.jsyIM.BuildConfig;

import java.io.File;

/**
 * 系统相关工具
 */
public class AndroidUtil {

    /**
     * 更新文件的本地保存路径：应用外部文件目录（无则内部缓存目录）下，取 url 的文件名
     */
    public static String GetUpdateFileSaveFileName(String url) {
        Context context = com.telrolia.jsyIM.application.BaseApplication.getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // The file name is the URL's last path segment, falling back to update.apk when there is
        // none; for example, a URL ending in /files/app.apk saves to <dir>/app.apk.
        String name = Uri.parse(url).getLastPathSegment();
        return new File(dir, name == null || name.equals("") ? "update.apk" : name).getAbsolutePath();
    }

    /**
     * 安装下载的 apk
     */
    public static void Install(String path, Activity activity) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, BuildConfig.FILES_AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 是否有可用网络
     */
    public static boolean hasNetEnviroment(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
