/*
 * Controls the login screen's forgot-password link. checkViewShow asks ImHelper for the app's
 * login config, then shows or hides the link and keeps the reset URL. A click appends the entered
 * account and app name to that URL and opens it in WebActivity, or shows an error dialog when
 * there is no network.
 */
package com.telrolia.jsyIM.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.application.BaseApplication;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.helper.LeancloudDataCallback;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.AndroidUtil;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.webview.WebActivity;
import com.telrolia.jsyIM.widget.MyEditView;

public class LoginViewBiz {

    private final String TAG = LoginViewBiz.class.getSimpleName();

    public static final int REQ_FORGET_PWD = 1;

    private String mUrl;

    private TextView tvForgetPwd;
    MyEditView userIdView;

    private Activity mAct;


    public LoginViewBiz(Activity act) {
        // The link view must be found before init, because init attaches its click listener.
        this.mAct = act;
        tvForgetPwd = (TextView) mAct.findViewById(R.id.tv_forgetPassword);

        init();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    public void checkViewShow(String appId) {
        // Asynchronous: until onSuccess runs, the link keeps its layout visibility and mUrl is
        // unset.
        ImHelper.getInstance().loadLoginConfig(appId, new LeancloudDataCallback() {
            @Override
            public void onSuccess(AVObject avObject, boolean showPwdBtn, String url) {

                LogUtils.d(TAG, "checkViewShow() 重置密码url=" + url);
                // GONE also removes the link from the layout, not only hides it.
                tvForgetPwd.setVisibility(showPwdBtn ? View.VISIBLE : View.GONE);

                // mUrl stays null until this callback runs; the link stays hidden until then.
                mUrl = url;

            }

            @Override
            public void onError() {

            }
        });
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void IsUrlSchemeLogin(Intent i) {
        // Only an intent whose data URI is exactly this fixed reset link opens FragmentTabs and
        // closes the login activity.
        if (i != null && "appscheme://www.portal.example/login/passwordreset".equals(i.getData().toString())) {
            Intent it = new Intent(mAct, FragmentTabs.class);
            mAct.startActivity(it);
            mAct.finish();
        }
    }

    /**
     * 忘记密码
     */
    private void naivtoWebView(String url) {
        // The web page is only opened when a network is available; otherwise only the dialog is
        // shown.
        if (!AndroidUtil.hasNetEnviroment(mAct)) {
            new AlertDialog(mAct).builder()
                    .setMsg("网络连接错误，请检查网络")
                    .setNegativeButton("确定",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
        } else {
            LogUtils.d(TAG, "naivtoWebView() url=" + url);
            // The page opens without pull-to-refresh and with a fixed title; the URL carries the
            // account query built in init.
            Intent it = new Intent(BaseApplication.getContext(), WebActivity.class);
            it.putExtra("REFRESH_ABLE", false);
            it.putExtra("URL", url);
            it.putExtra("TITLE", "忘记密码");
            mAct.startActivity(it);
        }
    }

    private void init() {
        userIdView = (MyEditView) mAct.findViewById(R.id.account);

        tvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account text is trimmed, so surrounding spaces never reach the query.
                String username = userIdView.getText().toString().trim();
                // Both values are URI-encoded. For account abc, the query is
                // ?phoneNumber=abc&appName= followed by the encoded name.
                String weburl = mUrl + "?phoneNumber=" + Uri.encode(username) + "&appName=" + Uri.encode("示例应用");
                naivtoWebView(weburl);
            }
        });
    }


}
