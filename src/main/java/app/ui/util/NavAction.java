/*
 * Moves from the current activity to target when onClose is called. The intent is created lazily
 * once and kept in the intent field, so a caller that sets the field, or a subclass that overrides
 * createIntent, decides what is sent. Repeated calls reuse the same Intent object.
 */
package app.ui.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens another screen: kind 0 starts the target activity, kind 1 goes back to it (an earlier
 * instance and what is above it close, and the target starts again with the intent) and closes the
 * current one. Callers may prepare the intent (action, extras) first through createIntent.
 */
public final class NavAction {
    public final int kind;
    public final Class target;
    public Object intent;

    public NavAction(int kind, Class target) {
        this.kind = kind;
        this.target = target;
    }

    public Intent createIntent() {
        return new Intent();
    }

    public final void onClose(Activity activity) {
        if (this.intent == null) {
            this.intent = createIntent();
        }
        // setClass replaces any component set earlier, so target always decides where the intent
        // goes.
        Intent intent = ((Intent) this.intent).setClass(activity, this.target);
        if (this.kind == 1) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            // finish runs after startActivity, so the current screen closes only once the target
            // has been requested.
            activity.finish();
        } else {
            activity.startActivity(intent);
        }
    }
}
