/*
 * Adapts the QuickSDK user API to the ILogin plugin contract and publishes the player's role data
 * for payment. The init, login and logout methods forward to QuickSDK singletons. The caller's
 * listener is not passed to those calls; it is stored in a public static field, so whatever reads
 * that field must answer it. setGameRoleInfo parses role JSON into a GameRoleInfo, keeps it in a
 * static field that LianHuiPay reads, and submits it to QuickSDK.
 */
package org.velritor.extension;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

import rentebex.ZSDK;
import rentebex.events.SDKListener;
import rentebex.plugins.ILogin;
import rentebex.utils.SDKLog;

public class LianHuiLogin implements ILogin {

	/**
	 * Reports success before calling authenticate, so the listener fires even if the authenticate
	 * step does something later; it passes a fixed 18 in the argument that realName later fills
	 * from the reported age.
	 */
	@Override
	public void init(SDKListener listener) {
		listener.onSuccess(null);
		ZSDK.getInstance().authenticate(18,false);
	}

	
	/**
	 * Only the most recent caller is kept, because each login call overwrites this field.
	 */
	public static SDKListener loginListener;
	
	@Override
	public void login(SDKListener listener) {
		LianHuiLogin.loginListener = listener;
		// The SDK gets only the activity, so the outcome must come back through the static
		// loginListener.
		User.getInstance().login(ZSDK.getInstance().activity);
	}
	
	/**
	 * Overwritten by each logout call, in the same way as loginListener.
	 */
	public static SDKListener logoutListener;
	@Override
	public void logout(SDKListener listener) {
		LianHuiLogin.logoutListener = listener;
		User.getInstance().logout(ZSDK.getInstance().activity);
	}


	@Override
	public boolean hasUserInfo() {
		// Always false, whatever the SDK login state is.
		return false;
	}
	
	/**
	 * Does nothing when the channel does not support function 105. On success it casts the first
	 * callback element to JSONObject and passes its "age" to authenticate. A null or empty result,
	 * a missing "age" key or a failure callback leaves the value set in init untouched.
	 */
	public void realName(){
		// 105: 实名认证功能
		if (Extend.getInstance().isFunctionSupported(105)) {
			Extend.getInstance().callFunctionWithParamsCallBack(ZSDK.getInstance().activity, 105, new BaseCallBack() {


				@Override
				public void onSuccess(Object... data) {
					if (data != null && data.length > 0){
						JSONObject obj = (JSONObject) data[0];
						SDKLog.log("实名认证", obj.toString());
						try {
							int age = obj.getInt("age");
							ZSDK.getInstance().authenticate(age,false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}

				@Override
				public void onFailed(Object... data) {
					

				}

			});
		}
	}
	
	public void exitGame(){
		// When QuickSDK shows its own exit dialog, the exit goes to Sdk.exit. Otherwise a local
		// confirm dialog is shown; its positive button closes through ZSDK, and the negative
		// button only dismisses it.
		if(QuickSDK.getInstance().isShowExitDialog()){
			Sdk.getInstance().exit(ZSDK.getInstance().activity);
		}else{
			new AlertDialog.Builder(ZSDK.getInstance().activity)
			.setTitle("退出")
			.setMessage("是否退出游戏")
			.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ZSDK.getInstance().close();
				}
			})
			.setNegativeButton("取消",null)
			.show();
		}
	}


	/**
	 * Null until the first successful setGameRoleInfo; LianHuiPay.pay passes it to the payment
	 * call as it stands, null included.
	 */
	public static GameRoleInfo currentGameRoleInfo;
	/**
	 * Expects the keys serverId, serverName, name, id, balance, vip, level, createTime, power and
	 * isCreate. Party, gender, profession and friend fields are fixed placeholders. If any string
	 * key is missing, the exception fires before assignment, so the previous role info stays
	 * current.
	 */
	public void setGameRoleInfo(String str){
		try {
			JSONObject json = new JSONObject(str);
			GameRoleInfo info = new GameRoleInfo();
			info.setServerID(json.getString("serverId"));       //游戏区服ID
			info.setServerName(json.getString("serverName"));   //游戏区服名字
			info.setGameRoleName(json.getString("name"));       //游戏角色名称
			info.setGameRoleID(json.getString("id"));           //游戏角色ID
			info.setGameBalance(json.getString("balance"));      //游戏余额
			info.setVipLevel(json.getString("vip"));   //VIP等级
			info.setGameUserLevel(json.getString("level"));     //游戏角色等级
			info.setPartyName("无");             //游戏公会名称
			info.setRoleCreateTime(json.getString("createTime"));//游戏角色创建时间
			info.setPartyId("0");							       //游戏公会ID
			info.setGameRoleGender("0");							//游戏角色性别
			info.setGameRolePower(json.getString("power"));							//游戏角色战力
			info.setPartyRoleId("0");								//游戏角色公会ID
			info.setPartyRoleName("无");							//游戏角色公会角色名称
			info.setProfessionId("无");							//游戏角色职业ID
			info.setFriendlist("无");									//游戏好友
			// Stored before isCreate is read, so JSON lacking only isCreate still updates the
			// stored role but skips the submit call.
			currentGameRoleInfo = info;
			User.getInstance().setGameRoleInfo(ZSDK.getInstance().activity, info, json.getBoolean("isCreate"));//提交数据接口
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
