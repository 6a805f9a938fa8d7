/*
 * Start-up contract every plugin is cast to; init reports completion through the listener.
 */
package rentebex.plugins;

import rentebex.events.SDKListener;

public interface IInit {
	public void init(SDKListener listener);
}
