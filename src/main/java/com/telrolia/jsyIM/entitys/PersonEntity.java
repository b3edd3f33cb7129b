package com.telrolia.jsyIM.entitys;

/**
 * 通知中选中的人员（以 Gson 存取）
 */
public class PersonEntity {
    public PersonEntity() {
    }
}
