/*
 * Wraps a thread pool that runs submitted Runnables off the calling thread; App holds one and
 * shares it.
 */
package com.welletor.app.business.async;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步加载线程
 */
public class TaskExecutor {

    private int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private final int CORE_POOL_SIZE = CPU_COUNT;
    private final int MAXIMUM_POOL_SIZE = Integer.MAX_VALUE;
    private final int KEEP_ALIVE = 10;
    /**
     * A SynchronousQueue stores no tasks, so each execute hands off to an idle thread or starts a
     * new one; with an unbounded maximum, bursts grow the pool, and threads beyond the core count
     * exit after 10 idle seconds.
     */
    private final BlockingQueue<Runnable> sPoolWorkQueue =
            new SynchronousQueue<Runnable>();
    public final ThreadPoolExecutor mThreadPoolExecutor;

    public TaskExecutor() {
        mThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
                TimeUnit.SECONDS, sPoolWorkQueue);


    }

    public void execute(Runnable run) {
        mThreadPoolExecutor.execute(run);
    }


}
