// Stand-in for QuickSDK's Payment (see QuickSDK.java): it takes no money, so every order answers
// the PayNotifier's onFailed (unpaid). It keeps the last order and role it was handed.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {

	private static Payment instance;

	public OrderInfo orderInfo;
	public GameRoleInfo roleInfo;

	public static Payment getInstance() {
		if (instance == null) {
			instance = new Payment();
		}
		return instance;
	}

	public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo roleInfo) {
		this.orderInfo = orderInfo;
		this.roleInfo = roleInfo;
		QuickSDK.answer(new Runnable() {
			@Override
			public void run() {
				QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), orderInfo.getGoodsName(), orderInfo.getExtrasParams());
			}
		});
	}
}
