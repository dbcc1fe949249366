// Stand-in for the JieLi audio library (not served): the player's worker thread.
package com.jieli.audio.media_player;

import android.os.Handler;
import android.os.HandlerThread;

public class TaskHandleThread {
    private static volatile TaskHandleThread instance;
    private final Handler handler;

    private TaskHandleThread() {
        HandlerThread thread = new HandlerThread("JL_TaskHandleThread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static TaskHandleThread getInstance() {
        if (instance == null) {
            synchronized (TaskHandleThread.class) {
                if (instance == null) instance = new TaskHandleThread();
            }
        }
        return instance;
    }

    public void postTask(Runnable task) {
        handler.post(task);
    }

    public void postTask(Runnable task, long delayMs) {
        handler.postDelayed(task, delayMs);
    }

    public void removeTask(Runnable task) {
        handler.removeCallbacks(task);
    }
}
