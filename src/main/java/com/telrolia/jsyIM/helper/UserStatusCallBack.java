/*
 * One callback method per login-device check outcome, plus an error code.
 */
package com.telrolia.jsyIM.helper;

/**
 * 登录设备状态检查回调
 */
public interface UserStatusCallBack {
    void onRelogin();

    void onUpdateStatus();

    void onInsertSuccess();

    void onError(int errorCode);
}
