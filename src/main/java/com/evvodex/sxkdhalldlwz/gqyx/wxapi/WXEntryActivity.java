package com.evvodex.sxkdhalldlwz.gqyx.wxapi;

import com.quickgamesdk.activity.QGWXEntryActivity;

//微信分享回调注册activity
public class WXEntryActivity extends QGWXEntryActivity {
}
