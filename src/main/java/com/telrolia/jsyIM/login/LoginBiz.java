/*
 * Runs the LeanCloud side of login: loadGroupforLeanCloud reads the user's OrgAppUser rows, keeps
 * the organisations the user may enter, and branches on how many remain. Two or more open an
 * organisation chooser. Exactly one stores the login locally, creates or refreshes the app-account
 * record through initsetAppcount, and loads that organisation's config. None shows the
 * not-activated prompt. State passes through the SharePreferenceUtil singleton: saveUserAvUser
 * stores the enable flag and expiry day, dealStatus later reads them, and logout clears them.
 * Every query answers in a callback after the calling method has already returned.
 */
package com.telrolia.jsyIM.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.activity.GroupStructureActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.helper.UserStatusCallBack;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginBiz {
    private final String TAG = LoginBiz.class.getSimpleName();

    /**
     * Preference key under which saveUserAvUser stores the user's display name; public so other
     * code can read it back with the same key.
     */
    public static final String AVUSER_NAME = "AVUSER_NAME";

    /**
     * 保存登录信息
     */
    private void saveLoginInfoToLocal(String password,String userName,String cpnumber,
                                      String login,String authorization,String jgname,
                                      String mechainsmid){
        // Seven values and a login flag go into preferences; logout clears all of them except
        // cpnumber and openimaccountkey.
        SharePreferenceUtil.getInstance().setValue(
                "rdpasswordkey", password);// 保存rdpassword
        SharePreferenceUtil.getInstance().setValue(
                "userid", userName);
        SharePreferenceUtil.getInstance().setValue(
                "cpnumber", cpnumber);
        SharePreferenceUtil.getInstance().setValue(
                "openimaccountkey", login);
        SharePreferenceUtil.getInstance().setValue(
                "authorization", authorization);
        SharePreferenceUtil.getInstance().setValue(
                "jgname", jgname);
        SharePreferenceUtil.getInstance().setValue(
                "mechainsmid", mechainsmid);
        // Written last, so the flag is only true once all the values above are stored; logout sets
        // it back to false.
        SharePreferenceUtil.getInstance().setValue(
                "logininfo_170802", true);
    }

    /**
     * Besides the login values, this resets the account state written by saveUserAvUser. With
     * useruserful now false, a later dealStatus takes the stopped-account branch until
     * saveUserAvUser runs again.
     */
    public void logout(){
        SharePreferenceUtil.getInstance().setValue(
                "userid", "");

        SharePreferenceUtil.getInstance().setValue(
                "rdpasswordkey", "");
        SharePreferenceUtil.getInstance().setValue(
                "authorization", "");
        SharePreferenceUtil.getInstance().setValue(
                "jgname", "");
        SharePreferenceUtil.getInstance().setValue(
                "mechainsmid", "");

        SharePreferenceUtil.getInstance().setValue(
                "logininfo_170802", false);
        SharePreferenceUtil.getInstance().setValue(
                "useruserful", false);
        SharePreferenceUtil.getInstance().setValue(
                "failuretime", "");
    }

    /**
     * 保存AVUser信息
     * @param avUser
     */
    public void saveUserAvUser(AVUser avUser){
        Boolean userUserful = avUser.getBoolean("enable");
        // The expiry is kept as a day-only string, so dealStatus compares whole days and ignores
        // the time of day.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String failureTime;

        // 50年的时间
        Calendar ca = Calendar.getInstance();
        ca.setTime(new Date());
        // With no expiration on the user, the expiry is set 50 years from today, so dealStatus in
        // practice never finds the account expired.
        ca.add(Calendar.YEAR, 50);

        if (avUser.getDate("expiration") == null) {
            failureTime = df.format(ca.getTime());
        } else {
            failureTime = df.format(avUser.getDate("expiration"));
        }
        // crossProductVisitOrg is stored under the key usingorganization, next to the dev flag,
        // enable flag and expiry day.
        Boolean usingorganization = avUser.getBoolean("crossProductVisitOrg");
        SharePreferenceUtil.getInstance().setValue("development", avUser.getBoolean("isDev"));
        SharePreferenceUtil.getInstance().setValue("useruserful", userUserful);
        SharePreferenceUtil.getInstance().setValue("failuretime", failureTime);
        SharePreferenceUtil.getInstance().setValue("usingorganization", usingorganization);

        String name = avUser.getString("name");
        SharePreferenceUtil.getInstance().setValue(AVUSER_NAME, name);

        String username = avUser.getString("username");

        LogUtils.d(TAG, "saveUserAvUser()  保存AvUser ;" +
                " failureTime="+failureTime +
                " userUserful="+userUserful +
                " name="+name +
                " username="+ username
        );
    }

    /**
     * 初始化setappcount
     */
    public void initsetAppcount(final String userName, final String jgname, final String mechainsmid) {

        // Looks up this user's account records for app cp2017039; the callback runs asynchronously
        // and nothing is reported back to the caller.
        ImHelper.getInstance().selectAccount("cp2017039", userName, new FindCallback() {
            @Override
            public void done(List list, AVException e) {
                // On a query error nothing is created or updated.
                if (e != null) {
                    return;
                }
                // No record yet: a new one is created with the organisation, app id, app name,
                // user name and the current AVUser.
                if (list == null || list.size() <= 0) {
                    ImHelper.getInstance().setAccount(mechainsmid, jgname,
                            "cp2017039", "示例应用", userName, AVUser.getCurrentUser());
                    Log.d("issuessAppAccess", "isok256");
                    return;
                } else {
                    Log.d("issuessAppAccess", "isok23");
                    List<AVObject> mlist = list;
                    // A first record without an orgId is claimed for this organisation; the save
                    // runs in the background and its result is not checked.
                    if (mlist.get(0).getString("orgId") == null) {
                        mlist.get(0).put("orgName", jgname);
                        mlist.get(0).put("orgId", mechainsmid);
                        mlist.get(0).put("loginLastTime", new Date());
                        mlist.get(0).saveInBackground();
                        return;
                    } else {
                        // Otherwise, only the first record whose orgId matches is refreshed. If
                        // none matches, nothing is saved; a later record without orgId never matches.
                        for (int i = 0; i < mlist.size(); i++) {
                            if (mechainsmid.equals(mlist.get(i).getString("orgId"))) {
                                mlist.get(i).put("orgName", jgname);
                                mlist.get(i).put("orgId", mechainsmid);
                                mlist.get(i).put("loginLastTime", new Date());
                                mlist.get(i).saveInBackground();
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 对接leancloud   查询 自己拿到的组织机构
     */
    public void loadGroupforLeanCloud(final Activity activity, AVUser user, final boolean usingorganization,
                                      final String login_user, final String login_id , final String password, final Handler mHandler,
                                      final String authorization) {

        // Runs its own device-status request alongside the query below; its callbacks only log, so
        // they never change which branch is taken here.
        checkUserStatus(activity, login_user);

        // Filled inside the callback, one map per kept row, with keys jgname, mechainsmid and
        // cpnumber.
        final ArrayList<Map<String, String>> groupslist = new ArrayList<Map<String, String>>();
        AVQuery<AVObject> query = new AVQuery<AVObject>("OrgAppUser");
        query.whereEqualTo("user", user);

        // Oldest rows come first and at most 1000 are fetched, so when only one row is kept it is
        // the user's earliest matching membership.
        query.orderByAscending("createdAt");
        query.limit(1000);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> avObjects, AVException e) {

                if (e == null) {

                    if (avObjects != null) {

                        for (int i = 0; i < avObjects.size(); i++) {

                            Map<String, String> map = new HashMap<String, String>();

                            // Cross-product visitors keep every organisation row. Other users keep
                            // only the rows of app cp2017039, so not a row without appId.
                            if (usingorganization) {
                                //取出群组名称并且显示在列表中
                                map.put("jgname", avObjects.get(i).getString("orgName"));
                                //取出群组ID并且保存在本地
                                map.put("mechainsmid", avObjects.get(i).getString("orgId"));
                                // appId can be null for a row; the single-organisation branch then
                                // falls back to cp2017039.
                                map.put("cpnumber", avObjects.get(i).getString("appId"));
                                groupslist.add(map);
                            } else {
                                if ("cp2017039".equals(avObjects.get(i).getString("appId"))) {
                                    //取出群组名称并且显示在列表中
                                    map.put("jgname", avObjects.get(i).getString("orgName"));
                                    //取出群组ID并且保存在本地
                                    map.put("mechainsmid", avObjects.get(i).getString("orgId"));
                                    map.put("cpnumber", avObjects.get(i).getString("appId"));
                                    groupslist.add(map);
                                }
                            }
                        }

                        // Several organisations: the list is saved and handed to
                        // GroupStructureActivity for the user to choose. Message 1 goes to the
                        // handler before the activity starts, and the password is not passed on.
                        if (groupslist.size() >= 2) {
                            ImHelper.getInstance().saveInfo(activity, groupslist);
                            Intent it = new Intent(activity, GroupStructureActivity.class);
                            it.putExtra("groupslist", groupslist);
                            it.putExtra("login_id", login_id);
                            it.putExtra("login", login_user);
                            it.putExtra("authorization", authorization);
                            if (mHandler != null) mHandler.sendEmptyMessage(1);
                            activity.startActivity(it);

                        } else if (groupslist.size() == 1) {
                            // One organisation: the list is still saved, then the login is
                            // completed here without a chooser.
                            ImHelper.getInstance().saveInfo(activity, groupslist);
                            Map<String, String> map = groupslist.get(0);

                            String groupName = map.get("jgname");
                            String groupNumber = map.get("mechainsmid");
                            String cpnumber;
                            // Example: a row with orgId o1 and no appId stores cpnumber cp2017039
                            // for org o1.
                            if (map.get("cpnumber") != null) {
                                cpnumber = map.get("cpnumber");
                            } else {
                                cpnumber = "cp2017039";
                            }


                            //登录成功后,保存登录信息
                            saveLoginInfoToLocal(password, login_id , cpnumber,
                                    login_user, authorization,
                                    groupName, groupNumber);


                            // Uses the organisation just picked, so the app-account record is
                            // bound to it or refreshed.
                            initsetAppcount(login_user, groupName, groupNumber);

                            // TXL_OK and startgo are reset to false before the organisation config
                            // is loaded.
                            SharePreferenceUtil.getInstance().setValue(
                                    "TXL_OK", false);
                            // Records the sign-in with the Umeng analytics SDK, using login_user
                            // as the account id.
                            MobclickAgent.onProfileSignIn(login_user);
                            SharePreferenceUtil.getInstance().setValue("startgo", false);
                            SharePreferenceUtil.getInstance().setValue(
                                    "TXL_OK", false);
                            // This branch sends no handler message itself; mHandler goes to
                            // loadConfigforLeanCloud instead.
                            ImHelper.getInstance().loadConfigforLeanCloud(activity, groupNumber, mHandler, true, cpnumber);

                        } else {
                            // Rows came back, but none were kept for this app, so the account
                            // counts as not activated.
                            if (mHandler != null) mHandler.sendEmptyMessage(1);
                            ImHelper.getInstance().callphone(activity, "您的帐号尚未激活，请拨打客服电话\n400-000-0000确认\n");
                        }


                    } else {

                        // A null list is treated the same as an empty one.
                        if (mHandler != null) mHandler.sendEmptyMessage(1);
                        ImHelper.getInstance().callphone(activity, "您的帐号尚未激活，请拨打客服电话\n400-000-0000确认\n");

                    }

                } else {

                    // Query failure: the handler is told to stop first, then a network error
                    // dialog with a no-op button is shown.
                    if (mHandler != null) mHandler.sendEmptyMessage(1);
                    new AlertDialog(activity).builder()
                            .setMsg("网络连接错误，请检查网络")
                            .setNegativeButton("确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).show();
                }
            }
        });
    }

    /**
     * 检查帐号是否可用且未过期，可用时返回 true
     */
    public boolean dealStatus(Activity activity, Handler mHandler) {
        // Stays false unless the account is enabled and its expiry day has not passed.
        boolean statu = false;
        // 是否可用
        boolean userUserful = SharePreferenceUtil.getInstance().getBoolean(
                "useruserful",
                true);
        // 获取 失效时间
        String failureTime = SharePreferenceUtil.getInstance()
                .getString("failuretime", "");
        // The default true means that when saveUserAvUser never ran, the account counts as
        // enabled.
        if (!userUserful) {
            // 如果分配的帐号不可用
            logout();
            if (mHandler != null) mHandler.sendEmptyMessage(1);
            ImHelper.getInstance().callphone(activity, "您的帐号已停用，请拨打客服电话\n400-000-0000确认\n");
        } else {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // An empty failuretime, as left by logout or never written, fails to parse and
                // lands in the catch, which returns true.
                Date failureTimeDate = df.parse(failureTime);
                // Formatting and then parsing today drops the time, so both dates are midnight. On
                // the expiry day itself the times are equal and the account is still valid; from
                // the next day it is expired and logged out.
                Date currentTimeDate = df.parse(df.format(new Date()));
                if (currentTimeDate.getTime() > (failureTimeDate.getTime())) {
                    logout();
                    if (mHandler != null) mHandler.sendEmptyMessage(1);
                    ImHelper.getInstance().callphone(activity, "您的帐号已过期，请拨打客服电话\n400-000-0000确认\n");
                } else {
                    statu = true;
                }
            } catch (ParseException e1) {
                // 解析时间失败
                e1.printStackTrace();
                // An unreadable expiry day does not block login.
                statu = true;
            }
        }
        return statu;
    }

    /**
     * Reports this device to ImHelper.checkUserStatus with the fixed app id, the user name and a
     * unique device id. Each of the four callbacks only logs, so the login flow never depends on
     * the result.
     */
    private void checkUserStatus(Context context, final String username) {
        LogUtils.d(TAG, " checkUserStatus（） username=" + username);

        final String imei = UniqueIDUtil.getUniqueID();

        ImHelper.checkUserStatus("cp2017039", username, true, imei, new UserStatusCallBack() {
            @Override
            public void onRelogin() {
                LogUtils.d(TAG, " checkUserStatus（） onRelogin（） 需要重新登录！");
            }

            @Override
            public void onUpdateStatus() {
                LogUtils.d(TAG, " checkUserStatus（） onInsertSuccess（） 更新状态！");
            }

            @Override
            public void onInsertSuccess() {
                LogUtils.d(TAG, " checkUserStatus（） onInsertSuccess（） 添加一条设备记录！ imei=" + imei);
            }

            @Override
            public void onError(int errorCode) {
                LogUtils.d(TAG, " checkUserStatus（） onError（） 失败！");
            }
        });
    }
}
