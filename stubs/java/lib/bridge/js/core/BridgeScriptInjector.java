package lib.bridge.js.core;

import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Replacement of the JS bridge library (not served): only the members this app calls.
 */
public final class BridgeScriptInjector {

    private BridgeScriptInjector() {
    }

    /** Runs the script of an asset file in the page. */
    public static void injectScript(WebView view, String assetName) {
        try (InputStream in = view.getContext().getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            view.evaluateJavascript(out.toString("UTF-8"), null);
        } catch (IOException e) {
            // no script: the page keeps working without the bridge
        }
    }
}
