/*
 * Builds and immediately shows a modal alert with a title, a content area and up to two buttons.
 * The constructor calls builder, which inflates the layout and shows the dialog, then sets button
 * visibility, labels and the title. It then wires each button to an optional AlertListener that
 * decides whether the dialog closes. Last, it calls onBuilderDisplay, the hook subclasses override
 * to fill the "box" content area. That hook runs inside this constructor, so a subclass's own
 * fields are not yet assigned when it runs.
 */
package rentebex.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import sxk.game.sdk.R;

import rentebex.ZSDK;
import rentebex.events.AlertListener;

public class Alert extends BaseDialog {

    /**
     * Assigned before onBuilderDisplay runs so the default content hook can read it; subclasses
     * that draw their own content pass null.
     */
    protected String _content;

    /**
     * Uses a fixed ok label and no cancel button, so only the ok button shows and a tap on it just
     * dismisses.
     */
    public static Alert show(String title, String content) {
        return new Alert(title, content, "确定", null, null);
    }

    public static Alert show(String title, String content, String ok) {
        return new Alert(title, content, ok, null, null);
    }

    /**
     * A null cancel label hides the cancel button, and a null onClick makes both buttons dismiss
     * directly.
     */
    public static Alert show(String title, String content, String ok, String cancel, AlertListener onClick) {
        return new Alert(title, content, ok, cancel, onClick);
    }

    protected Alert(String title, String content, String ok, String cancel, final AlertListener onClick) {
        //标题区//
        builder(R.layout.v2_dialog_alert);

        _content = content;

        // A null label sets the button to GONE, so it takes no space in the layout rather than
        // showing an empty button.
        findButtonById(R.id.cannel).setVisibility(cancel == null ? View.GONE : View.VISIBLE);
        findButtonById(R.id.close).setVisibility(ok == null ? View.GONE : View.VISIBLE);

        ((Button) findViewById(R.id.cannel)).setText(cancel);
        ((Button) findViewById(R.id.close)).setText(ok);

        ((TextView) findViewById(R.id.title)).setText(title);

        // With a listener, the dialog closes only when onOk returns true, so the listener can keep
        // it open, as PermissionPrompt does while its checkbox is unchecked.
        findButtonById(R.id.close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (onClick != null) {
                    if (onClick.onOk(Alert.this)) {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            }
        });

        // Mirrors the ok handler, with onCannel deciding whether the dialog closes.
        findButtonById(R.id.cannel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (onClick != null) {
                    if (onClick.onCannel(Alert.this)) {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            }
        });

        // Runs after the buttons are wired but before any subclass constructor body, so overrides
        // must not depend on fields the subclass sets later.
        onBuilderDisplay();
    }

    /**
     * Adds a centered, full-width text view holding _content to the "box" container; 0xff4d4d4d is
     * an opaque ARGB dark gray, and 14 is in the default sp unit.
     */
    protected void onBuilderDisplay() {
        //构建内容区//
        TextView textView = new TextView(ZSDK.getInstance().activity);
        ((LinearLayout) findViewById(R.id.box)).addView(textView);
        textView.setTextColor(0xff4d4d4d);
        textView.setTextSize(14);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        //end//

        textView.setText(_content);
    }
}
