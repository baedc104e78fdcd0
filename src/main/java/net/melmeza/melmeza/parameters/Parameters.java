/*
 * Registry of named data channels for the gauge UI, with one shared instance assigned by
 * initialize. createChannel builds each known channel from a descriptor with its title, range,
 * format and optional gauge and alarm classes, and addChannel stores the result keyed by name.
 * ChannelResolver creates derived channels only when the channels they depend on resolve. Part
 * lookups fall back to the battery channel, so BAT must be registered before any lookup misses.
 * updateState combines the activity of all channels into the shared engine state monitor.
 */
package net.melmeza.melmeza.parameters;

import android.content.Context;

import androidx.annotation.Keep;

import app.core.base.state.StateMonitor;
import app.core.base.channel.UiNotifyTask;
import app.core.base.channel.StatusFormat;
import app.core.base.channel.Channel;
import app.core.base.channel.Formats;
import app.core.base.util.AppUtils;

import java.util.Arrays;
import java.util.HashMap;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.car.Gearbox;
import net.melmeza.melmeza.gps.Gps;
import net.melmeza.melmeza.obd.hobd.HobdParameters;
import net.melmeza.melmeza.parameters.alarm.AlarmCheckEngine;
import net.melmeza.melmeza.parameters.alarm.AlarmGeneral;

public abstract class Parameters {
    public static Parameters instance;
    public static boolean initialized;
    /**
     * Shared engine-on monitor. updateState synchronizes on it, so it must be assigned before the
     * first call or that call throws NullPointerException.
     */
    public static StateMonitor engineState;
    /**
     * Holds at most one channel per name, keyed by the descriptor's channel name.
     */
    public final HashMap<String, Channel> channels = new HashMap<>();

    /**
     * The engine counts as running when any channel reports activity. The XOR is true only when
     * the stored and computed states differ, so listeners are notified once per change. For
     * example, stored false and computed true flips the monitor and notifies once, and a repeat
     * call with the same result does nothing.
     */
    public final void updateState() {
        boolean engineActive = false;

        for (Channel channel : this.channels.values()) {
            engineActive |= channel.activity.isActive();
        }

        StateMonitor state = engineState;
        synchronized (state) {
            if (state.active ^ engineActive) {
                state.active = engineActive;
                state.notifyChanged();
            }

        }
    }

    /**
     * When the name is not yet registered, the channel is simply added. A duplicate that fails the
     * rule below is dropped silently and the existing channel stays.
     */
    public final void addChannel(Channel.Descriptor descr) {
        String channelName = descr.channelName;
        Channel existing = this.channels.get(channelName);
        if (existing != null) {
            // an existing channel is only replaced when it has no flags and the new descriptor has some
            if (!(existing.flags == 0 & descr.flags != 0)) {
                return;
            }

            // The replaced channel is attached to the descriptor before createChannel receives
            // that descriptor.
            descr.previous = existing;
        }

        this.channels.put(channelName, createChannel(descr));
    }

    /**
     * Part names are the channel name plus an optional suffix starting at '$'. For example,
     * "REVS$NEEDLE" searches channel REVS for a part named exactly "REVS$NEEDLE", while "BAT" has
     * no '$' and uses the whole string as the channel name. An unknown channel or part falls back
     * to the battery's default part, which throws if BAT is missing.
     */
    public Channel.Part findPartByName(String name) {
        int delim = name.indexOf("$");
        if (delim == -1) {
            delim = name.length();
        }

        String channelName = name.substring(0, delim);
        Channel channel = this.channels.get(channelName);
        if (channel != null) {
            for (Channel.Part part : channel.parts) {
                if (part.name().equals(name))
                    return part;
            }
        }
        return getDefaultChannel().defaultPart();
    }

    /**
     * Does the same lookup by the descriptor's channel and part names, but the battery fallback is
     * optional: with defaultBat false, an unmatched name yields null.
     */
    public Channel.Part findPartForChannel(Channel.Descriptor descr, boolean defaultBat) {
        Channel channel = this.channels.get(descr.channelName);
        if (channel != null) {
            for (Channel.Part part : channel.parts) {
                if (part.name().equals(descr.partName)) {
                    return part;
                }
            }
        }

        return defaultBat ? this.getDefaultChannel().defaultPart() : null;
    }

    /**
     * Maps each known channel name to a Channel. Most entries pass title and label resource ids.
     * GPS_SPEED, FSS, DS_MIL and GEAR instead pass an already formatted title with explicit gauge
     * and alarm classes and an optional alarm range resource. Unknown names throw, so every name
     * given to addChannel must appear here.
     */
    public Channel createChannel(Channel.Descriptor descr) {
        switch (descr.channelName) {
            case "CLV_E":
                return new Channel(descr, R.string.channel_clv_e_arg, R.string.channel_clv, R.array.range_percentage, Formats.PERCENT);
            case "IGN_ADV":
                return new Channel(descr, R.string.channel_ign_adv_arg, R.string.channel_ign_adv, R.array.range_ignition_advance, Formats.ANGLE);
            case "EGR_CMD":
                return new Channel(descr, R.string.channel_egr_pos_cmd_arg, R.string.channel_egr_pos_cmd, R.array.range_percentage, Formats.PERCENT);
            case "REVS":
                // REVS adds the needle part class to the descriptor before the channel is built,
                // and AFR does the same with the lambda class.
                descr.addPartClass(RevsNeedle.class);
                return new Channel(descr, R.string.channel_engine_speed_revs_arg, R.string.channel_engine_speed_revs, R.array.range_revs, Formats.REVS);
            case "FUEL_FLOW":
                return new Channel(descr, R.string.channel_fuel_flow_arg, R.string.channel_fuel_flow, R.array.range_fuel_flow_l_hour, Formats.FUEL_FLOW);
            case "BAT":
                return new Channel(descr, R.string.channel_battery_arg, R.string.channel_battery, R.array.range_battery, Formats.VOLTAGE);
            case "GPS_SPEED":
                return new Channel(descr, AppUtils.context.getString(R.string.channel_gps_arg, AppUtils.context.getString(R.string.channel_gps)), Gps.UiGl.class, AlarmGeneral.class, null, R.array.range_vss, Formats.SPEED);
            case "LONG_ACCEL":
                return new Channel(descr, R.string.channel_long_accel_arg, R.string.channel_long_accel, R.array.range_longitudinal_acceleration, Formats.ACCELERATION);
            case "FSS":
                return new Channel(descr, AppUtils.context.getString(R.string.channel_fss_arg, AppUtils.context.getString(R.string.channel_fss)), FuelSystemStatus$UiGlStateful.class, FuelSystemStatus$AlarmState.class, null, R.array.range_fss, new StatusFormat());
            case "COMM_LAT":
                return new Channel(descr, R.string.channel_comm_latency_arg, R.string.channel_comm_latency, R.array.range_communication_latency, new Formats.Format(AppUtils.context.getString(R.string.pref_units_ms), 0));
            case "CLV":
                return new Channel(descr, R.string.channel_clv_arg, R.string.channel_clv, R.array.range_percentage, Formats.PERCENT);
            case "VSS":
                return new Channel(descr, R.string.channel_vss_arg, R.string.channel_vss, R.array.range_vss, Formats.SPEED);
            case "VSS_COR":
                return new Channel(descr, R.string.channel_vss_corrected_arg, R.string.channel_vss_corrected, R.array.range_vss, Formats.SPEED);
            case "OBD_STATE":
                return new Channel(descr, R.string.state_obd_arg, R.string.state_obd, R.array.range_discrete_parameter, Formats.DISCRETE);
            case "ECU_STATE":
                return new Channel(descr, R.string.state_ecu_arg, R.string.state_ecu, R.array.range_discrete_parameter, Formats.DISCRETE);
            case "AFR":
                descr.addPartClass(HobdParameters.Lambda.class);
                return new Channel(descr, R.string.channel_afr_arg, R.string.channel_afr, R.array.range_oxygen_air_fuel_ratio, new Formats.Format("", 2));
            case "DS_MIL":
                return new Channel(descr, AppUtils.context.getString(R.string.channel_ds_mil_arg, AppUtils.context.getString(R.string.channel_ds_mil)), null, AlarmCheckEngine.class, Integer.valueOf(R.array.range_alarm_discrete_parameter), R.array.range_discrete_parameter, Formats.DISCRETE);
            case "GEAR":
                return new Channel(descr, AppUtils.context.getString(R.string.channel_gearbox_gear_arg, AppUtils.context.getString(R.string.channel_gearbox_gear)), Gearbox.GearUiGl.class, null, null, R.array.range_gear, new Gearbox.GearUiGl.GearNumberFormat());
            default:
                throw new IllegalStateException("parameter not found: " + descr.channelName);
        }
    }

    public abstract Parameters.ChannelResolver getResolver();

    /**
     * The battery channel is the fallback for every failed part lookup. If it is missing, the code
     * throws, and the message lists the channels that do exist.
     */
    public final Channel getDefaultChannel() {
        Channel battery = this.channels.get("BAT");
        if (battery == null) {
            throw new RuntimeException("parameter BAT not found: " + Arrays.toString(this.channels.values().toArray(new Channel[0])));
        } else {
            return battery;
        }
    }

    /**
     * Runs the notify task on the UI thread of the current main activity. When no activity exists,
     * the notification is dropped.
     */
    public void postToUi(Channel.Part part, boolean show, String text) {
        MainActivity activity = MainActivity.getInstance();
        if (activity != null) {
            activity.runOnUiThread(new UiNotifyTask(this, text, activity, part, show));
        }

    }

    public static void initialize(Context ctx, boolean forceSimulation, String connection) {
        // only the HOBD implementation is available
        Parameters[] candidates = new Parameters[1];
        // Each call replaces the shared instance.
        instance = candidates[0] == null ? new HobdParameters(ctx, connection) : candidates[0];
    }

    public Channel getChannel(String name) {
        return this.channels.get(name);
    }

    /**
     * Gauge part whose name is the channel name plus the label key from getLabelInfo. For example,
     * REVS with "$NEEDLE" gives "REVS$NEEDLE", the form that findPartByName splits at '$'.
     */
    public static class RangedUiGl extends Value$ParamBaseUiGl {
        @Override
        public String name() {
            return this.channel.name + this.getLabelInfo()[0];
        }

        // reads the first two entries of a string array resource as a float range
        public static float[] parseRange(int arrayId) {
            // An array with fewer than two entries throws ArrayIndexOutOfBoundsException, and
            // non-numeric text throws NumberFormatException.
            String[] bounds = AppUtils.context.getResources().getStringArray(arrayId);
            return new float[]{Float.parseFloat(bounds[0]), Float.parseFloat(bounds[1])};
        }

        public RangedUiGl(String title, Formats.Format format, Channel channel, float[] range) {
            super(title, format, channel, range);
        }
    }

    /**
     * Decides whether derived channels can be created. Each derived name has a fixed list of
     * source names. A name with no sources resolves only if it is already registered with nonzero
     * flags.
     */
    public class ChannelResolver {
        public String[] getDependencies(String channelName) {
            switch (channelName) {
                case "CLV_E":
                    return new String[]{"MAP"};
                case "VSS_COR":
                    return new String[]{"VSS"};
                case "LONG_ACCEL":
                    return new String[]{"VSS_COR"};
                case "GEAR":
                    return new String[]{"REVS", "VSS_COR"};
                default:
                    return null;
            }
        }

        public void requireChannels(String... channels) {
            // Depth zero marks every name in this list as one to create once it resolves.
            resolveChannels(0, c.c.b.b.c.a_2.b(new String[][]{channels, {"VSS_COR", "LONG_ACCEL", "GEAR", "CLV_E"}}));
        }

        /**
         * Walks the names in order and stops at the first that fails, so names after a failure are
         * neither checked nor created. A derived name recurses one level deeper into its sources.
         * For example, GEAR checks REVS directly and VSS_COR through VSS, so GEAR resolves only
         * when REVS and VSS both exist with nonzero flags.
         */
        public final boolean resolveChannels(int dependencyDepth, String... channels) {
            boolean resolved = true;

            for (int i = 0; i < channels.length && resolved; ++i) {
                Channel.Descriptor descr = new Channel.Descriptor(channels[i], 128);
                String[] deps = getDependencies(descr.channelName);
                if (deps != null) {
                    resolved = this.resolveChannels(dependencyDepth + 1, deps);
                } else {
                    Channel channel = Parameters.this.getChannel(descr.channelName);
                    // A channel with zero flags does not satisfy a dependency, even though it is
                    // registered.
                    if (channel == null || channel.flags == 0) {
                        resolved = false;
                    }
                }

                // only the requested channels are created, their dependencies must already exist
                if (resolved && dependencyDepth == 0) {
                    try {
                        Parameters.this.addChannel(descr);
                    } catch (Exception ex) {
                        String msg = "instantiateEmulatedParameter: " + ex;
                    }
                }
            }

            return resolved;
        }
    }

    /**
     * Needle part for the REVS channel, named "REVS$NEEDLE" through its label key, with the revs
     * format and range. Its null label resource makes getLabel show only the title.
     */
    public static class RevsNeedle extends RangedUiGl {
        @Override
        public Object[] getLabelInfo() {
            return new Object[]{"$NEEDLE", null};
        }

        @Keep
        public RevsNeedle(String title, Channel channel) {
            super(title, Formats.REVS, channel, RangedUiGl.parseRange(R.array.range_revs));
        }
    }
}
