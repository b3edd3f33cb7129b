/*
 * Signs a user in from a link that carries token and password query parameters, then hands the
 * rest of the login to LoginBiz. checkToken looks up the newest UserAccessToken row matching the
 * token in the background and, on a hit, stores the password in preferences, saves and switches
 * the current AVUser, and, if dealStatus allows, starts the group load with mHandler as the reply
 * channel. showDialog and dismissDialog manage one lazily created waiting dialog that onDestroy
 * and mHandler both close.
 */
package com.telrolia.jsyIM.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.telrolia.jsyIM.activity.LoginActivity;
import com.telrolia.jsyIM.login.LoginBiz;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.LoadingDialog;

import java.util.List;

public class WebForgetpasswordBiz {
    private static final String TAG=WebForgetpasswordBiz.class.getSimpleName();
    private static final String PARAMS_PASSWORD="password";

    private LoadingDialog dialog_WaitAMinute;
    LoginBiz mLoginBiz;
    Activity mAct;
    public WebForgetpasswordBiz(Activity act){
        mAct=act;
    }
    public void checkToken(String string) {
        // LoginBiz is created on first use and reused by later calls.
        if(mLoginBiz==null){
            mLoginBiz =new LoginBiz();
        }
        Uri uri = Uri.parse(string);
        final String token=uri.getQueryParameter("token");
        // getQueryParameter returns null for a parameter absent from the link, so token and
        // password may be null from here on.
        final String password=uri.getQueryParameter(PARAMS_PASSWORD);
        LogUtils.d(TAG,"checkToken()"+"  token="+token);
        AVQuery<AVObject> query = new AVQuery<>("UserAccessToken");
        query.whereEqualTo("token",token);
        // Descending updatedAt with limit 1 keeps only the most recently updated row when several
        // share the token, and include fetches the linked user in the same query so getAVUser
        // needs no extra request.
        query.addDescendingOrder("updatedAt");
        query.include("user");
        query.limit(1);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
				if(e==null&&list!=null&&!list.isEmpty()){
                    LogUtils.d(TAG,"checkToken()"+"  list.get(0)="+list.get(0).toJSONObject());
					AVUser avUser=list.get(0).getAVUser("user");
                    // The password is stored before dealStatus runs, so it is kept even when the
                    // later login steps are not taken.
                    SharePreferenceUtil.getInstance().setValue("rdpasswordkey",password);
					mLoginBiz.saveUserAvUser(avUser);
                    AVUser.changeCurrentUser(avUser, true);

                    if (mLoginBiz.dealStatus(mAct, mHandler)) {
                        // usingorganization falls back to false and authorization to an empty
                        // string when they were never stored.
                        boolean usingorganization = SharePreferenceUtil.getInstance().getBoolean("usingorganization", false);
                        String authorization = SharePreferenceUtil.getInstance().getString("authorization", "");
                        String username = avUser.getUsername();
                        mLoginBiz.loadGroupforLeanCloud(mAct, avUser, usingorganization, username, username, password, mHandler, authorization);
                    }
				} else {
                    // An unknown token or a failed query leads back to the login page.
                    gotoLogin();
				}

            }
        });
    }
    public void showDialog(){
        if(dialog_WaitAMinute==null){
            dialog_WaitAMinute=new LoadingDialog(mAct,"请稍候...");

        }
        dialog_WaitAMinute.show();
    }
    public void dismissDialog(){
        if(dialog_WaitAMinute!=null&&dialog_WaitAMinute.isShowing()){
            dialog_WaitAMinute.dismiss();
        }
    }

    public void onDestroy() {
        dismissDialog();
    }

    // Any message from the login flow closes the waiting dialog
    private Handler mHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            if (dialog_WaitAMinute != null && dialog_WaitAMinute.isShowing()) {
                dialog_WaitAMinute.dismiss();
            }
        }
    };
    
    public void gotoLogin(){
        Intent it=new Intent(mAct, LoginActivity.class);
        mAct.startActivity(it);
        // finish closes the hosting activity right after the login screen is started.
        mAct.finish();
    }

}
