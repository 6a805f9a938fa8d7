/*
 * Static bridge between Haxe code and the ZSDK singleton and its plugin registry. Haxe calls these
 * static methods; most of them hop onto the UI thread and forward to ZSDK. Asynchronous results go
 * back through callHaxeObject as a named event plus a JSON string payload, posted on
 * callbackHandler. The expected order is: init stores the HaxeObject, plugins are registered by
 * name, and loadRegisteringPlugins loads them. The lifecycle overrides forward each activity event
 * to the plugins.
 */
package org.velritor.extension;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.security.MessageDigest;

import org.velritor.lime.HaxeObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.ZSDK;
import rentebex.dialog.ComplianceAlert;
import rentebex.dialog.WebViewAlert;
import rentebex.events.InputListener;
import rentebex.events.PermissionListener;
import rentebex.events.PluginListener;
import rentebex.events.SDKListener;
import rentebex.plugins.PluginType;
import rentebex.utils.AddictionUtils;
import rentebex.utils.FontGlyphTools;
import rentebex.utils.SDKLog;
import rentebex.utils.SharedObject;

/*
	Haxe 与 ZSDK 之间的桥接扩展，事件通过 callHaxeObject 回传给 Haxe。
*/
public class SxkGameSDK extends Extension {
	/**
	 * Null until init runs; events raised before that are dropped when callHaxeObject runs.
	 */
	public static HaxeObject haxeObject;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedObject.init(Extension.mainContext);
	}
	

	/**
	 * Emits input_changed with {"text": ...} on every edit, and input_close with an empty payload.
	 */
	public static void showKeyboard(final String defaultText,final int textLength){
		Extension.mainActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 输入框回调
				ZSDK.getInstance().showInput(defaultText, textLength, new InputListener() {

					@Override
					public void onClose() {
						callHaxeObject("input_close", null);
					}

					@Override
					public void onTextChanged(String text) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("text", text);
						
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callHaxeObject("input_changed", jsonObject);
					}
				});
			}
		});
		
	}
	
	/**
	 * Hops to the UI thread because Haxe may call from another thread.
	 */
	public static void vibrate(final int milliseconds) {
		Extension.mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZSDK.getInstance().vibrate(milliseconds);
			}
		});
	}
	public static void cannelVibrate(){
		Extension.mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZSDK.getInstance().cannelVibrate();
			}
		});
	}
	
	/**
	 * Must run before any event can reach Haxe, because it sets the receiver of all events.
	 */
	public static void init(HaxeObject haxeObject) {
		Log.i("ZSDK", "init HaxeObject.");
		SxkGameSDK.haxeObject = haxeObject;
		ZSDK.getInstance().init(Extension.mainActivity);
	}
	
	/**
	 * 创建相应权限
	 * @param code 为1时先同意隐私协议
	 */
	public static void permissionAccess(final int code){
		// Runs on callbackHandler, not the UI thread. With code 1, privacy agreement is recorded
		// before permissions are requested, and "inited" is sent once access is granted.
		Extension.callbackHandler.post(new Runnable() {
			public void run() {
				if(code == 1)ZSDK.getInstance().agreeToPrivacyAgreement();
				ZSDK.getInstance().permissionAccess(new PermissionListener() {
					
					@Override
					public void onAccessed() {
						callHaxeObject("inited", null);
					}
				});
			}
		});
	}
	
	/**
	 * The null check runs when the post executes, not at call time. A null msg is sent as an empty
	 * string, so Haxe always gets a String.
	 */
	public static void callHaxeObject(final String name,final JSONObject msg){
		Extension.callbackHandler.post(new Runnable() {
			public void run() {
				if(haxeObject != null) haxeObject.call2("onEvent", name, msg != null ? msg.toString() : "");
			}
		});
	}
	
	/**
	 * Only records the class; nothing is loaded until loadRegisteringPlugins. Types other than
	 * plugin, init, pay, login and video are ignored silently.
	 */
	public static void registeringSDKPlugins(String javaClass,String type){
		if("plugin".equals(type)){
			ZSDK.getInstance().plugins.register(javaClass,PluginType.PLUGIN);
		}else if("init".equals(type)){
			ZSDK.getInstance().plugins.register(javaClass,PluginType.INIT);
		}else if("pay".equals(type)){
			ZSDK.getInstance().plugins.register(javaClass,PluginType.PAY);
		}else if("login".equals(type)){
			ZSDK.getInstance().plugins.register(javaClass,PluginType.LOGIN);
		}else if("video".equals(type)){
			ZSDK.getInstance().plugins.register(javaClass,PluginType.VIDEO);
		}
	}
	
	public static void loadRegisteringPlugins(){
		Extension.mainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Sorting must precede load so that plugins are loaded in registry order.
				ZSDK.getInstance().plugins.sortRegister();
				ZSDK.getInstance().plugins.load(new PluginListener() {
					
					@Override
					public void onInitSuccess() {
						callHaxeObject("plugin_inited", null);
					}
					
					@Override
					public void onError(int code, String error) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("code", code);
							jsonObject.put("error", error);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callHaxeObject("plugin_error",jsonObject);
					}
				});
				
			}
		});
	}
	
	/**
	 * Emits login_success with the plugin's JSON, or login_error with {"code","error"}.
	 */
	public static void login(){
		Extension.mainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ZSDK.getInstance().plugins.login(new SDKListener() {
					
					@Override
					public void onSuccess(JSONObject msg) {
						callHaxeObject("login_success",msg);
					}
					
					@Override
					public void onError(int code, String error) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("code", code);
							jsonObject.put("error", error);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callHaxeObject("login_error",jsonObject);
					}
				});
			}
		});
	}
	
	/**
	 * args must be JSON array text, e.g. "[\"a\",1]". A parse failure is only logged, and the
	 * call's return value is discarded.
	 */
	public static void callPlugin(final String func,final String args){
		SDKLog.log("callPlugin",func,args);
		Extension.mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					ZSDK.getInstance().plugins.callStringArgs(func, new JSONArray(args));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Runs synchronously on the caller's thread, unlike callPlugin, so it can return the plugin's
	 * string; it returns null when args is not a JSON array.
	 */
	public static String callPluginString(final String func,final String args){
		try {
			return ZSDK.getInstance().plugins.callStringArgs(func, new JSONArray(args));
		} catch (JSONException e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Emits video_reward with the plugin's message on success, or video_error with
	 * {"code","error"}.
	 */
	public static void showVideoAd(){
		Extension.mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZSDK.getInstance().plugins.showVideoAd(new SDKListener() {
					@Override
					public void onSuccess(JSONObject msg) {
						SDKLog.log("视频播放成功");
						callHaxeObject("video_reward", msg);
					}
					@Override
					public void onError(int code, String error) {
						SDKLog.log("视频播放失败",code + ":" + error);
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("code", code);
							jsonObject.put("error", error);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callHaxeObject("video_error",jsonObject);
					}
				});
			}
		});
	}
	
	/**
	 * Returned as "true" or "false" text rather than a boolean.
	 */
	public static String cheakCanBuy(int monthTotal, int newTotal) {
		return AddictionUtils.cheakCanBuy(monthTotal, newTotal) ? "true" : "false";
	}
	
	
	public static void copyText(final String text){
		Extension.mainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Uses ZSDK's activity for the clipboard service rather than
				// Extension.mainActivity.
				ClipData mClipData = ClipData.newPlainText("label", text);
				ClipboardManager mClipboardManager = (ClipboardManager) ZSDK.getInstance().activity
	            		.getSystemService(Context.CLIPBOARD_SERVICE);
	            mClipboardManager.setPrimaryClip(mClipData);
			}
		});
	}
	

	public static void showPrivate(final String url) {
		Extension.mainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ZSDK.getInstance().showPrivate(url);
			}
		});
		
	}

	public static void showPublic(final String url) {
		Extension.mainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ZSDK.getInstance().showPublic(url);
			}
		});
	}

	/**
	 * Success sends pay_check with no payload, so Haxe must confirm the order itself; failure
	 * sends pay_error with {"code","error"}.
	 */
	public static void pay(final String id,final String name,final String desc,final int rate){
		Extension.mainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ZSDK.getInstance().plugins.pay(id, name, desc, rate, new SDKListener() {
					
					@Override
					public void onSuccess(JSONObject msg) {
						callHaxeObject("pay_check",null);
					}
					
					@Override
					public void onError(int code, String error) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("code", code);
							jsonObject.put("error", error);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callHaxeObject("pay_error",jsonObject);
					}
				});
			}
		});
	}
	
	@Override
	public void onResume() {
		// Unlike the other forwarding overrides, this one calls super first.
		super.onResume();
		ZSDK.getInstance().plugins.onResume();
	}

	@Override
	public void onPause() {
		ZSDK.getInstance().plugins.onPause();
	}

	@Override
	public void onDestroy() {
		ZSDK.getInstance().plugins.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		ZSDK.getInstance().plugins.onNewIntent(intent);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Plugins see the result first; the return value is still the superclass's.
		ZSDK.getInstance().plugins.onActivityResult(requestCode, resultCode, data);
		return super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		ZSDK.getInstance().plugins.onStart();
	}

	@Override
	public void onStop() {
		ZSDK.getInstance().plugins.onStop();
	}

	@Override
	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		ZSDK.getInstance().plugins.onRequestPermissionsResult(requestCode, permissions, grantResults);
		return super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onRestart() {
		ZSDK.getInstance().plugins.onRestart();
	}
	
	/**
	 * Runs on the caller's thread; availMem and totalMem are bytes as reported by
	 * ActivityManager.MemoryInfo.
	 */
	public static String getApplictionMemory(){
		ActivityManager am = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        JSONObject json = new JSONObject();
        try {
			json.put("availMem", memoryInfo.availMem);
			json.put("totalMem", memoryInfo.totalMem);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return json.toString();
	}

	public static boolean hasUserInfo(){
		return ZSDK.getInstance().plugins.hasUserInfo();
	}
	
	/**
	 * Both outcomes send an empty payload: login_out on success, login_out_error on failure.
	 */
	public static void logout() {
		mainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ZSDK.getInstance().plugins.logout(new SDKListener() {
					
					@Override
					public void onSuccess(JSONObject msg) {
						callHaxeObject("login_out",  null);
					}
					
					@Override
					public void onError(int code, String error) {
						callHaxeObject("login_out_error",  null);
					}
				});
			}
		});
	}
	/**
	 * 修改屏幕方向
	 * @param orientation
	 */
	public static void  setRequestedOrientation(int orientation){
		// Called directly on the caller's thread; orientation takes the ActivityInfo
		// SCREEN_ORIENTATION_* values.
		mainActivity.setRequestedOrientation(orientation);
	}
	
	public static void close() {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZSDK.getInstance().close();
			}
		});
	}
	public static void resetApp(){
		mainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ZSDK.getInstance().resetApp();
			}
		});
	}
	
	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int getVersionCode() {
		PackageManager pm = mainActivity.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(mainActivity.getPackageName(), 0);
			return pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * Returns null when the package lookup fails.
	 */
	public static String getVersionName() {
		PackageManager pm = mainActivity.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(mainActivity.getPackageName(), 0);
			return pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Lowercase hex MD5 of the first signing certificate, padded to two digits per byte, e.g. byte
	 * 0x0A gives "a" and is padded to "0a"; 16 bytes give 32 characters. Any failure is logged and
	 * returns an empty string.
	 */
	public static String getSIGBuffer() {
		StringBuffer sb = new StringBuffer();
		try {
			PackageInfo packageInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			Signature sign = signs[0];

			byte[] rawCert = sign.toByteArray();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(rawCert);
			byte[] digested = md.digest();
			for (int i = 0; i < digested.length; i++) {
				String appendString = Integer.toHexString(0xFF & digested[i]);
				if (appendString.length() == 1) {
					sb.append("0");
				}
				sb.append(appendString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public static void sendMail(String receiver, String title, String body, String chooserTitle) {
		Intent email = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type makes the chooser offer mail apps.
		email.setType("message/rfc822");
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { receiver });
		email.putExtra(Intent.EXTRA_SUBJECT, title);
		email.putExtra(Intent.EXTRA_TEXT, body);
		mainActivity.startActivity(Intent.createChooser(email, chooserTitle));
	}
	
	public static void loadNativeFont(String name){
		FontGlyphTools.getInstance().loadFont(name);
	}
	
	public static boolean hasGlyph(String codes){
		return FontGlyphTools.getInstance().hasGlyph(codes);
	}
	
	public static String getModel() {
		return Build.MODEL;
	}
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * Returns false with no active network or no capabilities, and true only when the active
	 * network uses Wi-Fi transport.
	 */
	public static boolean isWifiConnected() {
		Context context = ZSDK.getInstance().activity;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkCapabilities capabilities = null;
		Network network = manager.getActiveNetwork();    // 获取设备的网络状态信息
		if (network == null) {
			return false;
        }
		capabilities = manager.getNetworkCapabilities(network);
		return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI); 
	}
	
	public static void openWebView(final String title,final String url){
		Extension.mainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				WebViewAlert.show(url, title);
			}
		});
	}
	
	public static void completeCompliance(final String err){
		mainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// An empty string is passed on as null.
				ComplianceAlert.complete(err.equals("") ? null : err);
			}
		});
	}
	
	/**
	 * Hops to the UI thread before showing ZSDK's authentication UI.
	 */
	public static void showAuthenticate(){
		mainActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ZSDK.getInstance().showAuthenticate();
			}
		});
	}
	
}
