/*
 * Checks in Robolectric that ActivityStackManager, once initialised with the application, reports
 * the most recently set-up activity as current. After that activity is paused, stopped and
 * destroyed, it reports the earlier activity again once that one resumes.
 */
package com.galnolix.common;

import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackManagerTest {

    @Test
    public void currentActivityIsTheTopLiveOne() {
        // init runs before either activity is built, so both lifecycles happen after it.
        ActivityStackManager.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), ActivityStackManager.getInstance().currentActivity());

        second.pause().stop().destroy();
        first.resume();
        assertSame(first.get(), ActivityStackManager.getInstance().currentActivity());
    }
}
