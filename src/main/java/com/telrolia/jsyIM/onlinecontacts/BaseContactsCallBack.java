/*
 * Receives contact query results: a person count, records tagged with a type string, or an error.
 */
package com.telrolia.jsyIM.onlinecontacts;

import com.avos.avoscloud.AVObject;

import java.util.List;

/**
 * BaseLeanCloudContacts 的数据回调
 */
public interface BaseContactsCallBack {
    void BasePersonTotal(int personTotal);

    void GetList(List<AVObject> list, String type);

    void Error(String errorString, int errorCode);
}
