// Stand-in for QuickSDK's Extend (see QuickSDK.java): channel type 0 and no extra functions
// supported; a function call keeps its callback for the channel's screen (here, a test) to answer.
package com.quicksdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class Extend {

	private static Extend instance;

	public int channelType = 0;
	public final Set<Integer> supportedFunctions = new HashSet<Integer>();
	public BaseCallBack functionCallBack;

	public static Extend getInstance() {
		if (instance == null) {
			instance = new Extend();
		}
		return instance;
	}

	public int getChannelType() {
		return channelType;
	}

	public boolean isFunctionSupported(int function) {
		return supportedFunctions.contains(function);
	}

	public void callFunctionWithParamsCallBack(Activity activity, int function, BaseCallBack callBack) {
		functionCallBack = callBack;
	}
}
