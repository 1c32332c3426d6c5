/*
 * Test helpers for the DBFlow database. init configures FlowManager with AppDatabase and a direct
 * model notifier on Robolectric's application, and must run before any database access. awaitMain
 * turns an asynchronous query into a blocking one by pumping the main looper until the callback
 * has stored its answer.
 */
package com.galnolix.sugeng.model;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.runtime.DirectModelNotifier;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

public final class TestDatabase {

    /** Opens AppDatabase as FoApplication does, on the test's own application. */
    public static void init() {
        FlowManager.init(new FlowConfig.Builder(RuntimeEnvironment.getApplication())
                .addDatabaseConfig(new DatabaseConfig.Builder(AppDatabase.class)
                        .modelNotifier(DirectModelNotifier.get()).build())
                .build());
    }

    /** Runs the main looper until the database's background work has handed back a value. */
    public static <T> T awaitMain(AtomicReference<T> answer) throws InterruptedException {
        // Up to 500 rounds with a 10 ms sleep give the background work about five seconds before
        // the test fails.
        for (int i = 0; i < 500; i++) {
            // Callbacks are posted to Robolectric's paused main looper, so it has to be idled each
            // round for them to run at all.
            shadowOf(Looper.getMainLooper()).idle();
            if (answer.get() != null) {
                return answer.get();
            }
            Thread.sleep(10);
        }
        fail("no answer from the database");
        // fail throws, so this line is never reached; it is there only because the method must
        // return a value.
        return null;
    }
}
