/*
 * Robolectric tests that walk the contacts screens. They open a department two levels down, show
 * person details with the phone visible only when allowed, search by name, phone digits and
 * letters, and list the user's groups. contactsOf logs in and keeps the main screen in tabs. open
 * then reads the intent that a given activity started, checks its target class and builds that
 * screen from the same intent, then calls settle().
 */
package com.telrolia.jsyIM.onlinecontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telrolia.jsyIM.AppTest;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.group.OnlineGroupActivity;
import com.telrolia.jsyIM.search.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactsScreensJobTest extends AppTest {
    /**
     * Set by contactsOf and passed to open as the activity that started the next screen.
     */
    private FragmentTabs tabs;

    /** Logs in and opens the contacts tab, org1's default. */
    private ListView contactsOf(String phone) throws Exception {
        login(phone, "000000", "123456");
        tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        settle();
        advance(600);
        return (ListView) tabs.findViewById(R.id.realtabcontent).findViewById(R.id.lv_list);
    }

    private static <T extends Activity> T open(Class<T> type, Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the captured intent, so whatever the starting screen put into
        // it reaches the new one.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    private static void tap(ListView list, int position) {
        // The view argument is null, so only the position identifies the tapped row.
        list.performItemClick(null, position, 0);
    }

    @Test
    public void departmentsTwoLevelsDownAndBack() throws Exception {
        // Position 3 of org1's list is the 办公室 department. Inside it, position 0 is 李四 and
        // position 1 is the 文秘组 team.
        tap(contactsOf("13800000001"), 3);
        OnlineContactsActivity office = open(OnlineContactsActivity.class, tabs);
        assertTrue(texts(office.findViewById(R.id.title_self_title)).contains("办公室"));
        assertTrue(texts(office.findViewById(R.id.lv_list)).contains("李四\n文秘组\n共2人"));
        tap((ListView) office.findViewById(R.id.lv_list), 1);
        OnlineContactsActivity team = open(OnlineContactsActivity.class, office);
        assertTrue(texts(team.findViewById(R.id.lv_list)).contains("王五\n文员\n共1人"));
        team.findViewById(R.id.title_back).performClick();
        assertTrue(team.isFinishing());
    }

    @Test
    public void personDetailShowsThePhoneOnlyWhenAllowed() throws Exception {
        ListView contacts = contactsOf("13800000001");
        // Position 2 of org1's list is 张三, whose detail must show the phone number.
        tap(contacts, 2);
        OnlineContactsDetailActivity zhang = open(OnlineContactsDetailActivity.class, tabs);
        assertTrue(texts(zhang.getWindow().getDecorView()).contains("张三\n13800000001\n示例机构  主任"));

        tap(contacts, 3);
        OnlineContactsActivity office = open(OnlineContactsActivity.class, tabs);
        tap((ListView) office.findViewById(R.id.lv_list), 0);
        OnlineContactsDetailActivity li = open(OnlineContactsDetailActivity.class, office);
        // For 李四 the phone view must be GONE, and the detail shows the name and department only.
        assertEquals(View.GONE, li.findViewById(R.id.tv_phone).getVisibility());
        assertTrue(texts(li.getWindow().getDecorView()).contains("李四\n办公室"));
    }

    private String search(SearchActivity search, String keyword) throws Exception {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        search.findViewById(R.id.btn_search).performClick();
        settle();
        return texts(search.findViewById(R.id.lv_list));
    }

    @Test
    public void searchByNamePhoneAndInitials() throws Exception {
        contactsOf("13800000001");
        tabs.findViewById(R.id.seeklayout).performClick();
        SearchActivity search = open(SearchActivity.class, tabs);
        // The keyword "李" must give 李四 alone. The digits "1380000000" must match 张三 and 王五 but not
        // 李四, and "ww" must give 王五 with the duty 文员.
        assertEquals("李四\n", search(search, "李"));
        String byPhone = search(search, "1380000000");
        assertTrue(byPhone.contains("张三") && byPhone.contains("王五") && !byPhone.contains("李四"));
        assertEquals("王五\n文员\n", search(search, "ww"));
        assertEquals("", search(search, "xyz"));
        // The full pinyin "zhangsan" must also find 张三, and tapping the first hit opens his
        // detail.
        search(search, "zhangsan");
        tap((ListView) search.findViewById(R.id.lv_list), 0);
        assertTrue(texts(open(OnlineContactsDetailActivity.class, search).getWindow().getDecorView()).contains("张三"));
    }

    @Test
    public void groupsOfTheUser() throws Exception {
        contactsOf("13800000001");
        tabs.findViewById(R.id.toprela).performClick();
        OnlineGroupActivity groups = open(OnlineGroupActivity.class, tabs);
        assertTrue(texts(groups.findViewById(R.id.lv_list)).contains("值班组\n项目组"));

        // Switching the stored account key to another number must give no group rows and show the
        // zwry empty view. The "组" check fails if any group name is listed.
        prefs().setValue("openimaccountkey", "13900000003");
        OnlineGroupActivity none = Robolectric.buildActivity(OnlineGroupActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, none.findViewById(R.id.zwry).getVisibility());
        assertFalse(texts(none.findViewById(R.id.lv_list)).contains("组"));
    }
}
