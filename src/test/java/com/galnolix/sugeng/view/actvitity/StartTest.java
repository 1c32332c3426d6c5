/*
 * Walks the app's start with a stub server for each test and the first-run permissions granted.
 * The splash sends a first run to the channel choice and a later run to the main screen. The
 * channel choice stores its pick and leads to a visible bookstore tab, and a recreated main screen
 * keeps a single shown tab. Robolectric starts no activity on its own, so each test builds the
 * next screen from the class the previous one was seen to start.
 */
package com.galnolix.sugeng.view.actvitity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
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
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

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
        // The wait peeks so it does not consume the intent; get then takes it, leaving the next
        // nextOf to see only later starts.
        StubApp.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aFirstRunChoosesTheChannelAndOpensTheBookstore() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No key_show_new is stored at this point, which is the first-run case the splash routes
        // to the channel choice.
        assertEquals(SelectChannelActivity.class.getName(), nextOf(splash));

        Activity select = Robolectric.buildActivity(SelectChannelActivity.class).setup().get();
        select.findViewById(R.id.ll_boy).performClick();
        assertEquals(MainActivity.class.getName(), nextOf(select));
        // Picking ll_boy stores bookstore type 3 and turns key_show_new off. key_show_new off is
        // the state the later-run test sets up by hand.
        assertEquals(3, (int) PreferencesUtil.get(PrefKeys.KEY_BOOKSTORE_TYPE, 0));
        assertFalse(PreferencesUtil.get("key_show_new", true));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bookstore fragment is added and shown through the looper, so the test waits until it
        // is visible rather than checking once after setup.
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
        // With key_show_new off, the splash takes the later-run path. The stub server sends no ad,
        // so the splash goes straight to the main screen and finishes.
        PreferencesUtil.put("key_show_new", false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
        assertEquals(MainActivity.class.getName(), nextOf(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aRecreatedMainScreenShowsTheSelectedTabOnce() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) controller.get().findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.nav_shelf);
        // recreate destroys the activity and rebuilds it from saved state. The lists that follow
        // check that the selected tab survives and the restored fragments are not added again.
        controller.recreate();
        BottomNavigationView bar = controller.get().findViewById(R.id.bottom_nav);
        assertEquals(R.id.nav_shelf, bar.getSelectedItemId());
        // Exactly two entries means no fragment was duplicated by the restore, and only the shelf
        // carries " shown".
        assertEquals(Arrays.asList("BookstoreMainFragment", "BookShelfFragment shown"), tabs(controller.get()));
        bar.setSelectedItemId(R.id.nav_home);
        assertEquals(Arrays.asList("BookstoreMainFragment shown", "BookShelfFragment"), tabs(controller.get()));
    }

    /** The fragments in the main screen's tab container, each with whether it is shown. */
    private static List<String> tabs(MainActivity main) {
        // Tab switches commit transactions asynchronously, so pending ones are run first to make
        // the list reflect the latest selection.
        main.getSupportFragmentManager().executePendingTransactions();
        // Only fragments in R.id.content count as tabs. A hidden fragment gets no suffix, so a
        // visible shelf with a hidden bookstore reads ["BookstoreMainFragment", "BookShelfFragment
        // shown"].
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.content)
                .map(f -> f.getClass().getSimpleName() + (f.isHidden() ? "" : " shown")).collect(Collectors.toList());
    }
}
