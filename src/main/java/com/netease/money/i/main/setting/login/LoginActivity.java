/*
 * Runs the account login screen: it reads the account and password, sends them through the login
 * API, loads the user's profile, stores the account data and closes with a result chosen by the
 * caller's WHERE tag. After loginAction issues the request, the login API reports through handler;
 * on success, doLogin requests user info, and the reply arrives as a PersonalInfoEvent. The events
 * are handled in onEventMainThread, which passes them to onLoginSuccess and then to
 * goTargetAfterLogin. onCreate registers the handler, the event bus and the registration listener,
 * and onDestroy removes all of them. While the account is typed, mWatcher fills
 * AccountAutoCompleteAdapter with the text joined to each configured mail suffix.
 */
package com.netease.money.i.main.setting.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.loginapi.INELoginAPI;
import com.netease.loginapi.NEConfig;
import com.netease.loginapi.NELoginAPIFactory;
import com.netease.money.base.BaseActivity;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.ClearTextWatcher;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.ImplTextWatch;
import com.netease.money.i.common.InputMethodManagerUtil;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.NetUtils;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.main.guide.GuideChecker;
import com.netease.money.i.main.info.InfoSubscribeState;
import com.netease.money.i.main.person.SyncUserHelper;
import com.netease.money.i.main.person.events.PersonalInfoEvent;
import com.netease.money.i.main.person.pojo.PersonalInfo;
import com.netease.money.i.main.setting.LoginManager;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.userInfo.UserChangeUtils;
import com.netease.money.i.stock.stockdetail.news.NewsWebActivity;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.i.toolsdk.push.server.PushBindService;
import com.netease.money.i.toolsdk.push.server.PushUtil;
import com.netease.money.log.LayzLog;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.utils.StringUtils;

import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.collections.keyvalue.DefaultMapEntry;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, AccountModel.RegisterSuccessListener {

	/**
	 * WHERE is the intent extra key. onLoginSuccess and goTargetAfterLogin compare mWhere only
	 * against WHERE_GUIDE, WHERE_COMMENT, WHERE_NEW_COMMENT and WHERE_GUESS; any other value, or
	 * none, takes the default branch.
	 */
	public static final String WHERE = "WHERE";
	public static final String WHERE_PERSON = "WHERE_PERSON";
	public static final String WHERE_LIVE = "live";
	public static final String WHERE_COMMENT = "NewsActivity";
	public static final String WHERE_NEW_COMMENT = "CommentActivity";
	public static final String WHERE_NEW_REPORT = "report";
	public static final String WHERE_GUESS = "guess";
	public static final String WHERE_GUIDE = "GUIDE";// 从引导页跳转过来的

	/**
	 * Request codes that can be passed to startLoginForResult; nothing in this class reads them.
	 */
	public static final int REQUEST_CODE_LIVE = 0x100;
	public static final int REQUEST_CODE_MYSTOCK = 0x101;
	public static final int REQUEST_CODE_MYSUBCRIP = 0x102;
	public static final int REQUEST_CODE_MYFAV = 0x103;
	public static final int REQUEST_CODE_GREENHANDGIFT = 0x104;// 新手礼包
	public static final int REQUEST_CODE_FAVORITE = 0x105;
	public static final int REQUEST_CODE_TIPS = 0x106;

	private ViewGroup login_inplace;
	private ViewGroup login_logo_container;
	private AutoCompleteTextView mUserNameEt;
	private AccountAutoCompleteAdapter<String> mMailAdapter;
	private EditText mUserPwdEt;
	private String[] mMailSuffix;
	/**
	 * Holds the id returned by the latest init or login request; the handler's default case
	 * ignores messages whose arg2 does not equal it.
	 */
	private int tid = 0;// 用于区分消息来自于些请求
	private String mWhere;
	private String email;
	private String password;
	private ProgressDialog proDialog;

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Returning early once the activity is flagged destroyed keeps late messages from
			// touching views that have been torn down.
			if (isDestroyed) {
				return true;
			}
			switch (msg.what) {
			case INELoginAPI.HANDLER_REQUEST_INIT_APP_SUCCESS:
				LayzLog.i("%s", "init success, id and key have stored");
				break;
			case INELoginAPI.HANDLER_REQUEST_INIT_APP_ERROR:
				int ecode = msg.arg1;
				LayzLog.i("%s", "init error " + ecode);
				break;
			case INELoginAPI.HANDLER_REQUEST_URS_LOGIN_SUCCESS:
				LayzLog.d("登陆成功");
				// The progress dialog stays up here; it is hidden only after the profile result
				// arrives in onLoginSuccess or showError.
				doLogin();
				break;
			case INELoginAPI.HANDLER_REQUEST_URS_LOGIN_ERROR:
				int ecode1 = msg.arg1;
				LayzLog.i("%s", "login error " + ecode1);
				// Clears only the password, so the user can retry with the same account; showError
				// also dismisses the progress dialog.
				mUserPwdEt.setText("");
				showError(getString(R.string.login_failed_user_pass));
				break;
			default:
				if (msg.arg2 != tid) {
					return false;
				}
				LayzLog.d("default");
				break;
			}
			return false;
		}
	});

	public static void startLogin(Activity from, String who) {
		Intent it = new Intent(from, LoginActivity.class);
		it.putExtra(WHERE, who);
		from.startActivity(it);
		from.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold);
	}

	public static void startLoginForResult(Activity from, String who, int requestCode) {
		Intent it = new Intent(from, LoginActivity.class);
		it.putExtra(WHERE, who);
		from.startActivityForResult(it, requestCode);
		from.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold);
	}

	/**
	 * Without the WHERE extra, mWhere stays null and goTargetAfterLogin returns RESULT_OK with the
	 * launching intent.
	 */
	public static void startLoginForResult(Activity from, int requestCode) {
		Intent intent = new Intent(from, LoginActivity.class);
		from.startActivityForResult(intent, requestCode);
		from.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		setTitle(R.string.login);
		// The listener is registered before setView assigns the fields, which is why register
		// checks mUserNameEt for null.
		AccountModel.reigsterSuccessListener(this);
		if (getIntent().getExtras() != null) {
			mWhere = getIntent().getExtras().getString(WHERE);
		}
		setView();
		// The handler is registered before checkLoginState, so the result of an init request sent
		// there can reach it.
		NELoginAPIFactory.getInstance().registerHandler(handler);
		checkLoginState();
		EventBusUtils.registere(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.login_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.register) {
			gotoRegister();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		AccountModel.unreigsterSuccessListener(this);
		super.onDestroy();
		EventBusUtils.unregistere(this);
		NELoginAPIFactory.getInstance().removeHandler(handler);
		// Clearing queued messages and dropping the reference mirrors the registration in
		// onCreate; the handler field is null after this.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	private void checkLoginState() {
		if (NEConfig.needMobInit()) {
			requestInitMobApp();
		}
	}

	private void requestInitMobApp() {
		tid = NELoginAPIFactory.getInstance().requestInitMobApp();
	}

	@SuppressWarnings("deprecation")
	private void setView() {
		/*
		 * biz_pc_mail_suffix:的邮箱自动补全
		 */
		mMailSuffix = this.getResources().getStringArray(R.array.biz_pc_mail_suffix);

		login_inplace = (ViewGroup) findViewById(R.id.login_inplace);
		login_logo_container = (ViewGroup) findViewById(R.id.login_logo_container);
		// Records the container's first non-zero height and hides login_inplace whenever the
		// container lays out shorter; for example, a first height of 400 followed by 250 hides it,
		// and returning to 400 shows it again.
		ViewTreeObserver vto = login_logo_container.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			int logoHeight = 0;

			@Override
			public void onGlobalLayout() {
				if (logoHeight == 0) {
					logoHeight = login_logo_container.getHeight();
				}
				if (logoHeight > login_logo_container.getHeight()) {
					login_inplace.setVisibility(View.GONE);
				} else {
					login_inplace.setVisibility(View.VISIBLE);
				}
			}
		});
		mUserNameEt = (AutoCompleteTextView) v(R.id.login_input_id);
		mUserPwdEt = (EditText) v(R.id.input_password);
		// Picking a suggestion fills the account, so focus moves straight to the password field.
		mUserNameEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mUserPwdEt.requestFocus();
			}
		});

		ImageView clearNameView = (ImageView) v(R.id.login_username_clear);
		clearNameView.setOnClickListener(this);
		ClearTextWatcher clearNameWatcher = new ClearTextWatcher(clearNameView);
		mUserNameEt.addTextChangedListener(clearNameWatcher);
		mUserNameEt.setOnFocusChangeListener(clearNameWatcher);

		ImageView clearPwdView = (ImageView) v(R.id.login_pwd_clear);
		clearPwdView.setOnClickListener(this);
		ClearTextWatcher clearPwdWatcher = new ClearTextWatcher(clearPwdView);
		mUserPwdEt.addTextChangedListener(clearPwdWatcher);
		mUserPwdEt.setOnFocusChangeListener(clearPwdWatcher);

		setListener();

		TextView forgetPasswordView = (TextView) v(R.id.forgetPassword);
		TextView loginButton = (TextView) v(R.id.logintv);
		forgetPasswordView.setOnClickListener(this);
		loginButton.setOnClickListener(this);

		// The delayed task runs one second later and focuses the password field if a saved account
		// was prefilled, otherwise the account field. It then toggles the soft keyboard, and the
		// destroyed check covers a screen that closed during the delay.
		final String historyAccount = AccountModel.getHistoryAccount();
		if (!TextUtils.isEmpty(historyAccount)) {
			mUserNameEt.setText(historyAccount);
		}
		mUserNameEt.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isDestroyed) {
					return;
				}
				if (!StringUtils.isEmpty(historyAccount)) {
					mUserPwdEt.requestFocus();
				} else {
					mUserNameEt.requestFocus();
				}
				InputMethodManagerUtil.toggleInputMethod();
			}
		}, 1000);
	}

	/**
	 * Opens the registration page in the in-app web screen, using the "url" and "TAG_TITLE" extras
	 * that NewsWebActivity reads.
	 */
	private void gotoRegister() {
		Intent intent = new Intent();
		intent.setClass(this, NewsWebActivity.class);
		intent.putExtra("url", "https://reg.portal.example/reg/reg_mob2.jsp?product=newsclient");
		intent.putExtra("TAG_TITLE", getString(R.string.register));
		startActivity(intent);
	}

	private void setListener() {
		mUserNameEt.addTextChangedListener(mWatcher);

		mUserNameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's Go action on the account field submits the form just like the
				// login button.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					loginAction();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.login_username_clear:
			mUserNameEt.setText("");
			mUserNameEt.requestFocus();
			break;
		case R.id.login_pwd_clear:
			mUserPwdEt.setText("");
			mUserPwdEt.requestFocus();
			break;
		// 忘记密码
		case R.id.forgetPassword:
			intent = new Intent();
			intent.setClass(this, NewsWebActivity.class);
			intent.putExtra("url", "https://reg.portal.example/reg/reg_mob2_retake_pw.jsp");
			intent.putExtra("TAG_TITLE", getString(R.string.find_password));
			startActivity(intent);
			break;
		case R.id.logintv:
			loginAction();
			break;
		}
	}

	@Override
	public void register(String account) {
		// This callback from AccountModel can arrive before setView has assigned the field, and an
		// empty account leaves the field unchanged.
		if (mUserNameEt == null) {
			return;
		}
		if (!TextUtils.isEmpty(account)) {
			mUserNameEt.setText(account);
		}
	}

	private void loginAction() {
		InputMethodManagerUtil.hideInputMethod(mUserNameEt);
		email = mUserNameEt.getText() == null ? "" : mUserNameEt.getText().toString();
		password = mUserPwdEt.getText() == null ? "" : mUserPwdEt.getText().toString();
		// Both fields must be filled. An account without "@" gets the default mail domain
		// appended, so "alice" becomes "alice@" plus that domain. The field is then read back and
		// trimmed, and this text change leaves the suggestion list alone because the text now
		// contains "@".
		if (StringUtils.isAllFull(email, password)) {
			if (!email.contains("@")) {
				mUserNameEt.setText(email + "@portal.example");
			}
			email = mUserNameEt.getText().toString().trim();
			password = password.trim();
			if (NetUtils.checkNetwork(LoginActivity.this) == true) {
				showLoginDialog();
				// Storing the new request id keeps the handler's default case matched to this
				// attempt.
				tid = NELoginAPIFactory.getInstance().requestURSLogin(email, password);
			} else {
				LayzLog.d("isAllFull true");
				showError(getString(R.string.error_network_no_connection));
			}
		} else {
			LayzLog.d("isAllFull false");
			showError(getString(R.string.login_failed_user_pass));
		}
	}

	private void doLogin() {
		// The profile is requested with the stored token as a cookie; its reply is handled in
		// onEventMainThread.
		RxImoney.getUserInfo(0, 1, PushUtil.getKernelVersion(), AccountModel.tokenToCookie());
	}

	public void onEventMainThread(PersonalInfoEvent event) {
		// 请求个人信息成功
		if (event.getData() != null) {
			DefaultMapEntry entry = event.getData();
			final PersonalInfo result = (PersonalInfo) entry.getKey();
			final Map<String, Object> map = (Map<String, Object>) entry.getValue();
			onLoginSuccess(email, result, map);
		} else {
			LayzLog.d("");
			showError("登录异常,请重试");
		}
	}

	private void showError(String errMsg) {
		Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		hideLoginDialog();
	}

	private void onLoginSuccess(String email, PersonalInfo data, Map<String, Object> gift) {
		// The account is saved before anything else, even when data is null.
		AccountModel.saveAccount(email);
		if (data != null) {
			String nick = data.getNick();
			final String NICK_DEFAULT_STRING = "USERDATA_NICKNAME_NULL";
			// The server sends this placeholder when no nickname is set, and it is stored as an
			// empty string.
			if (NICK_DEFAULT_STRING.equals(nick)) {
				nick = "";
			}
			String headImageUrl = data.getHead();
			AccountModel.saveNickname(nick, true);
			AccountModel.saveHeadImg(headImageUrl, true);
		}
		syncAccountInfo();
		hideLoginDialog();
		UserChangeUtils.sendBrodcast(email);
		LoginManager.getInstance().notifyLoginChanage();

		// 新手礼包
		gift = ModelUtils.getMapValue(gift, "data");
		int isGiving = ModelUtils.getIntValue(gift, "isGiving", 0);
		String content = ModelUtils.getStringValue(gift, "content", "");
		// The gift dialog appears only when GuideChecker still requires it and the login came from
		// the guide. The flag is marked finished before the dialog is shown, so it appears once.
		// Touches outside the dialog are ignored, so one of the two buttons must end the screen.
		if (GuideChecker.isNeedGiftDialog() && WHERE_GUIDE.equals(mWhere)) {
			GuideChecker.setGiftDialogFinish();
			AppDialog dialog = new AppDialog(this);
			dialog.setMessage(content);
			dialog.setPositiveButton(R.string.login_gift_view_btn, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goTargetAfterLogin(true);
				}
			});
			dialog.setNegativeButton(R.string.login_gift_cancel_btn, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goTargetAfterLogin(false);
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			goTargetAfterLogin(false);
		}
	}

	private void syncAccountInfo() {
		// Resets the push update flag and restarts the bind service, so push registration follows
		// the new account. After that, subscriptions, favorites and web cookies are refreshed.
		PushUtil.setUpdateFlag(LoginActivity.this, false);
		startService(new Intent(LoginActivity.this, PushBindService.class));
		InfoSubscribeState.get().refreshState();
		// 刷新订阅状态
		SyncUserHelper.getInstance().syncSubInfo();
		// 同步自选
		RxImoney.getInstance().syncFavorites();
		AnchorUtil.setEvent("LOGIN", "网易通行证登录");
		syncCookie();
	}

	@SuppressWarnings("deprecation")
	private void syncCookie() {
		CookieSyncManager.createInstance(getNeActivity());
		String cookie = AccountModel.getCookie();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// All WebView cookies are removed before the account cookie is set, so web pages only see
		// the new login. A Domain attribute is appended to the cookie so it covers subdomains, and
		// the final sync flushes the store.
		cookieManager.removeAllCookie();
		cookieManager.setCookie("http://api.portal.example", cookie + " Domain=.portal.example");
		CookieSyncManager.getInstance().sync();
	}

	private void goTargetAfterLogin(boolean isFromGift) {
		// A gift-button exit records the hint preference and returns RESULT_OK. Otherwise, a guide
		// login opens MainActivity without a result, comment screens get result code 1, a guess
		// login gets RESULT_OK, and any other caller gets RESULT_OK with the original intent. Each
		// path then calls finish.
		if (isFromGift) {
			PrefHelper.putBoolean("GUIDE_HINT_INFOPACKAGE", true);
			setResult(RESULT_OK);
		} else {
			if (WHERE_GUIDE.equals(mWhere)) {
				startActivity(new Intent(this, MainActivity.class));
			} else if (WHERE_COMMENT.equals(mWhere)) {
				setResult(1);
			} else if (WHERE_NEW_COMMENT.equals(mWhere)) {
				setResult(1);
			} else if (WHERE_GUESS.equals(mWhere)) {
				setResult(Activity.RESULT_OK);
			} else {
				setResult(RESULT_OK, getIntent());
			}
		}
		finish();
	}

	private void hideLoginDialog() {
		// Safe to call before any login attempt, because proDialog is still null then.
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
	}

	private void showLoginDialog() {
		// A new dialog is created on every attempt and replaces the previous reference.
		proDialog = ActivityUtil.createProgressDialog();
		proDialog.setMessage(getResources().getString(R.string.logining));
		proDialog.show();
	}

	/**
	 * 添加邮箱自动补全功能，未输入@时补全所有后缀名
	 */
	ImplTextWatch mWatcher = new ImplTextWatch() {

		// Creates and attaches the adapter on the first edit. While the text has no "@", the
		// suggestions are rebuilt as the trimmed text joined to each entry of biz_pc_mail_suffix.
		// Once "@" is typed, the list is kept and the adapter's filter narrows it instead. Empty
		// text also leaves the list unchanged.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String addr;
			if (mMailAdapter == null) {
				mMailAdapter = new AccountAutoCompleteAdapter<String>(LoginActivity.this);
				mUserNameEt.setAdapter(mMailAdapter);
			}
			addr = s.toString();
			if (!TextUtils.isEmpty(addr)) {
				if (!Pattern.compile("@").matcher(addr).find()) {
					mMailAdapter.clear();
					String account = addr.trim();
					for (int i = 0; i < mMailSuffix.length; i++) {
						mMailAdapter.add(account + mMailSuffix[i]);
					}
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Re-attaches the adapter after every edit once it exists, so the view works from the
			// list rebuilt in onTextChanged.
			if (mMailAdapter != null) {
				mUserNameEt.setAdapter(mMailAdapter);
			}
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the keyboard whenever the screen stops, not only when it finishes.
		InputMethodManagerUtil.hideInputMethod(mUserNameEt);
	}

	@Override
	public void finish() {
		// Every exit, including goTargetAfterLogin, passes through here, so the keyboard is hidden
		// and the slide-down animation replaces the default transition.
		InputMethodManagerUtil.hideInputMethod(mUserNameEt);
		super.finish();
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

}
