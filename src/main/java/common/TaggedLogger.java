/*
 * Sends error messages to the Android log under one fixed tag.
 */
package common;

import android.util.Log;

import java.util.Locale;

/**
 * Logs under one tag; messages are String.format patterns.
 */
public final class TaggedLogger {
    public final String tag;

    public TaggedLogger(String tag) {
        this.tag = tag;
    }

    public void error(String format, Object... args) {
        // Without arguments the text is logged as it is, so a stray percent sign in it cannot make
        // String.format throw.
        Log.e(this.tag, args.length == 0 ? format : String.format(Locale.US, format, args));
    }
}
