/*
 * Shows four tab fragments in one container (a ReactFragment workspace, the notices list, contacts
 * and a "me" page) and can put a timed splash screen in front of them. onCreate reads the group,
 * user and launch settings from SharePreferenceUtil, subscribes push channels and starts three
 * delayed handlers: mHandlerConfig builds mFragments and commits the first tab after 500 ms,
 * mHandlerYun reselects the configured default tab after 1 s, and mHandler_Susscess ends the
 * splash after loadingTime seconds. Tab switches go through findint and setIndexSelected, which
 * hide the current fragment and show or add the chosen one, while each click listener sets the
 * RadioButton states by hand. The preference flags "lauchforstart" and "startgo" decide whether
 * the splash image and the relaunch path run, and "lauchforstart" is set once the splash ends.
 * onStart refreshes the remote config and the unread badge and checks the account status, which
 * can force a logout.
 */
package com.telrolia.jsyIM.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.RNModule.ReactFragment;
import com.telrolia.jsyIM.application.BaseApplication;
import com.telrolia.jsyIM.helper.HelperCallBack;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.helper.ReturnCallBack;
import com.telrolia.jsyIM.helper.UserStatusCallBack;
import com.telrolia.jsyIM.inform.InformActivity;
import com.telrolia.jsyIM.login.LoginBiz;
import com.telrolia.jsyIM.login.UniqueIDUtil;
import com.telrolia.jsyIM.mine.MoreFragment;
import com.telrolia.jsyIM.onlinecontacts.OnlineContactsFragment;
import com.telrolia.jsyIM.qrcode.LoginQRCode;
import com.telrolia.jsyIM.util.AlerDialogTxl;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.MsgEvent;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.Bugly;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTabs extends FragmentActivity implements DefaultHardwareBackBtnHandler {

    /**
     * Request code for the READ_PHONE_STATE request; it is matched in onRequestPermissionsResult
     * and mPermissionListener, and it is also passed to the AndPermission settings dialog.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS_FOR_CEHECK_STATUS = 100;
    public static final String TAG = "FragmentTabs";
    // 登录成功标识
    public static final String LOGIN_SUCCESS = "loginSuccess";
    public static final String SYSTEM_TRIBE_CONVERSATION = "sysTribe";
    public static final String SYSTEM_FRIEND_REQ_CONVERSATION = "sysfrdreq";
    private String orgToken;
    /**
     * Filled in onCreate before signin runs; signin subscribes two push channels for each id, so
     * this list must be loaded first.
     */
    private List<String> orgIds = new ArrayList<>();
    private List<Object> choice = new ArrayList<>();
    private List<String> objects = new ArrayList<>();
    private RadioButton rb_message;
    private RadioButton rb_contact;
    private RadioButton rb_me;
    InformActivity informActivity = new InformActivity();
    FrameLayout realtabcontent;
    OnlineContactsFragment contactsFragment = new OnlineContactsFragment();
    MoreFragment moreFragment = new MoreFragment();
    private RadioGroup radioGroup;
    private Context mContext;
    private String password;
    /**
     * Null until mHandlerConfig fires about 500 ms after onCreate; after that it always holds four
     * fragments, and slot 0 is the fragment that the first transaction added and showed.
     */
    private Fragment[] mFragments;
    /**
     * Slot in mFragments that is currently shown. It starts at 0, which matches slot 0 being shown
     * first. onDestroy sets it to -1 so that setIndexSelected skips hiding.
     */
    private int mIndex;
    RelativeLayout relative, fragmentid;
    private Typeface typeface;
    private TextView theName;
    private TextView titleView;
    private ImageView ibMainpic;
    private int cindex = 0;
    private int dwzhi = 0;
    private int versioncode = 0;
    private String mineItem;
    private String contactItem;
    private String cloudItem;
    private String noticeItem;
    private TextView mUnread2;
    private int unreadcount2;
    private int unreadcount;
    private String username;
    private String groupName;
    View start;
    /**
     * Filled by lauchconfig from the group's launch config. The code compares it with
     * "noticeItem", "contactsItem", "cloudItem" and "mineItem"; an empty or unknown value falls
     * back to the notices tab.
     */
    private String default_module = "";
    /**
     * Splash length in seconds; mHandler_Susscess fires after loadingTime * 1000 ms, so the
     * default of 3 gives 3000 ms.
     */
    private int loadingTime = 3;
    private String launchImage = "";
    /**
     * Per-group flag, true when unset; Launch draws the splash content only when this flag is true
     * and the splash image is visible.
     */
    private Boolean launchImageBoolean;
    private ReactInstanceManager mReactInstanceManager;
    /**
     * Set to true the first time the cloud tab is checked, and nothing in this class sets it back,
     * so from then on onBackPressed hands every back press to React Native.
     */
    private Boolean isBackYun = false;
    private RadioButton yun_app;
    /**
     * Built once with "appstore" and kept for the activity's life; the tab builders either add it
     * hidden or remove it, depending on whether it is already added.
     */
    ReactFragment yunFragment = new ReactFragment.Builder("appstore").build();
    private View title_self_state;
    String groupnumber = "";
    private AlertDialog reloginDialog;
    /**
     * Static reference set in onCreate to the newest instance of this activity.
     */
    static FragmentTabs instance;
    AlerDialogTxl ShowOK;
    Handler showOKHandler = new Handler();
    /**
     * True until mHandlerConfig runs; the locale-config callback saves its result only while this
     * is still true, so a reply that arrives after the tabs are built is dropped.
     */
    private Boolean isCall = true;
    /**
     * Created in onCreate with op "MSG_OBJECT" and posted from onActivityResult after the badge is
     * refreshed.
     */
    private static MsgEvent msgEvent;
    private ConnectivityManager cm;

    /**
     * When run, posts an empty string event on EventBus and then, if the activity is not
     * finishing, dismisses ShowOK.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post("");
            if (!isFinishing()) {
                ShowOK.setDismiss();
            }
        }
    };

    /**
     * Whatever thread runs this only sleeps for 500 ms; an interrupt is printed and the sleep ends
     * early.
     */
    class RunnableOne implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fires 1 s after Launch schedules it. It reselects the configured default tab only when both
     * "lauchforstart" and "startgo" are true, the same condition under which startfragemnt builds
     * the relaunch layout.
     */
    private Handler mHandlerYun = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (SharePreferenceUtil.getInstance(mContext).getBoolean("lauchforstart", false) && SharePreferenceUtil.getInstance(mContext).getBoolean("startgo", false)) {
                Log.d("wdwdawfawa", "dwdawdads888888");
                hlauchModule();
            }
        }
    };

    /**
     * Fires loadingTime seconds after Launch schedules it and ends the splash: it hides the splash
     * views, shows the tab container, reapplies the title and bottom modules and labels, and marks
     * "lauchforstart" so that later launches take the relaunch path.
     */
    private Handler mHandler_Susscess = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Asks for both storage permissions when either is missing; request code 2 reaches the
            // default case in onRequestPermissionsResult, so the result is ignored there.
            if (ContextCompat.checkSelfPermission(FragmentTabs.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(FragmentTabs.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(FragmentTabs.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            }

            // Undoes the translucent navigation flag that onCreate adds on the relaunch path, so
            // the tab bar is no longer drawn under the navigation bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                FragmentTabs.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            relative.setVisibility(View.GONE);
            start.setVisibility(View.GONE);
            SharePreferenceUtil.getInstance(mContext).setValue("lauchforstart", true);
            realtabcontent.setVisibility(View.VISIBLE);
            ImHelper.getInstance().setTitleMoudle(title_self_state, mContext);
            ImHelper.getInstance().setBottomMoudle(radioGroup, mContext);
            itemText();
            // The flag defaults to true, so the launch image is fetched here only when it has been
            // stored as false for this group.
            Boolean havelaunchimage = SharePreferenceUtil.getInstance(mContext).getBoolean("havelaunchimage_" + groupnumber, true);
            if (!havelaunchimage)
                ImHelper.getInstance().getLaunchImage(mContext);
            // The splash image is visible only on the relaunch path set up in onCreate; when it is
            // hidden here, the stored user name and password are checked again through ImHelper.
            if (ibMainpic.getVisibility() == View.VISIBLE) {
                ibMainpic.setVisibility(View.GONE);
                ImHelper.getInstance().againJudgePassword(username, password, FragmentTabs.this);
            }

            // 存值
            ImHelper.getInstance().saveChoice(choice, FragmentTabs.this, "unchoice");
            ImHelper.getInstance().saveObjects(objects, FragmentTabs.this,"unchoice");
            ImHelper.getInstance().saveChoice(choice, FragmentTabs.this, "choice");
            ImHelper.getInstance().saveObjects(objects, FragmentTabs.this,"choice");
            Log.d("godaddw", "结束");
        }
    };

    /**
     * Scheduled 500 ms after onCreate. It closes the isCall window before building the tabs, so a
     * locale config that arrives later is not saved.
     */
    private Handler mHandlerConfig = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            isCall = false;
            Log.d("看看时间", "config");
            startfragemnt();
        }
    };

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS. The "reason" extra tells a Home press ("homekey")
     * apart from a recent-apps press ("recentapps"); both branches are empty.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {

                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {

                }
            }
        }
    };

    /**
     * AndPermission result listener. Only REQUEST_CODE_ASK_PERMISSIONS_FOR_CEHECK_STATUS leads on
     * to checkUserStatus.
     */
    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if (requestCode == REQUEST_CODE_ASK_PERMISSIONS_FOR_CEHECK_STATUS) {
                checkUserStatus();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // Even when the request reports a failure, the status check still runs if
            // READ_PHONE_STATE is in fact held. If it was denied permanently, the settings dialog
            // is shown; otherwise only a toast appears.
            if (AndPermission.hasPermission(FragmentTabs.this, Manifest.permission.READ_PHONE_STATE)) {
                if (requestCode == REQUEST_CODE_ASK_PERMISSIONS_FOR_CEHECK_STATUS) {
                    checkUserStatus();
                }
            } else if (AndPermission.hasAlwaysDeniedPermission(FragmentTabs.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(FragmentTabs.this, REQUEST_CODE_ASK_PERMISSIONS_FOR_CEHECK_STATUS).show();
            } else {
                Toast.makeText(FragmentTabs.this, getString(R.string.login_need_permission), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Startup order matters: the preferences must be read and lauchconfig must run before the
     * splash visibility is chosen and Launch schedules the timers, because both use
     * default_module, loadingTime and launchImage.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; onEventMainThread receives MsgEvent posts
        // while the activity exists.
        EventBus.getDefault().register(this);
        // Marks the activity as alive in shared preferences; onDestroy sets the same key to true.
        SharePreferenceUtil.getInstance(this).setValue("Fragmentisdestroy", false);

        SharePreferenceUtil.getInstance(FragmentTabs.this).setValue("cpname", "示例协同系统");
        SharePreferenceUtil.getInstance(FragmentTabs.this).setValue("datebasename", "dateBase7");
        SharePreferenceUtil.getInstance(FragmentTabs.this).setValue("datebaseversion", 15);
        mContext = this;
        instance = this;
        // Registered here and unregistered at the end of onDestroy.
        registerReceiver(this.mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // The application's shared React instance; the pause, resume and back handlers forward to
        // it whenever it is not null.
        mReactInstanceManager = ((BaseApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
        initListeners();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.fragment_tabs);

        //Bugly 设置
        initBuglySetting();

        int height = 60;
        // Looks up the platform's status bar height resource; when it is not found, 60 px is
        // stored as "margintop" instead.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0)
            height = getResources().getDimensionPixelSize(id);
        SharePreferenceUtil.getInstance(mContext).setValue("margintop", height);
        groupnumber = SharePreferenceUtil.getInstance(mContext).getString("mechainsmid", "");
        username = SharePreferenceUtil.getInstance(mContext).getString("userid", "");
        password = SharePreferenceUtil.getInstance(mContext).getString("rdpasswordkey", "");
        groupName = SharePreferenceUtil.getInstance(mContext).getString("jgname", "");
        // The token key carries the group number, for example "orgToken_" plus the value stored
        // under "mechainsmid".
        orgToken = SharePreferenceUtil.getInstance(mContext).getString("orgToken_" + groupnumber, "");
        orgIds = ImHelper.getInstance().getOrgIds(mContext);
        Log.d("dwdw", orgToken + "////");
        launchImage = SharePreferenceUtil.getInstance(mContext).getString("launchImage_url_" + groupnumber, "");
        launchImageBoolean = SharePreferenceUtil.getInstance(mContext).getBoolean("displayOrganizationLaunchImage_" + groupnumber, true);
        Log.d("issuessAppAccess", groupnumber + "/" + username + "/" + groupName);
        // Must run before the visibility branch and Launch, since it sets default_module and
        // loadingTime from the stored config.
        lauchconfig();
        // Runs after orgIds is loaded, because it subscribes one pair of push channels per org id.
        signin();
        msgEvent = new MsgEvent("MSG_OBJECT");
        start = findViewById(R.id.start);
        start.setOnClickListener(null);
        ibMainpic = (ImageView) findViewById(R.id.ibMainpic);
        theName = (TextView) findViewById(R.id.theName);
        typeface = Typeface.createFromAsset(this.getAssets(),
                "fonts/hanyidaheijian.otf");
        theName.setTypeface(typeface);
        radioGroup = (RadioGroup) findViewById(R.id.rg_switcherLayout);
        fragmentid = (RelativeLayout) findViewById(R.id.fragmentid);
        realtabcontent = (FrameLayout) findViewById(R.id.realtabcontent);
        //title
        title_self_state = findViewById(R.id.title_self_state);
        titleView = (TextView) findViewById(R.id.title_self_title);
        titleView.setText("工作台");
        relative = (RelativeLayout) findViewById(R.id.relative);
        rb_message = (RadioButton) findViewById(R.id.rb_message);
        rb_contact = (RadioButton) findViewById(R.id.rb_contact);
        rb_me = (RadioButton) findViewById(R.id.rb_me);
        yun_app = (RadioButton) findViewById(R.id.yun_app);

        // Three layouts. With the cloud tab as default and no completed first launch, the
        // "relative" view covers a hidden tab container. On a relaunch with "startgo" set, the
        // splash image shows over the tabs. In every other case the tabs show directly.
        if (default_module.equals("cloudItem") && !SharePreferenceUtil.getInstance(mContext).getBoolean("lauchforstart", false)) {
            ibMainpic.setVisibility(View.GONE);
            relative.setVisibility(View.VISIBLE);
            realtabcontent.setVisibility(View.INVISIBLE);
        }else if(SharePreferenceUtil.getInstance(mContext).getBoolean("lauchforstart", false) && SharePreferenceUtil.getInstance(mContext).getBoolean("startgo", false) ){
            relative.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            ibMainpic.setVisibility(View.VISIBLE);
            realtabcontent.setVisibility(View.VISIBLE);
        } else {
            ibMainpic.setVisibility(View.GONE);
            relative.setVisibility(View.GONE);
            realtabcontent.setVisibility(View.VISIBLE);
        }

        // Each tab listener shows the container, switches fragments and then sets checked, pressed
        // and selected on all four buttons by hand, because these buttons do not rely on the
        // RadioGroup alone for their state.
        rb_message.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relative.setVisibility(View.GONE);
                realtabcontent.setVisibility(View.VISIBLE);
                setIndexSelected(findint(informActivity));
                rb_me.setChecked(false);
                rb_me.setPressed(false);
                rb_me.setSelected(false);
                rb_contact.setChecked(false);
                rb_message.setChecked(true);
                rb_message.setSelected(true);
                rb_message.setChecked(true);

                rb_contact.setPressed(false);
                rb_contact.setSelected(false);

                yun_app.setPressed(false);
                yun_app.setSelected(false);
                yun_app.setChecked(false);
            }
        });

        rb_contact.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relative.setVisibility(View.GONE);
                realtabcontent.setVisibility(View.VISIBLE);
                setIndexSelected(findint(contactsFragment));
                rb_message.setChecked(false);
                rb_message.setPressed(false);
                rb_message.setSelected(false);

                rb_me.setChecked(false);
                rb_me.setPressed(false);
                rb_me.setSelected(false);

                rb_contact.setChecked(true);
                rb_contact.setPressed(true);
                rb_contact.setSelected(true);

                yun_app.setPressed(false);
                yun_app.setSelected(false);
                yun_app.setChecked(false);
            }
        });

        rb_me.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relative.setVisibility(View.GONE);
                realtabcontent.setVisibility(View.VISIBLE);
                setIndexSelected(findint(moreFragment));
                rb_message.setChecked(false);
                rb_message.setPressed(false);
                rb_message.setSelected(false);

                rb_contact.setChecked(false);
                rb_contact.setPressed(false);
                rb_contact.setSelected(false);

                yun_app.setPressed(false);
                yun_app.setSelected(false);
                yun_app.setChecked(false);

                rb_me.setChecked(true);
                rb_me.setPressed(true);
                rb_me.setSelected(true);
            }
        });

        // Unlike the other three tab listeners, this one leaves the "relative" and tab container
        // visibility as it is.
        yun_app.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIndexSelected(findint(yunFragment));
                rb_message.setChecked(false);
                rb_message.setPressed(false);
                rb_message.setSelected(false);

                rb_contact.setChecked(false);
                rb_contact.setPressed(false);
                rb_contact.setSelected(false);

                rb_me.setPressed(false);
                rb_me.setSelected(false);
                rb_me.setChecked(false);
                yun_app.setChecked(true);
                yun_app.setPressed(true);
                yun_app.setSelected(true);
            }
        });

        // Any path that checks the cloud button, including radioGroup.check(R.id.yun_app), sets
        // isBackYun.
        yun_app.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isBackYun = true;
                }
            }
        });

        // Sets the tab labels now; since mFragments is still null, the title becomes the cloud
        // label until the tabs are built.
        itemText();

        //到最新的平台配置
        ImHelper.getInstance().updateLocalesConfig(FragmentTabs.this, groupnumber, "cp2017039", new ReturnCallBack() {
            @Override
            public void Success(AVObject object, int versioncode) {
                // Saves the fetched locale config only within the first 500 ms; after
                // mHandlerConfig clears isCall, the result is ignored.
                if (isCall)
                    ImHelper.getInstance().saveLocalesConfig(object, FragmentTabs.this, groupnumber, versioncode);
            }

            @Override
            public void Error(int failCode) {
            }
        });

        ImHelper.getInstance().updateThemeConfigLeanCloud(FragmentTabs.this, groupnumber, "cp2017039", new HelperCallBack() {
            @Override
            public void Sussess() {

            }

            @Override
            public void Error() {

            }
        });

        ImHelper.getInstance().loadConfigforLeanCloud2(FragmentTabs.this, groupnumber,
                null, false, "cp2017039", new HelperCallBack() {
                    @Override
                    public void Sussess() {

                    }

                    @Override
                    public void Error() {

                    }
                });

        // Launch schedules the splash timers first, and mHandlerConfig then builds the tabs 500 ms
        // later, before the 1 s reselection and the splash end.
        Launch();
        mHandlerConfig.sendEmptyMessageDelayed(0, 500);

        ImHelper.getInstance().setTitleMoudle(title_self_state, mContext);
        ImHelper.getInstance().setBottomMoudle(radioGroup, mContext);
        // Also stores the version code in versioncode as a side effect; the name is passed to
        // setAppAccess, or an empty string if it is missing.
        String version_code = getAppVersionName(FragmentTabs.this);
        ImHelper.getInstance().setAppAccess(groupnumber, groupName, "cp2017039",
                "示例协同系统", username, AVUser.getCurrentUser(), version_code);

        mUnread2 = (TextView) findViewById(R.id.unread2);

    }

    /**
     * Builds mFragments and commits the first tab. The relaunch path uses a fixed order; every
     * other launch goes through lauchmodule. In each case the fragment shown first is placed at
     * slot 0, to match mIndex.
     */
    public void startfragemnt() {
        if (SharePreferenceUtil.getInstance(mContext).getBoolean("lauchforstart", false) && SharePreferenceUtil.getInstance(mContext).getBoolean("startgo", false)) {
            Log.d("wdwdawfawa", "dwdawdads2");
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // On the relaunch path a "cloudItem" default starts on the notices fragment, and any
            // other value starts on yunFragment; mHandlerYun later reselects the configured tab.
            if (default_module.equals("cloudItem")) {
                titleView.setText(noticeItem);
                radioGroup.check(R.id.rb_message);
                mFragments = new Fragment[]{informActivity, contactsFragment, yunFragment, moreFragment};
                // If yunFragment is already attached from an earlier transaction it is removed;
                // otherwise it is added hidden, so the later show in setIndexSelected finds it
                // added.
                if (yunFragment.isAdded()) {
                    ft.remove(yunFragment);
                } else {
                    ft.add(R.id.realtabcontent, yunFragment).hide(yunFragment);
                }
                ft.add(R.id.realtabcontent, informActivity).show(informActivity);
                // Runs from a Handler, so the state may already be saved; commitAllowingStateLoss
                // avoids the IllegalStateException that commit would throw in that case.
                ft.commitAllowingStateLoss();
            } else {
                titleView.setText(cloudItem);
                radioGroup.check(R.id.yun_app);
                mFragments = new Fragment[]{yunFragment, informActivity, contactsFragment, moreFragment};
                ft.add(R.id.realtabcontent, yunFragment).show(yunFragment);
                ft.commitAllowingStateLoss();
            }
        } else {
            Log.d("wdwdawfawa", "dwdawdads1");
            lauchmodule();
        }
        itemText();
        // mIndex still holds its starting value of 0 here, so this call returns at once; the
        // fragment in slot 0 was already shown by the transaction above.
        setIndexSelected(0);
    }

    /**
     * Reads the four tab labels for the current group, falling back to fixed defaults when none
     * are stored, and puts them on the buttons.
     */
    public void itemText() {
        noticeItem = SharePreferenceUtil.getInstance(FragmentTabs.this).getString("notice_tab_lable_title_" + groupnumber, "通知");
        contactItem = SharePreferenceUtil.getInstance(FragmentTabs.this).getString("contacts_tab_lable_title_" + groupnumber, "通讯录");
        cloudItem = SharePreferenceUtil.getInstance(FragmentTabs.this).getString("cloud_tab_lable_title_" + groupnumber, "工作台");
        mineItem = SharePreferenceUtil.getInstance(FragmentTabs.this).getString("mine_tab_lable_title_" + groupnumber, "我");
        rb_message.setText(noticeItem);
        rb_contact.setText(contactItem);
        yun_app.setText(cloudItem);
        rb_me.setText(mineItem);
        // Until the tabs are built the title is the cloud tab label; after that it stays the one
        // set for the selected tab. The labels are per group, with fallbacks.
        if (mFragments == null) {
            titleView.setText(cloudItem);
        }
    }

    /**
     * On the relaunch path with the launch display enabled, it waits 850 ms and then shows either
     * the group name as text or the stored image file. Both timers start only after that content
     * is drawn. Otherwise the timers start at once and the launch image is fetched for later.
     */
    public void Launch() {
        if (ibMainpic.getVisibility() == View.VISIBLE && launchImageBoolean) {
            showOKHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (launchImage.equals("")) {
                        String color = SharePreferenceUtil.getInstance(FragmentTabs.this).getString("common_launch_text_color_" + groupnumber, "#FF387AC9");
                        // The stored size is halved before use: the default 46 becomes
                        // setTextSize(23f), in sp.
                        float theSize = SharePreferenceUtil.getInstance(FragmentTabs.this).getInt("common_launch_text_size_" + groupnumber, 46) / (float) 2;
                        Log.d("你看字体大小", theSize + "/**");
                        theName.setVisibility(View.VISIBLE);
                        theName.setTextColor(Color.parseColor(color));
                        theName.setTextSize(theSize);
                        theName.setText(groupName);
                        mHandlerYun.sendEmptyMessageDelayed(0, 1000);
                        mHandler_Susscess.sendEmptyMessageDelayed(0, loadingTime * 1000);
                    } else {
                        // Loads a local file path while bypassing Picasso's memory and network
                        // caches, so a replaced image at the same path is read again. On error,
                        // the text splash is shown instead.
                        Picasso
                                .with(FragmentTabs.this)
                                .load(new File(launchImage))
                                .placeholder(R.mipmap.main_pic)
                                .error(R.mipmap.main_pic)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                .into(ibMainpic, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        mHandlerYun.sendEmptyMessageDelayed(0, 1000);
                                        mHandler_Susscess.sendEmptyMessageDelayed(0, loadingTime * 1000);
                                    }

                                    @Override
                                    public void onError() {
                                        String color = SharePreferenceUtil.getInstance(FragmentTabs.this).getString("common_launch_text_color_" + groupnumber, "#FF387AC9");
                                        float theSize = SharePreferenceUtil.getInstance(FragmentTabs.this).getInt("common_launch_text_size_" + groupnumber, 46) / (float) 2;
                                        theName.setVisibility(View.VISIBLE);
                                        theName.setTextColor(Color.parseColor(color));
                                        theName.setTextSize(theSize);
                                        theName.setText(groupName);
                                        mHandlerYun.sendEmptyMessageDelayed(0, 1000);
                                        mHandler_Susscess.sendEmptyMessageDelayed(0, loadingTime * 1000);
                                    }
                                });
                    }
                }
            }, 850);
        } else {
            // No splash content is drawn here; mHandlerYun then does nothing unless both launch
            // flags are set.
            mHandlerYun.sendEmptyMessageDelayed(0, 1000);
            mHandler_Susscess.sendEmptyMessageDelayed(0, loadingTime * 1000);
            ImHelper.getInstance().getLaunchImage(mContext);
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Selects the configured default tab once the relaunch layout exists. It only calls
     * setIndexSelected, so the fragment must already be in mFragments; an empty or unknown module
     * falls back to notices.
     */
    private void hlauchModule() {
        if (default_module.equals("noticeItem") || default_module.equals("")) {
            titleView.setText(noticeItem);
            radioGroup.check(R.id.rb_message);
            rb_message.setChecked(true);
            rb_message.setSelected(true);
            rb_message.setChecked(true);
            relative.setVisibility(View.GONE);
            realtabcontent.setVisibility(View.VISIBLE);
            setIndexSelected(findint(informActivity));
        } else if (default_module.equals("contactsItem")) {
            titleView.setText(contactItem);
            radioGroup.check(R.id.rb_contact);
            rb_contact.setChecked(true);
            rb_contact.setSelected(true);
            rb_contact.setChecked(true);
            relative.setVisibility(View.GONE);
            realtabcontent.setVisibility(View.VISIBLE);
            setIndexSelected(findint(contactsFragment));
        } else if (default_module.equals("cloudItem")) {
            titleView.setText(cloudItem);
            radioGroup.check(R.id.yun_app);
            yun_app.setChecked(true);
            yun_app.setSelected(true);
            yun_app.setChecked(true);
            relative.setVisibility(View.GONE);
            realtabcontent.setVisibility(View.VISIBLE);
            setIndexSelected(findint(yunFragment));
        } else if (default_module.equals("mineItem")) {
            titleView.setText(mineItem);
            radioGroup.check(R.id.rb_me);
            rb_me.setChecked(true);
            rb_me.setSelected(true);
            rb_me.setChecked(true);
            relative.setVisibility(View.GONE);
            realtabcontent.setVisibility(View.VISIBLE);
            setIndexSelected(findint(moreFragment));
        } else {
            titleView.setText(noticeItem);
            radioGroup.check(R.id.rb_message);
            rb_message.setChecked(true);
            rb_message.setSelected(true);
            rb_message.setChecked(true);
            relative.setVisibility(View.GONE);
            realtabcontent.setVisibility(View.VISIBLE);
            setIndexSelected(findint(informActivity));
        }
    }

    /**
     * Builds mFragments with the configured default tab in slot 0 and commits it shown.
     * yunFragment is added hidden when it is not yet attached, so that switching to it only needs
     * a show.
     */
    private void lauchmodule() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (default_module.equals("noticeItem") || default_module.equals("")) {
            titleView.setText(noticeItem);
            radioGroup.check(R.id.rb_message);
            rb_message.setChecked(true);
            rb_message.setSelected(true);
            rb_message.setChecked(true);
            mFragments = new Fragment[]{informActivity, contactsFragment, yunFragment, moreFragment};
            if (yunFragment.isAdded()) {
                ft.remove(yunFragment);
            } else {
                ft.add(R.id.realtabcontent, yunFragment).hide(yunFragment);
            }
            ft.add(R.id.realtabcontent, informActivity).show(informActivity);
            // These branches use commit(), which throws IllegalStateException if it runs after the
            // activity state was saved, whereas startfragemnt's relaunch path uses
            // commitAllowingStateLoss.
            ft.commit();
        } else if (default_module.equals("contactsItem")) {
            titleView.setText(contactItem);
            radioGroup.check(R.id.rb_contact);
            rb_contact.setChecked(true);
            rb_contact.setSelected(true);
            rb_contact.setChecked(true);
            mFragments = new Fragment[]{contactsFragment, informActivity, yunFragment, moreFragment};
            if (yunFragment.isAdded()) {
                ft.remove(yunFragment);
            } else {
                ft.add(R.id.realtabcontent, yunFragment).hide(yunFragment);
            }
            ft.add(R.id.realtabcontent, contactsFragment).show(contactsFragment);
            ft.commit();
        } else if (default_module.equals("cloudItem")) {
            titleView.setText(cloudItem);
            radioGroup.check(R.id.yun_app);
            yun_app.setChecked(true);
            yun_app.setSelected(true);
            yun_app.setChecked(true);
            mFragments = new Fragment[]{yunFragment, informActivity, contactsFragment, moreFragment};
            ft.add(R.id.realtabcontent, yunFragment).show(yunFragment);
            ft.commit();
        } else if (default_module.equals("mineItem")) {
            titleView.setText(mineItem);
            radioGroup.check(R.id.rb_me);
            rb_me.setChecked(true);
            rb_me.setSelected(true);
            rb_me.setChecked(true);
            mFragments = new Fragment[]{moreFragment, informActivity, contactsFragment, yunFragment};
            if (yunFragment.isAdded()) {
                ft.remove(yunFragment);
            } else {
                ft.add(R.id.realtabcontent, yunFragment).hide(yunFragment);
            }
            ft.add(R.id.realtabcontent, moreFragment).show(moreFragment);
            ft.commit();
        } else {
            radioGroup.check(R.id.rb_message);
            rb_message.setChecked(true);
            rb_message.setSelected(true);
            rb_message.setChecked(true);
            mFragments = new Fragment[]{informActivity, contactsFragment, yunFragment, moreFragment};
            if (yunFragment.isAdded()) {
                ft.remove(yunFragment);
            } else {
                ft.add(R.id.realtabcontent, yunFragment).hide(yunFragment);
            }
            ft.add(R.id.realtabcontent, informActivity).show(informActivity);
            ft.commit();
        }
    }

    /**
     * Parses the per-group launch config JSON. When nothing is stored, the empty string makes new
     * JSONObject throw, and default_module and loadingTime keep their initial values of "" and 3.
     */
    private void lauchconfig() {
        String result = SharePreferenceUtil.getInstance(FragmentTabs.this).getString("lauch_config_" + groupnumber, "");
        Log.d("wdowodwodwa", result);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            default_module = jsonObject.optString("default_module");
            // optInt returns 0 when the key is missing, so a missing, zero or negative time falls
            // back to 3 seconds.
            loadingTime = jsonObject.optInt("loadingTime");
            if (loadingTime <= 0) {
                loadingTime = 3;
            }
            Log.d("wdowodwodwa", default_module);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the fragment's slot in mFragments, or 0 when it is absent. mFragments is assigned
     * only in startfragemnt or lauchmodule, through mHandlerConfig about 500 ms after onCreate;
     * before that it is 0 too, which setIndexSelected ignores.
     */
    private int findint(Fragment object) {
        if (mFragments == null) {
            return 0;
        }
        for (int i = 0; i < mFragments.length; i++) {
            if (mFragments[i] == object) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("dwpidjpiwdaw", "dwdadwadw");
    }

    public static void finishdemo() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MsgEvent event) {
        if (event.getOp().equals("MSG_UINFORM_ANIMATION")) {
            setUserP();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1024) {
            getunread();
            MsgEvent.post(msgEvent);
        } else if (resultCode == 2048) {
            getunread();
            MsgEvent.post(msgEvent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(FragmentTabs.this, LoginQRCode.class);
                    startActivity(intent);
                } else {
                    Log.d("aohudhowdw1", "456");
                }
                break;
            case REQUEST_CODE_ASK_PERMISSIONS_FOR_CEHECK_STATUS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                     checkUserStatus();
                } else {
                    showPermisssionDialog("无访问手机状态权限");
                }
                break;
            default:
                break;
        }
    }

    //订阅主题的方法
    public void signin() {
        // The cp number falls back to "cp2017039" and the account key to an empty string, so the
        // personal channel is then just the prefix "_" plus the cp number.
        String CpNumber = SharePreferenceUtil.getInstance(mContext).getString("cpnumber", "cp2017039");
        String username = SharePreferenceUtil.getInstance(mContext).getString("openimaccountkey", "");
        SharePreferenceUtil.getInstance(mContext).getString("installationId", "");
        // Subscribes a channel for the cp number and a personal channel named account plus "_"
        // plus cp number; pushes on any of them open FragmentTabs.
        PushService.subscribe(FragmentTabs.this, CpNumber, FragmentTabs.class);
        //个人推送频道
        PushService.subscribe(FragmentTabs.this, username + "_" + CpNumber, FragmentTabs.class);
        // Two channels per org: for an org id "A1" and cp number "X", it subscribes "A1" and
        // "A1_X".
        for (int i = 0; i < orgIds.size(); i++) {
            PushService.subscribe(FragmentTabs.this, orgIds.get(i), FragmentTabs.class);
            PushService.subscribe(FragmentTabs.this, orgIds.get(i) + "_" + CpNumber, FragmentTabs.class);
        }

        // Saves the installation in the background and stores its id only on success; a failed
        // save leaves the earlier stored id unchanged.
        AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    String installationId = AVInstallation.getCurrentInstallation()
                            .getInstallationId();
                    SharePreferenceUtil.getInstance(FragmentTabs.this).setValue("installationId", installationId);
                }
            }
        });
        PushService.setDefaultPushCallback(FragmentTabs.this, FragmentTabs.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    private void initCustomConversation() {
    }

    /**
     * Detaches and removes all four tab fragments in one transaction; it is called from onDestroy
     * after mIndex is reset.
     */
    private void desyIndex(){
        // mFragments is null until the tabs are built, 500 ms after onCreate.
        if (mFragments == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.detach(mFragments[0]);
        ft.detach(mFragments[1]);
        ft.detach(mFragments[2]);
        ft.detach(mFragments[3]);
        ft.remove(mFragments[0]);
        ft.remove(mFragments[1]);
        ft.remove(mFragments[2]);
        ft.remove(mFragments[3]);
        ft.commitAllowingStateLoss();
    }

    /**
     * 切换fragment
     *
     * @param index
     */
    private void setIndexSelected(int index) {
        // Selecting the already shown slot does nothing. This also keeps a null mFragments from
        // being read before the tabs exist, since findint returns 0 and mIndex starts at 0.
        if (mIndex == index) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // A value of -1 means nothing is shown, which happens after onDestroy; in that case there
        // is no hide step.
        if (mIndex > -1) {
            ft.hide(mFragments[mIndex]);
        }
        // Adds the fragment to the container the first time it is chosen; after that, a switch
        // only shows or hides it, so each fragment keeps its views.
        if (mFragments[index].isAdded() == false) {
            ft.add(R.id.realtabcontent, mFragments[index]).show(mFragments[index]);
        } else {
            ft.show(mFragments[index]);
        }

        ft.commitAllowingStateLoss();
        mIndex = index;
    }

    /**
     * The badge shows only the stored "infounread" count, since unReadCount starts at 0. For
     * example, 5 shows "5", 100 or more shows "99+", and 0 or less hides the badge.
     */
    public void setUserP() {
        int unReadCount = 0;
        int infounread = SharePreferenceUtil.getInstance(FragmentTabs.this).getInt("infounread", 0);
        unreadcount2 = SharePreferenceUtil.getInstance(FragmentTabs.this).getInt("infounread", 0);
        if (unReadCount <= 0 && infounread <= 0) {
            mUnread2.setVisibility(View.INVISIBLE);
        } else {
            mUnread2.setVisibility(View.VISIBLE);
            unReadCount = unReadCount + infounread;
            if (unReadCount < 100) {
                mUnread2.setText(unReadCount + "");
            } else {
                mUnread2.setText("99+");
            }
        }
    }

    private void initListeners() {
        initCustomConversation();
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Logs out through LoginBiz, opens the login screen and finishes this activity, so back
        // does not return to these tabs.
        LoginBiz loginBiz = new LoginBiz();
        loginBiz.logout();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (mReactInstanceManager != null && isBackYun) {
            mReactInstanceManager.onBackPressed();
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        // Forwards the pause to Umeng analytics and, when present, to the React host; onResume
        // forwards the matching resume calls.
        super.onPause();
        MobclickAgent.onPause(this);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra(LOGIN_SUCCESS) != null) {
            getIntent().removeExtra(LOGIN_SUCCESS);
        }
        MobclickAgent.onResume(this);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onDestroy() {
        // Marks the activity as gone in preferences before tearing down, the reverse of the flag
        // set in onCreate.
        SharePreferenceUtil.getInstance(FragmentTabs.this).setValue("Fragmentisdestroy", true);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mIndex = -1;
        // The tab, splash and launch timers must not run on a destroyed activity.
        mHandlerConfig.removeCallbacksAndMessages(null);
        mHandlerYun.removeCallbacksAndMessages(null);
        mHandler_Susscess.removeCallbacksAndMessages(null);
        showOKHandler.removeCallbacksAndMessages(null);
        // Runs after the handlers are cleared, so no timer can try to show a fragment once all
        // four are removed; it does nothing if the tabs were never built.
        desyIndex();
        if (mHomeKeyEventReceiver != null) {
            unregisterReceiver(mHomeKeyEventReceiver);
        }
    }

    @Override
    protected void onStart() {
        // Each start reloads the group config. On success, the "currentContacts" value picks the
        // contacts release: text containing "TXL1" stores "" and text containing "TXL2" stores
        // "2", with TXL1 checked first; any other value skips the self-profile fetch.
        super.onStart();
        LogUtils.d(TAG, "onStart()--!--");
        ImHelper.getInstance().loadConfigforLeanCloud2(FragmentTabs.this, SharePreferenceUtil.getInstance(mContext).getString("mechainsmid", ""), null,
                false, SharePreferenceUtil.getInstance(mContext).getString("cpnumber", "cp2017039"), new HelperCallBack() {
                    @Override
                    public void Sussess() {
                        String txl = ImHelper.getInstance().getConfig(mContext, groupnumber).optString("currentContacts");
                        if (txl.contains("TXL1")) {
                            String txlrelease = "";
                            SharePreferenceUtil.getInstance(mContext).setValue("txlrelease", "");
                            ImHelper.getInstance().getMySelfAvObject(mContext, username, groupnumber, txlrelease);
                        } else if (txl.contains("TXL2")) {
                            String txlrelease = "2";
                            SharePreferenceUtil.getInstance(mContext).setValue("txlrelease", "2");
                            ImHelper.getInstance().getMySelfAvObject(mContext, username, groupnumber, txlrelease);
                        }
                    }

                    @Override
                    public void Error() {

                    }
                });
        // Clears four cached preference values at each start, then refreshes the badge and checks
        // the account status.
        SharePreferenceUtil.getInstance(mContext).setValue("usernameentity", "");
        SharePreferenceUtil.getInstance(mContext).setValue("sendnotification", "");
        SharePreferenceUtil.getInstance(mContext).setValue("seeknotification", "");
        SharePreferenceUtil.getInstance(mContext).setValue("groupentiy", "");
        getunread();
        checkUserStatus();
    }


    /**
     * Returns the package version name and stores the version code in versioncode. It returns an
     * empty string when the name is null or empty or when the package lookup throws.
     */
    public String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            versioncode = pi.versionCode;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
            Log.d("VersionInfo", versionName + versioncode);
        } catch (Exception e) {
            Log.d("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * 取单未读
     */
    public void getunread() {
        setUserP();
    }

    @Override
    protected void onRestart() {
        LogUtils.d(TAG, "onRestart()");
        super.onRestart();
        getunread();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        long tribeId = intent.getLongExtra("tribe_id", 0);
        if (tribeId != 0) {
            setIntent(intent);
        }
        String tribeOp = intent.getStringExtra("tribe_op");
        if (!TextUtils.isEmpty(tribeOp)) {
            setIntent(intent);
        }
        String chatOp = intent.getStringExtra("chat_back");
        if (!TextUtils.isEmpty(chatOp)) {
            setIntent(intent);
        }
    }

    // -------------------手机状态------------------------------
    private void checkUserStatus() {
        // Checks the account together with a device unique id. When the result is a relogin, a
        // modal dialog appears whose only button logs the user out.
        String username = SharePreferenceUtil.getInstance().getString("openimaccountkey", "");
        String imei = UniqueIDUtil.getUniqueID();
        LogUtils.d(TAG, "checkUserStatus() username=" + username + " imei=" + imei);
        ImHelper.checkUserStatus("cp2017039", username, false,imei, new UserStatusCallBack() {
            @Override
            public void onRelogin() {
                // The dialog is built once and reused, and it is shown only if it is not already
                // on screen, so repeated relogin results do not stack dialogs.
                if (reloginDialog == null) {
                    reloginDialog = new AlertDialog(FragmentTabs.this)
                            .builder()
                            .setMsg(getString(R.string.login_relogin_show_message))
                            .setNegativeButton("确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            logout();
                                        }
                                    }).setCancelable(false);
                }
                if (!reloginDialog.isShowing()) {
                    reloginDialog.show();
                }
            }

            @Override
            public void onUpdateStatus() {

            }

            @Override
            public void onInsertSuccess() {

            }

            @Override
            public void onError(int errorCode) {

            }
        });
    }

    /**
     * 请求手机状态权限
     */
    private void requestStatesPermissions() {
        // Before Android M, permissions are granted at install time, so the status check runs at
        // once.
        boolean isSystem = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (isSystem) {
            //获取手机状态权限
            int hasReadPhonePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE);
            ArrayList<String> permissionList = new ArrayList<>();
            if (hasReadPhonePermission != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
                // When the system suggests a rationale, the settings prompt is shown and nothing
                // is requested; otherwise the missing permission is requested with the
                // status-check code.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_PHONE_STATE)) {
                    showPermisssionDialog("无访问权限");
                    return;
                }
            }
            if (permissionList.size() > 0) {
                String[] strings = new String[permissionList.size()];
                permissionList.toArray(strings);
                ActivityCompat.requestPermissions(this, strings,
                        REQUEST_CODE_ASK_PERMISSIONS_FOR_CEHECK_STATUS);
            } else {
                checkUserStatus();
            }
        } else {
            checkUserStatus();
        }
    }

    /**
     * 显示提示信息
     *
     * @param title
     */
    private void showPermisssionDialog(String title) {
        // The confirm button opens the app's settings page through ImHelper; cancel only closes
        // the dialog.
        new AlertDialog(this).builder().setTitle(title)
                .setMsg("请在权限管理中开启权限")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到应用设置
                        ImHelper.getInstance().getAppDetailSettingIntent(FragmentTabs.this);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * 初始化bugly设置
     */
    private void initBuglySetting() {
        // Tags Bugly crash reports with the stored user id.
        String identify = SharePreferenceUtil.getInstance().getString("userid", "");
        Bugly.setUserId(BaseApplication.getContext(), identify);
    }
}
