/*
 * Drives the shift light from the rpm dependency on each parsed frame, ignoring the frame bytes.
 * Bit 2 marks rpm above the configured threshold and bit 1 rpm above redline minus 200. Bits
 * accumulate while revs rise, hold while the slope is between -0.2 and 0, and clear when it falls
 * below -0.2. Changes go to the automatic and manual outputs, and the automatic bit can start the
 * alarm. Every update runs under a lock on the shared ShiftLight instance.
 */
package net.melmeza.melmeza.obd.channels.emulated;

import androidx.annotation.Keep;

import app.shared.core.engine.Engine;
import app.shared.core.engine.ShiftLight;
import app.shared.core.params.Parameter;
import app.shared.core.util.AlarmSound;

public class Emulated$ChannelShiftlight extends Emulated$EmuChannelBaseNoParamSingleDepParam {

    public final ShiftLight state;

    @Keep
    public Emulated$ChannelShiftlight(Parameter.Value p) {

        super(p);
        this.state = ShiftLight.instance;

    }

    @Override
    public void onParse(byte[] data, long ts) {

        ShiftLight state = this.state;
        int rpm = this.dependency.get().intValue();
        synchronized (state) {
            // Calculate new state
            final int oldState = state.flags;
            // This slope is written by the revs regression in Emulated$ChannelStatsEngineRevs. The
            // order in which the two channels handle a frame decides whether this reads the
            // current slope or the previous one.
            final float accel = Engine.Revs.acceleration;
            int newState = 0;

            // Accelerating: keep the previous state and add the thresholds passed
            if (accel > 0F) {

                newState = oldState;
                // With threshold 6000 and redline 7000, 6500 rpm sets only bit 2, and 6900 rpm
                // sets both bits, giving 3.
                if (rpm > state.threshold) {
                    newState |= 2;
                }
                if (rpm > (Engine.redline - 200)) {
                    newState |= 1;
                }

            } else if (!(accel < -0.2)) {

                // Steady: keep the previous state
                newState = oldState;

            }
            // Decelerating: clear the state

            // Short circuit if nothing changed
            if (oldState != newState) {

                state.flags = newState; // remember current state

                // State 0 follows only from deceleration, so any running alarm is stopped.
                if (newState == 0) {
                    state.alarm.stop(); // stop any alarm
                }

                // autoState is tracked even when the automatic output is disabled. Only the write
                // and the alarm depend on autoEnabled.
                if (state.autoState != (newState & 2)) {
                    state.autoState = (newState & 2);
                    if (state.autoEnabled) {

                        // Output
                        ShiftLight.Outputs.write(state.autoOutput, state.autoState);

                        // playing is checked under the alarm lock and set before play, so repeated
                        // frames don't start more streams. The returned stream id is kept, and
                        // playback failures are swallowed.
                        if (state.alarm.isEnabled() && state.autoState != 0) {
                            boolean playing;
                            synchronized (state.alarm) {
                                playing = state.alarm.playing;
                            }
                            if (!playing) {
                                synchronized (state.alarm) {
                                    state.alarm.playing = true;
                                    try {
                                        state.alarm.streamId = AlarmSound.pool.play(state.alarm.soundId, state.alarm.volume, state.alarm.volume, 0, -1, 1);
                                    } catch (Exception e) {
                                        // playback failures are ignored
                                    }
                                }
                            }
                        }
                    }

                }

                // The manual bit is written out whether or not the automatic output is enabled.
                if (state.manualState != (newState & 1)) {
                    state.manualState = (newState & 1);
                    // Output
                    ShiftLight.Outputs.write(state.manualOutput, state.manualState);
                }
            }

        }

    }

}
