/*
 * Concrete SampleBuffer that adds no state or behaviour and passes all three values to the base
 * class.
 */
package net.melmeza.melmeza.activity;

import app.ui.holder.ViewHolderAdapter;

public final class SampleBufferPrimary extends SampleBuffer {
    public SampleBufferPrimary(ViewHolderAdapter config, short[] samples, int writeIndex) {
        super(config, samples, writeIndex);
    }
}
