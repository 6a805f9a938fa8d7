/*
 * Provides one shared entry point through which game code reaches device and app services:
 * vibration, full-screen and notch layout, toasts, a text-input screen, web pages, deep links,
 * privacy consent, permission requests and age verification. The instance is created lazily by
 * getInstance and needs init with the hosting Activity before other calls, because most methods go
 * through that activity. Persistent flags such as privacy consent and the verified age live in
 * SharedObject, which init prepares. Configuration values come from getMetaDataKey, which prefers
 * a SharedObject entry over manifest meta-data. Dialog and page work is posted to the UI thread,
 * and close and resetApp end the process.
 */
package rentebex;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import sxk.game.sdk.R;

import rentebex.activitys.EditActivity;
import rentebex.activitys.WebViewActivity;
import rentebex.dialog.Alert;
import rentebex.dialog.ComplianceAlert;
import rentebex.dialog.PermissionPrompt;
import rentebex.dialog.WebViewAlert;
import rentebex.events.AlertListener;
import rentebex.events.InputListener;
import rentebex.events.PermissionListener;
import rentebex.events.SDKListener;
import rentebex.permission.PermissionHelper;
import rentebex.permission.PermissionModel;
import rentebex.plugins.PluginsManager;
import rentebex.utils.AddictionUtils;
import rentebex.utils.SDKLog;
import rentebex.utils.SharedObject;

public class ZSDK {


	/**
	 * Held statically so every caller shares the one instance; it stays null until the first
	 * getInstance call.
	 */
	private static ZSDK _sdk = null;

	public PluginsManager plugins = new PluginsManager();
	/**
	 * Set by init; the methods below read it to reach the window, system services and activity
	 * starts, so they need init to have run first.
	 */
	public Activity activity;

	/**
	 * Cached by getMetaDataKey on first use so the package manager lookup happens once; it stays
	 * null if that lookup fails, and the lookup is then tried again on the next call.
	 */
	private ApplicationInfo applicationInfo = null;

	/**
	 * Kept as a field so the prompt callback in permissionAccess can use the helper built before
	 * the prompt was shown.
	 */
	private PermissionHelper myPermission;

	public static ZSDK getInstance() {
		if (_sdk == null) {
			_sdk = new ZSDK();
		}

		return _sdk;
	}

	/**
	 * Private so instances come only from getInstance.
	 */
	private ZSDK() {
	}

	/**
	 * Must run before other methods; it also prepares SharedObject, which the consent and
	 * verification checks read.
	 */
	public void init(Activity a) {
		activity = a;
		SharedObject.init(a);

		// Window flags are changed on the UI thread, so the change is posted there whatever thread
		// init is called on.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				resetToFullScreen(activity);
			}
		});

	}

	// 输入框
	public void showInput(String defaultText, int textLength, InputListener listener) {
		// Inputs reach EditActivity through its static fields rather than intent extras, so they
		// must be set before the activity starts, and each call overwrites the previous values.
		EditActivity.inputListener = listener;
		EditActivity.defaultText = defaultText;
		EditActivity.textLength = textLength;
		Intent intent = new Intent(activity, EditActivity.class);
		activity.startActivity(intent);
		// Uses the SDK's own enter animation; 0 leaves the outgoing activity without an exit
		// animation.
		activity.overridePendingTransition(R.anim.activityopen_anim, 0);

	}

	// 震动
	public void vibrate(long milliseconds) {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// 5 is the amplitude on the 1–255 scale. createOneShot needs API 26.
		VibrationEffect vibrationEffect = VibrationEffect.createOneShot(milliseconds, 5);
		vibrator.vibrate(vibrationEffect);
	}

	// 适配刘海屏
	public void resetToFullScreen(Activity activity) {
		if (activity == null) {
			return;
		}
		// Hides the status and navigation bars; the sticky immersive flag lets a swipe show them
		// briefly before they hide again on their own.
		activity.getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		// The display cutout mode exists only from API 28, so older devices keep just the flags
		// above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			// Lets content extend into the notch area on the short edges of the screen.
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			activity.getWindow().setAttributes(lp);
		}
	}

	// 关闭震动
	public void cannelVibrate() {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.cancel();
	}

	// 是否为横屏
	public Boolean getIsLandScape() {
		// Only the fixed landscape value counts, so a sensor or reverse landscape request gives
		// false.
		return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	// 是否为手机调试
	public Boolean getIsPhoneDebug() {

		// Returns true on every call, with no check of build or device.
		return true;
	}

	// 是否已同意隐私协议
	public Boolean getIsAgreeToPrivacyAgreement() {
		Boolean agreed = false;

		// Setting this meta-data key to yes skips the consent check entirely; otherwise consent is
		// read from the flag that agreeToPrivacyAgreement stores.
		if ("yes".equals(getMetaDataKey("disable_permission_prompt"))) {
			agreed = true;
		} else if (SharedObject.getInt("agree_privacy_agreement") == 1) { // 同意协议
			agreed = true;
		}

		return agreed;
	}

	// 同意协议
	public void agreeToPrivacyAgreement() {
		// Persists consent as 1, the value getIsAgreeToPrivacyAgreement tests for.
		SharedObject.updateKey("agree_privacy_agreement", 1);
	}

	// 显示public
	public void showPublic(String title) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A URL configured under this key wins; otherwise the page bundled in the app's
				// assets is shown, and a null title falls back to the default agreement title.
				String url = getMetaDataKey("SXK_PUBLIC");
				if (url == null) {
					url = "file:///android_asset/sxk_public.html";// 默认地址
				}

				String showTitle = title;
				if (showTitle == null) {
					showTitle = "游戏用户协议";
				}

				WebViewAlert.show(url, showTitle);
			}
		});
	}

	// 显示private
	public void showPrivate(String title) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String url = getMetaDataKey("SXK_PRIVATE");
				if (url == null) {
					url = "file:///android_asset/sxk_private.html";
				}

				String showTitle = title;
				if (showTitle == null) {
					showTitle = "游戏隐私政策";
				}
				WebViewAlert.show(url, showTitle);
			}
		});
	}

	// 显示悬浮消息
	public void showLongToast(String text) {
		// 先获取布局
		LayoutInflater inflater = activity.getLayoutInflater();
		// Inflated without a parent because the view is handed to the Toast, which places it
		// itself.
		View layout = inflater.inflate(R.layout.rentebex_toast, null);
		TextView title = layout.findViewById(R.id.tvTextToast);
		title.setText(text);

		// 设置toast的属性
		Toast myToast = new Toast(activity.getApplicationContext());
		myToast.setDuration(Toast.LENGTH_LONG);
		// Bottom-centred and lifted 60 pixels from the bottom edge.
		myToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 60);
		myToast.setView(layout);
		myToast.show();
	}

	// ------------------------------------------------------------------------------------------------------
	// 权限检测 - 基础应用
	public void permissionAccess(final PermissionListener listener) {
		// 注册基础权限
		ArrayList<PermissionModel> permissionList = new ArrayList<>();

		// 网络权限
		PermissionModel networkP = new PermissionModel("网络请求", Manifest.permission.INTERNET, "为保障您正常使用游戏的服务，确保游戏服务功能的正常运行，我们需要您允许我们访问网络，使应用得到完整的游戏网络服务（不限于网络存档、网络下载）。", PermissionHelper.INTERNET_CODE);
		// Internet is the only permission listed, so the all-granted checks below concern just
		// that one.
		permissionList.add(networkP);

		// 权限管理
		myPermission = new PermissionHelper(activity, permissionList);
		// 注册应用的一些权限
		myPermission.setOnApplyPermissionListener(new PermissionHelper.OnApplyPermissionListener() {
			@Override
			public void onAfterApplyAllPermission() {
				SDKLog.log("权限已应用！");
				listener.onAccessed();
			}
		});

		// 判断权限
		if (getIsAgreeToPrivacyAgreement()) {
			// 是否已同意过隐私协议
			if (myPermission.isAllRequestedPermissionGranted()) {
				SDKLog.log("已获得基本权限！");
				listener.onAccessed();
			} else {
				SDKLog.log("正在申请基本权限！");
				myPermission.applyPermissionsByTips();
			}
		} else {
			// 未同意隐私协议时弹出权限提示
			new PermissionPrompt( new AlertListener() {
				@Override
				public Boolean onOk(Alert dialog) {
					if (myPermission.isAllRequestedPermissionGranted()) {
						SDKLog.log("已获得基本权限！");
						listener.onAccessed();
					} else {
						SDKLog.log("正在申请基本权限！");
						myPermission.applyPermissionsByTips();
					}
					// Consent is stored only after the user accepts, so a refusal stores nothing
					// and the prompt appears again on the next permissionAccess call.
					agreeToPrivacyAgreement();

					return true;
				}

				@Override
				public Boolean onCannel(Alert dialog) {
					// Declining consent ends the app through close.
					ZSDK.this.close();
					return false;
				}
			});
		}
	}

	// 退出游戏
	public void close() {
		// finish alone would leave the process alive; exit ends it right away.
		activity.finish();
		System.exit(0);
	}

	// 重置游戏app
	public void resetApp() {
		Intent intent = activity.getApplication().getPackageManager().getLaunchIntentForPackage(activity.getApplication().getPackageName());
		// Clearing the task and starting a new one discards the current activity stack, and
		// killing the process afterwards makes the relaunched activity start in a fresh process.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		Process.killProcess(Process.myPid());
		System.exit(0);
	}

	// 获取标签关键字
	public String getMetaDataKey(String key) {
		// A value stored in SharedObject under the same key overrides the manifest meta-data.
		String value = SharedObject.getString(key); //获取本地数据
		if (value != null) {
			return value;
		}

		if (applicationInfo == null) {
			try {
				applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		String succedValue = null;
		try {
			if (applicationInfo != null) {
				// A string value is used directly; otherwise getInt is tried, which yields 0 when
				// the key is absent or holds another type.
				String str = applicationInfo.metaData.getString(key);
				if (str == null) {
					str = String.valueOf(applicationInfo.metaData.getInt(key));
				}

				// A 0 that stems from a Boolean entry becomes true or false: meta-data of true
				// gives no string, getInt gives 0, and this line turns it into "true".
				if (str.equals("0") && applicationInfo.metaData.get(key) instanceof Boolean) {
					str = String.valueOf(applicationInfo.metaData.getBoolean(key));
				}

				// The text 0 counts as not set, so an integer entry of 0 and a missing key both
				// return null, as does any exception, such as meta-data being absent.
				if (!str.equals("0")) {
					succedValue = str;
				}
			}
		} catch (Exception e) {
		}

		return succedValue;
	}

	// -------------------------------------------------------------------------
	// 是否已认证
	public Boolean getIsAuthenticate() {
		// Verification counts only when the stored flag equals 1, which authenticate writes.
		return SharedObject.getInt("authenticate") == 1;
	}

	// 获取认证年龄
	public int getAuthenticationAge() {
		return SharedObject.getInt("authenticate_age");
	}

	// 防沉迷认证
	public void showAuthenticate() {
		// Already verified users skip the dialog; the stored age is applied again with finish set,
		// so AddictionUtils starts on this path too.
		if (getIsAuthenticate()) {
			authenticate(getAuthenticationAge(), true);
			return;
		}

		// 显示防沉迷验证弹窗
		new ComplianceAlert(new SDKListener() {
			@Override
			public void onError(int code, String message) {

			}

			@Override
			public void onSuccess(JSONObject data) {

			}
		});
	}

	// 认证
	public void authenticate(int age, boolean finish) {

		SDKLog.log("authenticate:" + age);
		// The age is stored before the verified flag, and both persist across launches through
		// SharedObject.
		SharedObject.updateKey("authenticate_age", age);

		// 已完成认证
		SharedObject.updateKey("authenticate", 1);

		// finish controls only whether AddictionUtils starts; the age and flag are stored either
		// way.
		if (finish) {
			AddictionUtils.start();
		}
	}

	public void authenticate(String idcard, boolean finish) {
		// Only the current year is used, so the age is a difference of calendar years and ignores
		// month and day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		int year = Integer.parseInt(sdf.format(new Date()));

		int age = 0;
		// An 18-character number carries a four-digit birth year at offsets 6 to 9; any other
		// length is read as a two-digit year at offsets 6 and 7, added to 1900.
		if (idcard.length() == 18) {
			age = year - Integer.parseInt(idcard.substring(6, 10));
		} else {
			age = year - (1900 + Integer.parseInt(idcard.substring(6, 8)));
		}

		authenticate(age, finish);
	}

	// 打开欲加载网址
	public void openWebView(String url) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		// NEW_TASK lets the page open as its own task; the overload below also passes a color
		// extra for the top bar.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	// 打开欲加载网址 改变最高标题栏区域颜色
	public void openWebView(String url, int color) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("color", color);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	// 是否有deeplink
	public Boolean cheakDeeplink(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A URL counts as openable when at least one installed activity answers its VIEW intent.
		List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(i, 0);

		if (list.isEmpty()) {
			return false;
		}

		return true;
	}

	// 启动deeplink
	public void openDeeplink(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// startActivity throws ActivityNotFoundException when nothing handles the URL, which
		// cheakDeeplink can test first.
		activity.startActivity(i);
	}

	// 获取进程名
	public String getProcessName(Context context, int pid) {
		// No process list is read before privacy consent; null is returned instead.
		if (!getIsAgreeToPrivacyAgreement()) {
			return null;
		}
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppList = mActivityManager.getRunningAppProcesses();
		if (runningAppList == null) {
			return null;
		}
		// Returns the name of the first running process whose pid matches, or null when none does.
		for (ActivityManager.RunningAppProcessInfo processInfo : runningAppList) {
			if (processInfo.pid == pid) {
				return processInfo.processName;
			}
		}
		return null;
	}

	// 第三方信息共享清单
	public void showSDKProfile() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same pattern as showPublic: a configured URL or else the bundled asset page,
				// under a fixed title.
				String url = getMetaDataKey("SXK_SDK_PROFILE");
				if (url == null) {
					url = "file:///android_asset/sxk_sdklist.html";// 默认地址
				}

				String title = "第三方信息共享清单";

				WebViewAlert.show(url, title);
			}
		});
	}

}
