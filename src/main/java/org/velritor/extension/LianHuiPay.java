/*
 * Turns an IPay.pay request into a QuickSDK OrderInfo and starts the payment. The order id and
 * callback URL must be set through their setters before pay. Role data comes from LianHuiLogin,
 * and the result listener is parked in a static field for later use.
 */
package org.velritor.extension;

import com.quicksdk.Payment;
import com.quicksdk.entity.OrderInfo;

import rentebex.ZSDK;
import rentebex.events.SDKListener;
import rentebex.plugins.IPay;
import rentebex.utils.SDKLog;

public class LianHuiPay implements IPay {
    
    /**
     * Replaced on every pay call; only the latest listener is kept.
     */
    public static SDKListener payListener;
    
    @Override
    public void init(SDKListener listener) {
        listener.onSuccess(null);
    }
    
    private String currentOrderId;
    /**
     * Must be called before each pay; otherwise the previous order id is reused.
     */
    public void setOrderId(String orderId){
        this.currentOrderId = orderId;
    }
    
    private String callbackUrl;
    public void setCallbackUrl(String callbackUrl){
        this.callbackUrl = callbackUrl;
    }
    
    @Override
    public void pay(String productId, String name, String description, int rate,
            SDKListener listener) {
        LianHuiPay.payListener = listener;
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(currentOrderId); //支付Id 游戏方订单号
        orderInfo.setGoodsName(name);   //道具名字
        orderInfo.setCount(1);                         //道具数量
        // rate is used as both the total and the unit price because count is always 1.
        orderInfo.setAmount(rate);                    //本次支付总金额
        orderInfo.setGoodsID(productId);                   //道具ID
        orderInfo.setGoodsDesc(description);   
        orderInfo.setPrice(rate);
        // When no callback URL was set, the OrderInfo default is left as it is.
        if(callbackUrl != null) orderInfo.setCallbackUrl(callbackUrl);
        orderInfo.setExtrasParams("none");
        // Logs whether role info exists; the payment still starts when it is null.
        SDKLog.log("支付开始", "true",(LianHuiLogin.currentGameRoleInfo == null ? "false" : "true"));
        Payment.getInstance().pay(ZSDK.getInstance().activity, orderInfo, LianHuiLogin.currentGameRoleInfo);
    }

}
