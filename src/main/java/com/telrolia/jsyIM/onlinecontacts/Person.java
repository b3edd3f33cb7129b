/*
 * Holds one contact person. ContactsInfoPresenter.toPerson builds it; the detail intent and the
 * member-choice lists read it.
 */
package com.telrolia.jsyIM.onlinecontacts;

/**
 * 通讯录人员（以 Gson 缓存）
 */
public class Person {
    private String appId;
    /**
     * Filled from the link row's "username"; the choice lists use it as the member identity.
     */
    private String userId;
    private int sort;
    private String pinyinFirst;
    /**
     * Decides whether the detail screen shows phoneNumber at all.
     */
    private boolean showPhoneNumber;
    private String phoneNumber;
    private String pinyinAll;
    private String orgId;
    /**
     * The objectId of the link row, not of the person record.
     */
    private String objectId;
    private String name;
    private String gender;
    private String duties;
    private String departmentPath;
    private String departmentId;
    /**
     * toPerson always passes 0 here.
     */
    private int photo;
    private String departmentName;

    /**
     * Sixteen positional arguments, mostly Strings, so a caller must keep exactly the field order
     * above; toPerson is the caller shown.
     */
    public Person(String appId, String userId, int sort, String pinyinFirst, boolean showPhoneNumber,
                  String phoneNumber, String pinyinAll, String orgId, String objectId, String name,
                  String gender, String duties, String departmentPath, String departmentId, int photo,
                  String departmentName) {
        this.appId = appId;
        this.userId = userId;
        this.sort = sort;
        this.pinyinFirst = pinyinFirst;
        this.showPhoneNumber = showPhoneNumber;
        this.phoneNumber = phoneNumber;
        this.pinyinAll = pinyinAll;
        this.orgId = orgId;
        this.objectId = objectId;
        this.name = name;
        this.gender = gender;
        this.duties = duties;
        this.departmentPath = departmentPath;
        this.departmentId = departmentId;
        this.photo = photo;
        this.departmentName = departmentName;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getUserId() {
        return userId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentPath() {
        return departmentPath;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean getShowPhoneNumber() {
        return showPhoneNumber;
    }

    public String getDuties() {
        return duties;
    }
}
