/*
 * Reports only whether a configuration load succeeded or failed.
 */
package com.telrolia.jsyIM.helper;

/**
 * 配置加载结果回调
 */
public interface HelperCallBack {
    void Sussess();

    void Error();
}
