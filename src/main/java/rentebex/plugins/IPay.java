/*
 * Payment capability; PluginsManager sends each pay call to the first implementing plugin.
 */
package rentebex.plugins;

import rentebex.events.SDKListener;

public interface IPay extends IInit {
	public void pay(String itemid, String name, String description, int amount, SDKListener listener);
}
