package com.evvodex.sxkdhalldlwz.gqyx.wxapi;

import com.quickgamesdk.activity.QGWXEntryActivity;

//微信支付回调注册activity
public class WXPayEntryActivity extends QGWXEntryActivity {
}
