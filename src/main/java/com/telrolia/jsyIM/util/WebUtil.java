/*
 * Fetches a URL's body synchronously through the shared OkHttp client, so it must run off the main
 * thread. A non-2xx status or any exception returns an empty string and records the reason in the
 * static LastError.
 */
package com.telrolia.jsyIM.util;

import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 同步读取网页内容；失败时返回 "" 并把原因记在 LastError
 */
public class WebUtil {
    public static String LastError = "";

    public static String ReadUrlCon(String url) {
        LastError = "";
        try {
            Response response = OkHttpUtils.getInstance().getOkHttpClient()
                    .newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    LastError = "HTTP " + response.code();
                    return "";
                }
                return response.body().string();
            } finally {
                // Closing in finally releases the connection both on the error return and after
                // the body is read.
                response.close();
            }
        } catch (Exception e) {
            LastError = String.valueOf(e.getMessage());
            return "";
        }
    }
}
