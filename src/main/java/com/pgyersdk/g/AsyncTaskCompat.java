package com.pgyersdk.g;

import android.os.AsyncTask;
import android.os.Build;

public class AsyncTaskCompat {

    /**
     * 在SDK 10及以下直接调用execute执行task，
     * 更高版本使用<code>THREAD_POOL_EXECUTOR</code>执行task，
     * 使其可与其他task并行运行。
     *
     * @param task
     *            the task to be executed
     */
    public static void executeTask(AsyncTask<Void, ?, ?> task) {
        // Below API 11, execute() already runs tasks in parallel on a pool, so the executor is
        // chosen only for newer versions where execute() would queue tasks one at a time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute();
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
