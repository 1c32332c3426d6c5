/*
 * Checks that EventDispatcher delivers posted events to a lifecycle owner's @Subscribe methods
 * only between the owner's create and destroy. Owner registers the dispatcher singleton as an
 * observer of its own lifecycle. Screen adds a subscriber that counts events whose code is 1, and
 * login posts one such event.
 */
package com.galnolix.sugeng.event;

import static org.junit.Assert.assertEquals;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

    public static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }

        void create() {
            // The state must reach CREATED before the observer is added, so the registry replays
            // the create event to the dispatcher as it registers.
            registry.markState(Lifecycle.State.CREATED);
            registry.addObserver(EventDispatcher.getInstance());
        }
    }

    public static class Screen extends Owner {
        int logins;

        @Subscribe
        public void onEvent(Event<Boolean> event) {
            if (event.code == 1) {
                logins++;
            }
        }
    }

    private static void login() {
        Event<Boolean> event = new Event<>();
        event.code = 1;
        event.data = true;
        EventDispatcher.getInstance().post(event);
    }

    @Test
    public void aScreenHearsEventsFromCreateToDestroy() {
        Screen screen = new Screen();
        screen.create();
        login();
        // Marking DESTROYED sends the dispatcher the destroy event, so the second login must not
        // reach the screen and the count stays at one.
        screen.registry.markState(Lifecycle.State.DESTROYED);
        login();
        assertEquals(1, screen.logins);
    }

    @Test
    public void aScreenWithoutSubscribersIsLeftOut() {
        // A plain Owner has no @Subscribe method, so this test passes only if creating it and then
        // posting do not throw.
        new Owner().create();
        login();
    }
}
