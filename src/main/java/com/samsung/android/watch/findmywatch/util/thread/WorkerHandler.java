package com.samsung.android.watch.findmywatch.util.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * A Handler on a HandlerThread of its own. Messages go to the callback set by setMessageHandler.
 */
public class WorkerHandler extends Handler {
    private final HandlerThread mThread;
    private Handler.Callback mMessageHandler;

    private WorkerHandler(HandlerThread thread) {
        super(thread.getLooper());
        mThread = thread;
    }

    public static WorkerHandler createWorkerHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new WorkerHandler(thread);
    }

    public void setMessageHandler(Handler.Callback messageHandler) {
        mMessageHandler = messageHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        mMessageHandler.handleMessage(msg);
    }

    /**
     * Pending messages and tasks are dropped.
     */
    public void quit() {
        mThread.quit();
    }
}
