/*
 * Describes one controller profile for the OBD1 layer: which of the 51 frame bytes become
 * parameters, how each is decoded and labelled, and how the command bytes 32, 16 and 80 are sent
 * and their replies split. The profile constructor hands four nested classes to the base class: a
 * handler, a sensor table that builds the data request and its entries, an item factory that reads
 * a support mask, and a response processor for the handshake. FrameLengthReader builds each
 * request from a one-byte command and uses that byte as the request id. SerialFrameAssembler
 * collects incoming bytes in a buffer, checks the checksum of full data frames and dispatches
 * replies to the protocol.
 */
package app.timer;

import app.listeners.Units;

import app.main.AdapterType;
import app.main.StringResourceSet;

import app.log.Logger2;

import app.ui.util.AppUtils;

import android.content.res.Resources;

import app.gauge2.BufferedSink;
import app.gauge2.EntryBuilder;
import app.gauge2.ForwardRequest;
import app.gauge2.ModuleDescriptor;
import app.gauge2.ParamLabelBuilder;
import app.gauge2.ParamLoader;
import app.gauge2.ParamRegistry;
import app.gauge2.RequestFactory;
import app.gauge2.RequestSender;
import app.gauge2.HandshakeListener;
import app.gauge2.HandshakeHost;
import app.gauge2.PercentScale;
import app.gauge2.RequestTarget;
import app.gauge2.ResponseProcessor;
import app.gauge2.SettingsReader;
import app.gauge2.VersionedMap;

import app.queue.LevelConfig;

import flags.ArrayAppender;

import binary.LittleEndianShortField;

import java.util.ArrayList;
import java.util.Arrays;

import net.melmeza.melmeza.obd.obd1.Counted;
import net.melmeza.melmeza.obd.obd1.ObdItem;
import net.melmeza.melmeza.obd.obd1.ObdOneProtocol;
import net.melmeza.melmeza.obd.obd1.Obd1Protocol;
import net.melmeza.melmeza.obd.obd1.Obd1Protocol2;
import net.melmeza.melmeza.obd.obd1.SensorConverterT;
import net.melmeza.melmeza.obd.obd1.VoltageConverter;

import timing.Timestamp;

import app.requests.ObdRequest;

import app.parse.ParseResult;

import readers.AlternateMilReader;
import readers.FiveVoltReader;
import readers.MilReader;
import readers.PlainValueReader;

/**
 * Frame size and parameter count are both 51, so each label array below is 51 long and collect
 * only emits indices below 51.
 */
public class HondaEcuProfile extends Obd1Protocol2 {
    public HondaEcuProfile() {
        // Only the second argument needs the raw cast: Class objects are invariant under Java
        // generics, so Class<ProfileDefinition> cannot be passed where Class<ParamSetup> is
        // expected without going through the raw Class type.
        super(ProfileFactory.class, (Class<ObdOneProtocol.ParamSetup>) (Class) ProfileDefinition.class, BitFlagDecoder.class, EctuneIsrProfile.class);
    }

    @Override
    public final int getMaxSize() {
        // Matches the 51 data bytes that SerialFrameAssembler dispatches after dropping the
        // checksum byte at index 51.
        return 51;
    }

    @Override
    public final void configureLevels(LevelConfig pollState) {
        // These are the three command bytes this profile sends: 32 is the data request from
        // ProfileDefinition.loadEntries, 16 the request set in EctuneIsrProfile.configure, and 80
        // the mask request from BitFlagDecoder.createRequest; each starts at level 0.
        int[] commands = {32, 16, 80};
        for (int i = 0; i < 3; i++) {
            int command = commands[i];
            pollState.levels.put(command, 0);
        }
    }

    /**
     * Builds the list of parameter indices to expose, in ascending order; each index added here
     * has a case in ProfileDefinition.addEntries. Indices 7, 12 to 15, 18, 28, 30, 32, 46 to 48
     * and 50 are never added. Indices 2, 27 and 29 depend on isEnabled(), and the other
     * conditional ones on resource flags of the settings.
     */
    @Override
    public final void collect(SettingsReader settingsReader, ArrayList list, String str) {
        list.add(0);
        list.add(1);
        if (settingsReader.isEnabled()) {
            list.add(2);
        }
        // The same flag ids gate matching entries in addEntries: the flag checked for index 10
        // also gates the VT$M, VT$PSW, VT$SF and VT$S bits, and the flag for indices 40 to 42 also
        // gates the BST$, EBC$ and AL bits of indices 38, 39 and 43.
        StringResourceSet stringResourceSet = settingsReader.flags;
        if (stringResourceSet.hasResourceString(2131952982)) {
            list.add(3);
        }
        list.add(4);
        list.add(5);
        list.add(6);
        list.add(8);
        list.add(9);
        if (stringResourceSet.hasResourceString(2131952989)) {
            list.add(10);
        }
        list.add(11);
        list.add(16);
        list.add(17);
        list.add(19);
        list.add(20);
        list.add(21);
        list.add(22);
        list.add(23);
        if (stringResourceSet.hasResourceString(2131952984)) {
            list.add(24);
        }
        list.add(25);
        list.add(26);
        if (settingsReader.isEnabled()) {
            list.add(27);
            list.add(29);
        }
        list.add(31);
        list.add(33);
        list.add(34);
        list.add(35);
        list.add(36);
        list.add(37);
        list.add(38);
        list.add(39);
        if (stringResourceSet.hasResourceString(2131952988)) {
            list.add(40);
            list.add(41);
            list.add(42);
        }
        list.add(43);
        if (stringResourceSet.hasResourceString(2131952983)) {
            list.add(44);
        }
        list.add(45);
        list.add(49);
    }

    @Override
    public final String[] getOptionalKeys() {
        // MAP$BST is an extra key beyond the indexed parameters; preApply gives it its own label
        // and applyParam configures it like MAP.
        return (String[]) ArrayAppender.append(super.getOptionalKeys(), "MAP$BST");
    }

    /**
     * Returns 51 slots where only indices 12 to 15 hold a string, all the same resource text;
     * every other slot is null. Those four indices are never added by collect and have no entries
     * in addEntries.
     */
    @Override
    public final String[] getExtraLabels(Resources resources, SettingsReader settingsReader) {
        String[] strArr = new String[51];
        String string = resources.getString(2131952161);
        for (int i = 12; i < 16; i++) {
            strArr[i] = string;
        }
        return strArr;
    }

    /**
     * Gives fixed short labels to nine indices (0, 1, 2, 4, 5, 16, 24, 44, 45), each handled by a
     * ParamLoader sensor helper or the B6_PIN reader in addEntries; all other slots stay null.
     */
    @Override
    public final String[] getDefaultLabels() {
        String[] strArr = new String[51];
        strArr[0] = "D13";
        strArr[1] = "D15";
        strArr[2] = "D14";
        strArr[4] = "D17";
        strArr[5] = "D11";
        strArr[16] = "B10";
        strArr[24] = "D10";
        strArr[44] = "D12";
        strArr[45] = "B6";
        return strArr;
    }

    /**
     * Same value as getMaxSize, which is also the length of the label arrays above.
     */
    @Override
    public final int getParamCount() {
        return 51;
    }

    /**
     * Adds no behaviour of its own to the base handler.
     */
    public static class ProfileFactory extends Obd1Protocol2.Obd1Handler {
        public ProfileFactory(VersionedMap map) {
            super(map);
        }
    }

    /**
     * Non-static, so each instance belongs to an enclosing profile instance. It builds the single
     * data request, turns each collected index into one or more named entries, and supplies labels
     * and value settings for the names it introduces, handing any other name to the base table.
     */
    public class ProfileDefinition extends Obd1Protocol2.SensorTable {
        public ProfileDefinition(ParamRegistry paramRegistry, SettingsReader settingsReader, boolean z) {
            super(paramRegistry, settingsReader, z);
        }

        @Override
        public final ObdRequest[] loadEntries() {
            // The only data request uses command byte 32, the same value for which
            // SerialFrameAssembler collects a full checksummed frame. threaded is set before
            // createRequest is called, so the flag is in place when the request is built.
            FrameLengthReader frameLengthReader = new FrameLengthReader();
            frameLengthReader.data = new byte[]{32};
            frameLengthReader.setCallbacks(tables.toArray());
            frameLengthReader.threaded = true;
            return new ObdRequest[]{frameLengthReader.createRequest()};
        }

        /**
         * Turns one frame index into entries. Sensor indices go to ParamLoader helpers, bit-field
         * bytes get one addByteEntry per mask, where (byte) -128 and Byte.MIN_VALUE both stand for
         * bit 0x80, and value bytes get typed entries. An index may yield several entries (17
         * yields two) or none: the listed empty cases and any index without a case add nothing.
         */
        @Override
        public final void addEntries(int i, EntryBuilder entryBuilder) {
            ParamLoader paramLoader = entryBuilder.service;
            SettingsReader settingsReader = this.source;
            switch (i) {
                case 0:
                    paramLoader.addCoolantSensor(entryBuilder);
                    return;
                case 1:
                    paramLoader.addIntakeSensor(entryBuilder);
                    return;
                case 2:
                    paramLoader.addO2Sensor(entryBuilder);
                    return;
                case 3:
                    paramLoader.addBaroSensor(entryBuilder);
                    return;
                case 4:
                    paramLoader.addMapSensor(entryBuilder);
                    return;
                case 5:
                    paramLoader.addThrottleSensor(entryBuilder);
                    return;
                // Each index read with LittleEndianShortField (6, 17, 27, 29, 31, 49) is followed
                // by an index that has no entries of its own (7, 18, 28, 30, 32, 50).
                case 6:
                    entryBuilder.addRevEntries(RevolutionField.class, LittleEndianShortField.class, LittleEndianShortField.class);
                    return;
                // None of these indices is ever added by collect either.
                case 7:
                case 12:
                case 13:
                case 14:
                case 15:
                case 18:
                case 28:
                case 30:
                case 32:
                case 46:
                case 47:
                case 48:
                default:
                    return;
                // Each mask selects one bit of the same byte; bits behind a flag check are simply
                // absent when the flag is off, and the remaining bits keep their masks.
                case 8:
                    entryBuilder.addByteEntry("FL$EPS", (byte) 1);
                    entryBuilder.addByteEntry("MIL$SCS", (byte) 2);
                    entryBuilder.addByteEntry("IGN$CUT", (byte) 4);
                    if (settingsReader.flags.hasResourceString(2131952989)) {
                        entryBuilder.addByteEntry("VT$M", (byte) 8);
                    }
                    entryBuilder.addByteEntry("FLCUT$1", (byte) 16);
                    entryBuilder.addByteEntry("FLCUT$2", (byte) 32);
                    if (settingsReader.flags.hasResourceString(2131952981)) {
                        entryBuilder.addByteEntry("AT$SHFT1", (byte) 64);
                        entryBuilder.addByteEntry("AT$SHFT2", (byte) -128);
                        return;
                    }
                    return;
                // The three TRC$ entries share one label scheme in preApply and are configured as
                // unsigned bytes in applyParam.
                case 9:
                    entryBuilder.addTypedEntry("TRC$Y", PlainValueReader.class, null);
                    return;
                case 10:
                    entryBuilder.addTypedEntry("TRC$Y_VTEC", PlainValueReader.class, null);
                    return;
                case 11:
                    entryBuilder.addTypedEntry("TRC$X", PlainValueReader.class, null);
                    return;
                case 16:
                    paramLoader.addSpeedSensor(entryBuilder);
                    return;
                // Two entries read the same index with LittleEndianShortField: INJ$DUR through
                // VoltageConverter and INJ$TAB as the plain value.
                case 17:
                    entryBuilder.addTypedEntry("INJ$DUR", VoltageConverter.class, LittleEndianShortField.class);
                    entryBuilder.addTypedEntry("INJ$TAB", PlainValueReader.class, LittleEndianShortField.class);
                    return;
                case 19:
                    entryBuilder.addTypedEntry("IGN$ADV", SensorConverterT.class, null);
                    return;
                case 20:
                    entryBuilder.addTypedEntry("IGN$TAB", SensorConverterT.class, null);
                    return;
                // Masks 1 through 128 are each used once here, four of them (1, 4, 8 and 64) only
                // behind flag checks.
                case 21:
                    if (settingsReader.flags.hasResourceString(2131952981)) {
                        entryBuilder.addByteEntry("AT$PPN", (byte) 1);
                    }
                    entryBuilder.addByteEntry("BKSW", (byte) 2);
                    StringResourceSet stringResourceSet = settingsReader.flags;
                    if (stringResourceSet.hasResourceString(2131952980)) {
                        entryBuilder.addByteEntry("AC$C", (byte) 4);
                    }
                    if (stringResourceSet.hasResourceString(2131952989)) {
                        entryBuilder.addByteEntry("VT$PSW", (byte) 8);
                        entryBuilder.addByteEntry("VT$SF", (byte) 64);
                    }
                    entryBuilder.addByteEntry("STS", (byte) 16);
                    entryBuilder.addByteEntry("MIL$SCC", (byte) 32);
                    entryBuilder.addByteEntry("PSPSW", (byte) -128);
                    return;
                case 22:
                    entryBuilder.addByteEntry("FL$R", (byte) 1);
                    if (settingsReader.flags.hasResourceString(2131952985)) {
                        entryBuilder.addByteEntry("IAB", (byte) 4);
                    }
                    entryBuilder.addByteEntry("ALT$C", (byte) 32);
                    entryBuilder.addByteEntry("PCS", (byte) 64);
                    if (settingsReader.flags.hasResourceString(2131952980)) {
                        entryBuilder.addByteEntry("AC$SW", (byte) -128);
                        return;
                    }
                    return;
                // Only masks 32, 64 and 128 are used; the MIL reader class depends on
                // paramLoader.mirrored, and O2S$HC follows the same isEnabled() check that adds
                // index 2 in collect.
                case 23:
                    entryBuilder.addByteEntryOf("MIL", paramLoader.mirrored ? AlternateMilReader.class : MilReader.class, (byte) 32);
                    if (settingsReader.isEnabled()) {
                        entryBuilder.addByteEntry("O2S$HC", (byte) 64);
                    }
                    if (settingsReader.flags.hasResourceString(2131952989)) {
                        entryBuilder.addByteEntry("VT$S", Byte.MIN_VALUE);
                        return;
                    }
                    return;
                case 24:
                    paramLoader.addElectricLoadSensor(entryBuilder);
                    return;
                case 25:
                    paramLoader.addBatterySensor(entryBuilder);
                    return;
                // Correction indices use TableField with no field class for 26, 33 and 37, and
                // CorrectionField with a little-endian short for 27, 29 and 31; all six FLCOR$
                // names share one label path in preApply.
                case 26:
                    entryBuilder.addTypedEntry("FLCOR$ECT", TableField.class, null);
                    return;
                case 27:
                    entryBuilder.addTypedEntry("FLCOR$ST", CorrectionField.class, LittleEndianShortField.class);
                    return;
                case 29:
                    entryBuilder.addTypedEntry("FLCOR$LT", CorrectionField.class, LittleEndianShortField.class);
                    return;
                case 31:
                    entryBuilder.addTypedEntry("FLCOR$IAT", CorrectionField.class, LittleEndianShortField.class);
                    return;
                case 33:
                    entryBuilder.addTypedEntry("FLCOR$VE", TableField.class, null);
                    return;
                case 34:
                    entryBuilder.addTypedEntry("IGCOR$IAT", IgnCorrection.class, null);
                    return;
                case 35:
                    entryBuilder.addTypedEntry("IGCOR$ECT", IgnCorrection.class, null);
                    return;
                // The three IGCOR$ entries use IgnCorrection; preApply and applyParam treat them
                // as one group keyed by the text after IGCOR$.
                case 36:
                    entryBuilder.addTypedEntry("IGCOR$GR", IgnCorrection.class, null);
                    return;
                case 37:
                    entryBuilder.addTypedEntry("FLCOR$GR", TableField.class, null);
                    return;
                // Masks 4, 8 and 128 exist only when the flag is set; masks 1, 2, 16, 32 and 64
                // are always added.
                case 38:
                    entryBuilder.addByteEntry("FTH$LI", (byte) 1);
                    entryBuilder.addByteEntry("FTH$SI", (byte) 2);
                    if (settingsReader.flags.hasResourceString(2131952988)) {
                        entryBuilder.addByteEntry("EBC$I", (byte) 4);
                        entryBuilder.addByteEntry("EBC$IHB", (byte) 8);
                        entryBuilder.addByteEntry("BST$I", Byte.MIN_VALUE);
                    }
                    entryBuilder.addByteEntry("GP$I1", (byte) 16);
                    entryBuilder.addByteEntry("GP$I2", (byte) 32);
                    entryBuilder.addByteEntry("GP$I3", (byte) 64);
                    return;
                // The flag-gated bits 2, 8, 16 and 128 are added before the always-present bits 1,
                // 4, 32 and 64.
                case 39:
                    if (settingsReader.flags.hasResourceString(2131952988)) {
                        entryBuilder.addByteEntry("AL", (byte) 2);
                        entryBuilder.addByteEntry("BST$CUT", (byte) 8);
                        entryBuilder.addByteEntry("EBC$O", (byte) 16);
                        entryBuilder.addByteEntry("BST$O", Byte.MIN_VALUE);
                    }
                    entryBuilder.addByteEntry("FTH$LO", (byte) 1);
                    entryBuilder.addByteEntry("FTH$SO", (byte) 4);
                    entryBuilder.addByteEntry("FTM_2ND", (byte) 32);
                    entryBuilder.addByteEntry("FANC", (byte) 64);
                    return;
                // EBCS$DCB and EBCS$DC are scaled by PercentScale and EBCS$PWM is read plain;
                // collect adds 40 to 42 only under the same flag that gates the BST$ and EBC$
                // bits.
                case 40:
                    entryBuilder.addTypedEntry("EBCS$DCB", PercentScale.class, null);
                    return;
                case 41:
                    entryBuilder.addTypedEntry("EBCS$DC", PercentScale.class, null);
                    return;
                case 42:
                    entryBuilder.addTypedEntry("EBCS$PWM", PlainValueReader.class, null);
                    return;
                case 43:
                    entryBuilder.addByteEntry("GP$O1", (byte) 1);
                    entryBuilder.addByteEntry("GP$O2", (byte) 2);
                    entryBuilder.addByteEntry("GP$O3", (byte) 4);
                    if (settingsReader.flags.hasResourceString(2131952988)) {
                        entryBuilder.addByteEntry("BST$O2", (byte) 8);
                        entryBuilder.addByteEntry("BST$O3", (byte) 16);
                        entryBuilder.addByteEntry("BST$O4", (byte) 32);
                    }
                    entryBuilder.addByteEntry("PRT$H", (byte) 64);
                    entryBuilder.addByteEntry("PRT$L", (byte) -128);
                    return;
                case 44:
                    paramLoader.addEgrSensor(entryBuilder);
                    return;
                // B6_PIN reads through FiveVoltReader and is configured as the _5V kind in
                // applyParam.
                case 45:
                    entryBuilder.addTypedEntry("B6_PIN", FiveVoltReader.class, null);
                    return;
                // IACV$DC is read as a little-endian short; index 50 after it is the last frame
                // slot and has no entries.
                case 49:
                    entryBuilder.addTypedEntry("IACV$DC", IacvField.class, LittleEndianShortField.class);
                    return;
            }
        }

        /**
         * Sets the display name and sub-label for each name this table introduces, leaving every
         * other name to the base class. Sub-labels are either resource ids stored as Integer or
         * composed strings, and a few cases also add a flag value. The Integer locals hold
         * resource ids shared by several cases.
         */
        @Override
        public final void preApply(String str, ParamLabelBuilder paramLabelBuilder) {
            Integer tableLabel = 2131951979;
            Integer grLabel = 2131951896;
            Integer ectLabel = 2131951871;
            Integer correctionLabel = 2131951903;
            Integer cutLabel = 2131951861;
            Integer leanLabel = 2131951916;
            Integer stoichLabel = 2131951967;
            Integer inputsLabel = 2131951910;
            Integer outputsLabel = 2131951939;
            Resources resources = this.resources;
            switch (str) {
                case "FLCOR$GR":
                case "FLCOR$LT":
                case "FLCOR$ST":
                case "FLCOR$VE":
                case "FLCOR$ECT":
                case "FLCOR$IAT": {
                    // FLCOR$ is six characters long, so substring(6) yields the part after it,
                    // e.g. FLCOR$ECT gives ECT. IAT keeps the initial correctionLabel value.
                    String suffix = str.substring(6);
                    switch (suffix) {
                        case "GR":
                            correctionLabel = grLabel;
                            break;
                        case "LT":
                            correctionLabel = 2131951925;
                            break;
                        case "ST":
                            correctionLabel = 2131951974;
                            break;
                        case "VE":
                            correctionLabel = 2131951989;
                            break;
                        case "ECT":
                            correctionLabel = ectLabel;
                            break;
                        case "IAT":
                            break;
                        default:
                            throw new IllegalStateException("Unexpected value: ".concat(suffix));
                    }
                    paramLabelBuilder.setNameFromResource(2131951890);
                    paramLabelBuilder.value = correctionLabel;
                    return;
                }
                case "IGN$CUT":
                    paramLabelBuilder.setNameFromResource(2131951906);
                    paramLabelBuilder.value = cutLabel;
                    return;
                case "IGN$TAB":
                    paramLabelBuilder.setNameFromResource(2131951906);
                    paramLabelBuilder.value = tableLabel;
                    return;
                case "INJ$TAB":
                    paramLabelBuilder.setNameFromResource(2131951912);
                    paramLabelBuilder.value = tableLabel;
                    // INJ$TAB uses the same table sub-label as IGN$TAB but adds a flag.
                    paramLabelBuilder.addFlag(2147418114);
                    return;
                case "EBC$IHB":
                    paramLabelBuilder.setNameFromResource(2131951869);
                    paramLabelBuilder.value = 2131951897;
                    return;
                case "EBCS$DC":
                    // The name is two resource strings joined by a dash, exactly as for EBCS$DCB
                    // and EBCS$PWM; the three differ only in their sub-label id.
                    paramLabelBuilder.setName(resources.getString(2131951869) + " - " + resources.getString(2131951971));
                    paramLabelBuilder.value = 2131951865;
                    paramLabelBuilder.addFlag(2147418120);
                    return;
                case "IGCOR$GR":
                case "IGCOR$ECT":
                case "IGCOR$IAT": {
                    // IGCOR$ is also six characters, so IGCOR$GR gives GR; IAT again keeps the
                    // initial correctionLabel.
                    String suffix = str.substring(6);
                    switch (suffix) {
                        case "GR":
                            correctionLabel = grLabel;
                            break;
                        case "ECT":
                            correctionLabel = ectLabel;
                            break;
                        case "IAT":
                            break;
                        default:
                            throw new IllegalStateException("Unexpected value: ".concat(suffix));
                    }
                    paramLabelBuilder.setNameFromResource(2131951908);
                    paramLabelBuilder.value = correctionLabel;
                    return;
                }
                case "TRC$Y_VTEC":
                case "TRC$X":
                case "TRC$Y":
                    paramLabelBuilder.setNameFromResource(2131951928);
                    // TRC$ is four characters, so the sub-label is the raw text after it:
                    // TRC$Y_VTEC gives Y_VTEC and TRC$X gives X.
                    paramLabelBuilder.value = str.substring(4);
                    return;
                case "FLCUT$1":
                case "FLCUT$2":
                    paramLabelBuilder.setNameFromResource(2131951891);
                    // The last character is the number, so FLCUT$2 becomes 2 and a dot followed by
                    // the resource text.
                    paramLabelBuilder.value = str.substring(str.length() - 1) + ". " + resources.getString(2131951975);
                    return;
                case "AT$SHFT1":
                case "AT$SHFT2":
                    paramLabelBuilder.setNameFromResource(2131951834);
                    paramLabelBuilder.value = str.substring(str.length() - 1) + ". " + resources.getString(2131951967);
                    return;
                case "AL":
                    paramLabelBuilder.setNameFromResource(2131951828);
                    return;
                case "VT$M":
                    paramLabelBuilder.setNameFromResource(2131952932);
                    paramLabelBuilder.value = 2131951993;
                    paramLabelBuilder.addFlag(2147418120);
                    return;
                case "BST$I":
                    paramLabelBuilder.setNameFromResource(2131951842);
                    paramLabelBuilder.value = inputsLabel;
                    return;
                case "BST$O":
                    paramLabelBuilder.setNameFromResource(2131951842);
                    paramLabelBuilder.value = outputsLabel;
                    return;
                case "EBC$I":
                    paramLabelBuilder.setNameFromResource(2131951869);
                    paramLabelBuilder.value = inputsLabel;
                    return;
                case "EBC$O":
                    paramLabelBuilder.setNameFromResource(2131951869);
                    paramLabelBuilder.value = outputsLabel;
                    return;
                case "GP$I1":
                case "GP$I2":
                case "GP$I3":
                case "GP$O1":
                case "GP$O2":
                case "GP$O3":
                    paramLabelBuilder.setNameFromResource(2131951894);
                    // contains("I") picks the input or output text: GP$I3 gives 3 plus the inputs
                    // string and GP$O1 gives 1 plus the outputs string, since no output name
                    // contains an I.
                    paramLabelBuilder.value = str.substring(str.length() - 1) + ". "
                            + resources.getString(str.contains("I") ? 2131951910 : 2131951939);
                    return;
                case "PRT$H":
                    paramLabelBuilder.setNameFromResource(2131951954);
                    paramLabelBuilder.value = 2131951940;
                    return;
                case "PRT$L":
                    paramLabelBuilder.setNameFromResource(2131951954);
                    paramLabelBuilder.value = 2131951917;
                    return;
                case "FTM_2ND":
                    paramLabelBuilder.setNameFromResource(2131951887);
                    return;
                case "EBCS$DCB":
                    paramLabelBuilder.setName(resources.getString(2131951869) + " - " + resources.getString(2131951971));
                    paramLabelBuilder.value = 2131951866;
                    paramLabelBuilder.addFlag(2147418120);
                    return;
                case "EBCS$PWM":
                    paramLabelBuilder.setName(resources.getString(2131951869) + " - " + resources.getString(2131951971));
                    paramLabelBuilder.value = 2131951867;
                    paramLabelBuilder.addFlag(2147418120);
                    return;
                case "BST$CUT":
                    paramLabelBuilder.setNameFromResource(2131951842);
                    paramLabelBuilder.value = cutLabel;
                    return;
                case "MAP$BST":
                    paramLabelBuilder.setNameFromResource(2131951927);
                    paramLabelBuilder.value = 2131951842;
                    return;
                case "MIL$SCC":
                    paramLabelBuilder.setNameFromResource(2131951929);
                    paramLabelBuilder.value = 2131951963;
                    return;
                case "B6_PIN":
                    paramLabelBuilder.setNameFromResource(2131951944);
                    paramLabelBuilder.value = 2131951990;
                    paramLabelBuilder.addFlag(2147418116);
                    return;
                case "BST$O2":
                case "BST$O3":
                case "BST$O4":
                    paramLabelBuilder.setNameFromResource(2131951842);
                    // charAt returns a char, but the string literal next to it makes the whole
                    // expression string concatenation, so BST$O4 yields 4 and a dot followed by
                    // two resource texts joined by a dash.
                    paramLabelBuilder.value = str.charAt(str.length() - 1) + ". " + resources.getString(2131951975) + " - " + resources.getString(2131951939);
                    return;
                case "FL$EPS":
                    paramLabelBuilder.setNameFromResource(2131951888);
                    paramLabelBuilder.value = 2131951874;
                    return;
                // The four FTH$ names share one name; the letter after FTH$ picks the lean or
                // stoich label and the final letter picks the inputs or outputs label.
                case "FTH$LI":
                    paramLabelBuilder.setNameFromResource(2131951886);
                    paramLabelBuilder.setRangeText(leanLabel, inputsLabel);
                    return;
                case "FTH$LO":
                    paramLabelBuilder.setNameFromResource(2131951886);
                    paramLabelBuilder.setRangeText(leanLabel, outputsLabel);
                    return;
                case "FTH$SI":
                    paramLabelBuilder.setNameFromResource(2131951886);
                    paramLabelBuilder.setRangeText(stoichLabel, inputsLabel);
                    return;
                case "FTH$SO":
                    paramLabelBuilder.setNameFromResource(2131951886);
                    paramLabelBuilder.setRangeText(stoichLabel, outputsLabel);
                    return;
                // Any name not listed, including the byte-flag and sensor names without a case of
                // their own, gets the base-class label.
                default:
                    super.preApply(str, paramLabelBuilder);
                    return;
            }
        }

        /**
         * Chooses value handling for this profile's names, mostly by calling the base class with
         * the name of an existing kind: _BIT for single-bit flags, IGN$ADV for the ignition table,
         * and _UWORD, _UPERC, _UBYTE, MAP and _5V. Only the FLCOR$ and IGCOR$ groups are
         * configured directly here, each with a choice list and a unit validator.
         */
        @Override
        public final void applyParam(String str, ParamLabelBuilder paramLabelBuilder) {
            switch (str) {
                case "FLCOR$GR":
                case "FLCOR$LT":
                case "FLCOR$ST":
                case "FLCOR$VE":
                case "FLCOR$ECT":
                case "FLCOR$IAT":
                    paramLabelBuilder.setChoicesFromResource(2130903493);
                    paramLabelBuilder.validator = Units.emptyTwoDecimalUnit;
                    return;
                case "IGN$CUT":
                case "EBC$IHB":
                case "FLCUT$1":
                case "FLCUT$2":
                case "AT$SHFT1":
                case "AT$SHFT2":
                case "AL":
                case "VT$M":
                case "BST$I":
                case "BST$O":
                case "EBC$I":
                case "EBC$O":
                case "GP$I1":
                case "GP$I2":
                case "GP$I3":
                case "GP$O1":
                case "GP$O2":
                case "GP$O3":
                case "PRT$H":
                case "PRT$L":
                case "FTM_2ND":
                case "BST$CUT":
                case "MIL$SCC":
                case "BST$O2":
                case "BST$O3":
                case "BST$O4":
                case "FL$EPS":
                case "FTH$LI":
                case "FTH$LO":
                case "FTH$SI":
                case "FTH$SO":
                    // Byte flags not listed here, such as BKSW, STS or O2S$HC, fall through to the
                    // default branch and are configured under their own names.
                    super.applyParam("_BIT", paramLabelBuilder);
                    return;
                case "IGN$TAB":
                    super.applyParam("IGN$ADV", paramLabelBuilder);
                    return;
                case "INJ$TAB":
                    super.applyParam("_UWORD", paramLabelBuilder);
                    return;
                case "EBCS$DC":
                case "EBCS$DCB":
                case "EBCS$PWM":
                    super.applyParam("_UPERC", paramLabelBuilder);
                    return;
                case "IGCOR$GR":
                case "IGCOR$ECT":
                case "IGCOR$IAT":
                    paramLabelBuilder.setChoicesFromResource(2130903505);
                    paramLabelBuilder.validator = Units.degreeUnit;
                    return;
                case "TRC$Y_VTEC":
                case "TRC$X":
                case "TRC$Y":
                    super.applyParam("_UBYTE", paramLabelBuilder);
                    return;
                case "MAP$BST":
                    // MAP$BST takes the base settings of MAP, while preApply gives it a different
                    // label.
                    super.applyParam("MAP", paramLabelBuilder);
                    return;
                case "B6_PIN":
                    super.applyParam("_5V", paramLabelBuilder);
                    return;
                default:
                    super.applyParam(str, paramLabelBuilder);
                    return;
            }
        }
    }

    /**
     * Asks the controller which parameters it supports by sending command 80 and reading a 32-bit
     * mask from the reply, then sends the items of each supported parameter through this factory.
     */
    public static class BitFlagDecoder extends ObdOneProtocol.ItemFactory {
        public BitFlagDecoder(RequestTarget itemSource) {
            super(itemSource);
        }

        @Override
        public final ObdRequest[] selectRequests(ObdRequest[] requestArr, boolean z) {
            // Keeps only the first request, so requestArr must hold at least one; the listener is
            // attached before the request is returned, so it is in place for that request's reply.
            ObdRequest request = requestArr[0];
            request.addListener(new BitFlagReader(request));
            return new ObdRequest[]{request};
        }

        @Override
        public final ObdRequest createRequest() {
            // A request with the single command byte 80; FrameLengthReader.computeId makes 80 its
            // id as well.
            FrameLengthReader frameLengthReader = new FrameLengthReader();
            frameLengthReader.data = new byte[]{80};
            return frameLengthReader.createRequest();
        }

        /**
         * Forwards the reply to the wrapped request, then decodes the support mask from it.
         */
        public class BitFlagReader extends ForwardRequest {
            public BitFlagReader(ObdRequest request) {
                super(request);
            }

            @Override
            public final void onResult(byte[] bArr, Timestamp storage) {
                int param;
                // super.onResult runs first, so the wrapped request gets the reply before any
                // items are sent.
                super.onResult(bArr, storage);
                // Bytes 12..15 hold a little-endian mask; each set bit marks a supported parameter
                int bits = (bArr[12] & 0xff) | ((bArr[13] & 0xff) << 8) | ((bArr[14] & 0xff) << 16) | ((bArr[15] & 0xff) << 24);
                // Bit k of the mask (counting from 0) is tested when i is k + 1 and then shifted
                // away. Most positions map to parameter i, but i = 24 to 28 map to 48, 31, 36, 41
                // and 43, so parameters 24 to 28 are never requested from this mask. Example: mask
                // 0x00800005 sets bits 0, 2 and 23, giving parameters 1, 3 and 48. The reply must
                // be at least 16 bytes long.
                for (int i = 1; i <= 32; i++) {
                    if ((bits & 1) == 1) {
                        if (i == 24) {
                            param = 48;
                        } else if (i == 25) {
                            param = 31;
                        } else if (i == 26) {
                            param = 36;
                        } else if (i == 27) {
                            param = 41;
                        } else if (i != 28) {
                            param = i;
                        } else {
                            param = 43;
                        }
                        RequestSender requestSender = BitFlagDecoder.this;
                        // A supported parameter may expand to several items; all of them are sent
                        // through the enclosing BitFlagDecoder.
                        for (ObdItem obdItem : ObdOneProtocol.ItemFactory.itemsFor(param)) {
                            requestSender.send(obdItem);
                        }
                    }
                    // The unsigned shift moves the next bit into position 0; the loop runs exactly
                    // 32 times, once per mask bit.
                    bits >>>= 1;
                }
            }
        }
    }

    /**
     * Handles the handshake reply: its requests are FrameLengthReader instances carrying command
     * 16, and any reply is accepted as one fixed adapter type and description.
     */
    public static class EctuneIsrProfile extends ResponseProcessor {
        private EctuneIsrProfile(ModuleDescriptor moduleDescriptor, HandshakeListener responseFactory, HandshakeHost responseTarget, boolean z) {
            super(moduleDescriptor, FrameLengthReader.class, responseFactory, responseTarget, z);
        }

        /**
         * Overwrites the factory's data with command 16; the cast expects the FrameLengthReader
         * class passed to super above and throws ClassCastException for any other factory.
         */
        @Override
        public final void configure(RequestFactory requestFactory, ObdRequest request) {
            ((FrameLengthReader) requestFactory).data = new byte[]{16};
        }

        /**
         * Ignores the reply bytes and the request, so every response yields the same result, built
         * from an adapter type's name and a fixed description.
         */
        @Override
        public final ParseResult parseResult(byte[] bArr, ObdRequest request) {
            return new ParseResult(AdapterType.HTS$ECTUNE.name(), "eCtune ISR V3");
        }
    }

    /**
     * Request factory whose request id is the first byte of the given array; with the one-byte
     * commands used here the id equals the command.
     */
    public static class FrameLengthReader extends RequestFactory {
        private FrameLengthReader() {
        }

        @Override
        public final int computeId(byte[] bArr) {
            // Widening a byte to int keeps its sign, so a first byte of 0x80 or above gives a
            // negative id; an empty array throws ArrayIndexOutOfBoundsException.
            return bArr[0];
        }
    }

    /**
     * Reassembles chunks of serial input into replies, choosing how by the source's count() value
     * narrowed to a byte. For 32 it fills a data frame plus checksum; for 16 and 80 it dispatches
     * a matching chunk directly and otherwise stores the bytes; for any other value it stores
     * nothing. this.length carries the write position between calls.
     */
    public static class SerialFrameAssembler extends BufferedSink {
        public SerialFrameAssembler(Counted counted) {
            // The buffer is written at indices 0 through 51 below: 51 data bytes, then one
            // checksum byte.
            super(52, counted);
        }

        @Override
        public final void onData(int i, byte[] bArr) {
            // i2 is the write position carried over from the previous chunk, and i is the number
            // of valid bytes in bArr.
            int i2 = this.length;
            byte count = (byte) this.source.count();
            if (count != 16) {
                // Count 32 copies bytes until index 51 is written, then validates the whole frame.
                if (count == 32) {
                    for (int i3 = 0; i3 < i; i3++) {
                        byte[] bArr2 = this.buffer;
                        bArr2[i2] = bArr[i3];
                        if (i2 == 51) {
                            // Byte 51 carries the checksum of bytes 0..50
                            byte b = bArr2[51];
                            // Sums the 51 data bytes as unsigned values; only the low byte of the
                            // sum is compared. Example: data bytes summing to 419 (0x1A3) give b2
                            // = (byte) 0xA3, so the checksum byte must be 0xA3.
                            int i5 = 0;
                            for (int i6 = 0; i6 < 51; i6++) {
                                i5 += this.buffer[i6] & 0xff;
                            }
                            byte b2 = (byte) i5;
                            // A zero sum is rejected even though its low byte would match a zero
                            // checksum, so a frame of only zero bytes is never dispatched.
                            if (b2 == b && i5 > 0) {
                                if (((Obd1Protocol) this.source).isLoggingEnabled()) {
                                    byte[] bArr3 = this.buffer;
                                    Logger2.logReceived(AppUtils.bytesToHex(0, bArr3, bArr3.length));
                                }
                                Counted counted = this.source;
                                // Only the 51 data bytes are passed on, without the checksum; a
                                // copy is used because the same buffer is refilled by later
                                // chunks.
                                byte[] copyOf = Arrays.copyOf(this.buffer, 51);
                                Timestamp create = Timestamp.now();
                                ((Obd1Protocol) counted).dispatchResponse(count, copyOf, create);
                            } else {
                                // On a mismatch the whole 52-byte buffer is copied for the log,
                                // together with the received checksum byte and the computed one.
                                byte[] bArr3 = this.buffer;
                                ((Obd1Protocol) this.source).logChecksumMismatch(Arrays.copyOf(bArr3, bArr3.length), b, b2);
                            }
                            // The position resets after either outcome and the method returns, so
                            // bytes after the checksum byte in the same chunk are not stored.
                            this.length = 0;
                            return;
                        }
                        i2++;
                    }
                    // The chunk ended before the checksum byte; keep the position for the next
                    // call.
                    this.length = i2;
                    return;
                }
                // Any count other than 16, 32 or 80 keeps the position and stores nothing.
                if (count != 80) {
                    this.length = i2;
                    return;
                }
            }
            // Reached only for 16 or 80. With 16, a reply is a chunk of exactly one byte equal to
            // -51 (0xCD); with 80, a reply is any chunk whose first byte is 80. Any other chunk is
            // stored in the buffer instead.
            if (count != 16 ? count != 80 || bArr[0] != 80 : bArr[0] != -51 || i != 1) {
                // Storing wraps from index 51 back to 0, so bytes past the end of the buffer
                // overwrite its start instead of running past it.
                for (int i7 = 0; i7 < i; i7++) {
                    this.buffer[i2] = bArr[i7];
                    i2++;
                    if (i2 > 51) {
                        i2 = 0;
                    }
                }
                this.length = i2;
                return;
            }
            // A matching chunk is logged with only its i valid bytes, then bArr itself is
            // dispatched without copying.
            if (((Obd1Protocol) this.source).isLoggingEnabled()) {
                Logger2.logReceived(AppUtils.bytesToHex(0, bArr, i));
            }
            Counted counted2 = this.source;
            Timestamp create2 = Timestamp.now();
            ((Obd1Protocol) counted2).dispatchResponse(count, bArr, create2);
            // Clearing the position drops any bytes stored from non-matching chunks before this
            // reply.
            this.length = 0;
        }
    }
}
