/*
 * Holds only the context that the background emoji load runs for. The field is public and final
 * and is set once in the constructor.
 */
package app.emoji;

import android.content.Context;

/**
 * Loads the emoji font in the background for the context (DispatchTask kind 3 does the loading).
 */
public final class EmojiInitializer {
    public final Context context;

    public EmojiInitializer(Context context) {
        this.context = context;
    }
}
