package com.telrolia.jsyIM.onlinecontacts;

/**
 * 已选群组（以 Gson 缓存）
 */
public class Group {
}
