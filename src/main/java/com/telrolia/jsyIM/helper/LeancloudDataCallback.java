/*
 * Delivers a loaded configuration record, a password-button flag and URL, or failure.
 */
package com.telrolia.jsyIM.helper;

import com.avos.avoscloud.AVObject;

/**
 * 产品登录配置回调
 */
public interface LeancloudDataCallback {
    void onSuccess(AVObject avObject, boolean showPwdBtn, String url);

    void onError();
}
