/*
 * Splash screen that decides where the app goes at start. If the lauchforstart flag is set, it
 * runs the login check at once. If an organization was chosen earlier and its launch image flag is
 * on, it shows that organization's cached launch picture or name before moving on to login.
 * Otherwise it waits one second and opens LoginActivity. It also saves the status bar height and
 * sets the startgo and coldboot flags in shared preferences, and it reads the organization id and
 * name from the keys that GroupStructureActivity writes.
 */
package com.telrolia.jsyIM.activity;

import static com.telrolia.jsyIM.BuildConfig.APP_LOGIN;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 启动页：显示机构启动图或机构名称后进入登录页
 */
public class StartActivity extends Activity {
    private ImageView ibMainpic;
    private Boolean launchImageBoolean;
    private String groupnumber, groupname;
    private Typeface typeface;
    private TextView theName;
    /**
     * Local file path of the current organization's launch image; an empty value means the
     * organization name is shown as text instead.
     */
    private String lauchUrl = "";

    /**
     * Each message, whatever its content, opens LoginActivity and finishes this screen; the
     * delayed moves to login are queued on this handler so that onDestroy can clear them.
     */
    final Handler goLogin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 跳转到登录页
            Intent it = new Intent(StartActivity.this, LoginActivity.class);
            startActivity(it);
            finish();
        }
    };

    final Handler goFrag = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent it = new Intent(StartActivity.this, FragmentTabs.class);
            startActivity(it);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the layout is drawn under transparent status and navigation bars;
        // KitKat gets only the translucent flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.start);
        Log.d("godaddw", "开始");
        // Falls back to 60 px when the platform status_bar_height dimen cannot be found; the
        // result is saved under margintop.
        int statusBarHeight = 60;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        SharePreferenceUtil.getInstance(this).setValue("margintop", statusBarHeight);
        ibMainpic = (ImageView) findViewById(R.id.ibMainpic);
        theName = (TextView) findViewById(R.id.theName);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/hanyidaheijian.otf");
        theName.setTypeface(typeface);
        groupnumber = SharePreferenceUtil.getInstance(StartActivity.this).getString("mechainsmid", "");
        groupname = SharePreferenceUtil.getInstance(StartActivity.this).getString("jgname", "");
        // The keys carry the organization id as a suffix, so launch settings are kept per
        // organization; the launch image flag defaults to true when nothing is stored.
        launchImageBoolean = SharePreferenceUtil.getInstance(StartActivity.this).getBoolean("displayOrganizationLaunchImage_" + groupnumber, true);
        SharePreferenceUtil.getInstance(StartActivity.this).setValue("startgo", true);
        SharePreferenceUtil.getInstance(StartActivity.this).setValue("coldboot", true);
        lauchUrl = SharePreferenceUtil.getInstance(StartActivity.this).getString("launchImage_url_" + groupnumber, "");
        // lauchforstart takes priority over the launch screen and skips every delay.
        if (SharePreferenceUtil.getInstance(this).getBoolean("lauchforstart", false)) {
            Log.d("godaddw", "开始1");
            chekcAutoLogin();
        } else if ((!groupnumber.equals("")) && launchImageBoolean) {
            // There is a 600 ms pause before the organization screen, then 1000 ms more before the
            // login page, about 1.6 s in all. Both wait on goLogin, which onDestroy clears.
            goLogin.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lauchUrl.equals("")) {
                        // The stored size is halved, so the default 46 gives 23 sp; the colour
                        // string must be in a form Color.parseColor accepts.
                        String colorText = SharePreferenceUtil.getInstance(StartActivity.this).getString("common_launch_text_color_" + groupnumber, "#FF387AC9");
                        float textSize = (float) SharePreferenceUtil.getInstance(StartActivity.this).getInt("common_launch_text_size_" + groupnumber, 46) / 2;
                        theName.setVisibility(View.VISIBLE);
                        theName.setTextColor(Color.parseColor(colorText));
                        theName.setTextSize(textSize);
                        theName.setText(groupname);
                        goLogin.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        // 显示本地缓存的启动图，不使用缓存
                        Picasso.with(StartActivity.this).load(new File(lauchUrl)).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(ibMainpic, new Callback() {
                            @Override
                            public void onSuccess() {
                                goLogin.sendEmptyMessageDelayed(0, 1000);
                            }

                            @Override
                            public void onError() {
                                String colorText = SharePreferenceUtil.getInstance(StartActivity.this).getString("common_launch_text_color_" + groupnumber, "#FF387AC9");
                                float textSize = (float) SharePreferenceUtil.getInstance(StartActivity.this).getInt("common_launch_text_size_" + groupnumber, 46) / 2;
                                theName.setVisibility(View.VISIBLE);
                                theName.setTextColor(Color.parseColor(colorText));
                                theName.setTextSize(textSize);
                                theName.setText(groupname);
                                goLogin.sendEmptyMessageDelayed(0, 1000);
                            }
                        });
                    }

                }
            }, 600);

        } else {
            // With no stored organization, or with its launch image turned off, the screen simply
            // waits one second before opening login.
            goLogin.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash screen cancels the pending move to the login page.
        goLogin.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * APP_LOGIN is set true by GroupStructureActivity when an organization is entered; true opens
     * FragmentTabs, otherwise LoginActivity opens, and in both cases this screen finishes.
     */
    private void chekcAutoLogin() {
        Log.d("godaddw", "开始2");
        Boolean islogin = SharePreferenceUtil.getInstance(this).getBoolean(APP_LOGIN, false);
        if (islogin) {
            Log.d("godaddw", "开始3");
            Intent it = new Intent(StartActivity.this, FragmentTabs.class);
            startActivity(it);
            finish();
        } else {
            Intent it = new Intent(StartActivity.this, LoginActivity.class);
            startActivity(it);
            finish();
        }
    }
}
