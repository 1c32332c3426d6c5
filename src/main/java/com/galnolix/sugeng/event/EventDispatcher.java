/*
 * Wraps greenrobot's default EventBus behind one shared instance. post forwards straight to the
 * bus. register and unregister check isRegistered first, so repeated calls do nothing. Added as an
 * observer to a lifecycle, the instance registers the owner at ON_CREATE and unregisters it at
 * ON_DESTROY.
 */
package com.galnolix.sugeng.event;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * The app's event bus. As a lifecycle observer it registers its owner (an activity) while it
 * lives; an owner without @Subscribe methods is left out.
 */
public class EventDispatcher implements LifecycleObserver {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public void register(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            return;
        }
        // EventBus throws EventBusException for a class without handlers; catching it lets any
        // activity be observed without checks of its own.
        try {
            EventBus.getDefault().register(subscriber);
        } catch (EventBusException e) {
            // no @Subscribe method: nothing to deliver to
        }
    }

    public void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onOwnerCreate(LifecycleOwner owner) {
        register(owner);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onOwnerDestroy(LifecycleOwner owner) {
        unregister(owner);
    }
}
