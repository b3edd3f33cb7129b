package com.telrolia.jsyIM.mine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

public class AboutActivity extends BaseActivity {
    private TextView detailsleft_button, detailsation, wlyctext, englishcompy, companyname;
    private String orgId, copyrightChinese, copyrightEnglish;
    private ImageView detailsright_button;
    /**
     * Stays 0 until getAppVersionName completes a package lookup.
     */
    private int versioncode = 0;
    private View title_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent and a layout meant for that is
        // used; older devices get a separate layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setContentView(R.layout.aboutwhat);
        } else {
            setContentView(R.layout.aboutwhatlow);
        }

        orgId = SharePreferenceUtil.getInstance(AboutActivity.this).getString("mechainsmid", "");
        // Both keys are suffixed with the organization id, and "0" is the default that marks a
        // missing value for the check in init.
        copyrightChinese = SharePreferenceUtil.getInstance(AboutActivity.this).getString("copyrightChinese_" + orgId, "0");
        copyrightEnglish = SharePreferenceUtil.getInstance(AboutActivity.this).getString("copyrightEnglish_" + orgId, "0");

        Log.d("测试一下", orgId + "/" + copyrightEnglish + "/" + copyrightChinese);
        init();
    }

    private void init() {
        title_bar = findViewById(R.id.title_bar);
        detailsleft_button = (TextView) findViewById(R.id.detailsleft_button);
        wlyctext = (TextView) findViewById(R.id.wlyctext);
        englishcompy = (TextView) findViewById(R.id.englishcompy);
        companyname = (TextView) findViewById(R.id.companyname);


        if (!(copyrightChinese.equals("0") || copyrightEnglish.equals("0"))){
            englishcompy.setText(copyrightEnglish);
            companyname.setText(copyrightChinese);
        }
        detailsright_button = (ImageView) findViewById(R.id.detailsright_button);
        detailsright_button.setVisibility(View.GONE);

        detailsleft_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
        detailsation = (TextView) findViewById(R.id.detailsation);
        detailsation.setTextSize(20);
        detailsation.getPaint().setFakeBoldText(true);
        detailsation.setText("关于示例云平台");
        wlyctext.setText("示例云平台 " + getAppVersionName(AboutActivity.this));
        ImHelper.getInstance().setTitleMoudle(title_bar, this);
    }

    /**
     * Returns the version name from the package manager, or an empty string when it is null or
     * empty or the lookup throws.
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
}
