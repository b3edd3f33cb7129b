/*
 * Bundles several flows of an Android messaging client behind one shared instance. The self-update
 * path runs getupdate, then update, which fetches a JSON description and asks the user; on
 * "update" onCreateDialog starts a download thread whose progress messages come back to the
 * handler built in getupdate, which checks the APK signature and installs. A login chain reads
 * per-organisation settings from the cloud backend: loadConfigforLeanCloud, then
 * loadLocalesConfig, then loadThemeConfigLeanCloud, which finally opens the main tabs. Other
 * methods check account status, serialise lists and config into SharedPreferences, and paint bar
 * backgrounds from cached or downloaded images. Most preference keys end in an organisation id,
 * often read back from the "mechainsmid" preference, so the save methods must run before the
 * matching readers.
 */
package com.telrolia.jsyIM.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SaveCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.activity.LoginActivity;
import com.telrolia.jsyIM.application.BaseApplication;
import com.telrolia.jsyIM.config.NetData;
import com.telrolia.jsyIM.contacts2.ContactsDetailActivity;
import com.telrolia.jsyIM.entitys.PersonEntity;
import com.telrolia.jsyIM.mine.UpdateCheck;
import com.telrolia.jsyIM.mine.UpdateThread;
import com.telrolia.jsyIM.onlinecontacts.Department;
import com.telrolia.jsyIM.onlinecontacts.Group;
import com.telrolia.jsyIM.onlinecontacts.Person;
import com.telrolia.jsyIM.util.AndroidUtil;
import com.telrolia.jsyIM.util.ColorFormateUitl;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.WebUtil;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.strongsoft.android.util.BASE64Encoder;

/**
 * Update-download state lives in instance fields, so a second update flow started on the same
 * instance overwrites the URL, file name, dialog and thread that the first flow's handler reads.
 * Every other method keeps its state only in SharedPreferences or on the backend.
 */
public class ImHelper {
    /**
     * The handler built in getupdate expects messages with this what to carry the bundle ints
     * "total" and "iserror" and the string "message".
     */
    public static final int MSG_WHAT_DOWNFILE = 2;
    /**
     * The handler's case for this what only tests the object's type and takes no action.
     */
    public static final int MSG_WHAT_SHOW_DIALOG = 1;
    /**
     * Dialog id passed to onCreateDialog and to Activity.removeDialog and showDialog; all of these
     * must use the same value to address the update progress dialog.
     */
    static final int UPPRO_DIALOG = 1;

    /**
     * Created eagerly when the class loads.
     */
    private static ImHelper sInstance = new ImHelper();

    private final static String TAG = ImHelper.class.getSimpleName();

    /**
     * Filled from the update JSON in update and read by onCreateDialog to start the download;
     * reset to empty at the start of each check.
     */
    private String UpdateFileUrl;
    /**
     * Set in onCreateDialog before the download thread starts and read by the progress handler
     * when the download reaches 100 to verify and install the file.
     */
    private String localFileName;
    /**
     * Holds the raw text of the update response; the asynchronous response overwrites whatever the
     * synchronous read stored.
     */
    private String updateinfo;
    /**
     * Created in onCreateDialog; the progress handler only updates it when it is non-null, so
     * progress messages arriving before a download starts are ignored.
     */
    private ProgressDialog upprodia;
    /**
     * Null until the first download starts and set back to null when the user confirms cancelling;
     * the cancel listener checks for null before asking.
     */
    private UpdateThread upthread;
    /**
     * Starts at 0 and is written only when the update response reports success, so a later
     * response without success keeps the previous value; any value above 0 makes the update dialog
     * non-cancelable with an exit button.
     */
    private int isforce = 0;

    /**
     * Returns the instance created at class load, so update state is shared by every caller of
     * getInstance.
     */
    public static ImHelper getInstance() {
        return sInstance == null ? new ImHelper() : sInstance;
    }

    /**
     * 跳转到权限设置界面
     */
    public void getAppDetailSettingIntent(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is required because callers such as callphone pass a plain
        // Context, and starting an activity from a non-Activity context without it throws.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 the standard app-details settings action with a "package:" URI opens this
        // app's permission page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            // Older releases have no public action for this, so the settings app's
            // InstalledAppDetails screen is targeted by class name with the package passed as an
            // extra.
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(localIntent);
    }

    /**
     * Entry point of the update flow: ischeck marks a user-started check, which also reports
     * "already latest" and network errors, and iswait bypasses the one-day postponement; mHandler
     * receives empty message 1 whenever the flow stops early so the caller can dismiss its loading
     * UI.
     */
    public void getupdate(final Handler handler, final Handler mHandler, final Activity activity, final LoadingDialog dialog_loading, boolean ischeck, boolean iswait) {
        // A no-argument Handler binds to the calling thread's Looper, so getupdate must be called
        // on a thread that has one, normally the main thread, for download progress to be
        // delivered.
        Handler handler1 = new Handler() {
            public void handleMessage(Message msg) {
                // Dispatches messages from the download thread; only MSG_WHAT_DOWNFILE does any
                // work.
                switch (msg.what) {
                    // 提示错误
                    case MSG_WHAT_SHOW_DIALOG: {
                        if (msg.obj instanceof AlertDialog.Builder) {
                        }
                    }
                    break;

                    case MSG_WHAT_DOWNFILE: {
                        // Progress arrives as a percentage in "total"; 100 or more means finished.
                        int total = msg.getData().getInt("total");
                        String message = msg.getData().getString("message");
                        int iserror = msg.getData().getInt("iserror");

                        // 是否是下载出错
                        if (iserror == 1) {
                            // 取消下载对话框显示
                            if (message.equals("")) {
                                // An error with an empty message only tells mHandler to stop its
                                // loading UI and leaves the progress dialog and thread state as
                                // they are.
                                mHandler.sendEmptyMessage(1);
                            } else {
                                // With a message, the progress dialog is removed and the thread's
                                // state reset to 0 before the failure text is shown.
                                mHandler.sendEmptyMessage(1);
                                activity.removeDialog(UPPRO_DIALOG);
                                // State 0 is the same value written on completion and on a
                                // confirmed cancel.
                                upthread.setState(0);
                                new AlertDialog.Builder(activity)
                                        .setTitle("更新文件下载")
                                        .setMessage("更新文件下载失败," + message)
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        activity.removeDialog(UPPRO_DIALOG);
                                                    }
                                                })

                                        .show();
                            }
                        } else {
                            // The ProgressDialog is created in onCreateDialog but never shown
                            // there; the percentage the user sees is the text written to
                            // dialog_loading, for example total 42 shows "42%".
                            if (upprodia != null) {
                                upprodia.setMessage(message);
                                upprodia.setProgress(total);
                                dialog_loading.setText(total + "%");
                                //total大于等于100表示下载完成
                                if (total >= 100) {
                                    // Removing the dialog and resetting the thread come before
                                    // verification so they happen whether or not the signature
                                    // matches.
                                    activity.removeDialog(UPPRO_DIALOG);
                                    upthread.setState(0);

                                    //下载完成后校验签名并安装
                                    if (hasSameSignatures(activity, localFileName)) {
                                        // The activity is finished right after handing the file to
                                        // the installer.
                                        AndroidUtil.Install(localFileName, activity);
                                        activity.finish();
                                    } else {
                                        // On a signature mismatch the loading UI is dismissed and
                                        // a failure dialog shown; the downloaded file stays where
                                        // it was saved.
                                        mHandler.sendEmptyMessage(1);
                                        new AlertDialog.Builder(activity)
                                                .setTitle("更新文件下载")
                                                .setMessage("更新文件校验失败")
                                                .setPositiveButton("确定", null)
                                                .show();
                                    }
                                }
                            }
                        }
                    }
                    break;

                    default:
                        break;
                }
            }
        };
        // Postponement check: "gxtime" is written when the user picks "not now". Example:
        // postponed 23 hours ago gives 82,800,000 ms, not above 86,400,000, so no check unless
        // iswait; the default 0 means never postponed and always passes.
        long now = new Date().getTime();
        long postponedAt = SharePreferenceUtil.getInstance(activity).getLong("gxtime", 0);

        //距上次选择暂不更新不足一天且非主动检查时不更新
        if (now - postponedAt > 1000 * 60 * 60 * 24 || iswait) {
            // handler1 is passed on so onCreateDialog can give it to the download thread.
            update(activity, dialog_loading, handler1, ischeck, mHandler);
        }
    }

    /*
     * 执行检查更新
     * 如有更新则显示更新检查对话框
     */
    private void update(final Activity activity, final LoadingDialog dialog_loading, final Handler handler1, final boolean ischeck, final Handler mHandler) {
        // Clearing both fields keeps a URL from an earlier check from being used if this response
        // lacks one.
        updateinfo = "";
        UpdateFileUrl = "";

        //更新文件url
        String serviceUrl = "http://update.example:8088/app/update.aspx";
        // The fallback address is used only when the primary constant is empty.
        if (serviceUrl.equals("")) {
            serviceUrl = "http://update.example:8088/app/fallback/update.aspx";
        }
        // This synchronous read's result is replaced by the asynchronous response below; only
        // WebUtil.LastError is consulted afterwards.
        updateinfo = WebUtil.ReadUrlCon(serviceUrl);

        if (!WebUtil.LastError.equals("")) {
        }

        // The decision to update is made entirely in this callback; update returns before the
        // response arrives.
        OkHttpUtils.get()
                .url(serviceUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Like the "already latest" message, the failure shows only when ischeck is true.
                        if (ischeck) {
                            new com.telrolia.jsyIM.util.AlertDialog(activity).builder()
                                    .setTitle("检测更新信息")
                                    .setMsg("网络连接错误，请检查网络")
                                    .setPositiveButton("确定", null).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        updateinfo = response;
                        String newapkVname = "";
                        String newapkVcode = "";
                        String msg = "";


                        // An empty body ends the flow silently, with no dialog even when ischeck
                        // is true.
                        if (!updateinfo.equals("")) {
                            try {
                                // Expected shape: a top-level status string under NetData.STATU
                                // and a result object under NetData.RESULT, the status compared to
                                // NetData.JSON_SUCCESS ignoring case.
                                JSONObject jsonInfo = new JSONObject(updateinfo);
                                JSONObject jsonObj = jsonInfo.optJSONObject(NetData.RESULT);
                                String result = jsonInfo.optString(NetData.STATU);

                                if (result.equalsIgnoreCase(NetData.JSON_SUCCESS)) {
                                    UpdateFileUrl = jsonObj.optString("UPDATEURL");
                                    newapkVname = jsonObj.optString("VERSIONNAME");
                                    newapkVcode = jsonObj.optString("VERSIONCODE");
                                    msg = jsonObj.optString("MSG");
                                    // optInt yields 0 when ISFORCE is absent, so a missing flag
                                    // means the update is optional.
                                    isforce = jsonObj.optInt("ISFORCE");
                                }
                            } catch (JSONException e1) {
                                // A malformed body is only logged; the flow continues with empty
                                // version strings and lets UpdateCheck decide.
                                e1.toString();
                                e1.printStackTrace();
                            }
                            // UpdateCheck compares the server version name and code with the
                            // installed app; its result alone chooses between "already latest" and
                            // the update dialog.
                            boolean needup = UpdateCheck.isNeedUpdate(activity, newapkVname, newapkVcode);

                            if (!needup) {
                                // The "already latest" notice appears only for user-started
                                // checks; automatic checks stay silent.
                                if (ischeck) {
                                    new com.telrolia.jsyIM.util.AlertDialog(activity).builder()
                                            .setTitle("检测更新信息")
                                            .setMsg("您当前的系统已经是最新的版本")
                                            .setPositiveButton("确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();

                                }
                            } else {
                                //检查用户授权信息权限
                                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED
                                        ||
                                        ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                                                != PackageManager.PERMISSION_GRANTED) {

                                    // Storage permission is requested without waiting for the
                                    // answer; the update dialog below is shown at once, and the
                                    // user's choice arrives in the activity's
                                    // onRequestPermissionsResult with request code 1.
                                    ActivityCompat.requestPermissions(activity, new String[]{
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                                            1);

                                }

                                //是否强制更新
                                if (isforce > 0) {
                                    // Showing a dialog on a finishing Activity can throw a
                                    // BadTokenException, so the prompt is skipped when the
                                    // activity is closing.
                                    if (!activity.isFinishing()) {
                                        new com.telrolia.jsyIM.util.AlertDialog(activity).builder().setCancelable(false)
                                                .setMsg(msg.equals("") ? "发现有升级版本." : "发现新版本" + newapkVname + ",更新内容:\n" + msg)
                                                .setPositiveButton("更新", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Blocks outside touches on the loading dialog, then
                                                        // calls onCreateDialog directly with handler1 so
                                                        // progress messages reach the handler built in
                                                        // getupdate.
                                                        dialog_loading.setCanceledOnTouchOutside(false);
                                                        dialog_loading.show();
                                                        onCreateDialog(UPPRO_DIALOG, mHandler, activity, handler1);
                                                    }
                                                })
                                                .setNegativeButton("退出", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        activity.finish();
                                                    }
                                                }).show();
                                    }
                                } else {
                                    // Optional update: same prompt, but the negative button
                                    // postpones instead of finishing the activity.
                                    if (!activity.isFinishing()) {
                                        new com.telrolia.jsyIM.util.AlertDialog(activity).builder().setCancelable(false)
                                                .setMsg(msg.equals("") ? "发现有升级版本." : "发现新版本" + newapkVname + ",更新内容:\n" + msg)
                                                .setPositiveButton("更新", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog_loading.setCanceledOnTouchOutside(false);
                                                        dialog_loading.show();
                                                        onCreateDialog(UPPRO_DIALOG, mHandler, activity, handler1);
                                                    }
                                                })
                                                .setNegativeButton("暂不更新", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Records the postponement time that getupdate
                                                        // compares against to suppress automatic checks for
                                                        // one day.
                                                        long now = new Date().getTime();
                                                        SharePreferenceUtil.getInstance(activity).setValue("gxtime", now);
                                                    }
                                                }).show();
                                    }
                                }
                            }
                        }
                    }
                });


    }

    /**
     * Returns false on any failure: an unreadable archive, no signatures, a package name that
     * differs from the running app, no installed signatures, or any exception; it returns true
     * only when both signature sets are equal.
     */
    private boolean hasSameSignatures(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            // The package-name check means an APK signed with the same key but for another app
            // still fails.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing HashSets ignores order and duplicates, so an APK with the same signers
            // listed in another order still matches.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取手机屏幕的宽度
     *
     * @param context
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Returns the pixel width of the default display as reported by Display.getWidth.
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * 获取手机屏幕的高度
     *
     * @param context
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        // Returns the pixel height of the default display as reported by Display.getHeight.
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        return display.getHeight();
    }

    /*
     * 执行升级下载操作
     * 自应用升级下载对话框参考代码
     */
    protected Dialog onCreateDialog(int id, final Handler mHandler, final Activity activity, Handler handler) {
        // Only UPPRO_DIALOG creates a dialog and starts a download; any other id returns whatever
        // upprodia already holds, which may be null.
        switch (id) {
            case UPPRO_DIALOG:
                // A fresh ProgressDialog replaces any earlier one each time a download starts.
                upprodia = new ProgressDialog(activity);

                // Cancelling the dialog while a thread exists asks for confirmation; "确定" stops
                // and discards the thread, "取消" re-shows the dialog through the activity.
                upprodia.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // 提示是否取消更新文件下载
                        if (upthread != null) {
                            // mHandler gets message 1 before the question, so the caller's loading
                            // UI is dismissed even if the user then chooses to keep downloading.
                            mHandler.sendEmptyMessage(1);
                            new AlertDialog.Builder(activity)
                                    .setTitle("下载更新文件")
                                    .setMessage("更新文件下载中，确定要取消下载吗？")
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // State is reset before stopping and nulling the
                                                    // thread, the same reset used on completion and
                                                    // error.
                                                    upthread.setState(0);
                                                    upthread.stop();
                                                    upthread = null;
                                                    activity.removeDialog(UPPRO_DIALOG);
                                                }
                                            })
                                    .setNegativeButton("取消",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Activity.showDialog reaches this dialog only
                                                    // through the activity's own managed dialog for this
                                                    // id.
                                                    activity.showDialog(UPPRO_DIALOG);
                                                }
                                            }).show();
                        }
                    }
                });

                //设置本地保存文件
                localFileName = AndroidUtil.GetUpdateFileSaveFileName(UpdateFileUrl);
                //启动升级下载线程
                upthread = new UpdateThread(activity, handler, UpdateFileUrl, localFileName, Integer.MAX_VALUE);
                // localFileName must already be set here, because the completion handler reads it
                // to verify and install the file.
                upthread.start();
                break;
            default:
                break;
        }
        // Returns the dialog without showing it.
        return upprodia;
    }

    //记录一条应用访问信息
    public void setAppAccess(String orgId, String orgName, String appId, String appName, String username, AVUser user, String appVersion) {
        // Adds a new AppAccess row on every call; the save runs in the background and its callback
        // takes no action.
        AVObject todoFolder = new AVObject("AppAccess");// 构建对象
        todoFolder.put("orgName", orgName);// 设置详细信息
        todoFolder.put("orgId", orgId);// 设置详细信息
        todoFolder.put("appId", appId);// 设置详细信息
        todoFolder.put("appName", appName);// 设置详细信息
        todoFolder.put("user", user);// 设置详细信息
        todoFolder.put("username", username);// 设置详细信息
        todoFolder.put("appVersion", appVersion);// 设置详细信息
        todoFolder.saveInBackground(new SaveCallback() {

            @Override
            public void done(AVException e) {

            }
        });// 保存到服务端
    }

    //存储objectId列表
    public void saveObjects(List<String> objects, Context mContext, String key) {
        // Stored as a JSON array under key plus "objectid"; getObjects reads the same key.
        Gson gson = new Gson();
        String json = gson.toJson(objects);
        SharePreferenceUtil.getInstance(mContext).setValue(key + "objectid", json);
    }

    //获取已存储的objectId列表
    public List<String> getObjects(Context mContext, String key) {
        // Returns a new list each call, empty when nothing has been stored under key plus
        // "objectid".
        List<String> objects = new ArrayList<>();
        String json = SharePreferenceUtil.getInstance(mContext).getString(key + "objectid", "");
        if (json != null && !json.equals("")) {
            Gson gson2 = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> persons = gson2.fromJson(json, type);
            objects.addAll(persons);
        }
        return objects;
    }

    /***
     * 保存类别信息的键值对
     *
     * @param mContext 上下文
     */
    public void saveChoice(List<Object> mList, Context mContext, String key) {
        // Routes each element by a substring of its fully qualified class name, checking "Person",
        // then "Department", then "Group"; elements matching none are dropped, and a class from
        // another package whose name contains one of these words fails the cast.
        Gson gson = new Gson();
        List<Person> persons = new ArrayList<>();
        List<Department> departments = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        for (Object o : mList) {
            if (o.getClass().getName().contains("Person")) {
                persons.add((Person) o);
            } else {
                if (o.getClass().getName().contains("Department")) {
                    departments.add((Department) o);
                } else {
                    if (o.getClass().getName().contains("Group")) {
                        groups.add((Group) o);
                    }
                }
            }
        }
        // All three lists are written on every call, so a category with no elements is overwritten
        // with "[]" rather than keeping an older selection.
        String json = gson.toJson(persons);
        String json2 = gson.toJson(departments);
        String json3 = gson.toJson(groups);
        SharePreferenceUtil.getInstance(mContext).setValue(key + "choiceperson", json);
        SharePreferenceUtil.getInstance(mContext).setValue(key + "choicedepartment", json2);
        SharePreferenceUtil.getInstance(mContext).setValue(key + "choicegroup", json3);

    }

    public void getMySelfAvObject(final Context mContext, final String username, final String groupnumber, final String txlrelease) {
        // The backend class name gets the txlrelease suffix, and the same suffix is used for the
        // two pointer fields, so the caller must pass the release suffix that matches the data
        // set.
        AVQuery<AVObject> query = new AVQuery<>("ContactsDepartmentPerson" + txlrelease);
        query.whereEqualTo("username", username);
        query.whereEqualTo("appId", "cp2017039");
        query.whereEqualTo("orgId", groupnumber);
        query.include("contactsDepartment" + txlrelease);
        query.include("contactsPerson" + txlrelease);
        // Rows are sorted by "sort" ascending and only the first is used, so a user with several
        // department rows is saved with the lowest-sorted one.
        query.orderByAscending("sort");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // Every failure path writes groupnumber plus "ishavesend" as false, so that flag
                // shows whether the last lookup stored a profile.
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        // Both pointers come from the include calls above; without those includes
                        // the nested fields would not be loaded.
                        AVObject avObj_contactsPerson = list.get(0).getAVObject("contactsPerson" + txlrelease);
                        final AVObject avObj_contactsDepartment = list.get(0).getAVObject("contactsDepartment" + txlrelease);
                        if (avObj_contactsDepartment != null && avObj_contactsPerson != null) {
                            LogUtils.d("TAG", "getMySelfAvObject()  获取自己信息成功 success!");
                            // The flag is set to true before the Person is built and saved.
                            SharePreferenceUtil.getInstance(mContext).setValue(groupnumber + "ishavesend", true);
                            Person person = new Person(list.get(0).getString("appId"), list.get(0).getString("username"),
                                    list.get(0).getInt("sort"), avObj_contactsPerson.getString("pinyinFirst"), avObj_contactsPerson.getBoolean("showPhoneNumber"),
                                    list.get(0).getString("phoneNumber"), avObj_contactsPerson.getString("pinyinAll"), list.get(0).getString("orgId"),
                                    list.get(0).getObjectId(), avObj_contactsPerson.getString("name"), avObj_contactsPerson.getString("gender"),
                                    list.get(0).getString("duties"), avObj_contactsDepartment.getString("departmentPath"), avObj_contactsDepartment.getString("id"), 0,
                                    avObj_contactsDepartment.getString("departmentName"));
                            Log.d("数据显示", txlrelease + "成功了" + avObj_contactsPerson.getString("gender"));
                            Log.d("数据显示", person.getName() + "/" + person.getGender() + "/" +  person.getUserId() + "/" +  person.getDepartmentId() + "/" +   person.getDepartmentPath());
                            // Saved per organisation, so getMine must be called with the same
                            // groupnumber.
                            saveMine(person, mContext, groupnumber);
                        } else {
                            Log.d("数据显示", "error1");
                            SharePreferenceUtil.getInstance(mContext).setValue(groupnumber + "ishavesend", false);
                        }
                    } else {
                        Log.d("数据显示", "error");
                        SharePreferenceUtil.getInstance(mContext).setValue(groupnumber + "ishavesend", false);
                    }
                } else {
                    Log.d("数据显示", "error1");
                    SharePreferenceUtil.getInstance(mContext).setValue(groupnumber + "ishavesend", false);
                }
            }

        });

    }

    /***
     * 保存Mine信息的键值对
     *
     * @param person   mine
     * @param mContext 上下文
     */
    public void saveMine(Person person, Context mContext, String groupnumber) {
        // Serialises the whole Person with Gson under groupnumber plus "myobject", the key getMine
        // reads.
        Gson gson = new Gson();

        String json = gson.toJson(person);
        Log.d("数据显示", json + "成功了");
        SharePreferenceUtil.getInstance(mContext).setValue(groupnumber + "myobject", json);
        Log.d("数据显示", "成功了1111111");
    }

    public Person getMine(Context mContext, String groupnumber) {
        Person person;
        // Returns null when nothing was saved for this organisation, otherwise a Person rebuilt by
        // Gson.
        String json = SharePreferenceUtil.getInstance(mContext).getString(groupnumber + "myobject", "");
        if (TextUtils.isEmpty(json)) {
            person = null;
        } else {
            Gson gson = new Gson();
            person = gson.fromJson(json, Person.class);
        }

        return person;
    }

    /***
     * 获取已选类别信息的键值对
     *
     * @param mContext 上下文
     * @return
     */
    public List<Object> getChoice(Context mContext, String key) {
        // Rebuilds the list in category order: persons, then departments, then groups. Input order
        // from saveChoice is not kept, e.g. saving [department A, person B] reads back as [person
        // B, department A].
        List<Object> list = new ArrayList<>();
        String json = SharePreferenceUtil.getInstance(mContext).getString(key + "choiceperson", "");
        String json2 = SharePreferenceUtil.getInstance(mContext).getString(key + "choicedepartment", "");
        String json3 = SharePreferenceUtil.getInstance(mContext).getString(key + "choicegroup", "");
        if (json != null && !json.equals("")) {
            Gson gson2 = new Gson();
            Type type = new TypeToken<List<Person>>() {
            }.getType();
            List<Person> persons = gson2.fromJson(json, type);
            // Inserting at index 0 of an empty list is the same as appending, since persons are
            // added first.
            list.addAll(0, persons);
        }
        if (json2 != null && !json2.equals("")) {
            Gson gson2 = new Gson();
            Type type = new TypeToken<List<Department>>() {
            }.getType();
            List<Department> departments = gson2.fromJson(json2, type);
            list.addAll(departments);
        }
        if (json3 != null && !json3.equals("")) {
            Gson gson2 = new Gson();
            Type type = new TypeToken<List<Group>>() {
            }.getType();
            List<Group> groups = gson2.fromJson(json3, type);
            list.addAll(groups);
        }
        return list;
    }

    /***
     * 保存第一级类别信息的键值对
     *
     * @param mContext 上下文
     */
    public void saveFirstContacts(List<Object> personList, List<Object> departmentList, Context mContext, String key) {
        // Both lists must hold only Person and Department objects; any other element fails the
        // cast. These keys, key plus "person" and key plus "department", are separate from those
        // saveChoice uses.
        Gson gson = new Gson();
        List<Person> persons = new ArrayList<>();
        List<Department> departments = new ArrayList<>();
        for (Object p : personList) {
            persons.add((Person) p);
        }
        for (Object d : departmentList) {
            departments.add((Department) d);
        }
        String json = gson.toJson(persons);
        String json2 = gson.toJson(departments);
        SharePreferenceUtil.getInstance(mContext).setValue(key + "person", json);
        SharePreferenceUtil.getInstance(mContext).setValue(key + "department", json2);

    }

    /***
     * 获取第一级类别信息的键值对
     *
     * @param mContext 上下文
     * @return
     */
    public List<Object> getFirstContacts(Context mContext, String key) {
        // Persons are placed before departments, mirroring the two keys saveFirstContacts writes.
        List<Object> list = new ArrayList<>();
        String json = SharePreferenceUtil.getInstance(mContext).getString(key + "person", "");
        String json2 = SharePreferenceUtil.getInstance(mContext).getString(key + "department", "");
        if (json != null && !json.equals("")) {
            Gson gson2 = new Gson();
            Type type = new TypeToken<List<Person>>() {
            }.getType();
            List<Person> persons = gson2.fromJson(json, type);
            list.addAll(0, persons);
        }
        if (json2 != null && !json2.equals("")) {
            Gson gson2 = new Gson();
            Type type = new TypeToken<List<Department>>() {
            }.getType();
            List<Department> departments = gson2.fromJson(json2, type);
            list.addAll(departments);
        }
        return list;
    }


    /**
     * Written under key itself with no suffix, so a key used here must not also be used by
     * unsendnotification, which stores strings.
     */
    public void sendnotification(List<PersonEntity> mCheckBoxCheckedPeopleEntity, Context mContext, String key) {
        Gson gson = new Gson();
        String json = gson.toJson(mCheckBoxCheckedPeopleEntity);
        SharePreferenceUtil.getInstance(mContext).setValue(key, json);
    }

    public void unsendnotification(List<String> mCheckBoxCheckedPeopleEntity, Context mContext, String key) {
        Gson gson = new Gson();
        String json = gson.toJson(mCheckBoxCheckedPeopleEntity);
        SharePreferenceUtil.getInstance(mContext).setValue(key, json);
    }

    /**
     * Returns an empty list when the key is missing or empty, otherwise the Gson-decoded
     * PersonEntity list.
     */
    public List<PersonEntity> getnotification(Context mContext, String key) {
        List<PersonEntity> mCheckBoxCheckedPeopleEntity = new ArrayList<>();
        String json = SharePreferenceUtil.getInstance(mContext).getString(key, "");
        if (json != null && !json.equals("")) {
            Gson gson2 = new Gson();
            Type type = new TypeToken<List<PersonEntity>>() {
            }.getType();
            mCheckBoxCheckedPeopleEntity = gson2.fromJson(json, type);
        }
        return mCheckBoxCheckedPeopleEntity;
    }

    /**
     * Reads back a string list saved by unsendnotification under the same key; empty when nothing
     * is stored.
     */
    public List<String> ungetnotification(Context mContext, String key) {
        List<String> mCheckBoxCheckedPeopleEntity = new ArrayList<>();
        String json = SharePreferenceUtil.getInstance(mContext).getString(key, "");
        if (json != null && !json.equals("")) {
            Gson gson2 = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            mCheckBoxCheckedPeopleEntity = gson2.fromJson(json, type);
        }
        return mCheckBoxCheckedPeopleEntity;
    }

    public void selectAccount(String appId, String username, FindCallback findCallback) {
        // Finds activation rows for one user and app; the caller's callback receives the raw
        // result.
        AVQuery<AVObject> query = new AVQuery<>("AccountActivation");// appobject表名
        query.whereEqualTo("appId", appId);// 设置查询条件
        query.whereEqualTo("username", username);// 设置查询条件
        query.findInBackground(findCallback);
    }

    /**
     * Fills an existing object, such as a row found by selectAccount, and saves it; unlike
     * setAccount it writes no organisation fields.
     */
    public void setNullAccount(AVObject todoFolder, String appId, String appName, String username, AVUser user) {
        todoFolder.put("appId", appId);// 设置详细信息
        todoFolder.put("appName", appName);// 设置详细信息
        todoFolder.put("user", user);// 设置详细信息
        todoFolder.put("username", username);// 设置详细信息
        // Activation and last-login times are both set to now.
        todoFolder.put("activationTime", new Date());// 设置详细信息
        todoFolder.put("loginLastTime", new Date());// 设置详细信息
        todoFolder.saveInBackground(new SaveCallback() {

            @Override
            public void done(AVException e) {

            }
        });// 保存到服务端
    }

    /**
     * Creates a new AccountActivation row on each call, with both timestamps set to now; the save
     * callback takes no action.
     */
    public void setAccount(String orgId, String orgName, String appId, String appName, String username, AVUser user) {
        AVObject todoFolder = new AVObject("AccountActivation");// 构建对象
        todoFolder.put("appId", appId);// 设置详细信息
        todoFolder.put("orgId", orgId);// 设置详细信息
        todoFolder.put("orgName", orgName);// 设置详细信息
        todoFolder.put("appName", appName);// 设置详细信息
        todoFolder.put("user", user);// 设置详细信息
        todoFolder.put("username", username);// 设置详细信息
        todoFolder.put("activationTime", new Date());// 设置详细信息
        todoFolder.put("loginLastTime", new Date());// 设置详细信息
        todoFolder.saveInBackground(new SaveCallback() {

            @Override
            public void done(AVException e) {

            }
        });// 保存到服务端
    }

    //重新判断密码，如果密码相符合就直接登录
    public void againJudgePassword(String username, String password, final Activity activity) {
        // Re-authenticates with stored credentials; a login error takes no action, while a success
        // refreshes status flags and either checks organisation membership or logs out.
        AVUser.logInInBackground(username, password, new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser avUser, AVException e) {
                if (e == null) {
                    Boolean userUserful = avUser.getBoolean("enable");

                    //设置一个五十年后的失效日期
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    // With no "expiration" on the user, the stored expiry is today plus 50 years
                    // in yyyy-MM-dd form, so the account is treated as unexpiring.
                    Calendar thisDay = Calendar.getInstance();
                    thisDay.setTime(new Date());
                    thisDay.add(Calendar.YEAR, 50);
                    String failureTime;
                    if (avUser.getDate("expiration") == null) {
                        failureTime = df.format(thisDay.getTime());
                    } else {
                        failureTime = df.format(avUser.getDate("expiration"));
                    }
                    // These values are written before dealStatus runs because dealStatus reads
                    // them back from preferences rather than from its arguments.
                    SharePreferenceUtil.getInstance(activity).setValue("development", avUser.getBoolean("isDev"));
                    SharePreferenceUtil.getInstance(activity).setValue("useruserful", userUserful);
                    SharePreferenceUtil.getInstance(activity).setValue("failuretime", failureTime);
                    SharePreferenceUtil.getInstance(activity).setValue("usingorganization", avUser.getBoolean("crossProductVisitOrg"));
                    if (dealStatus(activity, userUserful, failureTime)) {
                        // The organisation checked is the one saved under "mechainsmid".
                        loadGroupforLeanCloud(avUser, SharePreferenceUtil.getInstance(activity).getString("mechainsmid", ""), activity);
                    } else {
                        logout(activity);
                    }
                }
            }
        });
    }

    //检查用户是否属于该机构，不属于则注销
    public void loadGroupforLeanCloud(AVUser avUser, String orgId, final Activity activity) {
        // Sets code 0 when the user has at least one OrgAppUser row for orgId. Otherwise it sets
        // 401 and logs out. A query error changes nothing.
        AVQuery<AVObject> query = new AVQuery<>("OrgAppUser");// appobject表名
        // Matches membership rows by the user pointer and organisation id.
        query.whereEqualTo("user", avUser);// 设置查询条件
        query.orderByAscending("createdAt");// 设置查询排序条件，根据日期大小进行排序
        query.whereEqualTo("orgId", orgId);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // Any row found counts as membership even if an error was also reported; only an
                // empty result with no error forces logout with code 401.
                if (list != null && list.size() > 0) {
                    SharePreferenceUtil.getInstance(activity).setValue("error_coding", 0);
                } else if (e == null) {
                    SharePreferenceUtil.getInstance(activity).setValue("error_coding", 401);
                    logout(activity);
                }

            }
        });
    }

    //注销账号
    public void logout(Activity activity) {
        // Signs out of the backend and the analytics profile, clears stored session keys, then
        // opens LoginActivity and finishes the current activity.
        AVUser.getCurrentUser();
        AVUser.logOut();
        MobclickAgent.onProfileSignOff();
        // Clearing these keys resets stored session and login state before the login screen opens.
        SharePreferenceUtil.getInstance(activity).setValue("userid", "");
        SharePreferenceUtil.getInstance(activity).setValue("lauchforstart", false);
        SharePreferenceUtil.getInstance(activity).setValue("authorization", "");
        SharePreferenceUtil.getInstance(activity).setValue("logininfo_170802", false);
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    //处理方式
    public boolean dealStatus(Activity activity, Boolean userUserful, String failureTime) {

        // Returns true and writes error_coding 0 when the account is usable. It reads
        // "useruserful" (default true) and "failuretime" (default "") from preferences rather than
        // its arguments; a frozen account writes 402 and an expired one 403.
        boolean staus = false;
        //是否被冻结
        Boolean b;
        String string;
        // With no stored flag the account counts as not frozen.
        b = SharePreferenceUtil.getInstance(activity).getBoolean("useruserful", true);
        string = SharePreferenceUtil.getInstance(activity).getString("failuretime", "");
        //是否被冻结
        if (!b) {
            //被冻结了
            SharePreferenceUtil.getInstance(activity).setValue("error_coding", 402);
        } else {
            // 得到一个SimpleDateFormat对象，并使用yyyy-MM-dd格式化时间
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // Both dates are parsed from yyyy-MM-dd text, so the time of day is dropped: an expiry
            // of today still passes, and yesterday's gives 403.
            try {
                // 使用SimpleDateFormat对象定义日期
                Date failureTimeDate = df.parse(string);
                // 使用SimpleDateFormat对象格式化系统当前时间
                Date currentTimeDate = df.parse(df.format(new Date()));
                // 通过比较两个日期对象判断是否被禁用
                if (currentTimeDate.getTime() > failureTimeDate.getTime()) {
                    // Expired only when today is strictly after the expiry date.
                    SharePreferenceUtil.getInstance(activity).setValue("error_coding", 403);

                } else {
                    staus = true;
                    SharePreferenceUtil.getInstance(activity).setValue("error_coding", 0);
                }
            } catch (ParseException e) {
                // An unparsable expiry, including the empty default, is treated as valid and
                // writes 0.
                e.printStackTrace();
                SharePreferenceUtil.getInstance(activity).setValue("error_coding", 0);
                staus = true;
            }
        }
        return staus;
    }

    //判断是否需要更新相关的配置
    public boolean opinionVersion(Context context, String orgId, String version) {
        // Returns true when the server theme version is newer than the cached one. With no cached
        // theme the empty string fails to parse as JSON and the result is false.
        boolean status = false;
        try {
            // The cached object is the snapshot saveThemeConfig or loadThemeConfigLeanCloud
            // stored, with a "version" field.
            JSONObject jsonLocalConfig = new JSONObject(SharePreferenceUtil.getInstance(context).getString("theme_config_" + orgId, ""));
            String LocalVersion = jsonLocalConfig.optString("version");
            Log.d("1.8测试", "版本" + version + ":" + LocalVersion);
            // An empty cached version, as in the placeholder stored when no theme row exists,
            // makes isNeedUpdate return false.
            status = isNeedUpdate(version, LocalVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Compares a server version (nowVersion) with a local one (oldVersion). Both need a one-digit
     * major at index 0 and a separator at index 1, and everything after that is compared part by
     * part. Examples: local "1.8" and server "1.10" give 8 < 10, so true; local "1.8.9" and server
     * "1.8.10" give 9 < 10, so true. Local "1.9" and server "2.0" give major 1 < 2, so true.
     * Equal versions, or a smaller server major, give false. An empty string on either side gives
     * false, and a non-numeric part throws NumberFormatException to the caller.
     */
    public boolean isNeedUpdate(String nowVersion, String oldVersion) {

        // Starts as true; only the two false branches below clear it.
        boolean iscost = true;
        // An empty string on either side means no update, without parsing.
        if (!oldVersion.equals("") && !nowVersion.equals("")) {
            String vname = oldVersion;

            // vname为本地存储的版本号，nowVersion为服务器上的版本号
            float l = Float.parseFloat(vname.substring(0, 1));
            // Only the first character of each side is the major part, so a two-character major is
            // not read as one number.
            float s = Float.parseFloat(nowVersion.substring(0, 1));
            // Index 1 is skipped as the separator and the rest is compared part by part.
            String vname2 = vname.subSequence(2, vname.length()).toString();
            String newapkVname2 = nowVersion.subSequence(2, nowVersion.length()).toString();
            Log.d("1.8测试", s + "ss" + l + "xxx" + vname2 + "sasa" + newapkVname2);
            // Splits on literal dots; missing parts are padded with 0 in the loop, so local "1.8"
            // and server "1.8.0" compare equal and give false.
            String[] locvn = vname2.split("\\.");
            String[] servn = newapkVname2.split("\\.");
            int compare = 0;
            // The loop stops at the first differing part, so "1.8.9" against "1.8.10" is decided
            // by 9 versus 10.
            for (int i = 0; compare == 0 && i < Math.max(locvn.length, servn.length); i++) {
                compare = Float.compare(i < locvn.length ? Float.parseFloat(locvn[i]) : 0, i < servn.length ? Float.parseFloat(servn[i]) : 0);
            }
            // Same major and a smaller local remainder keeps true; any smaller local major also
            // keeps true, whatever the remainder.
            if (l == s && compare < 0) {
                Log.d("1.8测试", "ok");
            } else if (!(l < s)) {
                Log.d("1.8测试", "no");
                iscost = false;
            }
        } else {
            // Reached when either version is empty.
            iscost = false;
        }

        return iscost;
    }

    //更新主题配置文件
    public void updateThemeConfigLeanCloud(final Activity activity, final String orgId, String cpnumber, final HelperCallBack helperCallBack) {
        //得到存储
        AVQuery<AVObject> query = new AVQuery<>("AppThemeConfig");
        // The newest row by updatedAt is the candidate theme.
        query.whereEqualTo("orgId", orgId);
        query.whereEqualTo("appId", cpnumber);
        query.orderByDescending("updatedAt");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // A row that is not newer than the cache gets no callback at all; only an empty
                // result or a query error calls Error.
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        //判断是否需要更新
                        if (opinionVersion(activity, orgId, list.get(0).getString("version"))) {
                            Log.d("1.8测试", "更新主题了");
                            // Saves the theme, then downloads the launch image for the
                            // organisation in "mechainsmid", then reports success; the download
                            // finishes later on its own.
                            saveThemeConfig(list.get(0), activity);
                            getLaunchImage(activity);
                            helperCallBack.Sussess();
                        }
                    } else {
                        helperCallBack.Error();
                    }
                } else {
                    helperCallBack.Error();
                    Log.d("1.8测试", "更新主题了22222222222");
                    if (!activity.isFinishing()) {
                    }
                }
            }
        });
    }

    //获取_更新_主题配置文件
    public void loadThemeConfigLeanCloud(final Activity activity, final String orgId, final Handler mHandler, final Boolean islogin, String cpnumber) {
        //得到存储
        AVQuery<AVObject> query = new AVQuery<>("AppThemeConfig");
        // Always stores the newest theme row for the organisation, without a version check, then
        // opens the main tabs when islogin is true.
        query.whereEqualTo("orgId", orgId);
        query.whereEqualTo("appId", cpnumber);
        query.orderByDescending("updatedAt");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        //存储配置信息
                        saveThemeConfig(list.get(0), activity);
                        // Main tabs open with NEW_TASK and CLEAR_TASK, removing the login screens
                        // from the back stack.
                        if (islogin) {
                            Intent oIntent = new Intent(activity, FragmentTabs.class);
                            oIntent.putExtra("loginSuccess", "loginSuccess");
                            oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(oIntent);
                            activity.finish();
                        }
                    } else {
                        // With no theme row, a placeholder with empty version and config is cached
                        // so opinionVersion later parses it and gets false.
                        JSONObject object = new JSONObject();
                        try {
                            object.put("version", "");
                            object.put("config", "");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        SharePreferenceUtil.getInstance(activity).setValue("theme_config_" + orgId, object.toString());
                        if (islogin) {
                            Intent oIntent = new Intent(activity, FragmentTabs.class);
                            oIntent.putExtra("loginSuccess", "loginSuccess");
                            oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(oIntent);
                            activity.finish();
                        }
                    }
                } else {
                    // A query error stops the login chain: the caller's loading UI is dismissed
                    // and a network error dialog is shown.
                    if (mHandler != null)
                        mHandler.sendEmptyMessage(1);
                    if (!activity.isFinishing()) {
                        new com.telrolia.jsyIM.util.AlertDialog(activity).builder()
                                .setMsg("网络连接错误，请检查网络")
                                .setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    }
                }
            }
        });
    }

    //获取 _更新时_ 模块配置文件

    public void loadLocalesConfig(final Activity activity, final String orgId, final Handler mHandler, final Boolean islogin, String cpnumber) {
        //得到存储
        AVQuery<AVObject> query1 = new AVQuery<>("AppLocalesConfig");
        // Two queries are OR-ed: rows for this organisation and app, and app-wide rows that have
        // no orgId.
        query1.whereEqualTo("orgId", orgId);// 设置查询条件
        query1.whereEqualTo("appId", cpnumber);// 设置查询条件

        AVQuery<AVObject> query2 = new AVQuery<>("AppLocalesConfig");
        query2.whereEqualTo("appId", cpnumber);// 设置查询条件
        query2.whereDoesNotExist("orgId");

        List<AVQuery<AVObject>> queries = Arrays.asList(query1, query2);

        AVQuery<AVObject> query = AVQuery.or(queries);
        // Sorted oldest first, so the loop below ends on the most recently updated row for this
        // organisation.
        query.orderByAscending("updatedAt");// 设置查询排序条件，根据日期大小进行排序
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        // Index of the chosen row; it stays 0 when no organisation row exists,
                        // which selects the oldest row in the sorted result.
                        int ishavaorgid = 0;
                        Boolean iskey2 = false;
                        // Example: sorted rows [app-wide, org (older), org (newer)] end with index
                        // 2 and key 2; with only app-wide rows index 0 and key 1 are used.
                        for (int z = 0; z < list.size(); z++) {
                            if (list.get(z).getString("orgId") != null && list.get(z).getString("orgId").equals(orgId)) {
                                ishavaorgid = z;
                                iskey2 = true;
                            }
                        }
                        // Key 2 marks an organisation-specific config and key 1 an app-wide one;
                        // saveLocalesConfig stores the version under "locales" plus key.
                        if (iskey2) {
                            saveLocalesConfig(list.get(ishavaorgid), activity, orgId, 2);
                        } else {
                            saveLocalesConfig(list.get(ishavaorgid), activity, orgId, 1);
                        }
                        // Both success branches continue to the theme step, so login proceeds
                        // whether or not a locales row exists.
                        loadThemeConfigLeanCloud(activity, orgId, mHandler, islogin, cpnumber);

                    } else {
                        // No row at all caches an empty placeholder under "locales_config_" plus
                        // the organisation id.
                        JSONObject object = new JSONObject();
                        try {
                            object.put("version", "");
                            object.put("config", "");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        SharePreferenceUtil.getInstance(activity).setValue("locales_config_" + orgId, object.toString());
                        loadThemeConfigLeanCloud(activity, orgId, mHandler, islogin, cpnumber);
                    }
                } else {
                    // A query error stops the chain here with the caller's loading UI dismissed
                    // and a network error dialog.
                    if (mHandler != null)
                        mHandler.sendEmptyMessage(1);
                    if (!activity.isFinishing()) {
                        new com.telrolia.jsyIM.util.AlertDialog(activity).builder()
                                .setMsg("网络连接错误，请检查网络")
                                .setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    }

                }
            }
        });

    }

    /**
     * Same row selection as loadLocalesConfig, but nothing is saved here; Success is called only
     * when the chosen row's version is newer than the stored one, and errors, empty results or an
     * older version produce no callback.
     */
    public void updateLocalesConfig(final Activity activity, final String orgId, String cpnmber, final ReturnCallBack returnCallBack) {
        //得到存储
        AVQuery<AVObject> query1 = new AVQuery<>("AppLocalesConfig");
        query1.whereEqualTo("orgId", orgId);// 设置查询条件
        query1.whereEqualTo("appId", cpnmber);// 设置查询条件

        AVQuery<AVObject> query2 = new AVQuery<>("AppLocalesConfig");
        query2.whereEqualTo("appId", cpnmber);// 设置查询条件
        query2.whereDoesNotExist("orgId");

        List<AVQuery<AVObject>> queries = Arrays.asList(query1, query2);

        AVQuery<AVObject> query = AVQuery.or(queries);
        query.orderByAscending("updatedAt");// 设置查询排序条件，根据日期大小进行排序
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        int ishavaorgid = 0;
                        Boolean iskey2 = false;
                        for (int z = 0; z < list.size(); z++) {
                            if (list.get(z).getString("orgId") != null && list.get(z).getString("orgId").equals(orgId)) {
                                ishavaorgid = z;
                                iskey2 = true;
                            }
                        }
                        String version;
                        if (iskey2) {
                            // The stored version defaults to "0.0.0", so a first-time check with
                            // server "1.2" compares major 0 with 1 and reports an update.
                            version = SharePreferenceUtil.getInstance(activity).getString("locales2_" + orgId, "0.0.0");
                            if (isNeedUpdate(list.get(ishavaorgid).getString("version"), version))
                                returnCallBack.Success(list.get(ishavaorgid), 2);
                        } else {
                            version = SharePreferenceUtil.getInstance(activity).getString("locales1_" + orgId, "0.0.0");
                            if (isNeedUpdate(list.get(ishavaorgid).getString("version"), version))
                                returnCallBack.Success(list.get(ishavaorgid), 1);
                        }
                    }
                }
            }
        });

    }

    //获取 _登陆时_ 机构配置文件
    public void loadConfigforLeanCloud(final Activity activity, final String orgId, final Handler mHandler, final Boolean islogin, String cpnumber) {
        //得到存储
        AVQuery<AVObject> query = new AVQuery<>("OrgConfig");
        // First step of the login chain: the organisation's config row for this app.
        query.whereEqualTo("orgId", orgId);
        query.whereEqualTo("appId", cpnumber);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    // A row is saved and the chain moves on to locales, then themes, then the main
                    // tabs.
                    if (list != null && list.size() > 0) {
                        //存储配置信息
                        saveConfig(list.get(0), activity);
                        loadLocalesConfig(activity, orgId, mHandler, islogin, cpnumber);
                    } else if (mHandler != null) {
                        // With no row the account is treated as not activated, but only when
                        // mHandler is non-null; with a null handler nothing happens.
                        mHandler.sendEmptyMessage(1);
                        if (!activity.isFinishing()) {
                            callphone(activity, "您的帐号未激活，请拨打客服电话\n400-000-0000确认\n");
                        }
                    }
                } else {
                    if (mHandler != null)
                        mHandler.sendEmptyMessage(1);
                    if (!activity.isFinishing()) {
                        new com.telrolia.jsyIM.util.AlertDialog(activity).builder()
                                .setMsg("网络连接错误，请检查网络")
                                .setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                    }

                }
            }
        });
    }

    //获取 _登陆时_ 机构配置文件_不跳转
    public void loadConfigforLeanCloud2(final Activity activity, final String orgId, final Handler mHandler, final Boolean islogin, String cpnumber, final HelperCallBack helperCallBack) {
        //得到存储
        AVQuery<AVObject> query = new AVQuery<>("OrgConfig");
        // Same lookup as loadConfigforLeanCloud but it ends after saving; an empty result calls
        // neither Sussess nor Error.
        query.whereEqualTo("orgId", orgId);
        query.whereEqualTo("appId", cpnumber);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        //存储配置信息
                        saveConfig(list.get(0), activity);
                        helperCallBack.Sussess();
                    }
                } else {
                    if (mHandler != null)
                        mHandler.sendEmptyMessage(1);
                    // A query error dismisses the caller's loading UI, when a handler is given,
                    // before reporting Error.
                    helperCallBack.Error();

                }
            }
        });
    }

    //验证手机号
    public boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 characters: an allowed three-character prefix followed by 8 digits.
        // Example: "13812345678" matches 13[0-9] with "8", then "12345678".
        String telRegex = "^((13[0-9])|(14[1,4,5,6,7,8,9])|(15[^4,\\D])|(16[0-9])|(17[0,1,3,4,5,6,7,8])|(18[0-9])|(19[0-9]))\\d{8}$";
        // Null or empty input returns false before the regex runs.
        if (TextUtils.isEmpty(mobiles)) return false;
        else return mobiles.matches(telRegex);
    }

    //base64编码
    public String getBase64(String str) {
        // Returns the Base64 text of the UTF-8 bytes; null when encoding the bytes fails.
        byte[] b = null;
        String s = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch branch is not
            // expected to run.
            b = str.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (b != null) {
            BASE64Encoder  encoder=new  BASE64Encoder();
            s = encoder.encode(b);
        }
        return s;
    }

    /**
     * Returns true when context is null; otherwise false only when there is no active network or
     * it reports unavailable.
     */
    public boolean isNetWork(Context context) {
        boolean work = true;
        ConnectivityManager cm;
        if (context != null) {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable()) {
                work = false;
            }
        }
        return work;
    }


    /**
     * Shows a prompt with a dial button; when CALL_PHONE is missing it explains and offers the
     * app's settings page, otherwise it dials the fixed support number through
     * ContactsDetailActivity.callPhone.
     */
    public void callphone(final Context mContext, String content) {
        new com.telrolia.jsyIM.util.AlertDialog(mContext).builder()
                .setMsg(content)
                .setPositiveButton("拨打", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first check decides between the settings explanation and dialing.
                        if (ContextCompat.checkSelfPermission(mContext,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            new com.telrolia.jsyIM.util.AlertDialog(mContext).builder()
                                    .setTitle("无该访问权限")
                                    .setMsg("请在权限管理中开启权限")
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ImHelper.getInstance().getAppDetailSettingIntent(mContext);
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        } else {

                            // A RuntimeException from the second check ends the click without
                            // dialing or showing anything.
                            int checkCallPhonePermission = 0;
                            try {
                                checkCallPhonePermission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
                            } catch (RuntimeException e) {
                                return;
                            }
                            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                                ImHelper.getInstance().getAppDetailSettingIntent(mContext);
                            } else {
                                ContactsDetailActivity.callPhone(mContext, "400-000-0000");
                            }
                        }


                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    //设置启动页展示版本
    public String setLaunchDensity(Context context) {
        // Casting truncates the density: 1.5 gives launch_1x, 2.625 gives launch_2x, 3.5 gives
        // launch_3x, and 4.0 or more gives launch_4x; values below 1 also map to launch_1x.
        int density = (int) getDensity(context);
        String densityname;
        if (density <= 1) {
            densityname = "launch_1x";
        } else {
            if (density <= 2) {
                densityname = "launch_2x";
            } else {
                if (density <= 3) {
                    densityname = "launch_3x";
                } else {
                    densityname = "launch_4x";
                }
            }
        }
        return densityname;

    }

    //获取屏幕密度
    public double getDensity(Context mContext) {
        // DisplayMetrics.density is the scale relative to 160 dpi, such as 2.0 on an xhdpi screen.
        DisplayMetrics mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        Log.d("LLLLLLL", "Density is " + mDisplayMetrics.density + " densityDpi is " + mDisplayMetrics.densityDpi + " height: " + mDisplayMetrics.heightPixels + " width: " + mDisplayMetrics.widthPixels);
        return mDisplayMetrics.density;

    }

    //保存主题，到手机
    public void saveThemeConfig(AVObject avObject, Context context) {

        //主题文件夹

        File f1 = new File(Environment.getExternalStorageDirectory() + "/telrolia/com/theme/bottomBarImage_" + avObject.getString("orgId") + ".png");
        // The same file names under telrolia/com/theme are used by setTitleMoudle, setBottomMoudle
        // and getLaunchImage.
        File f2 = new File(Environment.getExternalStorageDirectory() + "/telrolia/com/theme/topBarImage_" + avObject.getString("orgId") + ".png");
        File f3 = new File(Environment.getExternalStorageDirectory() + "/telrolia/com/theme/launchImage_" + avObject.getString("orgId") + ".png");


        // Deleting cached images forces the bar and launch backgrounds to be downloaded again from
        // the new URLs on next use.
        if (f1.exists()) {
            f1.delete();
        }
        if (f2.exists()) {
            f2.delete();
        }
        if (f3.exists()) {
            f3.delete();
        }

        // The row must contain a "config" object; every read below goes through it.
        String topBar = avObject.getJSONObject("config").optString("common_topBar_bgColor");
        String bottomBar = avObject.getJSONObject("config").optString("common_bottomBar_bgColor");
        String launchTextColor = avObject.getJSONObject("config").optString("common_launch_text_color");
        // The launch text colour is stored only when present, so a missing value keeps the
        // previously stored colour.
        if (launchTextColor != null && !launchTextColor.equals("")) {
            launchTextColor = ColorFormateUitl.formateColor(launchTextColor);
            SharePreferenceUtil.getInstance(context).setValue("common_launch_text_color_" + avObject.getString("orgId"), launchTextColor);
        }
        // optInt gives 0 when the size is absent, so a missing or non-positive size stores 46.
        int launchTextSize = avObject.getJSONObject("config").optInt("common_launch_text_size");
        if (launchTextSize > 0) {
            Log.d("dwdwhaodawdas", launchTextSize + "/1///");
            SharePreferenceUtil.getInstance(context).setValue("common_launch_text_size_" + avObject.getString("orgId"), launchTextSize);
        } else {
            Log.d("dwdwhaodawdas", "/2///");
            SharePreferenceUtil.getInstance(context).setValue("common_launch_text_size_" + avObject.getString("orgId"), 46);
        }
        topBar = ColorFormateUitl.formateColor(topBar);
        bottomBar = ColorFormateUitl.formateColor(bottomBar);
        LogUtils.d(TAG, "saveThemeConfig(） 颜色设置 topBar=" + topBar + " bottomBar=" + bottomBar);
        String topUrl = avObject.getJSONObject("config").optString("common_topBar_bgImage");
        String bottomUrl = avObject.getJSONObject("config").optString("common_bottomBar_bgImage");
        //启动页分为四个尺寸的包(存下jsonObject)
        String launchImageUrl = "";
        // The launch image map is keyed by density bucket, e.g. a density of 3.0 reads
        // "launch_3x"; a missing map leaves the URL empty.
        JSONObject jsonObject = avObject.getJSONObject("config").optJSONObject("common_launchImage_url");
        if (jsonObject != null && jsonObject.length() > 0) {
            Log.d("1.8测试", "来了");
            launchImageUrl = jsonObject.optString(setLaunchDensity(context));
        } else {
            Log.d("1.8测试", "走了");
        }
        // With an image URL only the image key is written and the colour key keeps its old value;
        // the bar setters use the image first anyway.
        if (topUrl.equals("")) {

            SharePreferenceUtil.getInstance(context).setValue("common_topBar_bgColor_" + avObject.getString("orgId"), topBar);
            SharePreferenceUtil.getInstance(context).setValue("common_topBar_bgImage_" + avObject.getString("orgId"), "");
        } else {

            SharePreferenceUtil.getInstance(context).setValue("common_topBar_bgImage_" + avObject.getString("orgId"), topUrl);

        }

        if (bottomUrl.equals("")) {

            SharePreferenceUtil.getInstance(context).setValue("common_bottomBar_bgImage_" + avObject.getString("orgId"), "");
            SharePreferenceUtil.getInstance(context).setValue("common_bottomBar_bgColor_" + avObject.getString("orgId"), bottomBar);

        } else {

            SharePreferenceUtil.getInstance(context).setValue("common_bottomBar_bgImage_" + avObject.getString("orgId"), bottomUrl);

        }

        // Set to true before any download; getLaunchImage later sets it false when the URL is
        // empty or the download fails.
        SharePreferenceUtil.getInstance(context).setValue("havelaunchimage_" + avObject.getString("orgId"), true);
        if (launchImageUrl.equals("")) {
            SharePreferenceUtil.getInstance(context).setValue("common_launchImage_url_" + avObject.getString("orgId"), "");

        } else {
            SharePreferenceUtil.getInstance(context).setValue("common_launchImage_url_" + avObject.getString("orgId"), launchImageUrl);

        }
        // The version kept here is what opinionVersion compares against on the next theme check.
        JSONObject object = new JSONObject();
        try {

            object.put("version", avObject.getString("version"));

            object.put("config", avObject.getJSONObject("config"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharePreferenceUtil.getInstance(context).setValue("theme_config_" + avObject.getString("orgId"), object.toString());

    }

    //保存_模块_
    public void saveLocalesConfig(AVObject avObject, Context context, String orgId, int key) {
        // Caches the full locales config with its version, records the version under "locales"
        // plus key for updateLocalesConfig, and stores four tab titles for the organisation.
        Log.d("进来就好说话了", "asdwada");
        JSONObject object = new JSONObject();
        try {
            object.put("version", avObject.getString("version"));
            object.put("config", avObject.getJSONObject("config"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharePreferenceUtil.getInstance(context).setValue("locales_config_" + orgId, object.toString());
        // Key 1 or 2 keeps app-wide and organisation versions apart, e.g. "locales2_" plus the
        // organisation id.
        SharePreferenceUtil.getInstance(context).setValue("locales" + key + "_" + orgId, avObject.getString("version"));


        // Each tab title is read separately; a missing key throws JSONException and the built-in
        // default title is stored instead.
        try {
            SharePreferenceUtil.getInstance(context).setValue("notice_tab_lable_title_" + orgId, avObject.getJSONObject("config").getString("notice_tab_lable_title"));
        } catch (JSONException e) {
            SharePreferenceUtil.getInstance(context).setValue("notice_tab_lable_title_" + orgId, "通知");
            e.printStackTrace();
        }
        try {
            SharePreferenceUtil.getInstance(context).setValue("contacts_tab_lable_title_" + orgId, avObject.getJSONObject("config").getString("contacts_tab_lable_title"));
        } catch (JSONException e) {
            SharePreferenceUtil.getInstance(context).setValue("contacts_tab_lable_title_" + orgId, "通讯录");
            e.printStackTrace();
        }
        try {
            SharePreferenceUtil.getInstance(context).setValue("cloud_tab_lable_title_" + orgId, avObject.getJSONObject("config").getString("cloud_tab_lable_title"));
        } catch (JSONException e) {
            SharePreferenceUtil.getInstance(context).setValue("cloud_tab_lable_title_" + orgId, "工作台");
            e.printStackTrace();
        }
        try {
            SharePreferenceUtil.getInstance(context).setValue("mine_tab_lable_title_" + orgId, avObject.getJSONObject("config").getString("mine_tab_lable_title"));
        } catch (JSONException e) {
            SharePreferenceUtil.getInstance(context).setValue("mine_tab_lable_title_" + orgId, "我");
            e.printStackTrace();
        }

    }

    /**
     * Caches the organisation config snapshot and several flags read from its "config" object,
     * each falling back to a fixed default when the field is missing.
     */
    public void saveConfig(AVObject avObject, Context context) {
        //增加存储内容直接添加
        JSONObject object = new JSONObject();
        // "devConfig" is added only when present on the row.
        try {
            object.put("currentContacts", avObject.getString("currentContacts"));
            object.put("devContacts", avObject.getString("devContacts"));
            object.put("config", avObject.getJSONObject("config"));
            if (avObject.get("devConfig") != null) {
                object.put("devConfig", avObject.getJSONObject("devConfig"));
            }
            // Only this log line needs "lauch_config"; if it is missing the exception skips just
            // the log, since every put above has already run.
            Log.d("issuessAppAccess2", avObject.getJSONObject("config").getJSONObject("lauch_config").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharePreferenceUtil.getInstance(context).setValue("OrgConfig_" + avObject.getString("orgId"), object.toString());
        // The same snapshot goes under a second key; getConfig reads this one.
        SharePreferenceUtil.getInstance(context).setValue("OrgConfig_1" + avObject.getString("orgId"), object.toString());


        try {
            SharePreferenceUtil.getInstance(context).setValue("displayOrgNoticeTags_" + avObject.getString("orgId"), avObject.getJSONObject("config").getBoolean("displayOrgNoticeTags"));
        } catch (JSONException e) {
            SharePreferenceUtil.getInstance(context).setValue("displayOrgNoticeTags_" + avObject.getString("orgId"), false);
            e.printStackTrace();
        }
        try {
            SharePreferenceUtil.getInstance(context).setValue("lauch_config_" + avObject.getString("orgId"), avObject.getJSONObject("config").getJSONObject("lauch_config").toString());
        } catch (JSONException e) {
            SharePreferenceUtil.getInstance(context).setValue("lauch_config_" + avObject.getString("orgId"), "");
            e.printStackTrace();
        }


        try {
            SharePreferenceUtil.getInstance(context).setValue("displayContactsRootShow_" + avObject.getString("orgId"), avObject.getJSONObject("config").getBoolean("displayContactsRootShow"));
            Log.d("1.8测试", "对的");
        } catch (JSONException e) {
            Log.d("1.8测试", "错的");
            SharePreferenceUtil.getInstance(context).setValue("displayContactsRootShow_" + avObject.getString("orgId"), false);
            e.printStackTrace();
        }

        try {
            SharePreferenceUtil.getInstance(context).setValue("displayOrganizationLaunchImage_" + avObject.getString("orgId"), avObject.getJSONObject("config").getBoolean("displayOrganizationLaunchImage"));
        } catch (JSONException e) {
            SharePreferenceUtil.getInstance(context).setValue("displayOrganizationLaunchImage_" + avObject.getString("orgId"), true);
            e.printStackTrace();
        }
        try {
            SharePreferenceUtil.getInstance(context).setValue("displayQRCode_" + avObject.getString("orgId"), avObject.getJSONObject("config").getBoolean("displayQRCode"));
        } catch (JSONException e) {
            SharePreferenceUtil.getInstance(context).setValue("displayQRCode_" + avObject.getString("orgId"), false);
            e.printStackTrace();
        }

        try {
            SharePreferenceUtil.getInstance(context).setValue("orgToken_" + avObject.getString("orgId"), avObject.getJSONObject("config").getString("orgToken"));
        } catch (JSONException e) {
            SharePreferenceUtil.getInstance(context).setValue("orgToken_" + avObject.getString("orgId"), "");
            e.printStackTrace();
        }
        try {
            SharePreferenceUtil.getInstance(context).setValue("copyrightChinese_" + avObject.getString("orgId"), avObject.getJSONObject("config").getString("copyrightChinese"));
        } catch (JSONException e) {
            SharePreferenceUtil.getInstance(context).setValue("copyrightChinese_" + avObject.getString("orgId"), "0");
            e.printStackTrace();
        }
        try {
            SharePreferenceUtil.getInstance(context).setValue("copyrightEnglish_" + avObject.getString("orgId"), avObject.getJSONObject("config").getString("copyrightEnglish"));
        } catch (JSONException e) {
            SharePreferenceUtil.getInstance(context).setValue("copyrightEnglish_" + avObject.getString("orgId"), "0");
            e.printStackTrace();
        }
        try {
            // The server field is "displaySmsLimit" but it is stored under the lowercase
            // "displaysmslimit_" key.
            SharePreferenceUtil.getInstance(context).setValue("displaysmslimit_" + avObject.getString("orgId"), avObject.getJSONObject("config").getBoolean("displaySmsLimit"));
        } catch (JSONException e) {
            SharePreferenceUtil.getInstance(context).setValue("displaysmslimit_" + avObject.getString("orgId"), false);
            e.printStackTrace();
        }


    }

    /**
     * Returns an empty JSONObject when nothing is cached for the organisation or the cached text
     * fails to parse.
     */
    public JSONObject getConfig(Context context, String groupNumber) {
        JSONObject object = new JSONObject();
        String result = SharePreferenceUtil.getInstance(context).getString("OrgConfig_1" + groupNumber, "");
        if (!result.equals("")) {
            try {
                object = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    public void getLaunchImage(final Context context) {
        // Works on the organisation saved under "mechainsmid", so the theme for that organisation
        // must have been saved first.
        final String orgId = SharePreferenceUtil.getInstance(context).getString("mechainsmid", "");
        String launchImage = SharePreferenceUtil.getInstance(context).getString("common_launchImage_url_" + orgId, "");
        // No launch URL marks the image as absent and clears the stored local path.
        if (launchImage.equals("")) {
            SharePreferenceUtil.getInstance(context).setValue("havelaunchimage_" + orgId, false);
            SharePreferenceUtil.getInstance(context).setValue("launchImage_url_" + orgId, "");

        } else {

            // Downloads into the theme folder under the file name saveThemeConfig deletes, so each
            // new theme gets a fresh image.
            OkHttpUtils//
                    .get()//
                    .url(launchImage)//
                    .build()//
                    .execute(new FileCallBack(Environment.getExternalStorageDirectory() + "/telrolia/com/theme", "launchImage_" + orgId + ".png") {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                            // A failed download leaves the stored path unchanged but marks the
                            // image as absent.
                            SharePreferenceUtil.getInstance(context).setValue("havelaunchimage_" + orgId, false);
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            // The absolute path of the saved file is stored for the launch screen
                            // to load.
                            SharePreferenceUtil.getInstance(context).setValue("havelaunchimage_" + orgId, true);
                            SharePreferenceUtil.getInstance(context).setValue("launchImage_url_" + orgId, response.getAbsolutePath());

                        }

                    });
        }
    }

    /**
     * 设置标题栏背景（图片优先，否则使用颜色）
     */
    public void setTitleMoudle(final View view, final Context context) {
        // Order of choice: stored image URL, then a valid stored colour, then the default
        // "#FF3f6299".
        String orgId = SharePreferenceUtil.getInstance(context).getString("mechainsmid", "");
        String topBarC = SharePreferenceUtil.getInstance(context).getString("common_topBar_bgColor_" + orgId, "");
        final String topBarI = SharePreferenceUtil.getInstance(context).getString("common_topBar_bgImage_" + orgId, "");
        LogUtils.d(TAG, "setTitleMoudle()  topBarC=" + topBarC + " topBarI=" + topBarI);
        if (topBarI.equals("")) {

            if (topBarC.equals("")) {
                view.setBackgroundColor(Color.parseColor("#FF3f6299"));
            } else {

                String regex = "^[A-Fa-f0-9]+$";
                // A colour passes only if it contains '#' and every character after the first is
                // hex; "#FF3f6299" passes, while "FF3f6299" without '#' falls back to the default.
                if (topBarC.substring(1).matches(regex) && topBarC.contains("#")) {
                    view.setBackgroundColor(Color.parseColor(topBarC));
                } else {
                    view.setBackgroundColor(Color.parseColor("#FF3f6299"));
                }

            }
        } else {
            File file = new File(Environment.getExternalStorageDirectory() + "/telrolia/com/theme/topBarImage_" + orgId + ".png");
            // A cached file is shown at once, then the image is fetched again and shown when it
            // arrives; that fetch does not rewrite the cached file.
            if (file.exists()) {

                // Records the cached file's path under "Image_" plus the organisation id.
                SharePreferenceUtil.getInstance(context).setValue("Image_" + orgId, file.getAbsolutePath());
                Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                Drawable drawable = new BitmapDrawable(bmp);
                view.setBackground(drawable);


                OkHttpUtils//
                        .get()//
                        .url(topBarI)//
                        .build()//
                        .execute(new BitmapCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(Bitmap response, int id) {

                                Drawable drawable = new BitmapDrawable(response);
                                view.setBackground(drawable);

                            }

                        });

            } else {
                if (view instanceof ImageView) {
                    Log.d("sdnwdwoidwada", "1213131");
                } else {
                    Log.d("sdnwdwoidwada", "1213131" + view.getClass().getName());
                }
                Log.d("sdnwdwoidwada", "12131312");


                // With no cached file the image is downloaded to the theme folder and then decoded
                // into the background.
                OkHttpUtils//
                        .get()//
                        .url(topBarI)//
                        .build()//
                        .execute(new FileCallBack(Environment.getExternalStorageDirectory() + "/telrolia/com/theme", "topBarImage_" + orgId + ".png") {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // If saving the file fails, the image is fetched straight into
                                // memory; if that also fails the default colour is used.
                                OkHttpUtils//
                                        .get()//
                                        .url(topBarI)//
                                        .build()//
                                        .execute(new BitmapCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                view.setBackgroundColor(Color.parseColor("#FF3f6299"));
                                            }

                                            @Override
                                            public void onResponse(Bitmap response, int id) {
                                                Drawable drawable = new BitmapDrawable(response);
                                                view.setBackground(drawable);

                                            }
                                        });


                            }

                            @Override
                            public void onResponse(File response, int id) {
                                Bitmap

                                        bmp = BitmapFactory.decodeFile(response.getAbsolutePath());
                                Drawable

                                        drawable = new BitmapDrawable(bmp);
                                view.setBackground(drawable);

                            }


                        });

            }


        }
    }

    /**
     * 设置底部栏背景（图片优先，否则使用颜色）
     */
    public void setBottomMoudle(final View view, final Context context) {
        // Same order as setTitleMoudle, with white "#FFFFFFFF" as the default.
        String orgId = SharePreferenceUtil.getInstance(context).getString("mechainsmid", "");
        String bottomBar = SharePreferenceUtil.getInstance(context).getString("common_bottomBar_bgColor_" + orgId, "");
        final String bottomBarI = SharePreferenceUtil.getInstance(context).getString("common_bottomBar_bgImage_" + orgId, "");
        if (bottomBarI.equals("")) {
            if (bottomBar.equals("")) {
                view.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            } else {
                String regex = "^[A-Fa-f0-9]+$";
                // Same colour test as the title bar: a leading '#' and hex digits after it.
                if (bottomBar.substring(1).matches(regex) && bottomBar.contains("#")) {
                    view.setBackgroundColor(Color.parseColor(bottomBar));
                } else {
                    view.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                }
            }
        } else {
            // A cached bottom bar image is shown first, then replaced by a fresh network copy that
            // is not written to disk.
            File f = new File(Environment.getExternalStorageDirectory() + "/telrolia/com/theme/bottomBarImage_" + orgId + ".png");
            if (f.exists()) {
                Bitmap
                        bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
                Drawable
                        drawable = new BitmapDrawable(bmp);
                view.setBackground(drawable);


                OkHttpUtils//
                        .get()//
                        .url(bottomBarI)//
                        .build()//
                        .execute(new BitmapCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(Bitmap response, int id) {
                                Drawable drawable = new BitmapDrawable(response);
                                view.setBackground(drawable);

                            }

                        });

            } else {
                // Without a cached file the image is downloaded to the theme folder; a failure
                // falls back to an in-memory fetch and then to white.
                OkHttpUtils//
                        .get()//
                        .url(bottomBarI)//
                        .build()//
                        .execute(new FileCallBack(Environment.getExternalStorageDirectory() + "/telrolia/com/theme", "bottomBarImage_" + orgId + ".png") {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                OkHttpUtils//
                                        .get()//
                                        .url(bottomBarI)//
                                        .build()//
                                        .execute(new BitmapCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                view.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                                            }

                                            @Override
                                            public void onResponse(Bitmap response, int id) {
                                                Drawable drawable = new BitmapDrawable(response);
                                                view.setBackground(drawable);

                                            }
                                        });


                            }

                            @Override
                            public void onResponse(File response, int id) {
                                Bitmap bmp = BitmapFactory.decodeFile(response.getAbsolutePath());
                                Drawable drawable = new BitmapDrawable(bmp);
                                view.setBackground(drawable);

                            }


                        });
            }
        }
    }


    /**
     * Converts each map to a JSONObject and stores the array under "orgInfo", replacing the
     * previous list.
     */
    public void saveInfo(Context context, List<Map<String, String>> datas) {
        JSONArray mJsonArray = new JSONArray();
        for (int i = 0; i < datas.size(); i++) {
            Map<String, String> itemMap = datas.get(i);
            Iterator<Map.Entry<String, String>> iterator = itemMap.entrySet().iterator();
            JSONObject object = new JSONObject();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                try {
                    // An entry whose put throws is skipped; with org.json a null value removes the
                    // key, so entries with null values are left out.
                    object.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                }
            }
            mJsonArray.put(object);
        }
        SharePreferenceUtil.getInstance(context).setValue("orgInfo", mJsonArray.toString());
    }


    /**
     * Returns maps with every value as a string; an empty or unparsable preference gives an empty
     * list, and a failure partway returns the maps read so far.
     */
    public List<Map<String, String>> getInfo(Context context) {
        List<Map<String, String>> datas = new ArrayList<>();
        JSONArray array;
        String result = SharePreferenceUtil.getInstance(context).getString("orgInfo", "");
        try {
            array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.getJSONObject(i);
                Map<String, String> itemMap = new HashMap<>();
                JSONArray names = itemObject.names();
                if (names != null) {
                    for (int j = 0; j < names.length(); j++) {
                        String name = names.getString(j);
                        String value = itemObject.getString(name);
                        itemMap.put(name, value);
                    }
                }
                datas.add(itemMap);
            }
        } catch (JSONException e) {
        }
        return datas;
    }

    /**
     * Collects each entry's "mechainsmid" in stored order; the first entry without it ends the
     * loop and returns the ids gathered before it.
     */
    public List<String> getOrgIds(Context context) {
        List<String> datas = new ArrayList<>();
        JSONArray array;
        String result = SharePreferenceUtil.getInstance(context).getString("orgInfo", "");

        Log.d("isyoucanfanit", result);
        try {
            array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.getJSONObject(i);

                Log.d("isyoucanfanit", itemObject.getString("mechainsmid"));
                datas.add(itemObject.getString("mechainsmid"));
            }
        } catch (JSONException e) {
        }
        Log.d("isyoucanfanit", datas.size() + "///");
        return datas;
    }

    /**
     * Returns the "jgname" of the first entry whose "mechainsmid" equals orgId, or "" when none
     * matches or a JSON error stops the search.
     */
    public String getOrgIdName(String orgId, Context context) {
        JSONArray array;
        String result = SharePreferenceUtil.getInstance(context).getString("orgInfo", "");

        try {
            array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.getJSONObject(i);

                Log.d("isyoucanfanit", itemObject.getString("mechainsmid"));
                if (itemObject.getString("mechainsmid").equals(orgId)) {
                    return itemObject.getString("jgname");
                }
            }
        } catch (JSONException e) {
        }
        return "";
    }


    /**
     * 获取登录配置信息
     *
     * @param appId
     * @param callBack
     */
    public static void loadLoginConfig(String appId, final LeancloudDataCallback callBack) {
        // Static, so preferences are written through the application context from BaseApplication
        // rather than an activity.
        AVQuery<AVObject> query = new AVQuery<>("AppConfig");
        query.whereEqualTo("appId", appId);
        // Only the "config" field is fetched.
        query.selectKeys(Arrays.asList(new String[]{"config"}));
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // The first AppConfig row is used; an error or empty result calls onError.
                if (e == null && list != null && list.size() > 0) {
                    boolean show_forget_pwd_btn = false;
                    AVObject avObject = list.get(0);
                    JSONObject jsonResult = avObject.getJSONObject("config");
                    LogUtils.d(TAG, "获取产品配置信息成功：" + jsonResult);
                    // The whole config is cached under "appconfig_info_all", as "" when the row
                    // has no config.
                    SharePreferenceUtil.getInstance(BaseApplication.getContext())
                            .setValue("appconfig_info_all", jsonResult == null ? "" : jsonResult.toString());
                    if (jsonResult != null) {
                        JSONObject loginPageConfigJsonObj = jsonResult.optJSONObject("login_page_config");
                        LogUtils.d(TAG, "login_page_config=" + loginPageConfigJsonObj);
                        String password_reset_url = "";
                        if (loginPageConfigJsonObj != null) {
                            // With no "login_page_config" the button flag stays false and the
                            // reset URL "", and onSuccess is still called.
                            show_forget_pwd_btn = loginPageConfigJsonObj.optBoolean("show_forget_password_button");
                            password_reset_url = loginPageConfigJsonObj.optString("password_reset_url");
                        }
                        if (callBack != null) {
                            callBack.onSuccess(avObject, show_forget_pwd_btn,password_reset_url);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onError();
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError();
                    }
                }
            }
        });
    }

    /**
     * 判断字符串是否全部由数字组成
     *
     * @param str
     * @return
     */
    public boolean isNumeric(String str) {
        // Scans from the last character backwards and stops at the first non-digit. Example: "123"
        // checks indices 2, 1, 0 then returns true; "12a" fails at index 2. An empty string
        // returns true, and Character.isDigit also accepts non-ASCII digits.
        int i = str.length();
        do {
            if (--i < 0) {
                return true;
            }
        } while (Character.isDigit(str.charAt(i)));
        return false;
    }

    /**
     * 判断是否是字母开头
     *
     * @param s
     * @return
     */
    public boolean isABC(String s) {
        // Tests only the first character against the ASCII ranges A–Z (65–90) and a–z (97–122); an
        // empty string throws StringIndexOutOfBoundsException.
        char c = s.charAt(0);
        int i = c;
        if ((i < 65 || i > 90) && (i < 97 || i > 122)) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * 判断字符是否是中文
     *
     * @param c 字符
     * @return 是否是中文
     */
    private static boolean isChinese(char c) {
        // 根据Unicode区块判断
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Besides CJK ideograph blocks, CJK punctuation, full- and half-width forms and general
        // punctuation also count, so a fullwidth comma or an em dash returns true.
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        }
        return false;
    }

    /**
     * 判断字符串是否包含中文
     *
     * @param strName 待校验字符串
     * @return 是否是中文
     */
    public static boolean isChinese(String strName) {
        // True as soon as any character matches; an empty string returns false.
        char[] ch = strName.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            if (isChinese(c)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // 屏幕密度
        final float scale = context.getResources().getDisplayMetrics().density;
        // 四舍五入
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Adding 0.5 before truncating rounds half up for positive input, e.g. 10 dp at density 1.5
     * gives 15.5, which becomes 15; negative input truncates toward zero, so -10 dp gives -14.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns null for a null view; otherwise sets all four margins, converting each from dp when
     * isDp is true, and returns the params it set.
     */
    public static ViewGroup.LayoutParams setViewMargin(View view, boolean isDp, int left, int right, int top, int bottom, Context context) {
        if (view == null) {
            return null;
        }

        int leftPx = left, rightPx = right, topPx = top, bottomPx = bottom;

        // Existing MarginLayoutParams are reused; other params are wrapped in new
        // MarginLayoutParams, which keeps width and height but starts with zero margins.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginParams = null;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginParams = (ViewGroup.MarginLayoutParams) params;
        } else {
            marginParams = new ViewGroup.MarginLayoutParams(params);
        }

        if (isDp) {
            leftPx = dip2px(context, left);
            rightPx = dip2px(context, right);
            topPx = dip2px(context, top);
            bottomPx = dip2px(context, bottom);
        }

        // The arguments arrive as left, right, top, bottom, but setMargins takes left, top, right,
        // bottom, hence the reordering.
        marginParams.setMargins(leftPx, topPx, rightPx, bottomPx);

        view.setLayoutParams(marginParams);

        return marginParams;
    }


    /**
     * Returns the versionName from the package manager, or "" when it is null, empty or the lookup
     * throws.
     */
    public String getAppVersionName(Context context) {
        String versionName = "";
        try {

            PackageManager pm = context.getPackageManager();

            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

            versionName = pi.versionName;

            if (versionName == null || versionName.length() <= 0) {

                return "";

            }

        } catch (Exception e) {

        }

        return versionName;

    }


    /**
     * Pads single digits to two characters, e.g. 7 gives "07" and 12 gives "12"; values of 100 or
     * more stay three characters.
     */
    public String versionsnumber(int s) {

        String a1;

        if (s < 10) {

            a1 = "0" + s;

        } else {

            a1 = String.valueOf(s);

        }

        return a1;

    }

    /**
     * Turns "a.b.c" into one integer by joining two-digit parts, e.g. "1.8.12" gives "010812",
     * parsed as 10812. The name needs at least three numeric parts; extra parts are ignored, and a
     * part of 100 or more breaks the fixed two-digit layout.
     */
    public int transformVersions(Context context) {

        String versions = getAppVersionName(context);

        Log.d("dwdwdwadasdawdwaawfe", "" + versions);

        // Fewer than three parts, including the "" returned on failure, make the parse or index
        // below throw.
        String[] v = versions.split("\\.");

        int a = Integer.parseInt(v[0]);

        int b = Integer.parseInt(v[1]);

        int c = Integer.parseInt(v[2]);

        String a1 = versionsnumber(a);

        String b1 = versionsnumber(b);

        String c1 = versionsnumber(c);

        int version = Integer.parseInt(a1 + b1 + c1);

        Log.d("dwdwdwadasdawdwaawfe", "" + version);

        return version;

    }


    /**
     * Sorts in place, newest first, using the time sortTime derives for each object.
     */
    public void ListSort(List<AVObject> list) {

        // 按时间倒序排列，时间较新的排在前面

        Collections.sort(list, new Comparator<AVObject>() {

            @Override
            public int compare(AVObject o1, AVObject o2) {

                Long date0 = sortTime(o1);

                Long date1 = sortTime(o2);

                // Returns -1 when o1 is newer, 0 when equal and 1 otherwise, which gives
                // descending order.
                int mark = 1;
                if (date0 > date1) {
                    mark = -1;

                }

                if (date0.equals(date1)) {
                    mark = 0;
                }

                return mark;
            }
        });


    }


    /**
     * Receiver rows use the createdAt of their "notice" pointer, NoticeSecretary and NoticeWork
     * rows their own createdAt, and any other class 0, which puts it last after ListSort.
     */
    public Long sortTime(AVObject avObject) {

        return avObject.getClassName().equals("Receiver") ? avObject.getAVObject("notice").getDate(
                "createdAt").getTime() : (avObject.getClassName().equals("NoticeSecretary") ? avObject.getDate(
                "createdAt").getTime() : (avObject.getClassName().equals("NoticeWork") ? avObject.getDate("createdAt").getTime() : 0L));

    }

    /**
     * Case-sensitive check of the last three characters with no dot needed: "a.pdf" and "notapdf"
     * return true, "a.PDF" returns false.
     */
    public boolean ifpdf(String value) {

        int length = value.length();
        return length >= 3 && value.substring(length - 3, length).equals("pdf");

    }

    /**
     * avObject不在list中时返回true
     */
    public boolean ifinlist(AVObject avObject, List<AVObject> list) {

        // Compares by objectId; an empty list returns true and the loop does not stop early.
        boolean isin = true;
        for (AVObject avObject1 : list) {
            if (avObject1.getObjectId().equals(avObject.getObjectId())) {
                isin = false;
            }
        }
        return isin;

    }

    /**
     * 检查用户登录设备是否被顶在线
     *
     * @param cpnumber 产品id
     * @param username 用户名
     * @param update   是否需要更新
     * @param imei     imei设备号
     */
    public static void checkUserStatus(final String cpnumber, final String username, final boolean update,
                                       final String imei, final UserStatusCallBack callBack) {
        // Looks up the newest device-status row for this user and app; update=true writes imei
        // into it, otherwise a mismatch with a non-empty imei asks the caller to log in again, and
        // a missing row inserts a new one in either mode.
        AVQuery<AVObject> query = new AVQuery<AVObject>("UserStatus");
        query.whereEqualTo("appId", cpnumber);
        query.whereEqualTo("username", username);
        query.whereEqualTo("groupName", "userDevice");
        query.addDescendingOrder("updatedAt");
        // Only the most recently updated row is fetched.
        query.limit(1);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (e == null) {

                    if (list != null && list.size() > 0) {
                        final AVObject avObj = list.get(0);
                        String status = avObj.getString("status");
                        LogUtils.d(TAG, "checkUserStatus() leancloud status= " + status + " imei=" + imei + " username=" + username);
                        // In update mode the stored status is overwritten with this device's imei;
                        // onUpdateStatus runs only after a successful save.
                        if (update) {//更新
                            LogUtils.d(TAG, "checkUserStatus() 需要更新!");
                            avObj.put("status", imei);
                            avObj.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(AVException e) {
                                    if (e == null && callBack != null) {
                                        LogUtils.d(TAG, "checkUserStatus() 更新成功!  imei=" + imei);
                                        callBack.onUpdateStatus();
                                    }
                                }
                            });
                        } else {
                            // An equal status or an empty imei produces no callback at all.
                            if (!TextUtils.equals(status, imei) && !TextUtils.isEmpty(imei)) {//重新再登陆一次
                                LogUtils.d(TAG, "checkUserStatus() 设备号不一致重新登陆!");
                                if (callBack != null) {
                                    callBack.onRelogin();
                                }
                            }
                        }
                    } else {//添加一条状态信息记录

                        LogUtils.d(TAG, "checkUserStatus() 添加一条新记录!");
                        // A new row is inserted whether or not update was requested.
                        insertUserStatus(cpnumber, username, imei, callBack);
                    }
                } else {
                    // Query failures pass the backend error code to the caller.
                    if (callBack != null) {
                        callBack.onError(e.getCode());
                    }
                }
            }
        });
    }

    /**
     * 添加一条新的记录
     *
     * @param cpnumber
     * @param username
     * @param imei
     * @param callBack
     */
    private static void insertUserStatus(String cpnumber, final String username, final String imei, final UserStatusCallBack callBack) {
        // Creates the device-status row that checkUserStatus looks up by appId, username and the
        // "userDevice" group; onInsertSuccess runs only when the save succeeds, and a failed save
        // produces no callback.
        AVObject avObject = new AVObject("UserStatus");
        avObject.put("username", username);
        avObject.put("status", imei);
        avObject.put("statusName", "设备编号");
        avObject.put("groupName", "userDevice");
        avObject.put("appId", cpnumber);
        avObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    if (callBack != null) {
                        callBack.onInsertSuccess();
                        LogUtils.d(TAG, "checkUserStatus -- insertUserStatus() 添加一条新记录，成功!");
                    }
                }
            }
        });
    }

}
