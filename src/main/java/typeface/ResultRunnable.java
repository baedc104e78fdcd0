package typeface;

import callbacks.CallbackAdapter;

/** Reports a failed font request to its callback. */
public final class ResultRunnable implements Runnable {
    /**
     * Invoked with code only; kind is stored but run never passes it on.
     */
    public final CallbackAdapter callback;
    public final int code;
    public final int kind;

    public ResultRunnable(CallbackAdapter callback, int code, int kind) {
        this.callback = callback;
        this.code = code;
        this.kind = kind;
    }

    /**
     * Calls onFailure on whichever thread executes this runnable, such as a Handler's.
     */
    @Override
    public void run() {
        this.callback.onFailure(this.code);
    }
}
