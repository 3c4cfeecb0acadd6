/*
 * Lazily builds one shared bounded thread pool, created under a class lock with double-checked
 * locking.
 */
package app.executor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorHolder {

    public volatile static ThreadPoolExecutor executor;

    public static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (ExecutorHolder.class) {
                if (executor == null) {
                    BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(50);
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    RejectedExecutionHandler rejectedExecutionHandler = new ThreadPoolExecutor.AbortPolicy();
                    // Ten core threads take tasks first; once they are busy up to 50 tasks queue,
                    // then up to five more threads start, and any task beyond that throws
                    // RejectedExecutionException from AbortPolicy.
                    executor = new ThreadPoolExecutor(10, 15, 600, TimeUnit.SECONDS, workQueue, threadFactory, rejectedExecutionHandler);
                    // Core threads also exit after 600 idle seconds.
                    executor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return executor;
    }
}
