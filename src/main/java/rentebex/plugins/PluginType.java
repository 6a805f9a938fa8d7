/*
 * Plugin roles; PluginComparator ranks INIT, then PAY, then every other value.
 */
package rentebex.plugins;

public enum PluginType {
    INIT,
    LOGIN,
    PAY,
	VIDEO,
	PLUGIN
}
