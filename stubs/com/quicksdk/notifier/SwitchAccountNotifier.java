// Stand-in for a QuickSDK notifier (see com/quicksdk/QuickSDK.java).
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {

	void onSuccess(UserInfo userInfo);

	void onCancel();

	void onFailed(String errorCode, String errorMessage);
}
