/*
 * Callback interface receiving changed text, plus a no-argument close notification.
 */
package rentebex.events;

public interface InputListener {

    void onTextChanged(String text);

    void onClose();
}
