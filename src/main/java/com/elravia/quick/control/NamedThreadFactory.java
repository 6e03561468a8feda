package com.elravia.quick.control;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory that gives its threads numbered names and the lowest priority.
 *
 */
public final class NamedThreadFactory implements ThreadFactory {
    /**
     * Shared by all factories, so each factory gets its own number in its name prefix.
     */
    private final static AtomicInteger poolCounter = new AtomicInteger(1);

    private final int priority;
    private final ThreadGroup group;
    private final AtomicInteger threadCounter = new AtomicInteger(1);
    private final String namePrefix;

    /**
     * @param name of the {@link ThreadFactory} provided by the consumer.
     */
    public NamedThreadFactory(final String name) {
        priority = Thread.MIN_PRIORITY;
        group = Thread.currentThread().getThreadGroup();
        // For example, the first factory named "loader" gives threads "loader1-thread-1",
        // "loader1-thread-2", and so on.
        namePrefix = name + poolCounter.getAndIncrement() + "-thread-";
    }
    
    @Override
    public final Thread newThread(final Runnable runnable) {
        // A stack size of 0 lets the VM choose its default.
        final Thread thread = new Thread(group, runnable, namePrefix + threadCounter.getAndIncrement(), 0L);

        // Threads inherit the daemon flag from their creator, so it is reset here. Threads from
        // this factory never run as daemons.
        if (thread.isDaemon()) thread.setDaemon(false);
        thread.setPriority(priority);

        return thread;
    }
}
