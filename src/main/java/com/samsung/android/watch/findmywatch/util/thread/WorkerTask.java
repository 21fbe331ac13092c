/*
 * Runnable base class that wraps the subclass's execute() in start and end debug logs, tagged with
 * the runtime class's simple name.
 */
package com.samsung.android.watch.findmywatch.util.thread;

import com.samsung.android.watch.findmywatch.util.Logger;

public abstract class WorkerTask implements Runnable {
    protected final String TAG = getClass().getSimpleName();

    @Override
    public void run() {
        Logger.d(TAG, "execute()");
        execute();
        Logger.d(TAG, "execute()_end");
    }

    public abstract void execute();

}
