// Stand-in for the Lime engine's GameActivity (the engine and its renderer are not rebuilt here):
// it sets the extension statics, creates the app's extensions and forwards the lifecycle to them.
package org.velritor.lime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.velritor.extension.Extension;
import org.velritor.extension.HXLianHuiQuickSDK;
import org.velritor.extension.SxkGameSDK;

public class GameActivity extends Activity {

	public static List<Extension> extensions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Extension.mainActivity = this;
		Extension.mainContext = this;
		Extension.callbackHandler = new Handler(Looper.getMainLooper());
		extensions = new ArrayList<Extension>();
		extensions.add(new SxkGameSDK());
		extensions.add(new HXLianHuiQuickSDK());
		for (Extension extension : extensions) {
			extension.onCreate(savedInstanceState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (Extension extension : extensions) extension.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (Extension extension : extensions) extension.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (Extension extension : extensions) extension.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (Extension extension : extensions) extension.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		for (Extension extension : extensions) extension.onRestart();
	}

	@Override
	protected void onDestroy() {
		for (Extension extension : extensions) extension.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		for (Extension extension : extensions) extension.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (Extension extension : extensions) extension.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		for (Extension extension : extensions) extension.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
