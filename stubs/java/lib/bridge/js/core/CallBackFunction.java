package lib.bridge.js.core;

/**
 * Replacement of the JS bridge library (not served): only the members this app calls.
 * Takes the answer to a message sent over the bridge.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
