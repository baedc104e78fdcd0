/*
 * Drives one emulated engine from the shared timer, whose index is the gear, active means
 * accelerating, count is the completed cycles, total is the distance in km and lastValue is the
 * revs. refreshValues is the only step that advances it. Each call reads the old revs from values,
 * moves them through one step of the gear cycle, and writes every live value back.
 */
package test;

import android.os.SystemClock;

import app.main.HandlerSetup;

import net.melmeza.melmeza.bluetooth.DataListener;

/**
 * Emulated ECU that answers each request with handleRequest and drives the emulated engine: on
 * every refresh (at most one per pollInterval ms) it moves the revs through the gears, and derives
 * speed, load, temperatures and the other live values from them.
 *
 * The gear cycle: accelerating, the revs rise by scales[gear] per ms until the shift point, then
 * drop by the ratio of the next gear (calibration holds the gear ratios); past the top gear the car
 * brakes, the revs fall by scales[6] per ms and it shifts down near 1500 rpm; in first gear the
 * revs fall back to idle by scales[7] per ms and the cycle starts again.
 */
public abstract class BaseRequestHandler extends Emulator {
    /** Reply delay in ms. */
    public static final int REPLY_DELAY = 20;
    public static final float IDLE_REVS = 800f;

    public BaseRequestHandler(DataListener listener, boolean mapParameters) {
        super(listener, REPLY_DELAY, mapParameters);
        // The values are seeded, and active is set, so the first refresh accelerates from idle in
        // first gear.
        this.values.put("REV", IDLE_REVS);
        this.values.put("ECT", 20f);
        this.values.put("IAT", 25f);
        this.timer.active = true;
    }

    /** The reply to one request. */
    public abstract byte[] handleRequest(byte[] request);

    @Override
    public byte[] buildResponse(byte[] request) {
        return handleRequest(request);
    }

    /** Same as getFloat. */
    public final float getValue(String key) {
        return getFloat(key);
    }

    /** Advances the emulated engine to now. */
    public final void refreshValues() {
        long now = SystemClock.uptimeMillis();
        // Calls that come within pollInterval ms of the last accepted one leave every value
        // unchanged.
        if (now - this.lastSeen < this.pollInterval) {
            return;
        }
        this.lastSeen = now;
        int elapsed = this.timer.scaleElapsed(1f);
        TimingState state = this.timer;
        float[] ratios = this.calibration;
        int gears = ratios == null ? 0 : ratios.length;
        // Whenever HandlerSetup.counter is 3000 or less, the shift point is 3000 × 0.85 = 2550
        // rpm.
        float shiftPoint = Math.max(HandlerSetup.counter, 3000) * 0.85f;
        float revs = getFloat("REV");
        if (state.active) {
            // Gears above 5 reuse scales[5].
            revs += this.scales[Math.min(state.index, 5)] * elapsed;
            if (revs >= shiftPoint) {
                if (state.index + 1 < gears) {
                    // With ratios 100 and then 60, 2550 rpm in first becomes 2550 × 60 / 100 =
                    // 1530 rpm in second.
                    revs = revs * ratios[state.index + 1] / ratios[state.index];
                    state.index++;
                } else {
                    // Past the top gear, or with no calibration at all (gears 0), the revs hold at
                    // the shift point and braking starts.
                    revs = shiftPoint;
                    state.active = false;
                }
            }
        } else if (state.index > 0) {
            // The braking branch is only reached with index above 0, which requires calibration,
            // so ratios is never null here.
            revs = Math.max(revs - this.scales[6] * elapsed, 1500f);
            if (revs <= 1500f) {
                // The lower gear has the larger ratio, so 1500 rpm with ratios 60 and 100 becomes
                // 1500 × 100 / 60 = 2500 rpm.
                revs = revs * ratios[state.index - 1] / ratios[state.index];
                state.index--;
            }
        } else {
            // Once the revs reach idle, the count rises and a new acceleration starts.
            revs -= this.scales[7] * elapsed;
            if (revs <= IDLE_REVS) {
                revs = IDLE_REVS;
                state.active = true;
                state.count++;
            }
        }
        state.lastValue = (int) revs;
        // A gear's ratio is rpm per km/h, as the gear detection learns it.
        float speed = gears == 0 ? 0f : revs / ratios[state.index];
        // distance in km
        state.total += speed * elapsed / 3600000f;
        // Speed is revs over the gear's ratio: 1530 rpm at ratio 60 gives 25.5 km/h. Distance adds
        // speed times ms over 3,600,000, so 100 km/h held for 36,000 ms adds 1 km.
        float load = state.active ? 1f : 0.1f;
        float ect = getFloat("ECT");
        this.values.put("REV", revs);
        this.values.put("VSS", speed);
        this.values.put("TPS", 80f * load);
        this.values.put("MAP", 20f + 80f * load);
        // The coolant moves toward 90 by elapsed/60000 of the gap: from 20 with 600 ms elapsed it
        // reaches 20 + 70 × 0.01 = 20.7.
        this.values.put("ECT", ect + (90f - ect) * elapsed / 60000f);
        this.values.put("IAT", 25f);
        this.values.put("BAT", 14.1f);
        this.values.put("O2S", state.active ? 0.85f : 0.1f);
        this.values.put("O2S$AFRCMD", state.active ? 12.5f : 14.7f);
        // A sine of amplitude 3 whose period is about 12.6 s of uptime.
        this.values.put("$ST", (float) (3.0 * Math.sin(now / 2000.0)));
        this.values.put("$LT", 2f);
        // Accelerating at 2000 rpm gives 3.5. Coasting at load 0.1 and 2000 rpm gives 1.7.
        this.values.put("INJ$DUR", 1.5f + load * revs / 1000f);
        // Accelerating at 3000 rpm gives 20, and the value is capped at 35.
        this.values.put("IGN$ADV", state.active ? Math.min(10f + revs / 300f, 35f) : 25f);
    }
}
