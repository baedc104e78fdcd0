/*
 * Adapts range callbacks to RingAnimation.setAnimating. Mode 0 always starts from 0, ignoring
 * start, while any other mode passes start and sets the reverse flag. RingAnimation registers mode
 * 0 for reset callbacks and mode 1 for set callbacks.
 */
package app.gauge.ring;

import app.main.GearRangeCallback;

public final class ToggleListener implements GearRangeCallback {
    public final RingAnimation target;
    public final int mode;

    public ToggleListener(RingAnimation animation, int mode) {
        this.mode = mode;
        this.target = animation;
    }

    @Override
    public final void onRangeChanged(int start, int end, boolean active) {
        switch (mode) {
            case 0:
                this.target.setAnimating(0, end, active, false);
                break;
            default:
                this.target.setAnimating(start, end, active, true);
        }
    }
}
