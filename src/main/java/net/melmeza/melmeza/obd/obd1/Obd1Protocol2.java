/*
 * Defines an abstract protocol whose nested SensorTable registers each sensor key with a converter
 * or reader class and then tailors how those keys are labelled. Six sensors go through
 * addVirtualEntry with a ValueConverter class and a key, and four go through addTypedEntry with a
 * key, a class and null. preApply sets names, values and flags for the keys it lists, while
 * applyParam maps groups of keys onto the shared template keys "_BIT", "_5V" or "_UPERC". Once
 * entries exist, onEntriesReady writes each group's key low byte into its entries. createQueue
 * returns a ListenerAdapter bound to this protocol with 27.
 */
package net.melmeza.melmeza.obd.obd1;

import android.util.SparseArray;

import java.util.ArrayList;

import app.callbacks.ListenerAdapter;
import readers.FiveVoltReader;
import readers.PlainValueReader;
import app.gauge2.EntryBuilder;
import app.gauge2.ExtendedParameterDefinition;
import app.gauge2.ParamLabelBuilder;
import app.gauge2.ParamRegistry;
import app.gauge2.RangeChecker;
import app.gauge2.RequestSender;
import app.gauge2.ResponseProcessor;
import app.gauge2.SettingsReader;
import app.gauge2.VersionedMap;

public abstract class Obd1Protocol2 extends ObdOneProtocol {

    /**
     * Passes the handler, setup, sender and processor classes to ObdOneProtocol unchanged.
     */
    public Obd1Protocol2(Class<? extends Obd1Handler> h, Class<ParamSetup> s, Class<? extends RequestSender> n, Class<? extends ResponseProcessor> r) {
        super(h, s, n, r);
    }

    /**
     * Fixes the sensor registrations as final methods, so subclasses can change only labelling
     * through preApply and applyParam.
     */
    public abstract class SensorTable extends ObdOneProtocol.ParamSetup {

        public SensorTable(ParamRegistry pr, SettingsReader sr, boolean isPro) {
            super(pr, sr, isPro);
        }

        @Override
        public final void addCoolantSensor(EntryBuilder eb) {
            // ECT and IAT share TemperatureConverter, and MAP and BARO share MapPressureConverter,
            // so changing either converter changes both of its keys.
            eb.addVirtualEntry(TemperatureConverter.class, "ECT");
        }

        @Override
        public final void addElectricLoadSensor(EntryBuilder eb) {
            eb.addVirtualEntry(ElectricLoadConverter.class, "ELD");
        }

        @Override
        public final void addIntakeSensor(EntryBuilder eb) {
            eb.addVirtualEntry(TemperatureConverter.class, "IAT");
        }

        @Override
        public final void addMapSensor(EntryBuilder eb) {
            eb.addVirtualEntry(MapPressureConverter.class, "MAP");
        }

        @Override
        public final void addBaroSensor(EntryBuilder eb) {
            eb.addVirtualEntry(MapPressureConverter.class, "BARO");
        }

        @Override
        public final void addThrottleSensor(EntryBuilder eb) {
            eb.addVirtualEntry(ThrottlePositionConverter.class, "TPS");
        }

        @Override
        public final void addEgrSensor(EntryBuilder eb) {
            // EGR and O2S are both read through FiveVoltReader, each with null as the third
            // argument.
            eb.addTypedEntry("EGR", FiveVoltReader.class, null);
        }

        @Override
        public final void addO2Sensor(EntryBuilder eb) {
            eb.addTypedEntry("O2S", FiveVoltReader.class, null);
        }

        @Override
        public final void addBatterySensor(EntryBuilder eb) {
            eb.addTypedEntry("BAT", BatteryConverter.class, null);
        }

        @Override
        public final void addSpeedSensor(EntryBuilder eb) {
            eb.addTypedEntry("VSS", PlainValueReader.class, null);
        }

        @Override
        public void preApply(String key, ParamLabelBuilder labelBuilder) {
            // A listed key never reaches super.preApply, so whatever default labelling the
            // superclass gives is skipped for it. Most listed keys get a resource id as value, but
            // VT$SF gets two resolved strings joined by " - ". Unlisted keys fall through to the
            // superclass.
            switch (key) {
                case "EGR":
                    labelBuilder.setNameFromResource(2131951872);
                    labelBuilder.value = 2131951990;
                    labelBuilder.addFlag(2147418120);
                    break;
                case "ECT$V":
                    labelBuilder.setNameFromResource(2131951871);
                    labelBuilder.value = 2131951990;
                    break;
                case "IAT$V":
                    labelBuilder.setNameFromResource(2131951903);
                    labelBuilder.value = 2131951990;
                    break;
                case "BARO$V":
                    labelBuilder.setNameFromResource(2131951836);
                    labelBuilder.value = 2131951990;
                    break;
                case "STS":
                    labelBuilder.setNameFromResource(2131951977);
                    labelBuilder.addFlag(2147418144);
                    break;
                case "IACV$DC":
                    labelBuilder.setNameFromResource(2131951902);
                    labelBuilder.value = 2131951865;
                    labelBuilder.addFlag(2147418120);
                    break;
                case "AT$PPN":
                    labelBuilder.setNameFromResource(2131951834);
                    labelBuilder.value = 2131951947;
                    break;
                case "VT$SF":
                    labelBuilder.setNameFromResource(2131952932);
                    labelBuilder.value = resources.getString(2131951880) + " - " + resources.getString(2131951971);
                    labelBuilder.addFlag(2147418120);
                    break;
                default:
                    super.preApply(key, labelBuilder);
                    break;
            }
        }

        @Override
        public void applyParam(String key, ParamLabelBuilder labelBuilder) {
            // Only the template key is passed to the superclass, so it never sees the original
            // name. For example, MAP$V is handled exactly like EGR, as "_5V". PCS, ELD$V, MAP$V
            // and TPS$V appear here but not in preApply. Unlisted keys pass through unchanged.
            switch (key) {
                case "PCS":
                case "AT$PPN":
                case "VT$SF":
                case "STS":
                    super.applyParam("_BIT", labelBuilder);
                    break;
                case "EGR":
                case "ECT$V":
                case "ELD$V":
                case "IAT$V":
                case "MAP$V":
                case "TPS$V":
                case "BARO$V":
                    super.applyParam("_5V", labelBuilder);
                    break;
                case "IACV$DC":
                    super.applyParam("_UPERC", labelBuilder);
                    break;
                default:
                    super.applyParam(key, labelBuilder);
                    break;
            }
        }

        // Stores the low byte of each entry group's key as the first argument of its entries
        @Override
        public final void onEntriesReady(SparseArray entryArray) {
            // For example, a group keyed 0x1A3 gives every one of its entries extraValues[0] =
            // 0xA3, which overwrites slot 0. Each value in the array must be an
            // ExtendedParameterDefinition[], or the cast throws.
            for (int i = 0, size = entryArray.size(); i < size; i++) {
                for (ExtendedParameterDefinition entry : (ExtendedParameterDefinition[]) entryArray.valueAt(i)) {
                    entry.extraValues[0] = entryArray.keyAt(i) & 0xff;
                }
            }
        }

    }

    @Override
    public final RangeChecker createQueue(ArrayList entries) {
        return new ListenerAdapter(this, 27);
    }

    /**
     * Adds nothing to ObdParams beyond forwarding the VersionedMap.
     */
    public static class Obd1Handler extends ObdOneProtocol.ObdParams {
        public Obd1Handler(VersionedMap versionedMap) {
            super(versionedMap);
        }
    }
}
