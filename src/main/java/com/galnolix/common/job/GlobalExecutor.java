/*
 * Sends background work to one cached thread pool, shared through a single eagerly created
 * instance; the pool starts threads as tasks arrive, reuses idle ones, and is never shut down
 * here.
 */
package com.galnolix.common.job;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background thread pool.
 */
public class GlobalExecutor implements Executor {
    private static final GlobalExecutor INSTANCE = new GlobalExecutor();

    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static GlobalExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
