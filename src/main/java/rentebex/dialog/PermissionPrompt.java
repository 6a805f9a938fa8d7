/*
 * Shows a consent prompt built on Alert with "agree" and "disagree" buttons and no text content.
 * The wrapped listener forwards ok to the caller only when the checkbox is ticked; otherwise it
 * toasts a notice and returns false, which keeps the prompt open. Cancel is always forwarded.
 * onBuilderDisplay inflates the prompt layout into the content box, links three labels to ZSDK
 * pages and stores the checkbox in the static check. Because that hook runs inside Alert's
 * constructor, check is set before any button can be pressed.
 */
package rentebex.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import sxk.game.sdk.R;

import rentebex.ZSDK;
import rentebex.events.AlertListener;

public class PermissionPrompt extends Alert {

    /**
     * Shared by all instances and replaced by each new prompt's checkbox, so the ok handler reads
     * whichever prompt was built last.
     */
    public static CheckBox check;

    public PermissionPrompt(AlertListener callback) {
        super("个人信息保护指引", null, "同意", "不同意", new AlertListener() {
            @Override
            public Boolean onOk(Alert dialog) {
                if (check.isChecked()) {
                    return callback.onOk(dialog);
                } else {
                    ZSDK.getInstance().showLongToast("需要先同意《用户协议》与《隐私政策》内的所有内容");
                    // Returning false makes Alert skip dismiss, so the user stays on the prompt.
                    return false;
                }
            }

            @Override
            public Boolean onCannel(Alert dialog) {
                return callback.onCannel(dialog);
            }
        });
    }

    @Override
    protected void onBuilderDisplay() {

        //构建内容区//
        ViewGroup box = findViewGroupById(R.id.box);
        // Passing box as the parent attaches the inflated content directly and keeps its layout
        // parameters.
        LayoutInflater.from(ZSDK.getInstance().activity).inflate(R.layout.v3_permission_prompt, box);

        //隐私//
        findTextViewById(R.id.private_label)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZSDK.getInstance().showPrivate(null);
                    }
                });

        //用户//
        findTextViewById(R.id.user_label)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZSDK.getInstance().showPublic(null);
                    }
                });

        // Opens the SDK profile page, alongside the privacy and user-agreement labels above.
        findTextViewById(R.id.sdk_label)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ZSDK.getInstance().showSDKProfile();
                    }
                });

        // The cast through TextView succeeds because CheckBox is a TextView subclass.
        check = (CheckBox) findTextViewById(R.id.cheakbox);

        //end//
    }
}
