/*
 * Bridges the contacts views and the BaseLeanCloudContacts singleton. Each query passes a callback
 * built for the same txlrelease. That callback turns raw AVObject rows into Department or Person
 * objects, drops rows it cannot convert, and hands the list and its type string to the view.
 * Configuration loading goes through ImHelper, and any failure is reported as one fixed error. The
 * choice* methods keep a caller's selected-member lists in step, keyed by Person user id.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.app.Activity;
import android.content.Context;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.helper.HelperCallBack;
import com.telrolia.jsyIM.helper.ImHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录 Presenter：从 BaseLeanCloudContacts 取数据，把记录转成 Person / Department 交给界面
 */
public class ContactsInfoPresenter implements ContactsInfoContact.Presenter {
    private final ContactsInfoContact.View view;

    /**
     * Registers itself with the view at once, so the view holds its presenter before any request
     * is made.
     */
    public ContactsInfoPresenter(ContactsInfoContact.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadInfo(Context context) {
    }

    @Override
    public void getBase(String orgId, String appId, String txlrelease, Boolean isImService) {
        // The same txlrelease goes to the query and to the callback, so the relation field names
        // used to read the rows match the ones queried.
        BaseLeanCloudContacts.getInstance().getBase(orgId, appId, txlrelease, isImService, callBack(txlrelease));
    }

    @Override
    public void getDepartment(String id, String orgId, String appId, String txlrelease) {
        BaseLeanCloudContacts.getInstance().getDepartment(id, orgId, appId, txlrelease, callBack(txlrelease));
    }

    @Override
    public void getPerson(String id, String orgId, String appId, String txlrelease) {
        BaseLeanCloudContacts.getInstance().getPerson(id, orgId, appId, txlrelease, callBack(txlrelease));
    }

    @Override
    public void loadConfigforLeanCloud2(Activity activity, String orgId, Boolean isImService, String username) {
        // HelperCallBack carries no detail, so every failure reaches the view with the same fixed
        // type and code.
        ImHelper.getInstance().loadConfigforLeanCloud2(activity, orgId, null, isImService, username, new HelperCallBack() {
            @Override
            public void Sussess() {
                view.Sussess();
            }

            @Override
            public void Error() {
                view.errorDialog("400", 404);
            }
        });
    }

    @Override
    public void addTribe(String username, List<Object> member2) {
    }

    @Override
    public void choiceCheckInt(List<Object> member2, List<String> memberObjectId, List<String> memberUsername, List<Integer> memberPhoto, String sex) {
        // Adds only Person items whose user id is not yet in memberObjectId, appending to all
        // three lists together so index i describes one member. Because contains checks the
        // growing list, duplicates within member2 are added once. For example, with memberObjectId
        // ["u1"] and persons u1 and u2, only u2 is added. The photo flag comes from the single sex
        // argument: 1 for "女", otherwise 0.
        for (Object item : member2) {
            if (item instanceof Person && !memberObjectId.contains(((Person) item).getUserId())) {
                memberObjectId.add(((Person) item).getUserId());
                memberUsername.add(((Person) item).getName());
                memberPhoto.add("女".equals(sex) ? 1 : 0);
            }
        }
    }

    @Override
    public Boolean choiceExists(List<String> memberObjectId, Object item) {
        // Anything other than a Person is never reported as chosen.
        return item instanceof Person && memberObjectId.contains(((Person) item).getUserId());
    }

    @Override
    public void choiceRemove(List<Object> member2, List<String> memberObjectId, Object item) {
        // Removes the item from member2 by equals. For a Person, it also removes the first
        // matching user id from memberObjectId; the other parallel lists are not touched here.
        member2.remove(item);
        if (item instanceof Person) {
            memberObjectId.remove(((Person) item).getUserId());
        }
    }

    /**
     * A new callback per request, so each one captures its own txlrelease.
     */
    private BaseContactsCallBack callBack(final String txlrelease) {
        return new BaseContactsCallBack() {
            @Override
            public void BasePersonTotal(int personTotal) {
                view.GetBasePersonTotal(personTotal);
            }

            @Override
            public void GetList(List<AVObject> list, String type) {
                List<Object> items = new ArrayList<>();
                for (AVObject row : list) {
                    // Only the type "department" yields Departments; any other type is read as
                    // person-link rows. Rows that give null are skipped, so the view can get fewer
                    // items than the server returned.
                    Object item = type.equals("department") ? toDepartment(row) : toPerson(row, txlrelease);
                    if (item != null) {
                        items.add(item);
                    }
                }
                view.GetList(items, type);
            }

            @Override
            public void Error(String errorString, int errorCode) {
                view.errorDialog(errorString, errorCode);
            }
        };
    }

    /**
     * Copies the department fields straight from the row; the result is what
     * OnlineContactsActivity later puts into intent extras.
     */
    public static Department toDepartment(AVObject row) {
        return new Department(row.getString("id"), row.getString("orgId"), row.getString("appId"),
                row.getString("departmentName"), row.getInt("personTotal"));
    }

    /**
     * 人员关联记录（含 contactsPerson / contactsDepartment）转成 Person，关联对象缺失时为 null
     */
    public static Person toPerson(AVObject row, String txlrelease) {
        // The relation keys carry the release suffix. For example, txlrelease "2" reads
        // "contactsPerson2", and "" reads "contactsPerson".
        AVObject person = row.getAVObject("contactsPerson" + txlrelease);
        AVObject department = row.getAVObject("contactsDepartment" + txlrelease);
        if (person == null || department == null) {
            return null;
        }
        // Account, sort order, phone, org, duties and objectId come from the link row. Name,
        // gender, pinyin and the phone-visibility flag come from the person record. The department
        // id, path and name come from the department record. photo is always 0.
        return new Person(row.getString("appId"), row.getString("username"), row.getInt("sort"),
                person.getString("pinyinFirst"), person.getBoolean("showPhoneNumber"), row.getString("phoneNumber"),
                person.getString("pinyinAll"), row.getString("orgId"), row.getObjectId(), person.getString("name"),
                person.getString("gender"), row.getString("duties"), department.getString("departmentPath"),
                department.getString("id"), 0, department.getString("departmentName"));
    }
}
