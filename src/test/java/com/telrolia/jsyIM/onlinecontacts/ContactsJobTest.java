/*
 * Tests of the contacts tab on the main screen against stored rows: the first load, keeping the
 * shown list after rows change, showing a list while offline, the error page and its reload, and
 * the empty state. Each test logs in, edits rows through update(...), and builds a new main screen
 * with openTabs. openTabs calls settle() and advances 600 ms before the list is read. Expected
 * text is the row strings joined by newlines.
 */
package com.telrolia.jsyIM.onlinecontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.avos.avoscloud.AVQuery;
import com.telrolia.jsyIM.AppTest;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.FragmentTabs;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactsJobTest extends AppTest {

    /** The contacts tab of a fresh main screen (org1's default tab). */
    private FragmentTabs openTabs() throws Exception {
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        settle();
        advance(600);
        return tabs;
    }

    private static ListView list(FragmentTabs tabs) {
        // The search for lv_list starts inside the tab content container, so only a list view in
        // that subtree can match.
        return (ListView) tabs.findViewById(R.id.realtabcontent).findViewById(R.id.lv_list);
    }

    @Test
    public void contactsTabListsPersonsThenDepartmentsAndCachesThem() throws Exception {
        login("13800000001", "000000", "123456");
        FragmentTabs tabs = openTabs();
        ListView list = list(tabs);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue(texts(list).contains("张三\n主任\n办公室\n共3人"));

        // Even after the department is renamed and the query cache is cleared, the old name "办公室"
        // is still expected. So the screen does not simply show the renamed row from a fresh
        // query.
        update("ContactsDepartment", "id", "d2", "departmentName", "改名的办公室");
        AVQuery.clearAllCachedResults();
        assertTrue(texts(list(openTabs())).contains("张三\n主任\n办公室\n共3人"));

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // The current network info is kept in online and restored after the offline check, so the
        // later steps run with a network again.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(texts(list(openTabs())).contains("张三\n主任\n办公室\n共3人"));
        shadowOf(cm).setActiveNetworkInfo(online);
        // The renamed department only appears after the org's "currentContacts" value in OrgConfig
        // changes.
        update("OrgConfig", "orgId", "org1", "currentContacts", "TXL1_20180501");
        assertTrue(texts(list(openTabs())).contains("改名的办公室"));
    }

    @Test
    public void secondReleaseTreeOfAnotherOrg() throws Exception {
        login("13800000002", "000000", "123456");
        prefs().setValue("mechainsmid", "org2");
        prefs().setValue("jgname", "第二机构");
        FragmentTabs tabs = openTabs();
        // This tab is clicked explicitly because, as openTabs' comment notes, the contacts tab is
        // the default only for org1.
        tabs.findViewById(R.id.rb_contact).performClick();
        settle();
        assertTrue(texts(list(tabs)).contains("王五\n经理\n技术部\n共2人"));
    }

    @Test
    public void missingRootShowsTheErrorPageUntilAReloadFindsTheList() throws Exception {
        login("13800000001", "000000", "123456");
        // Changing d1's parentId from "-1" to "none" leaves no root department, and the wlyc error
        // page is expected.
        update("ContactsDepartment", "id", "d1", "parentId", "none");
        FragmentTabs failed = openTabs();
        View page = failed.findViewById(R.id.realtabcontent);
        assertEquals(View.VISIBLE, page.findViewById(R.id.wlyc).getVisibility());

        update("ContactsDepartment", "id", "d1", "parentId", "-1");
        AVQuery.clearAllCachedResults();
        assertTrue(texts(list(openTabs())).contains("张三"));
        // The failed screen is still showing its error page here. Tapping that page must reload
        // it, hide the page and show the list with 张三.
        page.findViewById(R.id.wlyc).performClick();
        settle();
        assertEquals(View.GONE, page.findViewById(R.id.wlyc).getVisibility());
        assertTrue(texts(list(failed)).contains("张三"));
    }

    @Test
    public void emptyRootAndOffline() throws Exception {
        login("13800000001", "000000", "123456");
        // d2 and the user's own person row are moved to "elsewhere", which leaves the root with
        // nothing under it. The zwry empty view and "暂无人员" are expected.
        update("ContactsDepartment", "id", "d2", "parentId", "elsewhere");
        update("ContactsDepartmentPerson", "username", "13800000001", "departmentId", "elsewhere");
        FragmentTabs empty = openTabs();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.realtabcontent).findViewById(R.id.zwry).getVisibility());
        assertTrue(texts(empty.findViewById(R.id.realtabcontent)).contains("暂无人员"));

        // On a new screen with no active network, the wlyc error page must show and the list must
        // be gone.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FragmentTabs offline = openTabs();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.realtabcontent).findViewById(R.id.wlyc).getVisibility());
        assertEquals(View.GONE, list(offline).getVisibility());
    }
}
