/*
 * Collects messages and posts a DelayedRunnable on the main handler, spacing posts at least 1.5 s
 * apart; subclasses supply flush. All public methods lock the instance, so producers on any thread
 * share one list.
 */
package app.service;

import android.os.SystemClock;

import java.util.ArrayList;

import app.notification.DelayedRunnable;
import app.ui.util.AppUtils;

public abstract class ThrottledUpdater {
    public final ArrayList<String> messages;
    public DelayedRunnable postTask;
    public long lastPostTime;

    public abstract void flush();

    public ThrottledUpdater() {
        messages = new ArrayList<>();
        // Seeded so firstMessage and lastMessage have an entry before any addMessage.
        this.messages.add("place/holder");
    }

    public final synchronized void addMessage(String message) {
        messages.add(message);
        // While a post is pending, new messages just pile up.
        if (postTask == null) {
            schedulePost();
        }
    }

    public synchronized String lastMessage() {
        return messages.get(messages.size() - 1);
    }

    public final synchronized String firstMessage() {
        return messages.get(0);
    }

    // Posts no sooner than 1.5 s after the previous post
    public final synchronized void schedulePost() {
        postTask = new DelayedRunnable(this, 4);
        // Last post at 10000 ms and now 10200 gives 11500; now 12000 gives 12000.
        lastPostTime = Math.max(lastPostTime + 1500L, SystemClock.uptimeMillis());
        AppUtils.mainHandler.postAtTime(postTask, lastPostTime);
    }
}
