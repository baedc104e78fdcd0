/*
 * Broadcast receiver shared by several registrations; kind selects the action taken and how target
 * is cast.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.melmeza.melmeza.bluetooth.ConnectionTimer;

/**
 * One receiver serves several registrations; kind picks what a broadcast does. Kind 9: the screen
 * went on or off, so the connection timer recomputes its limits.
 */
public final class DispatchReceiver extends BroadcastReceiver {
    public final Object target;
    public final int kind;

    public DispatchReceiver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // For kind 9, target must be a ConnectionTimer, since it is cast to one.
        switch (this.kind) {
            case 9:
                ((ConnectionTimer) this.target).updateAttemptLimit(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
                return;
            default:
                // A kind without a case throws instead of ignoring the broadcast.
                throw new IllegalStateException("unknown receiver " + this.kind);
        }
    }
}
