/*
 * Stand-in for Firebase Messaging's executor factory (com.google.firebase.messaging.threads.PoolableExecutors): plain
 * java.util.concurrent executors on the given thread factory.
 */
package com.google.firebase.messaging.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class PoolableExecutors {

    private static final ExecutorFactory factory = new ExecutorFactory();

    private PoolableExecutors() {
    }

    public static ExecutorFactory factory() {
        return factory;
    }

    public static final class ExecutorFactory {

        private ExecutorFactory() {
        }

        public ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory, ThreadPriority priority) {
            return Executors.newSingleThreadExecutor(threadFactory);
        }
    }
}
