/*
 * Base holder for a short sample array, its ViewHolderAdapter and a volatile writeIndex; volatile
 * makes index updates visible across threads without locking.
 */
package net.melmeza.melmeza.activity;

import app.ui.holder.ViewHolderAdapter;

public abstract class SampleBuffer {
    public final ViewHolderAdapter config;
    public final short[] samples;
    public volatile int writeIndex;

    public SampleBuffer(ViewHolderAdapter config, short[] samples, int writeIndex) {
        this.config = config;
        this.samples = samples;
        this.writeIndex = writeIndex;
    }
}
