package lib.bridge.js.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement of the JS bridge library (not served): only the members this app calls.
 * One message between page and app: a call (handler name, data, callback id) or an answer
 * (response id, response data).
 */
public class BridgeMessage {
    String callbackId;
    String responseId;
    String responseData;
    String data;
    String handlerName;

    String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("callbackId", callbackId);
            json.putOpt("responseId", responseId);
            json.putOpt("responseData", responseData);
            json.putOpt("data", data);
            json.putOpt("handlerName", handlerName);
        } catch (JSONException ignored) {
            // only strings are put
        }
        return json.toString();
    }

    static List<BridgeMessage> listFromJson(String json) {
        List<BridgeMessage> messages = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                BridgeMessage message = new BridgeMessage();
                message.callbackId = item.optString("callbackId", null);
                message.responseId = item.optString("responseId", null);
                message.responseData = item.has("responseData") ? String.valueOf(item.opt("responseData")) : null;
                message.data = item.has("data") ? String.valueOf(item.opt("data")) : null;
                message.handlerName = item.optString("handlerName", null);
                messages.add(message);
            }
        } catch (JSONException ignored) {
            // a malformed queue carries no message
        }
        return messages;
    }
}
