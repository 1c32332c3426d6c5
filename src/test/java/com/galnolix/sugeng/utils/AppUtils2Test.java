/*
 * Checks how AppUtils2.openUrl routes a link from an activity, reading each started intent from
 * the Robolectric shadow. A launch link on the web endpoint becomes an in-app view intent. An
 * https link opens WebActivity, and an empty link or one with another scheme starts nothing.
 */
package com.galnolix.sugeng.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galnolix.common.util.Abase;
import com.galnolix.sugeng.model.api.APIManager;
import com.galnolix.sugeng.view.actvitity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtils2Test {
    private Activity activity;

    @Before
    public void setUp() {
        Abase.initialize(RuntimeEnvironment.getApplication());
        APIManager.get();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent opened() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // start, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchLinkOpensItsInAppRoute() {
        // The uri value is URL-encoded; decoded, it reads book/detail?bid=7, which is expected
        // under the app scheme.
        AppUtils2.openUrl(activity, APIManager.WEB_ENDPOINT + "launch?uri=book%2Fdetail%3Fbid%3D7");
        Intent intent = opened();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("headline://app/book/detail?bid=7", intent.getDataString());
        // The package is set to the app's own, so the view intent can only resolve inside this
        // app.
        assertEquals(activity.getPackageName(), intent.getPackage());
    }

    @Test
    public void webLinkOpensInWebActivityAndOthersNowhere() {
        AppUtils2.openUrl(activity, "https://example.org/news");
        Intent intent = opened();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.org/news", intent.getStringExtra("url"));

        AppUtils2.openUrl(activity, "");
        AppUtils2.openUrl(activity, "ftp://example.org/x");
        // The WebActivity intent was already taken, so null here means neither the empty link nor
        // the ftp link started anything.
        assertNull(opened());
    }
}
