// Stand-in for QuickSDK's Sdk (see QuickSDK.java): init and exit answer their notifiers; the
// lifecycle calls only note the last one in lastCall.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

public class Sdk {

	private static Sdk instance;

	public String lastCall;

	public static Sdk getInstance() {
		if (instance == null) {
			instance = new Sdk();
		}
		return instance;
	}

	public void init(Activity activity, String productCode, String productKey) {
		QuickSDK.answer(new Runnable() {
			@Override
			public void run() {
				QuickSDK.getInstance().initNotifier.onSuccess();
			}
		});
	}

	public void exit(Activity activity) {
		QuickSDK.answer(new Runnable() {
			@Override
			public void run() {
				QuickSDK.getInstance().exitNotifier.onSuccess();
			}
		});
	}

	public void onCreate(Activity activity) {
		lastCall = "onCreate";
	}

	public void onStart(Activity activity) {
		lastCall = "onStart";
	}

	public void onResume(Activity activity) {
		lastCall = "onResume";
	}

	public void onPause(Activity activity) {
		lastCall = "onPause";
	}

	public void onStop(Activity activity) {
		lastCall = "onStop";
	}

	public void onRestart(Activity activity) {
		lastCall = "onRestart";
	}

	public void onDestroy(Activity activity) {
		lastCall = "onDestroy";
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		lastCall = "onActivityResult";
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		lastCall = "onRequestPermissionsResult";
	}
}
