/*
 * Runs background jobs for the whole app on one shared executor. The instance is created eagerly,
 * so getInstance needs no locking.
 */
package com.zendalia.wzry.content;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread: database reads, file hashes, image checks.
 */
public class TaskExecutor {

    private static final TaskExecutor instance = new TaskExecutor();

    /**
     * A cached pool starts a new thread whenever none is idle and reuses idle threads, so the
     * number of threads has no fixed limit.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
