package com.galnolix.sugeng.view.actvitity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.utils.PrefKeys;
import com.galnolix.sugeng.view.StubApp;
import com.galnolix.sugeng.view.fragment.BookstoreMainFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the splash, the channel choice of a first run, and the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final StubApp.Server stub = new StubApp.Server();

    @Before
    public void grantPermissions() {
        // the permissions the user grants on a first run
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String nextOf(Activity activity) {
        StubApp.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aFirstRunChoosesTheChannelAndOpensTheBookstore() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(SelectChannelActivity.class.getName(), nextOf(splash));

        Activity select = Robolectric.buildActivity(SelectChannelActivity.class).setup().get();
        select.findViewById(R.id.ll_boy).performClick();
        assertEquals(MainActivity.class.getName(), nextOf(select));
        assertEquals(3, (int) PreferencesUtil.get(PrefKeys.KEY_BOOKSTORE_TYPE, 0));
        assertFalse(PreferencesUtil.get("key_show_new", true));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubApp.await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof BookstoreMainFragment && f.isVisible()) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aLaterRunGoesToTheMainScreenWhenNoAdComes() {
        PreferencesUtil.put("key_show_new", false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
        assertEquals(MainActivity.class.getName(), nextOf(splash));
        assertTrue(splash.isFinishing());
    }
}
