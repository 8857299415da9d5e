package account;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * TaskExecutor: Shared fixed thread pool for background tasks.
 * <p>
 * The pool is created lazily with twice as many threads as available processors.
 */
public class TaskExecutor {
    private static volatile ExecutorService executor;

    public static Future<?> execute(Runnable runnable) {
        if (executor == null) {
            synchronized (ExecutorService.class) {
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2, new PriorityThreadFactory());
                }
            }
        }
        return executor.submit(runnable);
    }

    /**
     * Runs the wrapped task after lowering the thread priority to background.
     */
    static class PriorityRunnable implements Runnable {
        Runnable task;

        public PriorityRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(10);
            task.run();
        }
    }

    /**
     * PriorityThreadFactory: Custom thread factory with low priority.
     * <p>
     * Creates threads with THREAD_PRIORITY_BACKGROUND priority.
     * This ensures background tasks don't interfere with UI responsiveness.
     */
    static class PriorityThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(new PriorityRunnable(r));
        }
    }
}
