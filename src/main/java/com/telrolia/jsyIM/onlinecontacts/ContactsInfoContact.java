/*
 * Defines the contract between the online contacts view and its presenter: the presenter starts
 * the address book requests and handles member selection, and the view shows progress, errors, the
 * person total and the lists it is given.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * 通讯录契约类
 */

public interface ContactsInfoContact {

    interface View extends BaseView<Presenter> {

        void showDialog();            // 网络请求的进度对话框

        void dimissDialog();          // 网路请求的进度对话框消失

        void errorDialog(String type, int code);         // 网络请求出错提示对话框

        void Sussess();               // 成功信息提示

        void NextView();             // 跳转界面

        /**
         * Receives the person total of the root department.
         */
        void GetBasePersonTotal(int personTotal);

        /**
         * titles names the kind of list being shown.
         */
        void GetList(List<Object> list, String titles);
    }

    interface Presenter extends BasePresenter {

        void loadInfo(Context context);

        /**
         * Takes the same leading parameters as BaseLeanCloudContacts.getBase, with isImService in
         * the position of its rootShow flag.
         */
        void getBase(String orgId, String appId, String txlrelease, Boolean isImService);   // 调用远程请求，获取组织架构的根节点信息

        void getDepartment(String id, String orgId, String appId, String txlrelease);   // 调用远程请求，获取组织机构(部门信息)

        void getPerson(String id, String orgId, String appId, String txlrelease);       // 调用远程请求，获取组织机构(人员信息)

        void loadConfigforLeanCloud2(Activity activity, String orgId, Boolean isImService, String username);

        void addTribe(String username, List<Object> member2);

        void choiceCheckInt(List<Object> member2, List<String> memberObjectId, List<String> memberUsername, List<Integer> memberPhoto, String sex);

        Boolean choiceExists(List<String> memberObjectId, Object item);

        void choiceRemove(List<Object> member2, List<String> memberObjectId, Object item);
    }
}
