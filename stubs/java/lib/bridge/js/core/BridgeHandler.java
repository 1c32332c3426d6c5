package lib.bridge.js.core;

/**
 * Replacement of the JS bridge library (not served): only the members this app calls.
 * Handles the messages a page sends under one handler name; answers through the function.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
