/*
 * Tests how ImHelper stores per-org config rows in preferences and how it checks those values
 * before use. Each stored key gets "_" plus the orgId appended, so every row from row() produces
 * keys ending in _org9. Missing fields fall back to defaults, colours are stored in #AARRGGBB
 * form, and bar colours that fail to parse fall back to fixed colours. The last two tests read
 * LeanCloudStore rows: a locales update reports which kind of result it found, and the device
 * check acts on the newest UserStatus row.
 */
package com.telrolia.jsyIM.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.LeanCloudStore;
import com.telrolia.jsyIM.AppTest;
import com.telrolia.jsyIM.login.UniqueIDUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ConfigRulesTest extends AppTest {

    /**
     * Every row has orgId org9 and version 1.0; saveLocalesConfig stores that version under
     * locales1_org9.
     */
    private static AVObject row(String json) throws Exception {
        AVObject row = new AVObject("Config");
        row.put("orgId", "org9");
        row.put("version", "1.0");
        row.put("config", new JSONObject(json));
        return row;
    }

    @Test
    public void savedConfigsFallBackToDefaults() throws Exception {
        ImHelper helper = ImHelper.getInstance();
        helper.saveConfig(row("{}"), app());
        assertTrue(prefs().getBoolean("displayOrganizationLaunchImage_org9", false));
        assertFalse(prefs().getBoolean("displayQRCode_org9", true));
        assertEquals("0", prefs().getString("copyrightChinese_org9", ""));
        assertEquals("", prefs().getString("lauch_config_org9", "x"));
        helper.saveConfig(row("{\"lauch_config\":{\"default_module\":\"mineItem\"},\"displayQRCode\":true}"), app());
        assertEquals("mineItem", new JSONObject(prefs().getString("lauch_config_org9", "")).getString("default_module"));
        assertTrue(prefs().getBoolean("displayQRCode_org9", false));

        // Only the contacts label is given, so the other three keep their default labels; the last
        // argument, 1, selects the locales1 key for the version.
        helper.saveLocalesConfig(row("{\"contacts_tab_lable_title\":\"同事\"}"), app(), "org9", 1);
        assertEquals("通知/同事/工作台/我", prefs().getString("notice_tab_lable_title_org9", "") + "/" + prefs().getString("contacts_tab_lable_title_org9", "")
                + "/" + prefs().getString("cloud_tab_lable_title_org9", "") + "/" + prefs().getString("mine_tab_lable_title_org9", ""));
        assertEquals("1.0", prefs().getString("locales1_org9", ""));

        // A text size of 0 is stored as 46, and #123456 gains full alpha to become #FF123456. The
        // launch image URL is absent here, so "" is stored.
        helper.saveThemeConfig(row("{\"common_topBar_bgColor\":\"#123456\",\"common_launch_text_size\":0}"), app());
        assertEquals(46, prefs().getInt("common_launch_text_size_org9", 0));
        assertEquals("#FF123456", prefs().getString("common_topBar_bgColor_org9", ""));
        assertEquals("", prefs().getString("common_launchImage_url_org9", "x"));
    }

    /**
     * setTitleMoudle reads the top bar colour for the org in mechainsmid. A valid #AARRGGBB is
     * used as given; empty, non-hex or values without "#" give 0xFF3F6299. The expected value
     * parses the hex after "#" as a long and narrows it: FF3F6299 is 4282344089, which is too
     * large for an int, so the cast yields the negative value that getColor() returns.
     */
    @Test
    public void barColoursAreCheckedBeforeUse() {
        prefs().setValue("mechainsmid", "org9");
        View view = new View(app());
        String[][] cases = {{"#FF112233", "#FF112233"}, {"", "#FF3F6299"}, {"#GG0000", "#FF3F6299"}, {"FF112233", "#FF3F6299"}};
        for (String[] c : cases) {
            prefs().setValue("common_topBar_bgColor_org9", c[0]);
            ImHelper.getInstance().setTitleMoudle(view, app());
            assertEquals(c[0], (int) Long.parseLong(c[1].substring(1), 16), ((ColorDrawable) view.getBackground()).getColor());
        }
        // An unparseable bottom bar colour falls back to opaque white.
        prefs().setValue("common_bottomBar_bgColor_org9", "#xyz");
        ImHelper.getInstance().setBottomMoudle(view, app());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) view.getBackground()).getColor());
    }

    /**
     * Success receives 1 for org1 and 2 for org2, so each org's stored rows decide the kind that
     * is reported. The one-element array lets the anonymous callback hand its result back to the
     * test.
     */
    @Test
    public void localesUpdateReportsItsKind() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] kind = new int[1];
        ReturnCallBack callBack = new ReturnCallBack() {
            @Override
            public void Success(AVObject object, int versioncode) {
                kind[0] = versioncode;
            }

            @Override
            public void Error(int failCode) {
            }
        };
        ImHelper.getInstance().updateLocalesConfig(activity, "org1", "cp2017039", callBack);
        settle();
        assertEquals(1, kind[0]);
        ImHelper.getInstance().updateLocalesConfig(activity, "org2", "cp2017039", callBack);
        settle();
        assertEquals(2, kind[0]);
    }

    /**
     * The sleep between the two puts keeps the rows apart in time, so the row holding this
     * device's id is the newer one. Because the newest status matches this device, checkUserStatus
     * must not call onRelogin.
     */
    @Test
    public void deviceCheckReadsTheNewestStatus() throws Exception {
        for (String device : new String[]{"old-device", UniqueIDUtil.getUniqueID()}) {
            AVObject status = new AVObject("UserStatus");
            status.put("appId", "cp2017039");
            status.put("username", "13800000001");
            status.put("groupName", "userDevice");
            status.put("status", device);
            LeanCloudStore.put(status);
            Thread.sleep(5);
        }
        final boolean[] relogin = new boolean[1];
        ImHelper.checkUserStatus("cp2017039", "13800000001", false, UniqueIDUtil.getUniqueID(), new UserStatusCallBack() {
            @Override public void onRelogin() { relogin[0] = true; }
            @Override public void onUpdateStatus() { }
            @Override public void onInsertSuccess() { }
            @Override public void onError(int errorCode) { }
        });
        settle();
        assertFalse(relogin[0]);
    }
}
