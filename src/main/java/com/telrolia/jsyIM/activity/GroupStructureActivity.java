/*
 * Lists the organizations passed in by the launching screen and, after the user confirms one,
 * stores the login details locally, records this account's activation for that organization in
 * AccountActivation data, and starts the configuration load for it. initInfo reads the intent
 * extras and starts an asynchronous account lookup whose answer fills mlist or topAvobject.
 * initsetAppcount later reads whichever of the two was set. The list click sets groupName,
 * groupNumber and cpnumber, which saveLoginInfoToLocal, initsetAppcount and the configuration load
 * then share. mHandler ends the wait dialog when a message reaches it.
 */
package com.telrolia.jsyIM.activity;

import static com.telrolia.jsyIM.BuildConfig.APP_LOGIN;
import static com.telrolia.jsyIM.BuildConfig.APP_NAME;
import static com.telrolia.jsyIM.BuildConfig.PRODEUCT_ID;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.CommonAdapter;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.ViewHolder;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 选择机构进入，进入时记录当前账号在该机构下的激活信息
 */
public class GroupStructureActivity extends BaseActivity {

    public ListView mlistview;
    public List<Map<String, String>> groupslist;
    /**
     * login_id, login and authorization are read once from the intent in initInfo; cpnumber,
     * groupName and groupNumber hold the last organization the user confirmed and are overwritten
     * on each confirmation.
     */
    String login_id, login, authorization, cpnumber, groupName, groupNumber, getJGInfo;
    Myadapter mAdapter;
    /**
     * Starts as an empty list rather than null, so initsetAppcount can call size before the lookup
     * answers; it is replaced only when the lookup returns at least one row.
     */
    List<AVObject> mlist = new ArrayList<>();
    /**
     * New AccountActivation record, made only when the account query returns no rows. It is handed
     * to setNullAccount there and completed by initsetAppcount. It stays null while the query has
     * not answered or has failed, and then nothing is recorded.
     */
    AVObject topAvobject;
    private LoadingDialog dialog_WaitAMinute;
    /**
     * Any message, whatever its what field, closes the wait dialog if it is showing; the handler
     * is passed to loadConfigforLeanCloud as the way to end the wait started by the confirm
     * button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog_WaitAMinute != null && dialog_WaitAMinute.isShowing()) {
                dialog_WaitAMinute.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupstructure);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Order matters: initInfo must fill groupslist before initView builds the adapter on it.
        initInfo();
        initView();
        initimkit();
    }

    private void initInfo() {
        groupslist = new ArrayList<Map<String, String>>();
        login_id = getIntent().getStringExtra("login_id");
        login = getIntent().getStringExtra("login");
        authorization = getIntent().getStringExtra("authorization");
        // The list created on the line above is replaced by whatever the groupslist extra holds.
        groupslist = (List) getIntent().getSerializableExtra("groupslist");
        // The network check only shows a notice; the account lookup below still runs either way.
        if (!ImHelper.getInstance().isNetWork(this)) {
            new AlertDialog(GroupStructureActivity.this).builder()
                    .setMsg("网络连接错误，请检查网络")
                    .setNegativeButton("确定", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            return;
                        }

                    }).show();
        }
        // The query answers asynchronously. mlist stays empty until it returns rows; only an empty
        // result creates topAvobject for initsetAppcount to complete.
        ImHelper.getInstance().selectAccount(PRODEUCT_ID, login, new FindCallback() {
            @Override
            public void done(List list, AVException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        Log.d("issuessAppAccess", "isok23");
                        mlist = list;
                    } else {
                        topAvobject = new AVObject("AccountActivation");
                        ImHelper.getInstance().setNullAccount(topAvobject, PRODEUCT_ID, APP_NAME, login, AVUser.getCurrentUser());
                        Log.d("issuessAppAccess", "isok256");
                    }
                }
            }
        });
    }

    private void initView() {
        dialog_WaitAMinute = new LoadingDialog(this, "请稍候...");
        mlistview = (ListView) findViewById(R.id.listgroupstructure);
        mAdapter = new Myadapter(this, groupslist, R.layout.activity_groupstructure_listview_itemline);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mlistview.setAdapter(mAdapter);
        mlistview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ImHelper.getInstance().isNetWork(GroupStructureActivity.this)) {
                    new AlertDialog(GroupStructureActivity.this).builder()
                            .setMsg("网络连接错误，请检查网络")
                            .setNegativeButton("确定", new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    return;
                                }

                            }).show();
                } else {
                    // Each entry is a map read by the keys jgname, mechainsmid and cpnumber; an
                    // entry without cpnumber falls back to this build's PRODEUCT_ID.
                    groupName = groupslist.get(position).get("jgname");
                    groupNumber = groupslist.get(position).get("mechainsmid");
                    if (groupslist.get(position).get("cpnumber") != null) {
                        cpnumber = groupslist.get(position).get("cpnumber");
                    } else {
                        cpnumber = PRODEUCT_ID;
                    }
                    new AlertDialog(GroupStructureActivity.this).builder().setTitle("进入机构").setMsg(groupName)
                            .setPositiveButton(getString(R.string.queding), new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Steps run in this order on confirm: show the wait dialog,
                                    // store the login locally, record the activation, clear the
                                    // startgo and TXL_OK flags, then start the configuration load
                                    // that gets mHandler.
                                    dialog_WaitAMinute.setCanceledOnTouchOutside(false);
                                    dialog_WaitAMinute.show();
                                    dialog_WaitAMinute.setColor();
                                    saveLoginInfoToLocal();
                                    MobclickAgent.onProfileSignIn(login);
                                    initsetAppcount();
                                    // StartActivity sets startgo to true on each launch; it is set
                                    // back to false here before the configuration load.
                                    SharePreferenceUtil.getInstance(GroupStructureActivity.this).setValue("startgo", false);
                                    SharePreferenceUtil.getInstance(GroupStructureActivity.this).setValue("TXL_OK", false);

                                    ImHelper.getInstance().loadConfigforLeanCloud(GroupStructureActivity.this,  groupNumber, mHandler, true, cpnumber);
                                }
                            }).setNegativeButton(getString(R.string.quxiao), new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            return;
                        }

                    }).show();

                }
            }
        });

    }

    /**
     * Records that this account entered groupNumber. With no stored rows, topAvobject is filled
     * and saved; before the account query has answered, or after it failed, nothing is recorded.
     * With one row, a blank orgId is claimed and gets an activationTime, a matching orgId only
     * gets a new loginLastTime, and any other orgId leads to setAccount for a new record. With
     * several rows, the first row whose orgId matches is updated; otherwise setAccount is called.
     */
    public void initsetAppcount() {
        // Example: with stored orgIds "A" and "B" and groupNumber "B", the several-row loop
        // updates the second row and skips setAccount; with groupNumber "C" no row matches and
        // setAccount adds a record.
        if (mlist.size() > 0) {
            if (mlist.size() == 1) {
                // Both null and "" count as a blank orgId, and a blank orgId sends the single row
                // to the claim branch below.
                if (mlist.get(0).getString("orgId") != null && !mlist.get(0).getString("orgId").equals("")) {
                    if (mlist.get(0).getString("orgId").equals(groupNumber)) {
                        mlist.get(0).put("orgName", groupName);
                        mlist.get(0).put("orgId", groupNumber);
                        mlist.get(0).put("loginLastTime", new Date());
                        mlist.get(0).saveInBackground();
                    } else {
                        ImHelper.getInstance().setAccount(groupNumber, groupName, PRODEUCT_ID, APP_NAME, login, AVUser.getCurrentUser());
                    }
                } else {
                    mlist.get(0).put("orgName", groupName);
                    mlist.get(0).put("orgId", groupNumber);
                    mlist.get(0).put("activationTime", new Date());
                    mlist.get(0).put("loginLastTime", new Date());
                    mlist.get(0).saveInBackground();
                }
            } else {
                boolean isadd = true;
                for (int i = 0; i < mlist.size(); i++) {
                    // Unlike the one-row case, a blank orgId is never claimed here; only an exact
                    // match counts, and the break stops at the first one.
                    if (mlist.get(i).getString("orgId") != null && mlist.get(i).getString("orgId").equals(groupNumber)) {
                        mlist.get(i).put("orgName", groupName);
                        mlist.get(i).put("orgId", groupNumber);
                        mlist.get(i).put("loginLastTime", new Date());
                        mlist.get(i).saveInBackground();
                        isadd = false;
                        break;
                    }
                }
                if (isadd) {
                    ImHelper.getInstance().setAccount(groupNumber, groupName, PRODEUCT_ID, APP_NAME, login, AVUser.getCurrentUser());
                }
            }
        } else if (topAvobject != null) {
            topAvobject.put("orgName", groupName);
            topAvobject.put("orgId", groupNumber);
            topAvobject.put("activationTime", new Date());
            topAvobject.put("loginLastTime", new Date());
            topAvobject.saveInBackground();
        }
    }

    private void initimkit() {
    }

    /**
     * StartActivity reads these keys back: mechainsmid and jgname pick the launch screen content,
     * and APP_LOGIN set to true makes its auto-login check open FragmentTabs.
     */
    private void saveLoginInfoToLocal() {
        //保存用户信息到SharePreference中
        SharePreferenceUtil.getInstance(this).setValue("userid", login_id);
        SharePreferenceUtil.getInstance(this).setValue("openimaccountkey", login);
        SharePreferenceUtil.getInstance(this).setValue("cpnumber", cpnumber);
        SharePreferenceUtil.getInstance(this).setValue("authorization", authorization);
        SharePreferenceUtil.getInstance(this).setValue("jgname", groupName);
        SharePreferenceUtil.getInstance(this).setValue("mechainsmid", groupNumber);
        SharePreferenceUtil.getInstance(this).setValue(APP_LOGIN, true);
    }


    /**
     * Shows each map's jgname value in the groupname text view of the row layout.
     */
    public class Myadapter extends CommonAdapter<Map<String, String>> {

        public Myadapter(Context context, List<Map<String, String>> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(int position, ViewHolder helper, Map<String, String> item) {
            helper.setText(R.id.groupname, item.get("jgname"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page name as onResume, so the analytics page start and page end pair up.
        MobclickAgent.onPageEnd("GroupStructureActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GroupStructureActivity");
        MobclickAgent.onResume(this);
    }
}
