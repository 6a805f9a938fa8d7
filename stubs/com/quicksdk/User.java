// Stand-in for QuickSDK's User (see QuickSDK.java). There is no sign-in screen here: login answers
// cancel, and nobody is signed in unless a test answers the LoginNotifier itself first.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;

public class User {

	private static User instance;

	public GameRoleInfo roleInfo;

	public static User getInstance() {
		if (instance == null) {
			instance = new User();
		}
		return instance;
	}

	public void login(Activity activity) {
		QuickSDK.answer(new Runnable() {
			@Override
			public void run() {
				QuickSDK.getInstance().loginNotifier.onCancel();
			}
		});
	}

	public void logout(Activity activity) {
		QuickSDK.answer(new Runnable() {
			@Override
			public void run() {
				QuickSDK.getInstance().logoutNotifier.onSuccess();
			}
		});
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreate) {
		roleInfo = info;
	}
}
