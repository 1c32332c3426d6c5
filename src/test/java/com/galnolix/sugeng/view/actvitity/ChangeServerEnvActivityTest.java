/*
 * Checks that saving an address on the server-setting screen stores it under SERVER_ENV, moves
 * APIManager's web endpoint to it with the bare host as ENDPOINT, and finishes the screen.
 */
package com.galnolix.sugeng.view.actvitity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.utils.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangeServerEnvActivityTest {

    @Test
    public void aSavedAddressIsKeptAndTheApiMovesToIt() {
        ChangeServerEnvActivity activity = Robolectric.buildActivity(ChangeServerEnvActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.et_server_env)).setText("http://127.0.0.1:9/");
        // The asserts follow the click with no await, so the save and the endpoint switch happen
        // inside the click itself.
        activity.findViewById(R.id.btn_save_server_env).performClick();

        assertEquals("http://127.0.0.1:9/", PreferencesUtil.get(PrefKeys.Keys.SERVER_ENV, ""));
        assertEquals("http://127.0.0.1:9/", APIManager.WEB_ENDPOINT);
        assertEquals("127.0.0.1", APIManager.ENDPOINT);
        assertTrue(activity.isFinishing());
    }
}
