// Stand-in for a QuickSDK notifier (see com/quicksdk/QuickSDK.java).
package com.quicksdk.notifier;

public interface ExitNotifier {

	void onSuccess();

	void onFailed(String errorCode, String errorMessage);
}
