/*
 * Activity lifecycle and result callbacks a plugin can implement; PluginsManager forwards each one
 * to every plugin whose instance implements this interface.
 */
package rentebex.plugins;

import android.content.Intent;

public interface ActivityLifeCycle {
	public void onResume();
	public void onPause();
	public void onDestroy();    
	public void onStart();
	public void onStop();
    public void onRestart();
	public void onNewIntent(Intent intent);
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults);
}
