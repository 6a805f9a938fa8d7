// Stand-in for QuickGame's WeChat callback activity (a sign-in and billing service, not rebuilt
// here): a plain activity.
package com.quickgamesdk.activity;

import android.app.Activity;

public class QGWXEntryActivity extends Activity {
}
