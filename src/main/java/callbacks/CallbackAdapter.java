/*
 * Holds a target and a kind: get hands back the target unchanged, while onTypeface and onFailure
 * cast it to ResourcesCompat.FontCallback and forward to it, so those two calls throw
 * ClassCastException on any other target.
 */
package callbacks;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import inject.Factory;

/**
 * Wraps a target for the merged helpers: as a Factory it yields the target; for font loading it
 * passes the result on to a ResourcesCompat.FontCallback target.
 */
public final class CallbackAdapter implements Factory {
    public final Object target;
    public final int kind;

    public CallbackAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return this.target;
    }

    public void onTypeface(Typeface typeface) {
        ((ResourcesCompat.FontCallback) this.target).onFontRetrieved(typeface);
    }

    public void onFailure(int reason) {
        ((ResourcesCompat.FontCallback) this.target).onFontRetrievalFailed(reason);
    }
}
