/*
 * Checks a set of runtime permissions against the activity and picks one of three outcomes: report
 * those the user should get an explanation for, ask the system for the missing ones, or report
 * that all are granted. The array overload only wraps the array in a list and logs it before
 * delegating. The permissions sent to the system request are kept in a field, cleared at the start
 * of each call and readable afterwards through getNeedRequsetPermission.
 */
package com.telrolia.jsyIM.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限申请帮助类
 */
public class PermissionUtil {
    
    /**
     * Shared between calls, so each requestPermissions call replaces what getNeedRequsetPermission
     * returned before.
     */
    ArrayList<String> permissionList=new ArrayList<String>();
    
    public static interface PermissionCallback {
        //所有权限获取成功
        void onAllPermissonsGranted();
        
        /**
         *
         * @param needrequestPermissionList  需要提示用户再次获取的权限
         */
        void onShouldShowRequestPermissionRationale(ArrayList<String> needrequestPermissionList, int requestCode);
    }

    public void requestPermissions(Activity activity, String[] permssion, int reqcode,PermissionCallback callback) {
        List<String> reqPremissionlist = Arrays.asList(permssion);
        LogUtils.d("PermissionUtil","请求权限:"+reqPremissionlist.toString());
        requestPermissions(activity,reqPremissionlist,reqcode,callback);
    }
    
    public void requestPermissions(final Activity activity, List<String> reqPremissionlist, final int reqcode, final PermissionCallback callback){
        permissionList.clear();
        ArrayList<String> showReqPermissList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : reqPremissionlist) {
                int ret = ContextCompat.checkSelfPermission(activity, permission);
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    //检查权限拒绝，判断是否需要在次请求
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        //提示用户权限的用处
                        showReqPermissList.add(permission);
                    } else {
                        //重新申请权限，此处只提示获取权限提示框
                        permissionList.add(permission);
                    }
                }
            }
            // Rationale cases take priority: if any denied permission needs an explanation, no
            // system request is made for the rest in this call, and with a null callback nothing
            // happens at all.
            if (showReqPermissList.size() > 0) {
                if (callback != null) {
                    LogUtils.d("PermissionUtil","请求权限,拒绝："+showReqPermissList.toString());
                    callback.onShouldShowRequestPermissionRationale(showReqPermissList, reqcode);
                }
            } else if (permissionList.size() > 0) {
                String[] strings = new String[permissionList.size()];
                permissionList.toArray(strings);
                // The outcome arrives in the activity's onRequestPermissionsResult with reqcode;
                // no callback method is invoked on this path.
                ActivityCompat.requestPermissions(activity, strings, reqcode);
            } else {
                if (callback != null) {
                    callback.onAllPermissonsGranted();
                }
            }
        } else if (callback != null) {
            // Below Android 6.0 every permission is granted at install time.
            callback.onAllPermissonsGranted();
        }

    }

    /**
     * 返回需要请求的权限集合
     */
    public ArrayList<String> getNeedRequsetPermission() {
        // Returns the field itself rather than a copy, so a later request call changes its
        // contents.
        return permissionList;
    }
}
