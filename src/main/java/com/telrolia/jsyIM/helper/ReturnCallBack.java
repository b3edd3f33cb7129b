/*
 * Delivers an updated configuration record with its storage key, or an integer failure code.
 */
package com.telrolia.jsyIM.helper;

import com.avos.avoscloud.AVObject;

/**
 * 配置更新回调，versioncode 为存储键 1（全局）或 2（机构）
 */
public interface ReturnCallBack {
    void Success(AVObject object, int versioncode);

    void Error(int failCode);
}
