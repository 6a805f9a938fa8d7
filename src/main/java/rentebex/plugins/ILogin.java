/*
 * Login capability; PluginsManager uses the first plugin implementing it.
 */
package rentebex.plugins;

import rentebex.events.SDKListener;

public interface ILogin extends IInit {
    boolean hasUserInfo();
	void login(SDKListener listener);
	void logout(SDKListener listener);
}
