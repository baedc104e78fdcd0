/*
 * Process-wide singleton over one private SharedPreferences file. getInstance creates it lazily
 * from the application context. readStored serves copies of a snapshot that is taken on the first
 * read and replaced only by refresh. Both go through lock, so a reader never sees a snapshot while
 * it is being replaced.
 */
package app.core2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The app's stored sign-in state: one SharedPreferences file shared through a single instance.
 * Writers hold lock while they edit preferences.
 */
public final class PreferenceBase {
    private static PreferenceBase instance;

    public final ReentrantLock lock = new ReentrantLock();
    public final SharedPreferences preferences;
    private Map<String, ?> cached;

    private PreferenceBase(Context context) {
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceBase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so an activity that is
            // passed in is not held by the singleton.
            instance = new PreferenceBase(context.getApplicationContext());
        }
        return instance;
    }

    /** A copy of what is stored now, as last read by refresh() (read at once on first use). */
    public Map<String, ?> readStored() {
        this.lock.lock();
        try {
            if (this.cached == null) {
                this.cached = new HashMap<>(this.preferences.getAll());
            }
            // A fresh copy is made each time, so callers may change the returned map without
            // touching the snapshot.
            return new HashMap<>(this.cached);
        } finally {
            this.lock.unlock();
        }
    }

    /** Reads the stored values again. */
    public void refresh() {
        this.lock.lock();
        try {
            // Values written since the last snapshot become visible to readStored only after this
            // call.
            this.cached = new HashMap<>(this.preferences.getAll());
        } finally {
            this.lock.unlock();
        }
    }
}
