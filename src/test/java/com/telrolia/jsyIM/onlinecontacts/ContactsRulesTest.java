/*
 * Tests of contacts logic driven directly rather than through the main tabs. They cover how the
 * fragment's errorDialog chooses between a saved list and the error page, and how the presenter
 * turns stored rows into Person and Department items. They also cover the error code of an offline
 * search and how ImHelper saves and restores item lists, including their order. A recording view
 * and anonymous callbacks capture what each object reports.
 */
package com.telrolia.jsyIM.onlinecontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.LeanCloudStore;
import com.telrolia.jsyIM.AppTest;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ImHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsRulesTest extends AppTest {

    private static Person person(String name) {
        // Builds a Person in which only the name and the "u-" and "o-" strings derived from it
        // change per call. Every other argument is fixed, including phone "13800000001", duties
        // "主任" and department "d1".
        return new Person("cp2017039", "u-" + name, 1, "x", true, "13800000001", "xx", "org1", "o-" + name, name, "男", "主任", "d1", "d1", 0, "示例机构");
    }

    @Test
    public void errorDialogShowsTheCacheOrTheErrorPage() throws Exception {
        prefs().setValue("mechainsmid", "org1");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OnlineContactsFragment fragment = new OnlineContactsFragment();
        // commitNow runs the transaction at once, so getView() can be read on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        // Nothing is saved for org1 yet, so errorDialog must show the wlyc error page.
        fragment.errorDialog("400", 404);
        assertEquals(View.VISIBLE, root.findViewById(R.id.wlyc).getVisibility());

        List<Object> persons = new ArrayList<Object>(Arrays.asList(person("张三")));
        // The key "savecontacts_org1" carries the org id set at the start. Once a list is saved
        // under it, the same errorDialog call must show that list instead of the error page.
        ImHelper.getInstance().saveFirstContacts(persons, new ArrayList<Object>(), host, "savecontacts_org1");
        fragment.errorDialog("400", 404);
        settle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.lv_list).getVisibility());
        assertTrue(texts(root.findViewById(R.id.lv_list)).contains("张三"));

        // An empty type string must hide the list and show the error page even though a saved list
        // exists.
        fragment.errorDialog("", 404);
        assertEquals(View.GONE, root.findViewById(R.id.lv_list).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.wlyc).getVisibility());
    }

    /**
     * Records the items passed to GetList, appending on every call, and keeps the last person
     * total. Every other callback does nothing.
     */
    private static class Recorder implements ContactsInfoContact.View {
        final List<Object> items = new ArrayList<>();
        int total;

        @Override public void GetList(List<Object> list, String titles) { items.addAll(list); }
        @Override public void GetBasePersonTotal(int personTotal) { total = personTotal; }
        @Override public void setPresenter(ContactsInfoContact.Presenter presenter) { }
        @Override public void showDialog() { }
        @Override public void dimissDialog() { }
        @Override public void errorDialog(String type, int code) { }
        @Override public void Sussess() { }
        @Override public void NextView() { }
    }

    @Test
    public void presenterTurnsRowsIntoPersonsAndDepartments() throws Exception {
        // This row has no username or name. Because exactly one Person (张三) and one Department are
        // expected, the row must not become a Person item.
        AVObject orphan = new AVObject("ContactsDepartmentPerson");
        orphan.put("orgId", "org1");
        orphan.put("appId", "cp2017039");
        orphan.put("departmentId", "d1");
        LeanCloudStore.put(orphan);
        Recorder view = new Recorder();
        ContactsInfoPresenter presenter = new ContactsInfoPresenter(view);
        presenter.getBase("org1", "cp2017039", "", false);
        settle();
        assertEquals(3, view.total);
        assertEquals(2, view.items.size());
        Object a = view.items.get(0);
        Object b = view.items.get(1);
        // The order of the two items is not asserted, so each one is picked out by its type.
        Person zhang = (Person) (a instanceof Person ? a : b);
        Department office = (Department) (a instanceof Department ? a : b);
        assertEquals("张三/男/13800000001/主任/d1/d1/true", zhang.getName() + "/" + zhang.getGender() + "/" + zhang.getPhoneNumber() + "/"
                + zhang.getDuties() + "/" + zhang.getDepartmentId() + "/" + zhang.getDepartmentPath() + "/" + zhang.getShowPhoneNumber());
        // The user id is expected to be the phone number.
        assertEquals("13800000001", zhang.getUserId());
        assertEquals("d2/org1/cp2017039/办公室/2", office.getId() + "/" + office.getOrgId() + "/" + office.getAppId() + "/"
                + office.getDepartmentName() + "/" + office.getPersonToal());
    }

    @Test
    public void failedSearchIsReported() throws Exception {
        final int[] code = {0};
        // With no network, searchPerson must report error code 404 through Error. A one-element
        // array holds the code so that the anonymous callback can write to it.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BaseLeanCloudContacts.getInstance().searchPerson("张", "org1", "cp2017039", "", new BaseContactsCallBack() {
            @Override public void BasePersonTotal(int personTotal) { }
            @Override public void GetList(List<AVObject> list, String type) { }
            @Override public void Error(String errorString, int errorCode) { code[0] = errorCode; }
        });
        settle();
        assertEquals(404, code[0]);
    }

    @Test
    public void storedListsComeBackInTheirOrder() {
        Context context = app();
        Department office = new Department("d2", "org1", "cp2017039", "办公室", 2);
        // Persons and departments are saved as two lists and read back as one. The persons come
        // first in their saved order and the department follows with its count kept: 张三, 李四, then
        // 办公室 with 2.
        ImHelper.getInstance().saveFirstContacts(new ArrayList<Object>(Arrays.asList(person("张三"), person("李四"))),
                new ArrayList<Object>(Arrays.asList((Object) office)), context, "k");
        List<Object> first = ImHelper.getInstance().getFirstContacts(context, "k");
        assertEquals("张三", ((Person) first.get(0)).getName());
        assertEquals("李四", ((Person) first.get(1)).getName());
        assertEquals("办公室", ((Department) first.get(2)).getDepartmentName());
        assertEquals(2, ((Department) first.get(2)).getPersonToal());

        // The choice is saved as Group, Department, Person but read back as Person, Department,
        // Group. So it is regrouped by type rather than kept in insertion order.
        ImHelper.getInstance().saveChoice(new ArrayList<Object>(Arrays.asList(new Group(), office, person("王五"))), context, "c");
        List<Object> choice = ImHelper.getInstance().getChoice(context, "c");
        assertEquals(3, choice.size());
        assertTrue(choice.get(0) instanceof Person && choice.get(1) instanceof Department && choice.get(2) instanceof Group);
        assertEquals("王五", ((Person) choice.get(0)).getName());
    }
}
