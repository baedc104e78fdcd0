/*
 * Describes a first-generation OBD module to a gauge framework: the keys it requires and may use,
 * how each key's parameter is labeled and formatted, and how a code response number becomes
 * display items. The constructor hands four classes to ModuleDescriptor, among them the ParamSetup
 * loader, whose preApply sets names, sub-labels, flags and value classes per key and throws on
 * unknown keys, while applyParam routes formatting, often through shared template keys.
 * ItemFactory.itemsFor builds ObdItems whose code bytes split a nibble into bit groups.
 * applyReverseWrappers edits request lists in place.
 */
package net.melmeza.melmeza.obd.obd1;

import android.content.res.Resources;

import app.callbacks.ListenerAdapter;
import app.gauge2.DetailedCode;
import app.gauge2.ModuleDescriptor;
import app.gauge2.ParamLabelBuilder;
import app.gauge2.ParamLoader;
import app.gauge2.ParamRegistry;
import app.gauge2.RequestTarget;
import app.gauge2.RequestSender;
import app.gauge2.ResponseProcessor;
import app.gauge2.SettingsReader;
import app.gauge2.VersionedMap;
import app.listeners.UnitFormatter;
import app.listeners.Units;
import app.parameters.range.RangeParameter;
import app.parameters.range.ThresholdParameter;
import binary.UnsignedByteField;
import conversion.ValueConverter;
import flags.ArrayAppender;
import app.requests.ObdRequest;
import gear.GearParameter;
import net.melmeza.melmeza.gps.GpsParameter;
import net.melmeza.melmeza.parameters.IntegerRangeParameter;
import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.parameters.ParameterLabelFormatter;
import net.melmeza.melmeza.parameters.ParameterRegistry;
import net.melmeza.melmeza.parameters.ScaledParameter;
import net.melmeza.melmeza.parameters.TextLimitParameter;
import net.melmeza.melmeza.system.SyncList;
import net.melmeza.melmeza.system.SyncListIterator;

import java.lang.reflect.Constructor;

/**
 * Subclasses must supply getParamCount; every other method here has a concrete body or default.
 */
public abstract class ObdOneProtocol extends ModuleDescriptor {

    /**
     * The registry, loader, sender and processor classes are forwarded unchanged to
     * ModuleDescriptor; the loader class is typed to this file's ParamSetup.
     */
    public ObdOneProtocol(Class<? extends ObdParams> cls, Class<ParamSetup> cls2, Class<? extends RequestSender> cls3, Class<? extends ResponseProcessor> cls4) {
        super(cls, cls2, cls3, cls4);
    }

    @Override
    public String[] getRequiredKeys() {
        // O2S is the only required key; preApply gives it a name, a sub-label resource and a flag.
        return new String[]{"O2S"};
    }

    @Override
    public String[] getOptionalKeys() {
        // All eight keys, INJ$DC appended to the seven-key literal, have cases in
        // ParamSetup.preApply, which throws IllegalStateException for any key it does not list.
        return (String[]) ArrayAppender.append(new String[]{"MAP$CLV", "FL$FLW", "FL$INST", "GR", "INJ$FR", "VSS$LNGA", "VSS$CAL"}, "INJ$DC");
    }

    /**
     * Default ignores both arguments and reports no extra labels.
     */
    public String[] getExtraLabels(Resources resources, SettingsReader settingsReader) {
        return new String[0];
    }

    /**
     * Returns null, not an empty array, so callers relying on this default must handle null.
     */
    public String[] getDefaultLabels() {
        return null;
    }

    /**
     * Settings are ignored; the count is the subclass's fixed getParamCount.
     */
    public int countFor(SettingsReader settingsReader) {
        return getParamCount();
    }

    // Replaces every REV / REV$NDL byte field with a copy whose converter is wrapped
    public void applyReverseWrappers(ObdRequest[] paramGroupArr) {
        // The lists are changed in place, so every request passed in keeps its own list object
        // with some elements swapped.
        for (ObdRequest paramGroup : paramGroupArr) {
            SyncList syncList = paramGroup.list;
            // SyncListIterator is used so replaceLast can swap the element just returned by next
            // without tracking an index.
            SyncListIterator syncIterator = new SyncListIterator(syncList);
            while (syncIterator.hasNext()) {
                Object item = syncIterator.next();
                // Items other than UnsignedByteField are passed over unchanged.
                if (item instanceof UnsignedByteField) {
                    UnsignedByteField unsignedByteField = (UnsignedByteField) item;
                    // REV and REV$NDL are matched by exact string on parameters.name2; preApply
                    // also gives them one shared label.
                    if (unsignedByteField.parameters.name2.equals("REV") || unsignedByteField.parameters.name2.equals("REV$NDL")) {
                        // The field's current converter and the constant 26 go into a
                        // ListenerAdapter, which becomes the converter of the replacement field.
                        ListenerAdapter reverseWrapper = new ListenerAdapter(unsignedByteField.converter, 26);
                        Parameter parameter = unsignedByteField.parameters;
                        UnsignedByteField wrappedField;
                        try {
                            // The (int, Parameter, ValueConverter) constructor is looked up on the
                            // field's runtime class, so a subclass is recreated as its own type;
                            // getDeclaredConstructor finds only constructors that class declares
                            // itself, and setAccessible lets a non-public one be called.
                            Constructor declaredConstructor = unsignedByteField.getClass().getDeclaredConstructor(new Class[]{Integer.TYPE, Parameter.class, ValueConverter.class});
                            declaredConstructor.setAccessible(true);
                            // The copy keeps the old offset and the same Parameter object; only
                            // the converter differs.
                            wrappedField = (UnsignedByteField) declaredConstructor.newInstance(new Object[]{Integer.valueOf(unsignedByteField.offset), parameter, reverseWrapper});
                        } catch (Exception e) {
                            // Any reflection failure aborts the rest of the pass with an unchecked
                            // exception tagged OB1_PR_WR; fields replaced in earlier iterations
                            // stay replaced.
                            throw new RuntimeException("OB1_PR_WR", e);
                        }
                        // Called before the next call to next, so it acts on the field just
                        // examined.
                        syncIterator.replaceLast(wrappedField);
                    }
                }
            }
        }
    }

    /**
     * Fixed parameter count for the concrete module; countFor returns it as is.
     */
    public abstract int getParamCount();

    /**
     * Adds nothing to ParameterRegistry; the protocol constructor accepts this class or a subclass
     * as the registry class.
     */
    public static class ObdParams extends ParameterRegistry {
        public ObdParams(VersionedMap versionedMap) {
            super(versionedMap);
        }
    }

    /**
     * Abstract RequestSender whose only addition is the static itemsFor lookup below.
     */
    public static abstract class ItemFactory extends RequestSender {
        public ItemFactory(RequestTarget requestOwner) {
            super(requestOwner);
        }

        /**
         * Maps a response number to one to four ObdItems, each pairing a code byte with a label
         * resource and either a descriptor from RequestSender.createDescriptor, a string-array
         * resource id, or -1. Within one response the code bytes together cover one nibble, e.g.
         * response 1 pairs 16 (0x10) with -32 (0xE0), together 0xF0. Numbers with no case, such as
         * 2, 18 or 64, fall to the default.
         */
        public static ObdItem[] itemsFor(int response) {
            switch (response) {
                case 0:
                    // Single item covering the whole low nibble, 15 = 0x0F.
                    return new ObdItem[]{new ObdItem((byte) 15, 2131952230, RequestSender.createDescriptor(1607))};
                case 1:
                    return new ObdItem[]{new ObdItem((byte) 16, 2131952249, RequestSender.createDescriptor(131)), new ObdItem((byte) -32, 2131952249, RequestSender.createDescriptor(132))};
                case 3:
                    return new ObdItem[]{new ObdItem((byte) 16, 2131952273, RequestSender.createDescriptor(107)), new ObdItem((byte) -32, 2131952273, RequestSender.createDescriptor(108))};
                case 4:
                    // 1 and 14 (0x01, 0x0E) split the low nibble into bit 0 and bits 1-3.
                    return new ObdItem[]{new ObdItem((byte) 1, 2131952285, RequestSender.createDescriptor(335)), new ObdItem((byte) 14, 2131952285, RequestSender.createDescriptor(336))};
                case 5:
                    return new ObdItem[]{new ObdItem((byte) 16, 2131952293, RequestSender.createDescriptor(1128)), new ObdItem((byte) -32, 2131952293, RequestSender.createDescriptor(1129))};
                case 6:
                    return new ObdItem[]{new ObdItem((byte) 1, 2131952307, RequestSender.createDescriptor(117)), new ObdItem((byte) 14, 2131952307, RequestSender.createDescriptor(118))};
                case 7:
                    // Four single-bit items for the high nibble: 0x10, 0x20, 0x40, and -128, which
                    // as a byte is 0x80.
                    return new ObdItem[]{new ObdItem((byte) 16, 2131952310, RequestSender.createDescriptor(122)), new ObdItem((byte) 32, 2131952310, RequestSender.createDescriptor(123)), new ObdItem((byte) 64, 2131952310, RequestSender.createDescriptor(1121)), new ObdItem((byte) -128, 2131952310, RequestSender.createDescriptor(1122))};
                case 8:
                    // 1, 2 and 12 split the low nibble into bit 0, bit 1 and bits 2-3.
                    return new ObdItem[]{new ObdItem((byte) 1, 2131952315, RequestSender.createDescriptor(1359)), new ObdItem((byte) 2, 2131952315, RequestSender.createDescriptor(1361)), new ObdItem((byte) 12, 2131952315, RequestSender.createDescriptor(1362))};
                case 9:
                    return new ObdItem[]{new ObdItem((byte) 16, 2131952319, RequestSender.createDescriptor(1381)), new ObdItem((byte) -32, 2131952319, RequestSender.createDescriptor(1382))};
                case 10:
                    return new ObdItem[]{new ObdItem((byte) 1, 2131952232, RequestSender.createDescriptor(112)), new ObdItem((byte) 14, 2131952232, RequestSender.createDescriptor(113))};
                case 11:
                    // The int constructor makes the third argument a string-array resource, so
                    // description lists that array; cases 12, 15, 16, 19, 21 and 48 work the same
                    // way.
                    return new ObdItem[]{new ObdItem((byte) -16, 2131952235, 2130903058)};
                case 12:
                    return new ObdItem[]{new ObdItem((byte) 15, 2131952236, 2130903059)};
                case 13:
                    // 16, 32 and -64 (0xC0) cover the high nibble as bit 4, bit 5 and bits 6-7.
                    return new ObdItem[]{new ObdItem((byte) 16, 2131952237, RequestSender.createDescriptor(1107)), new ObdItem((byte) 32, 2131952237, RequestSender.createDescriptor(1108)), new ObdItem((byte) -64, 2131952237, RequestSender.createDescriptor(1106))};
                case 14:
                    return new ObdItem[]{new ObdItem((byte) 1, 2131952241, RequestSender.createDescriptor(505)), new ObdItem((byte) 14, 2131952241, RequestSender.createDescriptor(1508))};
                case 15:
                    return new ObdItem[]{new ObdItem((byte) -16, 2131952244, 2130903064)};
                case 16:
                    return new ObdItem[]{new ObdItem((byte) 15, 2131952245, 2130903065)};
                case 17:
                    return new ObdItem[]{new ObdItem((byte) -16, 2131952246, RequestSender.createDescriptor(500))};
                case 19:
                    return new ObdItem[]{new ObdItem((byte) -16, 2131952248, 2130903067)};
                case 20:
                    return new ObdItem[]{new ObdItem((byte) 1, 2131952252, RequestSender.createDescriptor(1297)), new ObdItem((byte) 14, 2131952252, RequestSender.createDescriptor(1298))};
                case 21:
                    return new ObdItem[]{new ObdItem((byte) -16, 2131952255, 2130903071)};
                case 22:
                    return new ObdItem[]{new ObdItem((byte) 15, 2131952256, RequestSender.createDescriptor(1259))};
                case 23:
                    return new ObdItem[]{new ObdItem((byte) -16, 2131952258, RequestSender.createDescriptor(325))};
                case 30:
                    // 2 and 13 (0x02, 0x0D) cover the low nibble as bit 1 versus bits 0, 2 and 3.
                    return new ObdItem[]{new ObdItem((byte) 2, 2131952260, RequestSender.createDescriptor(1681)), new ObdItem((byte) 13, 2131952260, RequestSender.createDescriptor(1682))};
                case 31:
                    // 32 and -48 (0xD0) cover the high nibble as bit 5 versus bits 4, 6 and 7.
                    return new ObdItem[]{new ObdItem((byte) 32, 2131952263, RequestSender.createDescriptor(1686)), new ObdItem((byte) -48, 2131952263, RequestSender.createDescriptor(1687))};
                case 34:
                    return new ObdItem[]{new ObdItem((byte) 15, 2131952266, RequestSender.createDescriptor(560))};
                case 35:
                    return new ObdItem[]{new ObdItem((byte) -16, 2131952268, RequestSender.createDescriptor(1676))};
                case 36:
                    // NoDataItem with -1 for its array: its fixed description is used instead of
                    // any listing.
                    return new ObdItem[]{new NoDataItem((byte) 15, 2131952270, -1)};
                case 38:
                    // The sub-description is a DetailedCode built here rather than taken from
                    // createDescriptor; case 43 does the same.
                    return new ObdItem[]{new ObdItem((byte) 15, 2131952271, new DetailedCode(0, 2131952272, -1))};
                case 41:
                    return new ObdItem[]{new ObdItem((byte) -16, 2131952276, RequestSender.createDescriptor(135))};
                case 43:
                    return new ObdItem[]{new ObdItem((byte) -16, 2131952278, new DetailedCode(0, 2131952279, -1))};
                case 45:
                    // Unlike the other two-item cases, the halves use different label resources.
                    return new ObdItem[]{new ObdItem((byte) 16, 2131952280, RequestSender.createDescriptor(171)), new ObdItem((byte) -32, 2131952282, RequestSender.createDescriptor(172))};
                case 48:
                    return new ObdItem[]{new ObdItem((byte) 15, 2131952284, 2130903081)};
                case 53:
                    return new ObdItem[]{new NoDataItem((byte) -16, 2131952288, -1)};
                case 54:
                    return new ObdItem[]{new ObdItem((byte) 1, 2131952289, RequestSender.createDescriptor(1336)), new ObdItem((byte) 14, 2131952289, RequestSender.createDescriptor(1337))};
                case 55:
                    // NoDataAltItem differs from NoDataItem only in its fixed description
                    // resource.
                    return new ObdItem[]{new NoDataAltItem((byte) -16, 2131952292, -1)};
                case 60:
                    return new ObdItem[]{new ObdItem((byte) 1, 2131952296, RequestSender.createDescriptor(410)), new ObdItem((byte) 2, 2131952296, RequestSender.createDescriptor(1410)), new ObdItem((byte) 12, 2131952296, RequestSender.createDescriptor(411))};
                case 61:
                    return new ObdItem[]{new ObdItem((byte) -16, 2131952300, RequestSender.createDescriptor(133))};
                case 62:
                    return new ObdItem[]{new NoDataAltItem((byte) 15, 2131952302, -1)};
                case 63:
                    return new ObdItem[]{new ObdItem((byte) 16, 2131952303, RequestSender.createDescriptor(137)), new ObdItem((byte) 32, 2131952303, RequestSender.createDescriptor(138)), new ObdItem((byte) -64, 2131952303, RequestSender.createDescriptor(139))};
                // The label slot gets the response number itself, which ValueItem.title prints as
                // text; e.g. 18 is even and gives 15 (0x0F), while 25 is odd and gives 15 << 4 =
                // 240, which the byte cast stores as -16 (0xF0).
                default:
                    // Low nibble for even codes, high nibble for odd codes
                    return new ObdItem[]{new ValueItem((byte) (15 << ((response & 1) * 4)), response, -1)};
            }
        }
    }

    /**
     * Inner, non-static class, so each instance is bound to an ObdOneProtocol, which it passes to
     * ParamLoader as its owner. preApply sets each key's label parts and value or key classes;
     * applyParam sets choices and formatting.
     */
    public abstract class ParamSetup extends ParamLoader {
        public ParamSetup(ParamRegistry paramRegistry, SettingsReader settingsReader, boolean z) {
            super(ObdOneProtocol.this, paramRegistry, settingsReader, z);
        }

        @Override
        public void preApply(String str, ParamLabelBuilder paramLabelBuilder) {
            // When mirrored is true, GR and VSS$GPS get a null value class instead of
            // GearParameter or GpsParameter.
            boolean z = this.mirrored;
            // Every case sets a display name from a resource; many also set value to a second
            // resource id or add a flag constant. A key with no case throws, so any key a module
            // registers needs an entry here.
            switch (str) {
                case "INJ$DC":
                    paramLabelBuilder.setNameFromResource(2131951912);
                    paramLabelBuilder.value = 2131951865;
                    break;
                // The HC, AFR and λ variants and bare O2S each have an SO2S counterpart with the
                // same value resource but a different name resource.
                case "O2S$HC":
                    paramLabelBuilder.setNameFromResource(2131951933);
                    paramLabelBuilder.value = 2131951898;
                    break;
                // Matched by the Unicode lambda character, so keys must use that exact code point;
                // O2S$λ works the same way.
                case "SO2S$\u03bb":
                    paramLabelBuilder.setNameFromResource(2131951970);
                    paramLabelBuilder.value = 2131951920;
                    break;
                case "VT$PSW":
                    paramLabelBuilder.setNameFromResource(2131952932);
                    paramLabelBuilder.value = 2131951956;
                    // VT$PSW, BKSW, AC$SW and PSPSW all add this same flag constant.
                    paramLabelBuilder.addFlag(2147418144);
                    break;
                case "INJ$DUR":
                    paramLabelBuilder.setNameFromResource(2131951912);
                    paramLabelBuilder.value = 2131951864;
                    break;
                case "O2S$AFR":
                    paramLabelBuilder.setNameFromResource(2131951933);
                    paramLabelBuilder.value = 2131951827;
                    break;
                case "O2S$FLS":
                    paramLabelBuilder.setNameFromResource(2131951933);
                    paramLabelBuilder.value = 2131951882;
                    // O2S$FLS is the only key here that uses TextLimitParameter as its value
                    // class.
                    paramLabelBuilder.valueClassType = TextLimitParameter.class;
                    break;
                case "SO2S$HC":
                    paramLabelBuilder.setNameFromResource(2131951970);
                    paramLabelBuilder.value = 2131951898;
                    break;
                case "O2S$FTLT":
                    paramLabelBuilder.setNameFromResource(2131951933);
                    // O2S$FTLT and O2S$FTST differ only in the first setRangeText resource and
                    // share the second.
                    paramLabelBuilder.setRangeText(2131951925, 2131951885);
                    break;
                case "O2S$FTST":
                    paramLabelBuilder.setNameFromResource(2131951933);
                    paramLabelBuilder.setRangeText(2131951974, 2131951885);
                    break;
                case "ELD":
                    paramLabelBuilder.setNameFromResource(2131951873);
                    paramLabelBuilder.value = 2131951859;
                    // ELD, O2S, SO2S, BAT, ECT, IAT, MAF, MAP, TPS, VSS, BARO, FL$P and FL$LVL all
                    // add this flag constant.
                    paramLabelBuilder.addFlag(2147418116);
                    break;
                case "IAB":
                    paramLabelBuilder.setNameFromResource(2131951901);
                    // IAB, VT$S, EGR$CMD and PCS share this flag constant.
                    paramLabelBuilder.addFlag(2147418120);
                    break;
                case "O2S":
                    paramLabelBuilder.setNameFromResource(2131951933);
                    paramLabelBuilder.value = 2131951990;
                    paramLabelBuilder.addFlag(2147418116);
                    break;
                case "AC$C":
                    paramLabelBuilder.setNameFromResource(2131951819);
                    paramLabelBuilder.value = 2131951849;
                    break;
                case "BKSW":
                    paramLabelBuilder.setNameFromResource(2131951840);
                    paramLabelBuilder.addFlag(2147418144);
                    break;
                case "FANC":
                    paramLabelBuilder.setNameFromResource(2131951879);
                    break;
                case "FL$R":
                    paramLabelBuilder.setNameFromResource(2131951888);
                    paramLabelBuilder.value = 2131951948;
                    break;
                case "SO2S":
                    paramLabelBuilder.setNameFromResource(2131951970);
                    paramLabelBuilder.value = 2131951990;
                    paramLabelBuilder.addFlag(2147418116);
                    break;
                case "VT$S":
                    paramLabelBuilder.setNameFromResource(2131952932);
                    paramLabelBuilder.value = 2131951971;
                    paramLabelBuilder.addFlag(2147418120);
                    break;
                case "AC$SW":
                    paramLabelBuilder.setNameFromResource(2131951819);
                    paramLabelBuilder.value = 2131951978;
                    paramLabelBuilder.addFlag(2147418144);
                    break;
                case "ALT$C":
                    paramLabelBuilder.setNameFromResource(2131951829);
                    paramLabelBuilder.value = 2131951857;
                    break;
                case "ELD$V":
                    paramLabelBuilder.setNameFromResource(2131951873);
                    // ELD$V, MAP$V and TPS$V reuse the value resource that O2S and SO2S use.
                    paramLabelBuilder.value = 2131951990;
                    break;
                case "MAP$V":
                    paramLabelBuilder.setNameFromResource(2131951927);
                    paramLabelBuilder.value = 2131951990;
                    break;
                case "O2S$\u03bb":
                    paramLabelBuilder.setNameFromResource(2131951933);
                    paramLabelBuilder.value = 2131951920;
                    break;
                case "PSPSW":
                    paramLabelBuilder.setNameFromResource(2131951955);
                    paramLabelBuilder.addFlag(2147418144);
                    break;
                case "TPS$V":
                    paramLabelBuilder.setNameFromResource(2131951986);
                    paramLabelBuilder.value = 2131951990;
                    break;
                case "SO2S$AFR":
                    paramLabelBuilder.setNameFromResource(2131951970);
                    paramLabelBuilder.value = 2131951827;
                    break;
                case "MIL$SCS":
                    paramLabelBuilder.setNameFromResource(2131951929);
                    paramLabelBuilder.value = 2131951964;
                    break;
                case "INJ$FR":
                    paramLabelBuilder.setNameFromResource(2131951912);
                    paramLabelBuilder.value = 2131951905;
                    break;
                case "IGN$ADV":
                    paramLabelBuilder.setNameFromResource(2131951906);
                    paramLabelBuilder.value = 2131951907;
                    break;
                case "IGN$LIM":
                    paramLabelBuilder.setNameFromResource(2131951906);
                    paramLabelBuilder.value = 2131951918;
                    break;
                case "IGN$RET":
                    paramLabelBuilder.setNameFromResource(2131951906);
                    paramLabelBuilder.value = 2131951959;
                    break;
                case "VSS$LNGA":
                    paramLabelBuilder.setNameFromResource(2131951991);
                    paramLabelBuilder.value = 2131951923;
                    break;
                case "STA$ECU":
                    paramLabelBuilder.setNameFromResource(2131952830);
                    paramLabelBuilder.value = 2131952721;
                    // STA$ECU, STA$ENG and STA$OBD share one name resource and one flag and differ
                    // only in value.
                    paramLabelBuilder.addFlag(2147418304);
                    break;
                case "STA$ENG":
                    paramLabelBuilder.setNameFromResource(2131952830);
                    paramLabelBuilder.value = 2131953115;
                    paramLabelBuilder.addFlag(2147418304);
                    break;
                case "STA$OBD":
                    paramLabelBuilder.setNameFromResource(2131952830);
                    paramLabelBuilder.value = 2131951934;
                    paramLabelBuilder.addFlag(2147418304);
                    break;
                case "EGR$CMD":
                    paramLabelBuilder.setNameFromResource(2131951872);
                    paramLabelBuilder.value = 2131951852;
                    paramLabelBuilder.addFlag(2147418120);
                    break;
                case "FL$INST":
                    paramLabelBuilder.setNameFromResource(2131951888);
                    paramLabelBuilder.value = 2131952047;
                    // FL$INST takes ScaledParameter as its value class.
                    paramLabelBuilder.valueClassType = ScaledParameter.class;
                    break;
                case "GR":
                    paramLabelBuilder.setNameFromResource(2131951896);
                    paramLabelBuilder.valueClassType = z ? null : GearParameter.class;
                    break;
                case "BAT":
                    paramLabelBuilder.setNameFromResource(2131951837);
                    paramLabelBuilder.addFlag(2147418116);
                    break;
                case "CLV":
                    paramLabelBuilder.setNameFromResource(2131951850);
                    break;
                case "ECT":
                    paramLabelBuilder.setNameFromResource(2131951871);
                    paramLabelBuilder.addFlag(2147418116);
                    break;
                case "IAT":
                    paramLabelBuilder.setNameFromResource(2131951903);
                    paramLabelBuilder.addFlag(2147418116);
                    break;
                case "LAT":
                    paramLabelBuilder.setNameFromResource(2131951853);
                    // LAT's flag constant appears on no other key.
                    paramLabelBuilder.addFlag(2147418242);
                    break;
                case "MAF":
                    paramLabelBuilder.setNameFromResource(2131951926);
                    paramLabelBuilder.addFlag(2147418116);
                    break;
                case "MAP":
                    paramLabelBuilder.setNameFromResource(2131951927);
                    paramLabelBuilder.addFlag(2147418116);
                    break;
                case "MIL":
                    paramLabelBuilder.setNameFromResource(2131951929);
                    // MIL sets only keyClass, to ThresholdParameter, and leaves the value class
                    // alone.
                    paramLabelBuilder.keyClass = ThresholdParameter.class;
                    break;
                case "PCS":
                    paramLabelBuilder.setNameFromResource(2131951941);
                    paramLabelBuilder.addFlag(2147418120);
                    break;
                case "REV":
                // Both keys fall into one case and get the same label.
                case "REV$NDL":
                    paramLabelBuilder.setNameFromResource(2131951960);
                    break;
                case "TPS":
                    paramLabelBuilder.setNameFromResource(2131951986);
                    paramLabelBuilder.addFlag(2147418116);
                    break;
                case "VSS":
                    paramLabelBuilder.setNameFromResource(2131951991);
                    paramLabelBuilder.addFlag(2147418116);
                    break;
                case "BARO":
                    paramLabelBuilder.setNameFromResource(2131951836);
                    paramLabelBuilder.addFlag(2147418116);
                    break;
                case "FL$P":
                    paramLabelBuilder.setNameFromResource(2131951888);
                    paramLabelBuilder.value = 2131951953;
                    paramLabelBuilder.addFlag(2147418116);
                    break;
                case "FL$SS":
                    paramLabelBuilder.setNameFromResource(2131951888);
                    paramLabelBuilder.value = 2131951973;
                    paramLabelBuilder.valueClassType = IntegerRangeParameter.class;
                    paramLabelBuilder.keyClass = ParameterLabelFormatter.class;
                    // Like VSS$GPS, FL$SS sets both a value class and a key class, plus a flag no
                    // other key uses.
                    paramLabelBuilder.addFlag(2147418176);
                    break;
                case "VSS$CAL":
                    paramLabelBuilder.setNameFromResource(2131951991);
                    paramLabelBuilder.value = 2131951843;
                    break;
                case "VSS$GPS":
                    paramLabelBuilder.setNameFromResource(2131951991);
                    paramLabelBuilder.value = 2131951895;
                    paramLabelBuilder.valueClassType = z ? null : GpsParameter.class;
                    paramLabelBuilder.keyClass = RangeParameter.class;
                    // This flag constant is used by VSS$GPS alone.
                    paramLabelBuilder.addFlag(2147418368);
                    break;
                case "MAP$CLV":
                    paramLabelBuilder.setNameFromResource(2131951927);
                    paramLabelBuilder.value = 2131951851;
                    break;
                case "FL$FLW":
                    paramLabelBuilder.setNameFromResource(2131951888);
                    paramLabelBuilder.value = 2131951881;
                    break;
                case "FL$LVL":
                    paramLabelBuilder.setNameFromResource(2131951888);
                    paramLabelBuilder.value = 2131952372;
                    paramLabelBuilder.addFlag(2147418116);
                    break;
                default:
                    // The message includes the key so the unregistered one can be identified.
                    throw new IllegalStateException("param not found = " + str);
            }
        }

        /**
         * Keys that share a format go to the base loader under a template key ("_BIT", "$λ",
         * "$AFR", "FT", "_UPERC", "_5V"). INJ$DUR, ELD, O2S and SO2S get choices and a validator
         * set here. Any other key goes to the base loader under its own name.
         */
        @Override
        public void applyParam(String str, ParamLabelBuilder paramLabelBuilder) {
            // Array entries are read through the builder's Resources, unit labels through the
            // loader's.
            Resources resources = paramLabelBuilder.resources;
            Resources resources2 = this.resources;
            switch (str) {
                case "INJ$DC":
                    // INJ$DC is formatted as the generic _UPERC template rather than under its own
                    // key.
                    super.applyParam("_UPERC", paramLabelBuilder);
                    return;
                case "O2S$HC":
                case "VT$PSW":
                case "O2S$FLS":
                case "SO2S$HC":
                case "IAB":
                case "AC$C":
                case "BKSW":
                case "FANC":
                case "FL$R":
                case "VT$S":
                case "AC$SW":
                case "ALT$C":
                case "PSPSW":
                case "MIL$SCS":
                    // These fourteen keys share the _BIT format; preApply still gives each its own
                    // label.
                    super.applyParam("_BIT", paramLabelBuilder);
                    return;
                case "SO2S$\u03bb":
                case "O2S$\u03bb":
                    // Both lambda keys share the $λ template, matching their shared value resource
                    // in preApply.
                    super.applyParam("$\u03bb", paramLabelBuilder);
                    return;
                case "INJ$DUR": {
                    // The choices come from an array resource; the unit string is passed to
                    // UnitFormatter as both of its label arguments, together with 1.
                    paramLabelBuilder.setChoicesFromResource(2130903507);
                    String unitLabel = resources2.getString(2131952129);
                    paramLabelBuilder.validator = new UnitFormatter(1, unitLabel, unitLabel);
                    return;
                }
                case "O2S$AFR":
                case "SO2S$AFR":
                    // Both AFR keys share the $AFR template.
                    super.applyParam("$AFR", paramLabelBuilder);
                    return;
                case "O2S$FTLT":
                    // O2S$FTLT and O2S$FTST share the FT template and differ only in the entries
                    // array set just before it.
                    paramLabelBuilder.entries = resources.getStringArray(2130903467);
                    super.applyParam("FT", paramLabelBuilder);
                    return;
                case "O2S$FTST":
                    paramLabelBuilder.entries = resources.getStringArray(2130903469);
                    super.applyParam("FT", paramLabelBuilder);
                    return;
                case "KS":
                    // KS reuses the _5V template.
                    super.applyParam("_5V", paramLabelBuilder);
                    return;
                case "ELD": {
                    // Same pattern as INJ$DUR, but with its own choices array and unit string.
                    paramLabelBuilder.setChoicesFromResource(2130903484);
                    String unitLabel = resources2.getString(2131952118);
                    paramLabelBuilder.validator = new UnitFormatter(1, unitLabel, unitLabel);
                    return;
                }
                case "O2S":
                case "SO2S":
                    // O2S and SO2S share one choices array and the shared volt unit validator.
                    paramLabelBuilder.setChoicesFromResource(2130903517);
                    paramLabelBuilder.validator = Units.voltUnit;
                    return;
                default:
                    // Keys without special handling, such as ECT or GR, reach the base loader
                    // under their own name.
                    super.applyParam(str, paramLabelBuilder);
                    return;
            }
        }
    }
}
