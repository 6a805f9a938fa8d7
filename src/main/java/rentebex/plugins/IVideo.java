/*
 * Video capability; PluginsManager shows video through the first implementing plugin.
 */
package rentebex.plugins;

import rentebex.events.SDKListener;

public interface IVideo extends IInit {
	public void showVideo(SDKListener listener);
}
