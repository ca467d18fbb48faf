// Stand-in for the ad SDK's serial executor: runs its tasks one at a time, in order, on its own thread.
package com.appbrain.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class SerialExecutor implements Executor {
    private final Executor executor = Executors.newSingleThreadExecutor(BackgroundTask.THREADS);

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
