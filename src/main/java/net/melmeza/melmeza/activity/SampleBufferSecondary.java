/*
 * Concrete SampleBuffer with nothing of its own; its constructor only forwards to SampleBuffer.
 */
package net.melmeza.melmeza.activity;

import app.ui.holder.ViewHolderAdapter;

public final class SampleBufferSecondary extends SampleBuffer {
    public SampleBufferSecondary(ViewHolderAdapter config, short[] samples, int writeIndex) {
        super(config, samples, writeIndex);
    }
}
