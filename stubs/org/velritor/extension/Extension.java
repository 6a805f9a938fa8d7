// Stand-in for the Lime engine's extension base class (the engine is not rebuilt here).
package org.velritor.extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class Extension {

	public static Activity mainActivity;
	public static Context mainContext;
	public static Handler callbackHandler;

	public void onCreate(Bundle savedInstanceState) {}

	public void onStart() {}

	public void onResume() {}

	public void onPause() {}

	public void onStop() {}

	public void onRestart() {}

	public void onDestroy() {}

	public void onNewIntent(Intent intent) {}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return true;
	}

	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		return true;
	}
}
