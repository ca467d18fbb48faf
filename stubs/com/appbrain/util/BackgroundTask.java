// Stand-in for the ad SDK's background task: doInBackground runs on a pool thread, onPostExecute then on
// the main thread.
package com.appbrain.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class BackgroundTask {
    static final ThreadFactory THREADS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "AppBrain");
            thread.setDaemon(true);
            return thread;
        }
    };
    private static final Executor POOL = Executors.newCachedThreadPool(THREADS);

    public abstract Object doInBackground();

    public void onPostExecute(Object result) {
    }

    public void execute(Void... unused) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground();
                Scheduler.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static void run(Runnable task) {
        POOL.execute(task);
    }
}
