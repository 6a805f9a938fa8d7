/*
 * Result callback: onSuccess with JSON data, which ComplianceAlert passes as null, or onError.
 */
package rentebex.events;

import org.json.JSONObject;

public interface SDKListener {
    void onSuccess(JSONObject data);

    void onError(int code, String errMsg);

}
