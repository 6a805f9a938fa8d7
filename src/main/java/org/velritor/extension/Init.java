/*
 * Starts QuickSDK by registering an init notifier that passes the result to the given SDKListener,
 * then calling Sdk.init with the ZSDK activity and the product code and key.
 */
package org.velritor.extension;

import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.notifier.InitNotifier;

import rentebex.ZSDK;
import rentebex.events.SDKListener;
import rentebex.plugins.IInit;
import rentebex.utils.SDKLog;

public class Init implements IInit{//初始化
    @Override
    public void init(final SDKListener sdkListener) {
        // Set before Sdk.init, so the result has a receiver when init reports back.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                SDKLog.log("QuickSDK.inited");
                sdkListener.onSuccess(null);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                SDKLog.error("QuickSDK.init.error",errorCode, errorMessage);
                // Failure arrives as 400 with the two strings comma-joined; success passes null.
                sdkListener.onError(400,errorCode+","+errorMessage);
            }
        });
        Sdk.getInstance().init(ZSDK.getInstance().activity,"PRODUCT_CODE_PLACEHOLDER","PRODUCT_KEY_PLACEHOLDER");
    }
}
