// Stand-in for QuickSDK's callback of Extend functions (see QuickSDK.java).
package com.quicksdk;

public interface BaseCallBack {

	void onSuccess(Object... data);

	void onFailed(Object... data);
}
