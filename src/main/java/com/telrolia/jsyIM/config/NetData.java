/*
 * String constants: two JSON field keys and the success marker value.
 */
package com.telrolia.jsyIM.config;

/**
 * 更新接口返回 JSON 的字段名与成功标识
 */
public class NetData {
    public static String RESULT = "RESULT";
    public static String STATU = "STATU";
    public static String JSON_SUCCESS = "SUCCESS";
}
