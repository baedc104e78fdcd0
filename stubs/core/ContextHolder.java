package core;

import android.content.Context;

/**
 * Stand-in for the context module of Play Core's split-install component (not served here): it
 * holds the application context; kind 2 is the split-install one.
 */
public final class ContextHolder {
    public final Context context;
    public final int kind;

    public ContextHolder(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }
}
