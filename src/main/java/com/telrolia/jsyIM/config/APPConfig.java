package com.telrolia.jsyIM.config;

/**
 * 应用配置
 */
public class APPConfig {
    // 即时通讯 appkey 的默认值（openimappkey 未存储时使用）
    public static String APP_KEY = "OPENIM_APP_KEY";
}
