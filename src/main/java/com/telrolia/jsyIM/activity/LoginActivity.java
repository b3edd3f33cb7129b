/*
 * Runs the login screen: it fills saved or deep-linked credentials, checks an SMS code or skips
 * that check, and then signs in with account and password. Launch goes onCreate → initLoginInfo
 * (saved values and LoginBiz/LoginViewBiz) → loginBefore → chekcAutoLogin, which either jumps
 * straight to FragmentTabs or tries a login from the intent's token. A manual login goes
 * onClick/login → securityCodeAuthentification → passwordAuthentification → dealStatus →
 * loadGroupforLeanCloud. Every network callback reports back by sending a message to mHandler,
 * which only closes the "请稍候" dialog. Dialogs, the keyboard-driven logo resize and the SMS
 * countdown run on the UI alongside these calls.
 */
package com.telrolia.jsyIM.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.config.APPConfig;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.login.LoginBiz;
import com.telrolia.jsyIM.login.LoginViewBiz;
import com.telrolia.jsyIM.mine.UpdateThread;
import com.telrolia.jsyIM.util.AES;
import com.telrolia.jsyIM.util.AlertDialog;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.widget.LoadingDialog;
import com.telrolia.jsyIM.widget.MyEditView;
import com.telrolia.jsyIM.widget.TimeCountTextView;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks itself for the login button, the SMS-code button, the service-phone text and the
 * forgot-password text, and dispatches on the view id.
 */
public class LoginActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private MyEditView userIdView;
	private EditText securitycodeView;
	private MyEditView passwordView;
	private TextView tvForgetPwd;
	/**
	 * Countdown button for sending the SMS code; its start() runs only after the server answers
	 * status_code "200".
	 */
	private TimeCountTextView mBtnGetVcode;
	private Button loginButton;
	/**
	 * The logo's own LayoutParams object, so changing its height and passing it back to
	 * setLayoutParams resizes the logo in place.
	 */
	private RelativeLayout.LayoutParams linearParams;
	private ProgressDialog upprodia;
	private String updateinfo;
	private int isforce = 0;
	private static final String TAG = LoginActivity.class.getSimpleName();
	private TextView logo;
	public static final String AUTO_LOGIN_STATE_ACTION = "com.openim.autoLoginStateActionn";
	private static final String APPKEY = "appkey";// appkey
	private static final String USER_ID = "userId";// 用户ID
	private String localFileName;
	/**
	 * Top offset of the bottom area while no soft keyboard is shown; each layout pass compares the
	 * current top against it to detect the keyboard.
	 */
	private int topzhi;
	private View activityRootView;
	private TextView Bottom, Banben;
	private TextView newpassword;
	String cpnumber;
	public static final int REQUEST_CODE_ASK_PERMISSIONS = 100;
	String authorization;
	String groupName, groupNumber;
	/**
	 * Account error code that an earlier part of the app leaves in preferences under
	 * "error_coding" and that errorPopBox reads at launch.
	 */
	private int errorcode;

	/**
	 * Sent to mHandler to close the wait dialog, though mHandler reacts the same way to any
	 * message.
	 */
	public final static int MSG_WHAT_SHOW_DIALOG = 1;
	public final static int MSG_WHAT_DOWNFILE = 2;
	private String UpdateFileUrl, getRouteInfo, getJGInfo;
	private LoadingDialog dialog_loading, dialog_WaitAMinute;// 加载的loading__
	private String rdpasswordkey;
	private static ProgressDialog pdialog = null;
	public List<Map<String, String>> groupslist;
	public List<Map<String, String>> groupslist2;
	/**
	 * Both are set to the phone number only after a successful password login and are then passed
	 * on to LoginBiz.
	 */
	String login_user, login_id;// 业务区域的用户名
	private UpdateThread upthread;// 判断强制更新的线程
	private LoginBiz mLoginBiz;
	private LoginViewBiz mLoginViewBiz;

	List<AVObject> mlist = new ArrayList<>();

	static final int UPPRO_DIALOG = 1;
	private Handler handler;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the UI
	 * thread. Overriding dispatchMessage makes every message, whatever its what value, close
	 * dialog_WaitAMinute if it is showing, so background callbacks can close it safely.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (dialog_WaitAMinute != null && dialog_WaitAMinute.isShowing())
				dialog_WaitAMinute.dismiss();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login2);
		initView();
		// Fixed values stored on every launch, before any login work reads preferences.
		SharePreferenceUtil.getInstance(this).setValue("urlschemes",
				"exampleapp.scheme");
		SharePreferenceUtil.getInstance(this).setValue("cpname", "示例应用");
		// A true "updatesend" flag means one manual update check; both flags are then reset, so
		// later launches take the Beta.checkUpgrade branch and set "updatefirst" true.
		if (SharePreferenceUtil.getInstance(this).getBoolean("updatesend",
				false) == true) {// 轮循一次
			ImHelper.getInstance().getupdate(handler, mHandler, this,
					dialog_loading, false, false); // 手动获取检查是否更新
			SharePreferenceUtil.getInstance(this).setValue("updatefirst", false);// 更新一次
			SharePreferenceUtil.getInstance(this)
					.setValue("updatesend", false);// 初始化
		} else {
			Beta.checkUpgrade(false, true);
			SharePreferenceUtil.getInstance(this).setValue("updatefirst", true);// 正常升级
		}
		// Must run before loginBefore: it creates mLoginBiz, which the password-login callback
		// uses, and its prefilled fields may then be overwritten by a deep-link login in getUri.
		initLoginInfo();// 初始化业务交互
		loginBefore();// 登陆之前的操作
		myRegisterReceiver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// 60 px is used only when the platform dimen "status_bar_height" cannot be found
		// (identifier 0); the value is stored as "margintop" for other screens.
		int statusBarHeight = 60;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		SharePreferenceUtil.getInstance(this).setValue("margintop",
				statusBarHeight);
		// Clearing the account also clears the code and password, so their watchers then disable
		// the login button.
		userIdView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					securitycodeView.setText("");
					passwordView.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 根据布局变化判断软键盘是否弹出
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						// 判断软键盘显示的方法
						boolean active = imm.isActive();// 判断键盘是否显示
						// The bottom area moving up by more than 100 px is read as the keyboard
						// opening, e.g. topzhi 800 and getTop() 650 gives 150 > 100. The logo then
						// shrinks to 98 px at density 2 or 150 px otherwise, and the version text
						// and bottom area are hidden.
						if ((topzhi - activityRootView.getTop()) > 100) {
							if(ImHelper.getInstance().getDensity(LoginActivity.this)==2){
								linearParams.height = 98;
							}else{
								linearParams.height = 150;
							}
							
							logo.setLayoutParams(linearParams);
							Banben.setVisibility(View.INVISIBLE);
							activityRootView.setVisibility(View.INVISIBLE);
						} else {
							// Only a change of height is applied: setting the params again
							// lays the screen out again, which calls this listener again.
							if (linearParams.height != 300) {
								linearParams.height = 300;
								logo.setLayoutParams(linearParams);
							}
							topzhi = activityRootView.getTop();// 获取没弹出键盘开始的高度
							Banben.setVisibility(View.VISIBLE);
							activityRootView.setVisibility(View.VISIBLE);
						}
					}
				});

		securitycodeView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Login is enabled only when the code, the trimmed account and the trimmed
				// password are all non-empty. The password watcher below applies the same rule, so
				// whichever field changes last decides the button state.
				if (TextUtils.isEmpty(s)
						|| userIdView.getText().toString().trim().equals("")
						|| passwordView.getText().toString().trim().equals("")) {// 输入为空
					loginButton.setEnabled(false);
					loginButton.setTextColor(Color.parseColor("#b1c9e9"));
					loginButton.setBackgroundResource(R.drawable.shape);
					
				} else {// 输入不为空字符
					loginButton.setEnabled(true);
					loginButton.setTextColor(Color.WHITE);
					loginButton
							.setBackgroundResource(R.drawable.shape_button);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		passwordView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (TextUtils.isEmpty(s)
						|| userIdView.getText().toString().trim().equals("")
						|| securitycodeView.getText().toString().trim()
								.equals("")) {// 输入为空
					loginButton.setEnabled(false);
					loginButton.setTextColor(Color.parseColor("#b1c9e9"));
					loginButton.setBackgroundResource(R.drawable.shape);
				} else {// 输入不为空字符
					loginButton.setEnabled(true);
					loginButton.setTextColor(Color.WHITE);
					loginButton
							.setBackgroundResource(R.drawable.shape_button);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mBtnGetVcode.setOnClickListener(this);
		// The countdown greys the button while it runs and shows the seconds left, e.g. "42秒后重发",
		// then restores the colour and the resend text when it ends.
		mBtnGetVcode.setOnCountListener(new TimeCountTextView.OnCountListener() {

			@Override
			public void onBegin(TimeCountTextView button) {
				button.setTextColor(getResources().getColor(
						R.color.login_text_gray_color));
			}

			@Override
			public void onRunning(TimeCountTextView button,
					int waitingTime) {
				button.setTextColor(getResources().getColor(
						R.color.login_text_gray_color));
				button.setText(waitingTime
						+ "秒后重发");
			}

			@Override
			public void onEnd(TimeCountTextView button) {
				button.setTextColor(getResources().getColor(
						R.color.login_text_color));
				button.setText(getString(R.string.login_getsecuritycode_resend_text));
			}
		});

		loginButton.setOnClickListener(this);
		Bottom.setOnClickListener(this);
		// Runs after loginBefore, so an account error dialog is shown even when a deep-link login
		// has already started.
		errorPopBox();
	}

	/**
	 * Shows the matching service-phone dialog for 402 (disabled), 403 (expired) or 401 (not
	 * activated) and resets the stored code to 0 so it appears only once; any other positive code
	 * is left stored and shows nothing.
	 */
	private void errorPopBox() {
		Log.d("1.8测试", "进来检查信息2222");
		errorcode = SharePreferenceUtil.getInstance(this).getInt("error_coding",
				0);
		if (errorcode > 0) {
			if (errorcode == 402) {// 停用
				ImHelper.getInstance()
						.callphone(
								this,
								"您的帐号已停用，请拨打客服电话\n400-000-0000确认\n");
				SharePreferenceUtil.getInstance(this).setValue("error_coding", 0);
			} else if (errorcode == 403) {// 过期
				ImHelper.getInstance()
						.callphone(
								this,
								"您的帐号已过期，请拨打客服电话\n400-000-0000确认\n");
				SharePreferenceUtil.getInstance(this).setValue("error_coding", 0);
			} else if (errorcode == 401) {// 未激活
				ImHelper.getInstance()
						.callphone(
								this,
								"您的帐号尚未激活，请拨打客服电话\n400-000-0000确认\n");
				SharePreferenceUtil.getInstance(this).setValue("error_coding", 0);
			}
		}
	}

	private void loginBefore() {
		// The extra value 111 marks a launch caused by the account signing in on another phone;
		// the notice is shown before the auto-login check.
		if (getIntent().getIntExtra("KEY_BTXX", 0) == 111) {
			new AlertDialog(this).builder().setMsg("你的账户已在其他手机上登录。")
					.setNegativeButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		}
		chekcAutoLogin();// 自动登陆和初始化
	}

	private void initView() {
		logo = (TextView) findViewById(R.id.logo);
		dialog_loading = new LoadingDialog(this, "载入中...");
		Bottom = (TextView) findViewById(R.id.Bottom);
		activityRootView = findViewById(R.id.BottomRL);
		Banben = (TextView) findViewById(R.id.Banben);
		Banben.setText("版本: " + getString(R.string.app_versionname));
		dialog_WaitAMinute = new LoadingDialog(this, "请稍候...");
		linearParams = (RelativeLayout.LayoutParams) logo.getLayoutParams(); // 取控件当前的布局参数
		userIdView = (MyEditView) findViewById(R.id.account);
		securitycodeView = (EditText) findViewById(R.id.securitycode);
		passwordView = (MyEditView) findViewById(R.id.password);
		tvForgetPwd = (TextView) findViewById(R.id.tv_forgetPassword);
		mBtnGetVcode = (TimeCountTextView) findViewById(R.id.btn_getvc);
		loginButton = (Button) findViewById(R.id.login);
		Bottom.setText(Html.fromHtml("服务电话："
				+ "<font color='#437dba'>400-000-0000</font>"));
		final String digists = "0123456789";
		userIdView.setKeyListener(DigitsKeyListener.getInstance(digists));
		securitycodeView.setKeyListener(DigitsKeyListener.getInstance(digists));
		tvForgetPwd.setOnClickListener(this);
	}

	/**
	 * With "logininfo_170802" true the user is treated as still logged in: the main tabs open and
	 * this screen finishes. Otherwise a login from the launch URI is attempted.
	 */
	private void chekcAutoLogin() {
		Boolean islogin = SharePreferenceUtil.getInstance(LoginActivity.this)
				.getBoolean("logininfo_170802", false);
		// finish() removes the login screen so Back from FragmentTabs does not return to it.
		if (islogin == true) {
			init();
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, FragmentTabs.class);
			startActivity(intent);
			finish();
		} else {
			getUri();
		}
	}

	private void init() {
		String accountKey = SharePreferenceUtil.getInstance(this).getString(
				"openimaccountkey", "error");
		String appKey = SharePreferenceUtil.getInstance(this).getString(
				"openimappkey", APPConfig.APP_KEY);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myUnregisterReceiver();
	}

	// 注册自动登录状态的广播
	private void myRegisterReceiver() {
		// Registered in onCreate on the application's LocalBroadcastManager and removed from the
		// same manager in onDestroy, so the receiver does not outlive the activity.
		IntentFilter filter = new IntentFilter();
		filter.addAction(AUTO_LOGIN_STATE_ACTION);
		LocalBroadcastManager.getInstance(getApplication())
				.registerReceiver(mAutoLoginStateReceiver, filter);
	}

	private void myUnregisterReceiver() {
		LocalBroadcastManager.getInstance(getApplication())
				.unregisterReceiver(mAutoLoginStateReceiver);
	}

	private BroadcastReceiver mAutoLoginStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int state = intent.getIntExtra("state", -1);
		}
	};

	// 获取并解密URI
	private void getUri() {
		// Stays "" unless a token decrypts and parses, and only a non-empty result starts a login.
		String phnumber = "";
		String psw = "AES_KEY_PLACEHOLDER";
		AES aes = new AES();
		byte[] keybytes = null;
		try {
			// UTF-8 is always supported, so the catch only satisfies the checked exception.
			keybytes = psw.getBytes("utf-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		// Only a launch with intent data, such as a URL scheme link, carries a token; a normal
		// launch skips the whole block.
		Uri uri = this.getIntent().getData();
		if (uri != null) {
			String scheme = uri.getHost();
			String urldata = getIntent().getDataString();
			// The token is AES-decrypted with the key bytes above and read as JSON; a bad token
			// gives null bytes or a JSONException, and phnumber stays "".
			String data = uri.getQueryParameter("token"); // 若URI中没有这个参数，则返回null
			Log.d("看看解密后的内容5", (data != null) + "///");
			if (data != null) {
				// A missing or empty "phoneNumber" key makes optString return "", which counts as
				// no deep-link login.
				byte[] decrypted = aes.decrypt(data, keybytes);
				if (decrypted != null) {
					try {
						phnumber = new JSONObject(new String(decrypted))
								.optString("phoneNumber");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		Log.d("看看解密后的内容", phnumber + "///");
		// The decrypted number fills the account field with the cursor at its end, and the wait
		// dialog is made non-cancellable by outside touch before the network call.
		if (!phnumber.equals("")) {
			userIdView.setText(phnumber);
			userIdView.setSelection(userIdView.getText().length());
			passwordView.setText("PASSWORD_PLACEHOLDER");
			dialog_WaitAMinute.setCanceledOnTouchOutside(false);
			dialog_WaitAMinute.show();
			dialog_WaitAMinute.setColor();
			// isCheck true skips SMS verification, because securityCodeAuthentification takes its
			// password branch whenever isCheck is true.
			securityCodeAuthentification(phnumber.trim(), "000000",
					"PASSWORD_PLACEHOLDER", true);
		}
	}

	// 初始化登录信息
	private void initLoginInfo() {
		// Prefills the account and password saved by a past successful login ("rdpasswordkey" is
		// written in passwordAuthentification). A saved password is shown only when a saved
		// account also exists.
		String openImUsername = SharePreferenceUtil.getInstance(this)
				.getString("openimaccountkey", "");
		String openImPassword = SharePreferenceUtil.getInstance(this)
				.getString("rdpasswordkey", "");
		if (!TextUtils.isEmpty(openImUsername)) {
			userIdView.setText(openImUsername);
			userIdView.setSelection(userIdView.getText().length());
			if (!TextUtils.isEmpty(openImPassword)) {
				passwordView.setText(openImPassword);
			}
		}
		// Must exist before any login callback runs, since passwordAuthentification, dealStatus
		// and loadGroupforLeanCloud all call into mLoginBiz.
		mLoginBiz = new LoginBiz();
		mLoginViewBiz = new LoginViewBiz(this);
		mLoginViewBiz.checkViewShow("cp2017039");
	}

	// 初始化设置appcount里面的信息
	private void initsetAppcount() {
		mLoginBiz.initsetAppcount(login_user, groupName, groupNumber);
	}

	@Override
	public void onClick(View v) {
		// These Editable values are read when the click happens; the SMS request below uses
		// username from that moment.
		Editable username = userIdView.getText();
		Editable password = passwordView.getText();
		Editable securitycode = securitycodeView.getText();
		switch (v.getId()) {
		// Permission request code 1 matches the first case of onRequestPermissionsResult, which
		// handles a denial; a grant does not call here again, so the user taps once more.
		case R.id.Bottom:
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.CALL_PHONE }, 1);
			} else {
				callPhone(this, "400-000-0000");
			}
			break;
		case R.id.login:// 登录判断处
			login();
			break;
		case R.id.btn_getvc:
			String phone = userIdView.getText().toString();
			// Needs both the helper's mobile-number check and exactly 11 characters before the
			// confirm dialog appears.
			if (ImHelper.getInstance().isMobileNO(phone)
					&& (phone.length() == 11)) {
				new AlertDialog(this)
						.builder()
						.setTitle("确认手机号码")
						.setMsg("我们将发送验证码短信到这个号码:" + phone)
						.setPositiveButton("好", new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog_WaitAMinute.setCanceledOnTouchOutside(false);
								dialog_WaitAMinute.show();
								dialog_WaitAMinute.setColor();
								// The trimmed account text is sent as both username and
								// phoneNumber. Both callbacks first close the wait dialog, so a
								// JSON parse failure leaves no dialog open.
								OkHttpUtils
										.post()
										.url("https://sms.example/api/v1/passport/smscode")
										.addParams("username",
												username.toString().trim())
										.addParams("phoneNumber",
												username.toString().trim())
										.addParams("appName", "示例应用")
										.build()
										.execute(
												new StringCallback() {
													@Override
													public void onError(
															Call call,
															Exception e,
															int id) {
														mHandler.sendEmptyMessage(MSG_WHAT_SHOW_DIALOG);
														new AlertDialog(
																LoginActivity.this)
																.builder()
																.setMsg(
																		"网络连接错误，请检查网络")
																.setNegativeButton(
																		"确定",
																		new OnClickListener() {
																			@Override
																			public void onClick(
																					View v) {
																			}
																		})
																.show();
													}

													@Override
													public void onResponse(
															String response,
															int id) {
														mHandler.sendEmptyMessage(MSG_WHAT_SHOW_DIALOG);
														Log.d("验证码获取",
																response);
														try {
															JSONObject jsonObject = new JSONObject(
																	response);

															// status_code is compared as a string: "200" starts
															// the resend countdown, "400" shows the
															// not-activated dialog, "500" warns about sending
															// too fast, and any other value shows a network
															// error.
															if (jsonObject
																	.optString(
																			"status_code")
																	.equals("200")) {
																mBtnGetVcode
																		.start();
															} else if (jsonObject
																	.optString(
																			"status_code")
																	.equals("400")) {
																ImHelper.getInstance().callphone(LoginActivity.this,"您的帐号尚未激活，请拨打客服电话\n400-000-0000确认\n");
															} else if (jsonObject
																	.optString(
																			"status_code")
																	.equals("500")) {
																new AlertDialog(
																		LoginActivity.this)
																		.builder()
																		.setMsg(
																				"发送短信过快，请稍后重试。")
																		.setNegativeButton(
																				"确定",
																				new OnClickListener() {
																					@Override
																					public void onClick(
																							View v) {
																					}
																				})
																		.show();
															} else {
																new AlertDialog(
																		LoginActivity.this)
																		.builder()
																		.setMsg(
																				"网络连接错误，请检查网络")
																		.setNegativeButton(
																				"确定",
																				new OnClickListener() {
																					@Override
																					public void onClick(
																							View v) {
																					}
																				})
																		.show();
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												});
							}
						})
						.setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}).show();
			} else {
				new AlertDialog(this)
						.builder()
						.setTitle("手机号码错误")
						.setMsg("你输入的是一个无效的手机号码")
						.setNegativeButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Case 1 answers the CALL_PHONE request from the service-phone text; a denial offers a
		// jump to the app's settings.
		switch (requestCode) {
		case 1:
			if (grantResults.length > 0
					&& grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				new AlertDialog(this).builder().setTitle("无该访问权限")
						.setMsg("请在权限管理中开启权限")
						.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								ImHelper.getInstance().getAppDetailSettingIntent(
										LoginActivity.this);
							}
						}).setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
			}
			break;
		// A grant under code 100 continues straight into login().
		case REQUEST_CODE_ASK_PERMISSIONS:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				login();
			}
			break;
		}
	}

	/**
	 * 拨打电话
	 */
	public void callPhone(Context context, String number) {
		// The permission is checked again here because callPhone is public and can be called
		// without going through onClick; without it the call is silently skipped.
		Intent intent = new Intent(Intent.ACTION_CALL);
		Uri data = Uri.parse("tel:" + number);
		intent.setData(data);
		if (ActivityCompat.checkSelfPermission(context,
				Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			context.startActivity(intent);
		}
	}

	/**
	 * Decides whether an SMS code has to be checked before the password login. The wait dialog
	 * must already be showing, since every failure path closes it through mHandler.
	 */
	private void securityCodeAuthentification(final String mPhone,
			final String mSecuritycode, final String mPassword,
			boolean isCheck) {
			// SMS verification is skipped when isCheck is true, or when the phone is one of the
			// fixed numbers listed and the code is "000000". Example: "13800000001" with "000000"
			// and isCheck false makes the inner test false, so the password login runs directly;
			// any other number, or any other code, goes to verification.
			if (!isCheck
					&& ((!mPhone.equals("13800000001")
							&& !mPhone.equals("13800000002")
							&& !mPhone.equals("13800000003")
							&& !mPhone.equals("13800000004")
							&& !mPhone.equals("13800000005")
							&& !mPhone.equals("13800000006")
							&& !mPhone.equals("13800000007") && !mPhone
								.equals("13800000003"))
					|| !mSecuritycode.equals("000000"))) {
			// Only a trimmed 6-character code is sent to the server; any other length shows
			// "验证码不正确" without a network call.
			if (mSecuritycode.trim().length() == 6) {
				AVOSCloud.verifyCodeInBackground(mSecuritycode, mPhone,
						new AVMobilePhoneVerifyCallback() {

							@Override
							public void done(AVException e) {
								// A null exception means the code matched, and only then is the
								// password login tried with the same phone and password.
								if (e == null) {
									passwordAuthentification(mPhone, mPassword);
								} else {
									// Closes the wait dialog before choosing a message; with no
									// network a generic network error is shown whatever the error
									// code.
									mHandler.sendEmptyMessage(MSG_WHAT_SHOW_DIALOG);
									Log.d("Home.DoOperationVerify",
											e.getMessage());// code = 603
									// 验证码有误
									// code=127
									// 为手机号有误
									if (!ImHelper.getInstance().isNetWork(
											LoginActivity.this)) {
										new AlertDialog(LoginActivity.this)
												.builder()
												.setMsg("网络连接错误，请检查网络")
												.setNegativeButton(
														"确定",
														new OnClickListener() {
															@Override
															public void onClick(
																	View v) {
															}
														}).show();
									} else {
										if (e.getCode() == 603) {
											new AlertDialog(LoginActivity.this)
													.builder()
													.setMsg("验证码输入有误或已过期，请重新验证")
													.setNegativeButton(
															"确定",
															new OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																}
															}).show();
										} else if (e.getCode() == 127) {
											new AlertDialog(LoginActivity.this)
													.builder()
													.setTitle("手机号码错误")
													.setMsg("你输入的是一个无效的手机号码")
													.setNegativeButton(
															"确定",
															new OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																}
															}).show();
										} else {
											new AlertDialog(LoginActivity.this)
													.builder()
													.setMsg("网络连接错误，请检查网络")
													.setNegativeButton(
															"确定",
															new OnClickListener() {
																@Override
																public void onClick(
																		View v) {
																}
															}).show();
										}
									}
								}
							}
						});
			} else {
				mHandler.sendEmptyMessage(MSG_WHAT_SHOW_DIALOG);
				new AlertDialog(LoginActivity.this).builder()
						.setMsg("验证码不正确，请重新输入")
						.setNegativeButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();

			}
		} else {
			// Reached both for deep-link logins and for the fixed number and code pairs above.
			passwordAuthentification(mPhone, mPassword);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}

	// 账号密码登录
	private void passwordAuthentification(final String mPhone,
			final String mPassword) {
		String basicPow = ImHelper.getInstance().getBase64(
				mPhone + ":" + mPassword);
		final String mPassword1 = "Basic" + " " + basicPow;
		// Signs in with the raw password; the Basic header string built above is not passed on
		// here.
		AVUser.logInInBackground(mPhone, mPassword, new LogInCallback<AVUser>() {
			@Override
			public void done(AVUser avUser, AVException e) {
				if (e == null) {// 找到用户
					login_id = mPhone;
					login_user = mPhone;
					// The password is saved only after the server accepts it, and initLoginInfo
					// reads it back to prefill the next launch.
					SharePreferenceUtil.getInstance().setValue("rdpasswordkey", mPassword);
					mLoginBiz.saveUserAvUser(avUser);
					// The wait dialog is not closed on this path. mHandler is passed into
					// dealStatus and loadGroupforLeanCloud instead, and groups are loaded only
					// when dealStatus returns true.
					if (dealStatus()) {// 判断状态
						loadGroupforLeanCloud(avUser);// 拉取分组
					}
				} else {// 登录失败
					mHandler.sendEmptyMessage(MSG_WHAT_SHOW_DIALOG);
					if (!ImHelper.getInstance().isNetWork(LoginActivity.this)) {
						new AlertDialog(LoginActivity.this).builder()
								.setMsg("网络连接错误，请检查网络")
								.setNegativeButton("确定", new OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
					} else {
						mHandler.sendEmptyMessage(MSG_WHAT_SHOW_DIALOG);
						// Matches by message text or by code: 210 means a wrong password, 211 an
						// unknown user (shown as not activated), and 219 too many failed attempts;
						// anything else shows a network error.
						if (e.getMessage().contains(
								"The username and password mismatch.")
								|| e.getCode() == 210) {
							new AlertDialog(LoginActivity.this).builder()
									.setMsg("密码错误，请重新输入")
									.setNegativeButton("确定", new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).show();
						} else if (e.getMessage().contains(
								"Could not find user")
								|| e.getCode() == 211) {
							ImHelper.getInstance()
									.callphone(
											LoginActivity.this,
											"您的帐号尚未激活，请拨打客服电话\n400-000-0000确认\n");
						} else if (e.getCode() == 219) {
							new AlertDialog(LoginActivity.this).builder()
									.setMsg("登录失败次数过多，请15分钟后再试 ")
									.setNegativeButton("确定", new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).show();
						} else {
							new AlertDialog(LoginActivity.this).builder()
									.setMsg("网络连接错误，请检查网络")
									.setNegativeButton("确定", new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									}).show();
						}
					}
				}
			}
		});
	}

	// 判断账号状态
	private boolean dealStatus() {
		// Passes mHandler along so LoginBiz can report back to the wait dialog.
		return mLoginBiz.dealStatus(this, mHandler);
	}

	// 登录的接口
	private void loadGroupforLeanCloud(AVUser avUser) {
		// Reads the password again from the field, trimmed, rather than taking it from the login
		// call.
		String passwods = passwordView.getText().toString().trim();
		// The "usingorganization" flag defaults to false when it was never stored.
		boolean usingorganization = SharePreferenceUtil.getInstance(this)
				.getBoolean("usingorganization", false);
		mLoginBiz.loadGroupforLeanCloud(this, avUser, usingorganization,
				login_user, login_id, passwods, mHandler, authorization);// 登录传值的地方
	}

	private void logout() {
		mLoginBiz.logout();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mLoginViewBiz is created in initLoginInfo, so the null check only matters for a result
		// that arrives before that.
		if (mLoginViewBiz != null) {
			mLoginViewBiz.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Requires a non-empty account and SMS code; if either is empty nothing happens and no dialog
	 * is shown. The password may be empty here.
	 */
	private void login() {
		Editable username = userIdView.getText();
		Editable password = passwordView.getText();
		Editable securitycode = securitycodeView.getText();
		loginButton.setEnabled(true);
		if (username == null || username.toString().length() == 0
				|| securitycode == null || securitycode.toString().length() == 0) {
		} else {
			MobclickAgent.onEvent(LoginActivity.this, "Login");
			dialog_WaitAMinute.setCanceledOnTouchOutside(false);
			dialog_WaitAMinute.show();
			dialog_WaitAMinute.setColor();
			// Values are trimmed before the call, and isCheck false makes the SMS code part of the
			// check.
			securityCodeAuthentification(username.toString().trim(),
					securitycode.toString().trim(), password.toString().trim(),
					false);
		}
	}
}
