// Stand-in for a QuickSDK notifier (see com/quicksdk/QuickSDK.java).
package com.quicksdk.notifier;

public interface PayNotifier {

	void onSuccess(String orderId, String productName, String extraInfo);

	void onCancel(String orderId);

	void onFailed(String orderId, String productName, String extraInfo);
}
