/*
 * One class that plays several unrelated roles. The constructor sets kind, puts the object that
 * role needs in payload, and sets busy, a flag whose meaning depends on the role. Each method
 * casts payload to the type its own role expects, so calling a method meant for another role
 * throws ClassCastException. Examples of roles: isRtl uses a DirectionAlgorithm and falls back to
 * busy, dispatch recycles through a main-looper Handler, onChanged finishes a sign-in activity,
 * and read joins lengths into a StringBuilder. logBillingEvent treats busy as a
 * failed-initialization flag.
 */
package app.text.compat;

import app.listeners.PreferenceActionHandler;

import app.core2.DataLoader;

import app.signin.SignInCallbacks;

import app.tasks.EventTransport;

import app.transport.EventPriority;
import app.transport.LogEvent;

import app.ui.holder.RecyclableResource;
import app.ui.holder.RecycleCallback;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.internal.play_billing.zze;
import com.google.android.gms.internal.play_billing.zzlk;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.crashlytics.internal.metadata.QueueFile;

import java.io.InputStream;

public final class KindHolder
        implements QueueFile.ElementReader, Observer {
    public int kind;
    public Object payload;
    public boolean busy;

    /**
     * Only kind 4 gets a payload here: a Handler on the main looper with RecycleCallback(0). Every
     * other kind leaves payload null and busy false.
     */
    public KindHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                this.payload = new Handler(Looper.getMainLooper(), new RecycleCallback(0));
                return;
            default:
                return;
        }
    }

    /**
     * Kind 5 keeps only the callbacks, which onChanged and toString read.
     */
    public KindHolder(DataLoader loader, SignInCallbacks callbacks) {
        this.kind = 5;
        this.busy = false;
        this.payload = callbacks;
    }

    /**
     * fast becomes the answer isRtl gives when the text has no strong directional character.
     */
    public KindHolder(DirectionAlgorithm algorithm, boolean fast) {
        this.kind = 0;
        this.kind = 0;
        this.payload = algorithm;
        this.busy = fast;
    }

    public KindHolder(BottomSheetBehavior behavior, boolean fast) {
        this.kind = 2;
        this.payload = behavior;
        this.busy = fast;
    }

    /**
     * busy starts true so that read writes no separator before the first length.
     */
    public KindHolder(StringBuilder builder) {
        this.kind = 3;
        this.payload = builder;
        this.busy = true;
    }

    public KindHolder(String value, boolean fast) {
        this.kind = 6;
        this.busy = fast;
        this.payload = value;
    }

    public boolean isBusy() {
        return this.busy;
    }

    @Override
    public void onChanged(Object obj) {
        // The Void value is ignored; the activity held by the callbacks is given its fields d and
        // e as the result and then finished.
        this.busy = true;
        SignInCallbacks callbacks = (SignInCallbacks) this.payload;
        callbacks.getClass();
        Void result = (Void) obj;
        SignInHubActivity activity = (SignInHubActivity) callbacks.activity;
        activity.setResult(activity.d, activity.e);
        activity.finish();
    }

    public boolean isRtl(CharSequence charSequence, int count) {
        // count must lie between 0 and the length of the sequence.
        if (charSequence == null || count < 0 || charSequence.length() - count < 0) {
            throw new IllegalArgumentException();
        }
        // With no algorithm, the default held in busy is returned without scanning the text.
        if ((DirectionAlgorithm) payload == null) {
            return this.isBusy();
        }
        // 0 = right-to-left, 1 = left-to-right, 2 = not yet known; the first strong character decides
        int state = 2;
        // The loop stops at the first strong character. For example, "abc" gives 1 and returns
        // false, a Hebrew letter first gives 0 and returns true, and "123" stays at 2 and returns
        // busy.
        for (int i = 0; i < count && state == 2; i++) {
            byte direction = Character.getDirectionality(charSequence.charAt(i));
            switch (direction) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                    state = 1;
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    state = 0;
                    break;
                default:
                    state = 2;
            }
        }
        if (state == 0) {
            return true;
        }
        if (state == 1) {
            return false;
        }
        return this.isBusy();
    }

    /**
     * Synchronized and reentrant: while recycle() runs, busy is true, so a nested dispatch from
     * the same thread posts message 1 to the Handler instead of recursing. forceNextFrame always
     * takes the posting path.
     */
    public synchronized void dispatch(RecyclableResource resource, boolean forceNextFrame) {
        if (!this.busy && !forceNextFrame) {
            this.busy = true;
            resource.recycle();
            this.busy = false;
        } else {
            ((Handler) this.payload).obtainMessage(1, resource).sendToTarget();
        }
    }

    public void logBillingEvent(zzlk event) {
        // Here busy marks failed initialization, so events are skipped and only a note is logged.
        if (this.busy) {
            zze.zzl("BillingLogger", "Skipping logging since initialization failed.");
        } else {
            // Any Throwable from scheduling is caught and logged, so a logging failure never
            // reaches the caller.
            try {
                ((EventTransport) this.payload).schedule(new LogEvent(event, EventPriority.DEFAULT), new PreferenceActionHandler(6));
            } catch (Throwable e) {
                zze.zzl("BillingLogger", "logging failed.");
            }
        }
    }

    @Override
    public void read(InputStream stream, int length) {
        // The stream is unused; only lengths are appended. For example, lengths 3 then 7 give "3,
        // 7".
        if (this.busy) {
            this.busy = false;
        } else {
            ((StringBuilder) this.payload).append(", ");
        }

        ((StringBuilder) this.payload).append(length);
    }

    @Override
    public String toString() {
        // Only kind 5 delegates to its callbacks' toString.
        return this.kind != 5 ? super.toString() : ((SignInCallbacks) this.payload).toString();
    }
}
