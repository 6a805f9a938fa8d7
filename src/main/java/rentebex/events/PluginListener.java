/*
 * Callback pair: onInitSuccess without data, or onError with a code and message.
 */
package rentebex.events;

public interface PluginListener {

    void onInitSuccess();

    void onError(int code, String errMsg);
}
