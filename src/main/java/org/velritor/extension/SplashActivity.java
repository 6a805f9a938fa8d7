/*
 * When the splash ends, resolves the game's main activity by class name and starts it with
 * CLEAR_TOP. It then finishes itself so that Back does not return to the splash.
 */
package org.velritor.extension;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

import rentebex.utils.SDKLog;

public class SplashActivity extends QuickSdkSplashActivity {

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}

	@Override
	public void onSplashStop() {
		Class<?> c = null;
		try {
			c = Class.forName("com.welrilix.dark.MainActivity");
			SDKLog.log("输出当前游戏主活动入口" +  c);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(this, c);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	
}
