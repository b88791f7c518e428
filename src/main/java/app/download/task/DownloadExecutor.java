/*
 * Lazily creates one shared ThreadPoolExecutor, sized from DownloadManager settings, and passes
 * tasks to it through execute. Threads come from NamedThreadFactory as numbered, non-daemon,
 * normal-priority threads. Beyond the core count, tasks wait in a queue bounded at 128. Only when
 * that queue is full do extra threads start, up to twice the core size. After that the task goes
 * to RejectedTaskHandler, which does not run it and does not throw.
 */
package app.download.task;

import app.download.DownloadManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载任务执行器
 */
public class DownloadExecutor {
    public static DownloadExecutor instance;
    public final ThreadPoolExecutor executor;
    
    public DownloadExecutor() {
        // 基于配置计算线程池参数
        DownloadManager config = DownloadManager.getInstance();
        // For example, 3 concurrent tasks × 4 threads × 2 gives 24 core and 48 maximum threads; if
        // either setting is 0, the maximum is 0 and the ThreadPoolExecutor constructor throws
        // IllegalArgumentException.
        int maxConcurrent = config.getMaxConcurrentTasks() * config.getThreadCount() * 2;
        
        executor = new ThreadPoolExecutor(
            maxConcurrent,
            maxConcurrent * 2,
            30L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(128),
            new NamedThreadFactory(),
            new RejectedTaskHandler()
        );
    }
    
    public static DownloadExecutor getInstance() {
        // The first call builds the pool from DownloadManager's configuration, so that instance
        // must already be set up.
        if (instance == null) {
            instance = new DownloadExecutor();
        }
        return instance;
    }
    
    public void execute(Runnable task) {
        executor.execute(task);
    }
    
    /**
     * 自定义线程工厂，提供有意义的线程名称
     */
    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * poolNumber is a per-instance field starting at 1, so every factory's prefix carries pool
         * number 1.
         */
        public final AtomicInteger poolNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;
        
        public NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                      Thread.currentThread().getThreadGroup();
            namePrefix = "puredownloader-pool-" +
                          poolNumber.getAndIncrement() +
                         "-thread-";
        }
        
        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 asks for the platform default. New threads inherit daemon status
            // and priority from the creating thread, which is why both are reset below.
            Thread t = new Thread(group, r,
                                  namePrefix + threadNumber.getAndIncrement(),
                                  0);
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
    
    /**
     * 拒绝任务处理器
     */
    public static class RejectedTaskHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // The message is only built, so a rejected task is dropped and execute returns to its
            // caller normally.
            String errorMsg = "Task " + r.toString() + " rejected from " + executor.toString();
        }
    }
}
