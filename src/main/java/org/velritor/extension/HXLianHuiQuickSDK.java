/*
 * Bridges the QuickSDK channel SDK to the game. Android lifecycle, activity-result and permission
 * events are forwarded to Sdk, with mainActivity where the method takes one. onCreate registers
 * notifiers for login, logout, account switch, payment and exit. These notifiers pass results to
 * listeners held in static fields of LianHuiLogin and LianHuiPay, or push them to Haxe through
 * SxkGameSDK.callHaxeObject. Login and switch results carry a JSON object with name, uid, token
 * and channel, and errors use code 400, 404 or 500 with a text message.
 */
package org.velritor.extension;

import android.content.Intent;
import android.os.Bundle;

import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;

import rentebex.ZSDK;
import rentebex.utils.SDKLog;

//联慧SXK SDK JAVA

public class HXLianHuiQuickSDK extends Extension
{

	/**
	 * Read from Extend on every call; the same value fills the channel field of login and switch
	 * results.
	 */
	public static	int getChannelType (){//获取渠道号流程
		return Extend.getInstance().getChannelType();
	}

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the SDK whatever its request code, with mainActivity as
        // context.
        Sdk.getInstance().onActivityResult(mainActivity,requestCode,resultCode, data);
        return true;
    }

    @Override
	public boolean onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults){
		Sdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
    	// Sdk.onCreate runs first, then the notifiers are set; login, logout, switch, pay and exit
    	// results reach the game only after this registration.
    	Sdk.getInstance().onCreate(mainActivity);
		// Login results go only to LianHuiLogin.loginListener. With no listener set the result is
		// dropped, and every outcome clears it, so each login call gets one answer.
		QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {//注册登录回调
            @Override
            public void onSuccess(UserInfo info) {//登录成功回调
				// Example: a login yields {name, uid, token, channel}. If a put throws
				// JSONException, the object is still sent with the fields added before it.
				if (LianHuiLogin.loginListener!=null){
					JSONObject data=new JSONObject();
					try {
						data.put("name",info.getUserName());
						data.put("uid",info.getUID());
						data.put("token",info.getToken());
						data.put("channel",Extend.getInstance().getChannelType());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SDKLog.log("登录完成",info.getUID());
					LianHuiLogin.loginListener.onSuccess(data);
					LianHuiLogin.loginListener=null;//销毁监听器 切换账号需要另外的监听器
				}
            }

            @Override
            public void onCancel() {
                SDKLog.log("登录取消");
                if (LianHuiLogin.loginListener!=null){
                    // Cancel reports code 400. Failure reports 404, so errorCode "E1" with message
                    // "timeout" arrives as 404, "E1,timeout".
                    LianHuiLogin.loginListener.onError(400,"cannel");
                    LianHuiLogin.loginListener=null;//销毁监听器
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                SDKLog.log("登录失败");
                if (LianHuiLogin.loginListener!=null){
                    LianHuiLogin.loginListener.onError(404,errorCode+","+errorMessage);
                    LianHuiLogin.loginListener=null;//销毁监听器
                }
            }
        });
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier()//注册退出登录回调
        {
            @Override
            public void onSuccess() {//退出成功回调
				SDKLog.log("退出成功");
				// If a logout listener is waiting, only that listener hears of the success.
				// Otherwise Haxe gets onSwitchUser with null data, unlike the switch callback
				// below, which sends the account fields.
				if (LianHuiLogin.logoutListener!=null)
                {
                    LianHuiLogin.logoutListener.onSuccess(null);
                    LianHuiLogin.logoutListener=null;//监听器销毁
				}else {
				    SxkGameSDK.callHaxeObject("onSwitchUser",null);
                }
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {//退出失败回调
                SDKLog.log("退出失败",errorCode, errorMessage);
                if (LianHuiLogin.logoutListener!=null)
                {
                    // The "logout fail:" prefix is followed by errorCode and errorMessage joined
                    // with no separator.
                    LianHuiLogin.logoutListener.onError(400,"logout fail:"+errorCode+errorMessage);
                    LianHuiLogin.logoutListener=null;//监听器销毁
                }
            }
        });
        //切换账号结果
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier()//注册切换账号回调
        {
            @Override
            public void onSuccess(UserInfo info) {//切换账号成功回调，进入游戏开始游戏
				SDKLog.log("切换成功");
                JSONObject data=new JSONObject();
                try {
                    data.put("name",info.getUserName());
                    data.put("uid",info.getUID());
                    data.put("token",info.getToken());
                    data.put("channel",Extend.getInstance().getChannelType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Switch success goes to Haxe as onSwitchUser with the same fields as login, not
                // to loginListener.
                SxkGameSDK.callHaxeObject("onSwitchUser",data);
            }
            // Switch cancel and failure are only logged; neither Haxe nor any listener is told.
            @Override
            public void onCancel() {//取消切换回调
                SDKLog.log("切换取消");
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {//切换失败回调
                SDKLog.log("切换失败");
            }
        });
        QuickSDK.getInstance().setPayNotifier(new PayNotifier()//注册支付回调
        {
            @Override
            public void onSuccess(String orderId, String productName, String extraInfo)
			{//支付成功回调
				SDKLog.log("支付成功", orderId, productName, extraInfo);
				// payListener is not cleared after any pay outcome, so whichever listener is
				// stored there receives every later payment result.
				if (LianHuiPay.payListener!=null){
					// Success passes null data; orderId, productName and extraInfo only go to the
					// log.
					LianHuiPay.payListener.onSuccess(null);
				}
			}
            @Override
            public void onCancel(String orderId) {//支付取消
				SDKLog.log("支付取消",orderId);
				if (LianHuiPay.payListener!=null){
					LianHuiPay.payListener.onError(400,"cannel");
				}
            }
            @Override
            public void onFailed(String orderId, String productName, String extraInfo)
			{//支付失败回调
				SDKLog.log("支付失败", orderId, productName, extraInfo);
				if (LianHuiPay.payListener!=null){
					// Failure sends 500 with orderId, productName and extraInfo comma-joined;
					// cancel above sends 400.
					LianHuiPay.payListener.onError(500,orderId+","+productName+","+extraInfo);
				}
            }
        });
		QuickSDK.getInstance().setExitNotifier(new ExitNotifier(){

			@Override
			public void onSuccess() {
				// A confirmed exit closes ZSDK; a failed exit does nothing.
				ZSDK.getInstance().close();
			}
			@Override
			public void onFailed(String errorCode, String errorMessage)
			{

			}

		});
	}

	@Override
	public void onDestroy() {
		// Each lifecycle callback from here down forwards to the Sdk method of the same name, with
		// mainActivity.
		Sdk.getInstance().onDestroy(mainActivity);
	}
	@Override
	public void onPause() {
		Sdk.getInstance().onPause(mainActivity);
	}
	@Override
	public void onRestart() {
		Sdk.getInstance().onRestart(mainActivity);
	}
	@Override
	public void onResume() {
		Sdk.getInstance().onResume(mainActivity);
	}
	@Override
	public void onStart() {
		Sdk.getInstance().onStart(mainActivity);
	}
	@Override
	public void onStop() {
		Sdk.getInstance().onStop(mainActivity);
	}
}
