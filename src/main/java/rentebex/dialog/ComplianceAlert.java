/*
 * Collects a cdName and cdId, sends them as JSON to the Haxe side under "user_cdid_compliance",
 * and waits for the reply through the static complete. Pressing ok disables the inputs until that
 * reply arrives. A non-null message means failure: it is toasted and the inputs are re-enabled. A
 * null message means success: ZSDK authenticates the cdId, the dialog closes and the listener gets
 * onSuccess(null).
 */
package rentebex.dialog;

import android.view.View;

import org.velritor.extension.SxkGameSDK;
import org.json.JSONException;
import org.json.JSONObject;

import sxk.game.sdk.R;

import rentebex.ZSDK;
import rentebex.events.SDKListener;

public class ComplianceAlert extends BaseDialog {

    public SDKListener eventListener;
    /**
     * The most recently constructed instance; complete always acts on it, and each new instance
     * replaces it.
     */
    public static ComplianceAlert current;
    /**
     * Returns quietly when no instance exists; otherwise null msg means success and non-null msg
     * means failure.
     */
    public static void complete(String msg){
        if (current == null){
            return;
        }
        if (msg != null) {
            ZSDK.getInstance().showLongToast(msg);
            current.enable(true);
            return;
        }
        ZSDK.getInstance().authenticate(current.getCDId(), true);
        current.dismiss();
        current.eventListener.onSuccess(null);
    }
    public ComplianceAlert(SDKListener callback) {
        this.eventListener = callback;
        current = this;

        builder(R.layout.zsdk_compliance);
        findButtonById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the inputs blocks a second submission while the reply is pending.
                enable(false);
                JSONObject data = new JSONObject();
                try {
                    data.put("cdName", getCDName());
                    data.put("cdId", getCDId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SxkGameSDK.callHaxeObject("user_cdid_compliance", data);
            }
        });
    }

    public String getCDName(){
        return findTextViewById(R.id.cdName).getText().toString();
    }

    public String getCDId(){
        return findTextViewById(R.id.cdId).getText().toString();
    }

    public void enable(boolean e){
        findTextViewById(R.id.cdName).setEnabled(e);
        findTextViewById(R.id.cdId).setEnabled(e);
        findButtonById(R.id.ok).setEnabled(e);
    }
}
