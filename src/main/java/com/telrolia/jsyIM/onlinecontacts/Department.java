/*
 * Holds a department's identity and head count. ContactsInfoPresenter.toDepartment builds it, and
 * OnlineContactsActivity passes its values on as intent extras when opening a sub-department.
 */
package com.telrolia.jsyIM.onlinecontacts;

/**
 * 通讯录部门（以 Gson 缓存）
 */
public class Department {
    private String id;
    private String orgId;
    private String appId;
    private String departmentName;
    /**
     * Shown in the next screen's footer as a head count; 0 leaves the footer blank.
     */
    private int personTotal;

    public Department(String id, String orgId, String appId, String departmentName, int personTotal) {
        this.id = id;
        this.orgId = orgId;
        this.appId = appId;
        this.departmentName = departmentName;
        this.personTotal = personTotal;
    }

    public String getId() {
        return id;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getAppId() {
        return appId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public int getPersonToal() {
        return personTotal;
    }
}
