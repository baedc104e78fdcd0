/*
 * Builds and describes the channel set for the Hobd protocol profile. The constructor registers
 * every descriptor found in a HobdSender's request table, adds enabled custom channels, has
 * ChannelDependencies require its derived fuel and lambda channels, and adds a fixed list of state
 * and core channels. It then links gauges into a static field and an alarm. createChannel turns
 * each descriptor name into a ChannelParameter with its label, range and format resources, and
 * defers to Parameters for unlisted names. Lambda and Volt are ranged UI views tied to the $LAMBDA
 * and $5V name suffixes.
 */
package net.melmeza.melmeza.obd.hobd;

import android.content.Context;

import androidx.annotation.Keep;

import app.core.lib.obd.protocol.ProfileSettings;
import app.core.lib.obd.protocol.HobdSender;
import app.core.lib.obd.protocol.CustomChannels;
import app.core.lib.obd.Sender;
import app.core.lib.parameter.ChannelParameter;
import app.core.lib.parameter.Formats;
import app.core.lib.util.AppUtils;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.car.Gearbox;
import net.melmeza.melmeza.parameters.FuelSystemStatus$UiGlDiscrete;
import net.melmeza.melmeza.parameters.Parameters;
import net.melmeza.melmeza.parameters.alarm.AlarmCheckEngine;
import net.melmeza.melmeza.preferences.car.ProfilePreferences;

/**
 * The inherited channels map is written directly for custom entries and read back by name for the
 * gauge links. ECT, DS_MIL and REVS must therefore be present in it by the end of construction.
 */
public class HobdParameters extends Parameters {

    /**
     * Steps run in a fixed order: sender descriptors first, then custom channels, then required
     * and fixed channels, and the gauge links last, after the loop has added ECT, DS_MIL and REVS.
     * Failures in the registration block and in the channel block are rethrown as
     * RuntimeException. The custom-channel loop between them is not wrapped, so its exceptions
     * pass through unchanged.
     */
    public HobdParameters(Context ctx, String key) {
        super();
        // Profile settings are created from ctx and the key and passed to the sender. The sender
        // lives only in this local variable; only its request table and registry are read below.
        ProfileSettings data = ProfilePreferences.createProfileSettings(ctx, key);
        Sender sender = new HobdSender(this, null, data);
        try {
            // requests is walked by index through valueAt, and each value is cast to a descriptor
            // array whose entries all go into the sender's registry. A value of any other type
            // fails the cast, and the catch turns it into a RuntimeException.
            for (int i = 0; i < sender.requests.size(); i++)
                for (ChannelParameter.Descriptor descr : (ChannelParameter.Descriptor[]) sender.requests.valueAt(i))
                    sender.registry.register(descr);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Custom channel keys are listed from the application context, not from ctx. Entries that
        // are disabled, or whose create returns null, are skipped, and each remaining parameter is
        // stored under the entry's name.
        for (String scope : CustomChannels.Entry.listKeys(AppUtils.context)) {
            CustomChannels.Entry c = new CustomChannels.Entry(scope);
            if (!c.isEnabled())
                continue;
            ChannelParameter parameter = c.create(this);
            if (parameter == null)
                continue;
            String name = c.getName();
            channels.put(name, parameter);
        }
        try {
            // Called with no names, because ChannelDependencies ignores its argument. Every
            // construction therefore requires IDC, FUEL_FLOW, FUEL_INST and AFR$LAMBDA, whatever
            // the profile settings are.
            getResolver().requireChannels();
            for (String name : new String[]{"ECU_STATE", "OBD_STATE", "GPS_SPEED", "COMM_LAT", "BAT", "REVS", "ECT", "IAT", "MAP", "TPS", "DS_MIL", "GEAR", "VSS_COR"}) {
                // Flags start at 0 for each name. ECU_STATE and OBD_STATE both get 64, GPS_SPEED
                // gets 256, COMM_LAT gets 128, and every other name in the list is added with 0.
                int flags = 0;
                switch (name) {
                    case "ECU_STATE":
                        flags |= 64;
                        break;
                    case "OBD_STATE":
                        flags |= 64;
                        break;
                    case "GPS_SPEED":
                        flags |= 256;
                        break;
                    case "COMM_LAT":
                        flags |= 128;
                        break;
                }
                addChannel(new ChannelParameter.Descriptor(name, flags));
            }
            // The ECT gauge is stored in a static field on Gearbox, so each new instance replaces
            // it. DS_MIL's alarm is cast to AlarmCheckEngine and given the REVS gauge in gauge2. A
            // missing channel or a different alarm type throws here, and the catch rethrows it.
            Gearbox.temperatureGauge = channels.get("ECT").getGauge();
            ((AlarmCheckEngine) channels.get("DS_MIL").alarm).gauge2 =
                    channels.get("REVS").getGauge();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a parameter from the descriptor's name. Most cases pass an argument-style label
     * resource, a name resource, a range array and a format. ECT, IAT, LTFT and STFT instead pass
     * an already formatted label followed by two range arrays. Anything not listed goes to the
     * parent.
     */
    @Override
    public ChannelParameter createChannel(ChannelParameter.Descriptor descr) {
        // This runs before the switch, so any descriptor whose full name contains $5V gets the
        // Volt view, whichever case builds it, including the default.
        if (descr.fullName.contains("$5V"))
            descr.addUiClass(Volt.class);
        ChannelParameter result;
        switch (descr.name) {
            // BARO and MAP share the PRESSURE format but use separate range arrays.
            case "BARO":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_baro_arg,
                                R.string.channel_baro,
                                R.array.range_baro,
                                Formats.PRESSURE);
                break;
            case "MAP":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_map_arg,
                                R.string.channel_map,
                                R.array.range_map,
                                Formats.PRESSURE);
                break;
            // The label is formatted here by inserting the channel_ect string into
            // channel_ect_arg. The display range and alarm range then follow in place of a name
            // resource.
            case "ECT":
                result =
                        new ChannelParameter(descr,
                                AppUtils.context.getString(
                                        R.string.channel_ect_arg, AppUtils.context.getString(R.string.channel_ect)),
                                R.array.range_temperature,
                                R.array.range_alarm_temperature,
                                Formats.TEMPERATURE);
                break;
            case "IAT":
                result =
                        new ChannelParameter(descr,
                                AppUtils.context.getString(
                                        R.string.channel_iat_arg,
                                        AppUtils.context.getString(
                                                R.string.channel_iat)),
                                R.array.range_temperature,
                                R.array.range_alarm_temperature,
                                Formats.TEMPERATURE);
                break;
            // AFR is derived from this channel according to getDependencies, and AFR$LAMBDA from
            // AFR in turn.
            case "HO2S":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_ph2os_arg,
                                R.string.channel_ph2os,
                                R.array.range_oxygen,
                                Formats.VOLTAGE);
                break;
            // TPS, IDC and ALT_F share range_percentage and PERCENT. IDC is also one of the
            // channels the resolver always requires, derived from REVS and INJ_DUR.
            case "TPS":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_tp_perc_arg,
                                R.string.channel_tp_perc,
                                R.array.range_percentage,
                                Formats.PERCENT);
                break;
            case "IDC":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_idc_arg,
                                R.string.channel_idc,
                                R.array.range_percentage,
                                Formats.PERCENT);
                break;
            case "ALT_F":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_altf_arg,
                                R.string.channel_altf,
                                R.array.range_percentage,
                                Formats.PERCENT);
                break;
            // LTFT and STFT share range_fuel_trim and FUEL_TRIM but each has its own alarm range
            // array.
            case "LTFT":
                result =
                        new ChannelParameter(descr,
                                AppUtils.context.getString(
                                        R.string.channel_ltft_arg,
                                        AppUtils.context.getString(
                                                R.string.channel_ltft)),
                                R.array.range_fuel_trim,
                                R.array.range_alarm_ltft_fuel_trim,
                                Formats.FUEL_TRIM);
                break;
            case "STFT":
                result =
                        new ChannelParameter(descr,
                                AppUtils.context.getString(
                                        R.string.channel_stft_arg,
                                        AppUtils.context.getString(
                                                R.string.channel_stft)),
                                R.array.range_fuel_trim,
                                R.array.range_alarm_stft_fuel_trim,
                                Formats.FUEL_TRIM);
                break;
            // Each DS_ case uses range_discrete_parameter and DISCRETE and differs only in its
            // label resources. The exceptions are DS_VTEC_UNK and DS_HO2S_FLS, which use other
            // constructor shapes.
            case "DS_STARTER_SW":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_ds_starter_sw_arg,
                                R.string.channel_ds_starter_sw,
                                R.array.range_discrete_parameter,
                                Formats.DISCRETE);
                break;
            case "DS_ATPPN":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_ds_atppn_arg,
                                R.string.channel_ds_atppn,
                                R.array.range_discrete_parameter,
                                Formats.DISCRETE);
                break;
            case "DS_BRAKE_SW":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_ds_brake_sw_arg,
                                R.string.channel_ds_brake_sw,
                                R.array.range_discrete_parameter,
                                Formats.DISCRETE);
                break;
            case "DS_AC_C":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_ds_ac_clutch_rel_arg,
                                R.string.channel_ds_ac_clutch_rel,
                                R.array.range_discrete_parameter,
                                Formats.DISCRETE);
                break;
            // Always required by the resolver, with VSS_COR and FUEL_FLOW as inputs. FUEL_FLOW has
            // no case of its own and is built by the default branch.
            case "FUEL_INST":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_fuel_inst_consumption_arg,
                                R.string.dash_fuel_inst_consumption,
                                R.array.range_fuel_consum_inst,
                                Formats.FUEL_CONSUMPTION);
                break;
            case "AFR_CMD":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_afr_cmd_arg,
                                R.string.channel_afr_cmd,
                                R.array.range_percentage,
                                Formats.PERCENT);
                break;
            // The format is created inline from the default_injection_value_unit string and 1.
            // FUEL_FLOW and IDC both list this channel as an input.
            case "INJ_DUR":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_inj_dur_arg,
                                R.string.channel_inj_dur,
                                R.array.range_injection,
                                new Formats.Format(AppUtils.context.getString(
                                        R.string.default_injection_value_unit), 1));
                break;
            case "EGR_POS":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_egr_pos_arg,
                                R.string.channel_egr_pos,
                                R.array.range_percentage,
                                Formats.PERCENT);
                break;
            // EGR, KS and PHO2STV all share range_voltage_raw and VOLTAGE.
            case "EGR":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_egr_raw_arg,
                                R.string.channel_egr_raw,
                                R.array.range_voltage_raw,
                                Formats.VOLTAGE);
                break;
            case "PCS_POS":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_pcs_pos_arg,
                                R.string.channel_pcs_pos,
                                R.array.range_percentage,
                                Formats.PERCENT);
                break;
            case "IACV":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_iacv_arg,
                                R.string.channel_iacv,
                                R.array.range_percentage,
                                Formats.PERCENT);
                break;
            // Reuses range_vss as its range. Its format is created from the
            // default_current_value_unit string and 0.
            case "IACV_I":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_iacv_current_arg,
                                R.string.channel_iacv_current,
                                R.array.range_vss,
                                new Formats.Format(AppUtils.context.getString(
                                        R.string.default_current_value_unit), 0));
                break;
            // Shares range_revs and the REVS format with the engine speed channel.
            case "REVS_IDLE_CMD":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_engine_speed_revs_idle_cmd_arg,
                                R.string.channel_engine_speed_revs_idle_cmd,
                                R.array.range_revs,
                                Formats.REVS);
                break;
            case "KS":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_knock_arg,
                                R.string.channel_knock,
                                R.array.range_voltage_raw,
                                Formats.VOLTAGE);
                break;
            case "IGN_LIM":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_ign_lim_arg,
                                R.string.channel_ign_lim,
                                R.array.range_ignition_retard,
                                Formats.IGNITION_RETARD);
                break;
            // Like INJ_DUR, its format is created inline from a unit string, here
            // default_eld_value_unit, with 1.
            case "ELD":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_eld_arg,
                                R.string.channel_eld,
                                R.array.range_eld,
                                new Formats.Format(AppUtils.context.getString(
                                        R.string.default_eld_value_unit), 1));
                break;
            case "DS_MOUNT":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_ds_mount_at_c_arg,
                                R.string.channel_ds_mount_at_c,
                                R.array.range_discrete_parameter,
                                Formats.DISCRETE);
                break;
            case "DS_PHO2SHC":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_ds_pho2sh_c_arg,
                                R.string.channel_ds_pho2sh_c,
                                R.array.range_discrete_parameter,
                                Formats.DISCRETE);
                break;
            case "DS_SHO2SHC":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_ds_sho2sh_c_arg,
                                R.string.channel_ds_sho2sh_c,
                                R.array.range_discrete_parameter,
                                Formats.DISCRETE);
                break;
            case "DS_PCS_EVAP":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_ds_evap_pcs_arg,
                                R.string.channel_ds_evap_pcs,
                                R.array.range_discrete_parameter,
                                Formats.DISCRETE);
                break;
            case "DS_ALT_C":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_ds_alt_c_arg,
                                R.string.channel_ds_alt_c,
                                R.array.range_discrete_parameter,
                                Formats.DISCRETE);
                break;
            case "DS_VTEC_SOL":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_ds_vtec_sol_arg,
                                R.string.channel_ds_vtec_sol,
                                R.array.range_discrete_parameter,
                                Formats.DISCRETE);
                break;
            case "DS_VTEC_PRESS_SW":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_ds_vtec_pressure_sw_arg,
                                R.string.channel_ds_vtec_pressure_sw,
                                R.array.range_discrete_parameter,
                                Formats.DISCRETE);
                break;
            // This is the only case with a single plain label string from channel_ds_vtec_e and no
            // argument form. It passes null where the formatted-label cases put their alarm range.
            case "DS_VTEC_UNK":
                result =
                        new ChannelParameter(descr,
                                AppUtils.context.getString(R.string.channel_ds_vtec_e),
                                R.array.range_discrete_parameter,
                                null,
                                Formats.DISCRETE);
                break;
            case "DS_VTEC_LAMP":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_ds_vtec_lamp_arg,
                                R.string.channel_ds_vtec_lamp,
                                R.array.range_discrete_parameter,
                                Formats.DISCRETE);
                break;
            case "DS_AC_SW":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_ds_ac_sw_arg,
                                R.string.channel_ds_ac_sw,
                                R.array.range_discrete_parameter,
                                Formats.DISCRETE);
                break;
            case "DS_PSP_SW":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_ds_ps_oil_sw_arg,
                                R.string.channel_ds_ps_oil_sw,
                                R.array.range_discrete_parameter,
                                Formats.DISCRETE);
                break;
            case "DS_IAB_SOL":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_ds_iab_sol_arg,
                                R.string.channel_ds_iab_sol,
                                R.array.range_discrete_parameter,
                                Formats.DISCRETE);
                break;
            // The label is formatted as for ECT. It uses the longer constructor that takes
            // FuelSystemStatus$UiGlDiscrete as its UI class, followed by two nulls before the
            // range and format.
            case "DS_HO2S_FLS":
                result =
                        new ChannelParameter(descr,
                                AppUtils.context.getString(
                                        R.string.channel_fls_arg,
                                        AppUtils.context.getString(
                                                R.string.channel_fls)),
                                FuelSystemStatus$UiGlDiscrete.class,
                                null,
                                null,
                                R.array.range_discrete_parameter,
                                Formats.DISCRETE);
                break;
            case "DS_FUEL_RL":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_ds_flr_arg,
                                R.string.channel_ds_flr,
                                R.array.range_discrete_parameter,
                                Formats.DISCRETE);
                break;
            case "DS_FAN_C":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_ds_fan_c_arg,
                                R.string.channel_ds_fan_c,
                                R.array.range_discrete_parameter,
                                Formats.DISCRETE);
                break;
            case "DS_SCS":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_ds_scs_arg,
                                R.string.channel_ds_scs,
                                R.array.range_discrete_parameter,
                                Formats.DISCRETE);
                break;
            // Uses the raw voltage range and format, the same pair as KS and EGR.
            case "PHO2STV":
                result =
                        new ChannelParameter(descr,
                                R.string.channel_pho2s_tv_arg,
                                R.string.channel_pho2s_tv,
                                R.array.range_voltage_raw,
                                Formats.VOLTAGE);
                break;
            // Names with no case here, such as FUEL_FLOW, REVS and VSS_COR, are built by
            // Parameters.
            default:
                result = super.createChannel(descr);
                break;
        }
        return result;
    }


    /**
     * Returns a new ChannelDependencies on every call; the constructor calls this once, to require
     * the derived channels.
     */
    @Override
    public ChannelResolver getResolver() {
        return new ChannelDependencies();
    }

    /**
     * Resolver for this protocol. requireChannels fixes which derived channels are always needed,
     * and getDependencies gives the inputs for each derived name. Names it does not handle go to
     * the base resolver.
     */
    public class ChannelDependencies extends ChannelResolver {
        @Override
        public final void requireChannels(String... names) {
            // Any names passed in are dropped; every call requires exactly these four. The method
            // is final, so subclasses cannot change that set.
            super.requireChannels("IDC", "FUEL_FLOW", "FUEL_INST", "AFR$LAMBDA");
        }

        @Override
        public String[] getDependencies(String name) {
            String[] result;
            switch (name) {
                case "FUEL_FLOW":
                    result = new String[]{"MAP", "INJ_DUR", "REVS"};
                    break;
                case "FUEL_INST":
                    result = new String[]{"VSS_COR", "FUEL_FLOW"};
                    break;
                case "IDC":
                    result = new String[]{"REVS", "INJ_DUR"};
                    break;
                case "AFR":
                    result = new String[]{"HO2S"};
                    break;
                case "AFR$LAMBDA":
                    result = new String[]{"AFR"};
                    break;
                default:
                    result = super.getDependencies(name);
                    break;
            }
            return result;
        }
    }

    /**
     * A ranged UI view with an empty-unit Format built with 3 and a range parsed from
     * range_oxygen_lambda. Its label info pairs the $LAMBDA suffix with channel_oxygen_lambda, and
     * the same suffix appears in the AFR$LAMBDA name the resolver requires.
     */
    public static class Lambda extends RangedUiGl {
        @Keep
        public Lambda(String name, ChannelParameter parent) {
            super(name,
                    new Formats.Format("", 3),
                    parent,
                    parseRange(R.array.range_oxygen_lambda));
        }

        @Override
        public Object[] getLabelInfo() {
            return new Object[]{"$LAMBDA", R.string.channel_oxygen_lambda};
        }
    }

    /**
     * Added by createChannel to any descriptor whose full name contains $5V. It shows values in
     * the VOLTAGE format over range_voltage_raw, and its label info repeats that suffix with
     * channel_voltage.
     */
    public static class Volt extends RangedUiGl {
        @Keep
        public Volt(String name, ChannelParameter parent) {
            super(name,
                    Formats.VOLTAGE,
                    parent,
                    parseRange(R.array.range_voltage_raw));
        }

        @Override
        public Object[] getLabelInfo() {
            return new Object[]{"$5V", R.string.channel_voltage};
        }
    }
}
