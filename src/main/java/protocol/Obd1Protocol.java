/*
 * Implements a command/response protocol over a byte stream. It builds four-byte command frames,
 * runs a handshake that learns the channel list, maps each channel to a value field, converter and
 * display label, and rebuilds reply frames from incoming bytes. ChannelCountProtocol steps through
 * commands 0x02, 0x30 and 0x31. RequestFactory issues 0x20 and 0x21, and ParamReader polls every
 * chosen channel with a single 0x35 request. Each channel's place in the 0x35 reply is the running
 * sum of ChannelList.classifyBits widths; countFor, createQueue and ParamReader.onEntriesReady
 * each compute that sum in list order, so they must stay consistent.
 */
package protocol;

import android.util.SparseArray;

import binary.IntField;
import binary.LittleEndianShortField;
import binary.MaskedByteField;
import binary.UnsignedByteField;
import flags.ArrayAppender;
import app.gauge2.BufferedSink;
import app.gauge2.CallbackRegistry;
import app.gauge2.EntryBuilder;
import app.gauge2.ExtendedParameterDefinition;
import app.gauge2.ModuleDescriptor;
import app.gauge2.OffsetScale;
import app.gauge2.ParamLabelBuilder;
import app.gauge2.ParamRegistry;
import app.gauge2.PercentScale;
import app.gauge2.RangeChecker;
import app.gauge2.RequestTarget;
import app.gauge2.RequestSender;
import app.gauge2.ResponseProcessor;
import app.gauge2.HandshakeHost;
import app.gauge2.HandshakeListener;
import app.gauge2.SettingsReader;
import app.gauge2.SimpleRequest;
import app.gauge2.VersionedMap;
import app.ui.holder.ViewHolderAdapter;
import app.parse.ParseResult;
import app.listeners.UnitFormatter;
import app.listeners.Units;
import app.log.Logger2;
import net.melmeza.melmeza.obd.obd1.Counted;
import net.melmeza.melmeza.obd.obd1.ObdOneProtocol;
import net.melmeza.melmeza.obd.obd1.QuarterScaleConverter;
import net.melmeza.melmeza.parameters.TextLimitParameter;
import app.queue.LevelConfig;
import readers.AlternateMilReader;
import readers.FiveVoltReader;
import readers.MilReader;
import readers.PlainValueReader;
import app.obd.protocol.ChannelDataHandler;
import app.obd.protocol.ChannelList;
import app.obd.protocol.FahrenheitToCelsiusConverter;
import app.obd.protocol.HalfScaleOffsetConverter;
import app.obd.protocol.Offset6Div20Converter;
import app.obd.protocol.OffsetHalfScaleConverter;
import app.obd.protocol.ScaleDiv1000Converter;
import app.obd.protocol.ScaleDiv100Converter;
import app.obd.protocol.ScaleDiv2Converter;
import app.obd.protocol.ScaleDiv32768Converter;
import app.obd.protocol.ScaleMul1000Converter;
import app.obd.protocol.ScaleMul5Converter;
import app.obd.protocol.ScaledByteConverter;
import app.obd.protocol.ScaledShortConverter;
import app.obd.protocol.SignedByteConverter;
import app.obd.protocol.SignedShortConverter;
import app.protocol.DataHandler;
import app.requests.ObdRequest;
import timing.Timestamp;
import app.vehicle.sensor.RangeCheckHandler;
import app.ui.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

public class Obd1Protocol extends ObdOneProtocol {

  public Obd1Protocol() {
    // The double cast through raw Class lets ParamReader.class pass where a
    // Class<ObdOneProtocol.ParamSetup> is expected. The other three classes are handed to the base
    // class unchanged.
    super(ParamGroup.class, (Class<ObdOneProtocol.ParamSetup>) (Class) ParamReader.class, RequestFactory.class, ChannelCountProtocol.class);
  }

  /**
   * Builds an int with data[offset] as the most significant byte. Each byte is masked after
   * shifting because Java sign-extends bytes; without the mask, 0x80 in a lower byte would fill
   * the upper bits with ones. Example: {0x00, 0x20, 0x2F, 0x00} gives 0x00202F00.
   */
  public static int readBigEndianInt(int offset, byte[] data) {
    return data[offset] << 24 & -16777216
        | data[offset + 1] << 16 & 16711680
        | data[offset + 2] << 8 & '\uff00'
        | data[offset + 3] & 255;
  }

  /**
   * Treats data[offset+1] as the high byte and data[offset] as the low byte, so {0x10, 0x01}
   * yields 0x0110. The result is always in 0..65535 because both halves are masked.
   */
  public static int readBigEndianShort(int offset, byte[] data) {
    return (data[offset + 1] << 8) & '\uff00' | data[offset] & 255;
  }

  @Override
  public int getParamCount() {
    throw new IllegalStateException("not implemented");
  }

  @Override
  public void configureLevels(LevelConfig levelConfig) {
    // Every command byte listed here gets a level entry with value 0.
    byte[] ids = {0x02, 0x30, 0x31, 0x35, 0x20, 0x21};
    for (byte id : ids) {
      int mask = id & 0xff;
      // The shift binds tighter than the OR, so the byte lands in bits 16..23 above 0x400. For
      // example, 0x30 gives the key 0x300400.
      levelConfig.levels.put(0x400 | mask << 16, 0);
    }
  }

  @Override
  public void populate(ViewHolderAdapter holder) {
    Integer i = 2131952530;
    Integer[] second;
    Integer[] original = (Integer[]) holder.secondary;
    // Appends the fixed value to any existing secondary array and keeps earlier values in order.
    // When no array exists yet, a single-element array is created instead.
    if (original != null) {
      second = (Integer[]) ArrayAppender.concat(new Integer[][]{original, new Integer[]{i}});
    } else  {
      second = new Integer[]{i};
    }
    holder.secondary = second;
  }

  @Override
  public int countFor(SettingsReader settings) {
    // Total width of the 0x35 reply: the sum of classifyBits over the configured channels, in list
    // order. An empty list gives 0. ParamReader uses this total as the reply size.
    int len = 0;
    for (int i : (ArrayList<Integer>) settings.list) {
      len += ChannelList.classifyBits(i);
    }
    return len;
  }

  @Override
  public RangeChecker createQueue(ArrayList channels) {
    // Each channel maps to the offset where its value starts in the reply. For example, widths 2,
    // 1 and 4 give offsets 0, 2 and 3 and a total of 7. A duplicate channel keeps only its last
    // offset in the map, but the total still counts it twice.
    HashMap<Integer, Integer> offsets = new HashMap<>(channels.size());
    int c = 0;

    for (int i : (ArrayList<Integer>) channels) {
      offsets.put(i, c);
      c += ChannelList.classifyBits(i);
    }

    return new RangeCheckHandler(offsets, c);
  }

  @Override
  public int getDefaultId() {
    return 0xFFFF;
  }

  @Override
  public void collect(SettingsReader settings, ArrayList channels, String value) {
    // Parsing of the stored string into channel ids is left to ChannelList.decodeChannels; the
    // settings argument is not consulted.
    ChannelList.decodeChannels(channels, value);
  }

  @Override
  public String[] getRequiredKeys() {
    return new String[]{"O2S", "SO2S", "WO2S"};
  }

  public static class ParamGroup extends ObdOneProtocol.ObdParams {

    public ParamGroup(VersionedMap params) {
      super(params);
    }
  }

  /**
   * Non-static so it can call the enclosing protocol's countFor when sizing the poll request. It
   * turns the chosen channels into the poll request, per-channel decoders and display labels.
   */
  public class ParamReader extends ObdOneProtocol.ParamSetup {

    public ParamReader(ParamRegistry registry, SettingsReader settings,
        boolean imperial) {
      super(registry, settings, imperial);
    }

    @Override
    public ObdRequest[] loadEntries() {
      // A single 0x35 request covers every chosen channel. replySize must be set before the
      // request is created, because computeId throws for 0x35 while replySize is null.
      RequestBuilder rb = new RequestBuilder();
      rb.data = new byte[]{0x00, 0x35, 0x04, 0x00};
      rb.replySize = Obd1Protocol.this.countFor(source);
      // Passes the current contents of tables as callbacks, so one reply reaches every channel
      // decoder registered so far.
      rb.setCallbacks(tables.toArray());
      rb.threaded = true;
      return new ObdRequest[]{rb.createRequest()};
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void addEntries(int position, EntryBuilder builder) {
      // A channel packs a pid in bits 16..21 and an entry code in its low 16 bits. The width from
      // classifyBits picks the storage field, the pid picks the converter and unit, and the low
      // bits pick the entry key. Example: pid 0x10 with low bits 0x0160 gets
      // FahrenheitToCelsiusConverter and the ECT entry.
      int channel = position;
      byte pid = (byte) ((channel >> 16) & 0x3F);
      int bitCount = ChannelList.classifyBits(channel);
      Class type;

      // Width 1 uses a one-byte field; only for pid 0x01 is it a masked byte, with mask 1 stored
      // in defaultValue for the MIL case below. Widths 2 and 4 use short and int fields. Any other
      // width is logged and read as one unsigned byte.
      switch (bitCount) {
        case 0x1:
          byte mask;
          if (pid == 0x01) {
            mask = (byte) 0x01;
            builder.defaultValue = mask;
            type = MaskedByteField.class;
          } else {
            type = UnsignedByteField.class;
          }
          break;
        case 0x2:
          type = LittleEndianShortField.class;
          break;
        case 0x4:
          type = IntField.class;
          break;
        default:
          AppUtils.logException(new Throwable("Using fallback channel for 0x" + Integer.toHexString(channel)));
          type = UnsignedByteField.class;
      }
      builder.valueType = type;

      // Most pids attach a shared definition through applyParam. A few (0x06, 0x13, 0x20 to 0x24)
      // instead set a validator and a choice list directly.
      switch (pid) {
        case 0x01:
          builder.getterType = PlainValueReader.class;
          builder.addFlag(2147418176);
          applyParam("_BIT", builder);
          break;
        case 0x02:
          builder.getterType = PlainValueReader.class;
          // The unit follows the width chosen above: any field other than an unsigned byte gets
          // the word unit.
          applyParam(type != UnsignedByteField.class ? "_UWORD" : "_UBYTE", builder);
          break;
        case 0x03:
          builder.getterType = QuarterScaleConverter.class;
          applyParam("REV", builder);
          break;
        case 0x04:
          builder.getterType = ScaleDiv100Converter.class;
          builder.addFlag(2147418116);
          applyParam("VSS", builder);
          break;
        case 0x05:
          builder.getterType = PlainValueReader.class;
          builder.addFlag(2147418116);
          applyParam("MAP", builder);
          break;
        case 0x06:
          builder.getterType = ScaleMul5Converter.class;
          builder.addFlag(2147418116);
          builder.validator = Units.millibarUnit;
          builder.setChoicesFromResource(2130903463);
          break;
        case 0x07:
          builder.getterType = HalfScaleOffsetConverter.class;
          builder.addFlag(2147418116);
          applyParam("_UPERC", builder);
          break;
        case 0x08:
          builder.getterType = ScaleDiv1000Converter.class;
          applyParam("INJ$DUR", builder);
          break;
        case 0x09:
          builder.getterType = OffsetHalfScaleConverter.class;
          applyParam("IGN$ADV", builder);
          break;
        case 0x0B:
          builder.getterType = ScaleDiv2Converter.class;
          applyParam("IGN$RET", builder);
          break;
        case 0x10:
          builder.getterType = FahrenheitToCelsiusConverter.class;
          builder.addFlag(2147418116);
          applyParam("ECT", builder);
          break;
        case 0x11:
          builder.getterType = PercentScale.class;
          applyParam("_UPERC", builder);
          break;
        case 0x12:
          builder.getterType = OffsetScale.class;
          applyParam("_PERC", builder);
          break;
        case 0x13:
          builder.getterType = ScaleDiv100Converter.class;
          builder.validator = new UnitFormatter(2, "%", "%");
          builder.setChoicesFromResource(2130903536);
          break;
        case 0x16:
          builder.getterType = ScaleDiv1000Converter.class;
          builder.addFlag(2147418116);
          applyParam("MAF", builder);
          break;
        case 0x18:
          builder.getterType = FiveVoltReader.class;
          builder.addFlag(2147418116);
          applyParam("_5V", builder);
          break;
        case 0x19:
          builder.getterType = Offset6Div20Converter.class;
          builder.addFlag(2147418116);
          applyParam("_19V", builder);
          break;
        case 0x1E:
          builder.getterType = ScaleDiv32768Converter.class;
          applyParam("$λ", builder);
          break;
        case 0x20:
          builder.getterType = ScaleMul1000Converter.class;
          builder.addFlag(2147418116);
          builder.validator = Units.millibarUnit;
          builder.setChoicesFromResource(2130903462);
          break;
        case 0x21:
          builder.getterType = ScaleDiv1000Converter.class;
          builder.validator = new UnitFormatter(3, "mm", "mm");
          builder.addFlag(2147418120);
          builder.setChoicesFromResource(2130903537);
          break;
        case 0x22:
          builder.getterType = PlainValueReader.class;
          builder.validator = Units.gUnit;
          builder.setChoicesFromResource(2130903461);
          break;
        case 0x23:
          builder.validator = Units.emptyUnit;
          // The signed converter must match the stored width, so byte and short values each get
          // their own choice list and converter.
          if (type == UnsignedByteField.class) {
            builder.setChoicesFromResource(2130903472);
            builder.getterType = SignedByteConverter.class;
          } else {
            builder.setChoicesFromResource(2130903533);
            builder.getterType = SignedShortConverter.class;
          }
          break;
        case 0x24:
          builder.validator = Units.emptyTwoDecimalUnit;
          if (type == UnsignedByteField.class) {
            builder.setChoicesFromResource(2130903473);
            builder.getterType = ScaledByteConverter.class;
          } else {
            builder.setChoicesFromResource(2130903534);
            builder.getterType = ScaledShortConverter.class;
          }
          break;
        default:
          // An unknown pid still yields a usable entry: it is read as a plain unsigned value after
          // the error is logged.
          AppUtils.logException(new Throwable("Using fallback reader&unit for 0x" + Integer.toHexString(channel)));
          builder.getterType = PlainValueReader.class;
          applyParam("_UBYTE", builder);
      }

      // The low 16 bits select the entry key. Codes with no case get a generated CID_0x key, so no
      // channel is dropped.
      switch (channel & 0xFFFF) {
        case 0x0100:
          // The revolution entries reuse the getter and value type set by the two switches above,
          // so those must run first. requireNonNull throws if either is still null.
          Class getter = builder.getterType;
          Objects.requireNonNull(getter);
          type = builder.valueType;
          Objects.requireNonNull(type);
          builder.addRevEntries(getter, type, type);
          break;
        case 0x0101:
          builder.addEntry("VSS");
          break;
        case 0x0102:
          builder.addEntry("GR$E");
          break;
        case 0x0110:
          builder.addEntry("MAP");
          break;
        case 0x0111:
          builder.addEntry("MAP$V");
          break;
        case 0x0112:
          builder.addEntry("MAF$V");
          break;
        case 0x0113:
          builder.addEntry("MAF");
          break;
        case 0x0114:
          builder.addEntry("BP");
          break;
        case 0x0115:
          builder.addEntry("BP$CMD");
          break;
        case 0x0116:
          builder.addEntry("ACHR");
          break;
        case 0x0117:
          builder.addEntry("MAF$FQ");
          break;
        case 0x0120:
          builder.addEntry("TPS");
          break;
        case 0x0121:
          builder.addEntry("TPS$V");
          break;
        case 0x0122:
          builder.addEntry("TPS$PLT");
          break;
        case 0x0130:
          builder.addEntry("INJ$DUR");
          break;
        case 0x0131:
          builder.addEntry("INJ$PHS");
          break;
        case 0x0132:
          builder.addEntry("INJ$DCE");
          break;
        case 0x0133:
          builder.addEntry("INJ$2");
          break;
        case 0x0140:
          builder.addEntry("IGN$ADV");
          break;
        case 0x0141:
          builder.addEntry("IGN$DWL");
          break;
        case 0x0150:
          builder.addEntry("IAT");
          break;
        case 0x0151:
          builder.addEntry("IAT$2");
          break;
        case 0x0160:
          builder.addEntry("ECT");
          break;
        case 0x0161:
          builder.addEntry("ECT$2");
          break;
        case 0x0162:
          builder.addEntry("ECT$COR");
          break;
        case 0x0163:
          builder.addEntry("IAT$COR");
          break;
        case 0x0170:
          builder.addEntry("BARO");
          break;
        case 0x0180:
          builder.addEntry("BAT");
          break;
        case 0x0190:
          builder.addEntry("FL$PCMD");
          break;
        case 0x0191:
          builder.addEntry("FL$P");
          break;
        case 0x0192:
          builder.addEntry("FL$DC");
          break;
        case 0x0198:
          builder.addEntry("OILP");
          break;
        case 0x01A0:
          builder.addEntry("WG$CMD");
          break;
        case 0x01A1:
          builder.addEntry("WG");
          break;
        case 0x0200:
          builder.addEntry("VT$S");
          break;
        case 0x0201:
          builder.addEntry("VT$PSW");
          break;
        case 0x0210:
          builder.addEntry("VTC$CMD");
          break;
        case 0x0211:
          builder.addEntry("VTC$ACT");
          break;
        case 0x0212:
          builder.addEntry("VTC$DC");
          break;
        case 0x0213:
          builder.addEntry("VTC$PHS");
          break;
        case 0x0214:
          builder.addEntry("VTC$EXC");
          break;
        case 0x0215:
          builder.addEntry("VTC$EXA");
          break;
        case 0x0300:
          builder.addEntry("O2S");
          break;
        case 0x0301:
          builder.addEntry("O2S$I");
          break;
        case 0x0302:
          builder.addEntry("O2S$HC");
          break;
        case 0x0303:
          builder.addEntry("O2S$HR");
          break;
        case 0x0310:
          builder.addEntry("SO2S");
          break;
        case 0x0311:
          builder.addEntry("SO2S$HC");
          break;
        case 0x0320:
          builder.addEntry("O2S$LL");
          break;
        case 0x0321:
          builder.addEntry("O2S$LC");
          break;
        case 0x0322:
          builder.addEntry("O2S$LT");
          break;
        case 0x0323:
          builder.addEntry("SO2S$LL");
          break;
        case 0x0324:
          builder.addEntry("SO2S$LT");
          break;
        case 0x0328:
          builder.addEntry("WO2S");
          break;
        case 0x0329:
          builder.addEntry("WO2S$LL");
          break;
        case 0x0330:
          builder.addEntry("O2S$FTST");
          break;
        case 0x0331:
          builder.addEntry("O2S$FTMT");
          break;
        case 0x0332:
          builder.addEntry("O2S$FTLT");
          break;
        case 0x0333:
          builder.addEntry("SO2S$FTST");
          break;
        case 0x0334:
          builder.addEntry("SO2S$FTLT");
          break;
        case 0x0340:
          builder.addEntry("O2S$FLS");
          break;
        case 0x0341:
          builder.addEntry("SO2S$FLS");
          break;
        case 0x0400:
          builder.addEntry("KS$LVL");
          break;
        case 0x0401:
          builder.addEntry("KS");
          break;
        case 0x0402:
          builder.addEntry("KS$TH");
          break;
        case 0x0410:
          builder.addEntry("KS$RET");
          break;
        case 0x0411:
          builder.addEntry("KS$LIM");
          break;
        case 0x0412:
          builder.addEntry("KS$C");
          break;
        case 0x0420:
          builder.addEntry("KS$CNT");
          break;
        case 0x0421:
        case 0x0422:
        case 0x0423:
        case 0x0424:
        case 0x0425:
        case 0x0426:
          // Maps 0x0421..0x0426 to KS$CNT1..KS$CNT6. For example, 0x0423 - 0x20 - 0x400 = 3,
          // giving KS$CNT3.
          builder.addEntry("KS$CNT" + ((channel & 0xFFFF) - 0x20 - 0x400));
          break;
        case 0x0430:
        case 0x0431:
        case 0x0432:
        case 0x0433:
          // Subtracting 0x2F rather than 0x30 makes the numbering one-based. For example, 0x0430
          // gives KS$RET1 and 0x0433 gives KS$RET4.
          builder.addEntry("KS$RET" + ((channel & 0xFFFF) - 0x2f - 0x400));
          break;
        case 0x0501:
          builder.addEntry("AC$SW");
          break;
        case 0x0502:
          builder.addEntry("MIL$SCS");
          break;
        case 0x0503:
          builder.addEntry("BK$SW");
          break;
        case 0x0504:
          builder.addEntry("CL$I");
          break;
        case 0x0505:
          builder.addEntry("PSPSW");
          break;
        case 0x0506:
          builder.addEntry("ELD$V");
          break;
        case 0x0507:
          builder.addEntry("ELD");
          break;
        case 0x0601:
          builder.addEntry("AC$C");
          break;
        case 0x0602:
          Class vt;
          // The mirrored flag of the builder's service decides which MIL reader variant is used.
          if (builder.service.mirrored) {
            vt = AlternateMilReader.class;
          } else {
            vt = MilReader.class;
          }

          // Only a width-1, pid-0x01 channel has a MaskedByteField and a mask, so only that case
          // passes the mask on; otherwise the entry is added without one.
          if (builder.valueType == MaskedByteField.class && builder.defaultValue != null) {
            builder.addByteEntryOf("MIL", vt, builder.defaultValue);
          } else {
            builder.addTypedEntry("MIL", vt, null);
          }
          break;
        case 0x0603:
          builder.addEntry("FL$R");
          break;
        case 0x0604:
          builder.addEntry("RL");
          break;
        case 0x0605:
          builder.addEntry("ALT$C");
          break;
        case 0x0606:
          builder.addEntry("IAB");
          break;
        case 0x0607:
          builder.addEntry("FANC");
          break;
        case 0x0700:
          builder.addEntry("DL");
          break;
        case 0x0701:
          builder.addEntry("SECT");
          break;
        case 0x0702:
          builder.addEntry("INJ$2I");
          break;
        case 0x0710:
          builder.addEntry("REV$LIM");
          break;
        case 0x0711:
          builder.addEntry("IGN$CUT");
          break;
        case 0x0712:
          builder.addEntry("BST$CUT");
          break;
        case 0x0713:
          builder.addEntry("L$CUT");
          break;
        case 0x0714:
          builder.addEntry("L$RET");
          break;
        case 0x0715:
          builder.addEntry("SHCUT");
          break;
        case 0x0720:
          builder.addEntry("PCS$DC");
          break;
        case 0x0721:
          builder.addEntry("PCS$O");
          break;
        case 0x0730:
          builder.addEntry("BST$DC");
          break;
        case 0x0740:
          builder.addEntry("FL$TP");
          break;
        case 0x0800:
          builder.addEntry("N2O$A1");
          break;
        case 0x0801:
          builder.addEntry("N2O$O1");
          break;
        case 0x0810:
          builder.addEntry("N2O$A2");
          break;
        case 0x0811:
          builder.addEntry("N2O$O2");
          break;
        case 0x0820:
          builder.addEntry("N2O$A3");
          break;
        case 0x0821:
          builder.addEntry("N2O$O3");
          break;
        case 0x0900:
          builder.addEntry("AN$I1");
          break;
        case 0x0901:
          builder.addEntry("AN$I2");
          break;
        case 0x0910:
        case 0x0911:
        case 0x0912:
        case 0x0913:
        case 0x0914:
        case 0x0915:
        case 0x0916:
        case 0x0917:
          // Zero-based, unlike the knock counters: 0x0910 gives AN$0 and 0x0917 gives AN$7.
          builder.addEntry("AN$" + ((channel & 0xFFFF) - 0x10 - 0x900));
          break;
        case 0x0920:
        case 0x0921:
        case 0x0922:
        case 0x0923:
        case 0x0924:
        case 0x0925:
        case 0x0926:
        case 0x0927:
          // Same scheme for the next block: 0x0920..0x0927 give DI$0..DI$7.
          builder.addEntry("DI$" + ((channel & 0xFFFF) - 0x20 - 0x900));
          break;
        case 0x0A00:
          builder.addEntry("TC$LF");
          break;
        case 0x0A01:
          builder.addEntry("TC$RF");
          break;
        case 0x0A02:
          builder.addEntry("TC$LR");
          break;
        case 0x0A03:
          builder.addEntry("TC$RR");
          break;
        case 0x0A10:
          builder.addEntry("TC$S");
          break;
        case 0x0A11:
          builder.addEntry("TC$T");
          break;
        case 0x0A12:
          builder.addEntry("TC$OS");
          break;
        case 0x0A20:
          builder.addEntry("TC$O");
          break;
        case 0x0A21:
          builder.addEntry("TC$V");
          break;
        case 0x0A30:
          builder.addEntry("TC$RET");
          break;
        case 0x0A31:
          builder.addEntry("TC$REV");
          break;
        case 0x0B00:
          builder.addEntry("FL$LVL");
          break;
        case 0x0B01:
          builder.addEntry("FL$ECO");
          break;
        case 0x0B02:
          builder.addEntry("FL$USE");
          break;
        case 0x0B03:
          builder.addEntry("FL$ETH");
          break;
        case 0x0B04:
          builder.addEntry("FL$T");
          break;
        case 0x0B05:
          builder.addEntry("ABS$LF");
          break;
        case 0x0B06:
          builder.addEntry("ABS$RF");
          break;
        case 0x0B07:
          builder.addEntry("ABS$LR");
          break;
        case 0x0B08:
          builder.addEntry("ABS$RR");
          break;
        case 0x0B10:
          builder.addEntry("STR$A");
          break;
        case 0x0B11:
          builder.addEntry("STR$TQ");
          break;
        case 0x0B12:
          builder.addEntry("BK$P");
          break;
        case 0x0B13:
          builder.addEntry("CL$POS");
          break;
        case 0x0B20:
          builder.addEntry("G$LAT");
          break;
        case 0x0B21:
          builder.addEntry("G$LNG");
          break;
        case 0x0B22:
          builder.addEntry("YAW");
          break;
        default:
          // The hex part is not padded here, so low bits 0x005 give CID_0x5; preApply later widens
          // it to four digits for the label.
          String CID = "CID_0x" + Integer.toHexString(channel & 0xFFFF);
          builder.addEntry(CID);
          AppUtils.logException(new Throwable("Unknown CID (" + CID + "), pid=0x" + Integer.toHexString(channel)));
      }
    }

    @Override
    public void preApply(String key, ParamLabelBuilder paramLabelBuilder) {
      switch (key) {
        case "KS$LVL":
          paramLabelBuilder.setNameFromResource(2131951914);
          paramLabelBuilder.value = 2131951915;
          break;
        case "KS":
          paramLabelBuilder.setNameFromResource(2131951914);
          paramLabelBuilder.value = 2131951990;
          break;
        case "KS$TH":
          paramLabelBuilder.setNameFromResource(2131951914);
          paramLabelBuilder.value = 2131951984;
          break;
        case "KS$RET":
          paramLabelBuilder.setNameFromResource(2131951914);
          paramLabelBuilder.value = 2131951959;
          break;
        case "KS$LIM":
          paramLabelBuilder.setNameFromResource(2131951914);
          paramLabelBuilder.value = 2131951909;
          break;
        case "KS$C":
          paramLabelBuilder.setNameFromResource(2131951914);
          paramLabelBuilder.value = 2131951857;
          break;
        case "KS$CNT":
          paramLabelBuilder.setNameFromResource(2131951914);
          paramLabelBuilder.value = 2131951856;
          break;
        case "KS$CNT1":
        case "KS$CNT2":
        case "KS$CNT3":
        case "KS$CNT4":
        case "KS$CNT5":
        case "KS$CNT6":
          paramLabelBuilder.setNameFromResource(2131951914);
          // Numbered variants reuse the shared sub-label text plus the key's last character. For
          // example, KS$CNT4 ends in " #4". This works because every listed suffix is a single
          // digit.
          paramLabelBuilder.value = resources.getString(2131951856) + " #"
              + key.substring(key.length() - 1);
          break;
        case "KS$RET1":
        case "KS$RET2":
        case "KS$RET3":
        case "KS$RET4":
          paramLabelBuilder.setNameFromResource(2131951914);
          paramLabelBuilder.value = resources.getString(2131951959) + " #"
              + key.substring(key.length() - 1);
          break;
        case "INJ$2":
          paramLabelBuilder.setNameFromResource(2131951912);
          paramLabelBuilder.value = "#2";
          break;
        case "INJ$2I":
          paramLabelBuilder.setNameFromResource(2131951912);
          paramLabelBuilder.value = 2131951913;
          break;
        case "INJ$PHS":
          paramLabelBuilder.setNameFromResource(2131951912);
          paramLabelBuilder.value = 2131951943;
          break;
        case "INJ$DCE":
          paramLabelBuilder.setNameFromResource(2131951912);
          paramLabelBuilder.value = 2131951865;
          break;
        case "IGN$DWL":
          paramLabelBuilder.setNameFromResource(2131951906);
          paramLabelBuilder.value = 2131951868;
          break;
        case "IGN$CUT":
          paramLabelBuilder.setNameFromResource(2131951906);
          paramLabelBuilder.value = 2131951860;
          break;
        case "IAT$2":
          paramLabelBuilder.setNameFromResource(2131951903);
          paramLabelBuilder.value = "#2";
          break;
        case "IAT$COR":
          paramLabelBuilder.setNameFromResource(2131951903);
          paramLabelBuilder.value = 2131951855;
          break;
        case "ECT$2":
          paramLabelBuilder.setNameFromResource(2131951871);
          paramLabelBuilder.value = "#2";
          break;
        case "ECT$COR":
          paramLabelBuilder.setNameFromResource(2131951871);
          paramLabelBuilder.value = 2131951855;
          break;
        case "O2S$I":
          paramLabelBuilder.setNameFromResource(2131951933);
          paramLabelBuilder.value = 2131951859;
          paramLabelBuilder.addFlag(2147418116);
          break;
        case "O2S$HR":
          paramLabelBuilder.setNameFromResource(2131951933);
          paramLabelBuilder.value = 2131951899;
          break;
        case "O2S$FTMT":
          paramLabelBuilder.setNameFromResource(2131951933);
          paramLabelBuilder.setRangeText(2131951931, 2131951885);
          break;
        case "O2S$LL":
          paramLabelBuilder.setNameFromResource(2131951933);
          paramLabelBuilder.value = 2131951920;
          break;
        case "O2S$LC":
          paramLabelBuilder.setNameFromResource(2131951933);
          paramLabelBuilder.value = 2131951921;
          break;
        case "O2S$LT":
          paramLabelBuilder.setNameFromResource(2131951933);
          paramLabelBuilder.value = 2131951922;
          break;
        case "SO2S$LL":
          paramLabelBuilder.setNameFromResource(2131951970);
          // These variants resolve the text immediately with resources.getString instead of
          // storing the id.
          paramLabelBuilder.value = resources.getString(2131951920);
          break;
        case "SO2S$LT":
          paramLabelBuilder.setNameFromResource(2131951970);
          paramLabelBuilder.value = resources.getString(2131951922);
          break;
        case "SO2S$FLS":
          paramLabelBuilder.setNameFromResource(2131951970);
          paramLabelBuilder.value = resources.getString(2131951882);
          paramLabelBuilder.valueClassType = TextLimitParameter.class;
          break;
        case "SO2S$FTST":
          paramLabelBuilder.setNameFromResource(2131951970);
          paramLabelBuilder.value = resources.getString(2131951974) + " - " + resources.getString(2131951885);
          break;
        case "SO2S$FTLT":
          paramLabelBuilder.setNameFromResource(2131951970);
          paramLabelBuilder.value = resources.getString(2131951925) + " - " + resources.getString(2131951885);
          break;
        case "WO2S$AFR":
          paramLabelBuilder.setNameFromResource(2131951995);
          paramLabelBuilder.value = 2131951827;
          break;
        case "WO2S$λ":
          paramLabelBuilder.setNameFromResource(2131951995);
          paramLabelBuilder.value = 2131951920;
          break;
        case "MAF$FQ":
          paramLabelBuilder.setNameFromResource(2131951926);
          paramLabelBuilder.value = 2131951884;
          break;
        case "MAF$V":
          paramLabelBuilder.setNameFromResource(2131951926);
          paramLabelBuilder.value = 2131951990;
          break;
        case "WO2S$LL":
          paramLabelBuilder.setNameFromResource(2131951995);
          paramLabelBuilder.value = 2131951920;
          break;
        case "RL":
          paramLabelBuilder.setNameFromResource(2131951962);
          break;
        case "G$LNG":
          paramLabelBuilder.setNameFromResource(2131951822);
          paramLabelBuilder.value = 2131951821;
          break;
        case "G$LAT":
          paramLabelBuilder.setNameFromResource(2131951822);
          paramLabelBuilder.value = 2131951820;
          break;
        case "SECT":
          paramLabelBuilder.setNameFromResource(2131951965);
          break;
        case "DL":
          paramLabelBuilder.setNameFromResource(2131953110);
          break;
        case "FL$TP":
          paramLabelBuilder.setNameFromResource(2131951888);
          paramLabelBuilder.value = 2131951893;
          break;
        case "FL$T":
          paramLabelBuilder.setNameFromResource(2131951888);
          paramLabelBuilder.value = 2131951982;
          break;
        case "FL$ECO":
          paramLabelBuilder.setNameFromResource(2131951888);
          paramLabelBuilder.value = 2131951870;
          break;
        case "FL$ETH":
          paramLabelBuilder.setNameFromResource(2131951888);
          paramLabelBuilder.value = 2131951876;
          break;
        case "FL$USE":
          paramLabelBuilder.setNameFromResource(2131951888);
          paramLabelBuilder.value = 2131951988;
          break;
        case "FL$PCMD":
          paramLabelBuilder.setNameFromResource(2131951888);
          paramLabelBuilder.setRangeText(2131951953, 2131951852);
          break;
        case "FL$DC":
          paramLabelBuilder.setNameFromResource(2131951888);
          paramLabelBuilder.value = 2131951865;
          break;
        case "CL$I":
          paramLabelBuilder.setNameFromResource(2131951848);
          paramLabelBuilder.value = 2131951910;
          break;
        case "AN$I1":
        case "AN$I2":
          paramLabelBuilder.setNameFromResource(2131951830);
          // Only the trailing digit is used, so AN$I2 becomes "#2".
          paramLabelBuilder.value = "#" + key.substring(key.length() - 1);
          break;
        case "AN$0":
        case "AN$1":
        case "AN$2":
        case "AN$3":
        case "AN$4":
        case "AN$5":
        case "AN$6":
        case "AN$7":
          paramLabelBuilder.setNameFromResource(2131951830);
          // Zero-based inputs keep their digit: AN$0 shows the resolved text followed by " 0".
          paramLabelBuilder.value = resources.getString(2131951910) + " "
              + key.substring(key.length() - 1);
          break;
        case "DI$0":
        case "DI$1":
        case "DI$2":
        case "DI$3":
        case "DI$4":
        case "DI$5":
        case "DI$6":
        case "DI$7":
          paramLabelBuilder.setNameFromResource(2131951863);
          paramLabelBuilder.value = resources.getString(2131951910) + " "
              + key.substring(key.length() - 1);
          break;
        case "PCS$DC":
          paramLabelBuilder.setNameFromResource(2131951941);
          paramLabelBuilder.value = 2131951865;
          paramLabelBuilder.addFlag(2147418120);
          break;
        case "PCS$O":
          paramLabelBuilder.setNameFromResource(2131951941);
          paramLabelBuilder.value = 2131951942;
          paramLabelBuilder.addFlag(2147418120);
          break;
        case "BK$SW":
          paramLabelBuilder.setNameFromResource(2131951838);
          paramLabelBuilder.value = 2131951978;
          paramLabelBuilder.addFlag(2147418144);
          break;
        case "BK$P":
          paramLabelBuilder.setNameFromResource(2131951838);
          paramLabelBuilder.value = 2131951953;
          break;
        case "WG":
          paramLabelBuilder.setNameFromResource(2131951994);
          break;
        case "WG$CMD":
          paramLabelBuilder.setNameFromResource(2131951994);
          paramLabelBuilder.value = 2131951852;
          break;
        case "BP":
          paramLabelBuilder.setNameFromResource(2131951841);
          break;
        case "BP$CMD":
          paramLabelBuilder.setNameFromResource(2131951841);
          paramLabelBuilder.value = 2131951852;
          break;
        case "BST$DC":
          paramLabelBuilder.setNameFromResource(2131951842);
          paramLabelBuilder.value = 2131951858;
          paramLabelBuilder.addFlag(2147418120);
          break;
        case "BST$CUT":
          paramLabelBuilder.setNameFromResource(2131951842);
          paramLabelBuilder.value = 2131951860;
          paramLabelBuilder.addFlag(2147418120);
          break;
        case "YAW":
          paramLabelBuilder.setNameFromResource(2131951996);
          break;
        case "GR$E":
          paramLabelBuilder.setNameFromResource(2131951896);
          paramLabelBuilder.value = 2131952721;
          break;
        case "ACHR":
          paramLabelBuilder.setNameFromResource(2131951824);
          break;
        case "STR$A":
          paramLabelBuilder.setNameFromResource(2131951976);
          paramLabelBuilder.value = 2131951831;
          break;
        case "STR$TQ":
          paramLabelBuilder.setNameFromResource(2131951976);
          paramLabelBuilder.value = 2131951987;
          break;
        case "CL$POS":
          paramLabelBuilder.setNameFromResource(2131951848);
          paramLabelBuilder.value = 2131951946;
          break;
        case "VTC$CMD":
          paramLabelBuilder.setNameFromResource(2131951992);
          paramLabelBuilder.value = 2131951852;
          break;
        case "VTC$PHS":
          paramLabelBuilder.setNameFromResource(2131951992);
          paramLabelBuilder.value = 2131951943;
          break;
        case "VTC$ACT":
          paramLabelBuilder.setNameFromResource(2131951992);
          paramLabelBuilder.value = 2131951825;
          break;
        case "VTC$DC":
          paramLabelBuilder.setNameFromResource(2131951992);
          paramLabelBuilder.value = 2131951865;
          break;
        case "VTC$EXA":
          paramLabelBuilder.setNameFromResource(2131951992);
          paramLabelBuilder.setRangeText(2131951878, 2131951825);
          break;
        case "VTC$EXC":
          paramLabelBuilder.setNameFromResource(2131951992);
          paramLabelBuilder.setRangeText(2131951878, 2131951852);
          break;
        case "REV$LIM":
          paramLabelBuilder.setNameFromResource(2131951960);
          paramLabelBuilder.value = 2131951919;
          break;
        case "SHCUT":
          paramLabelBuilder.setNameFromResource(2131951968);
          break;
        case "L$CUT":
          paramLabelBuilder.setNameFromResource(2131951916);
          paramLabelBuilder.value = 2131951860;
          break;
        case "L$RET":
          paramLabelBuilder.setNameFromResource(2131951916);
          paramLabelBuilder.value = 2131951959;
          break;
        case "TC$LF":
        case "TC$RF":
        case "TC$LR":
        case "TC$RR":
          paramLabelBuilder.setNameFromResource(2131951980);
          // The part after '$' fills the format string; for example, TC$LF passes "LF".
          paramLabelBuilder.value = resources.getString(2131951972, key.substring(key.indexOf("$") + 1));
          break;
        case "TC$S":
          paramLabelBuilder.setNameFromResource(2131951980);
          paramLabelBuilder.value = 2131951969;
          break;
        case "TC$T":
          paramLabelBuilder.setNameFromResource(2131951980);
          paramLabelBuilder.value = 2131951981;
          break;
        case "TC$OS":
          paramLabelBuilder.setNameFromResource(2131951980);
          paramLabelBuilder.value = 2131951938;
          break;
        case "TC$O":
          paramLabelBuilder.setNameFromResource(2131951980);
          paramLabelBuilder.value = 2131951939;
          break;
        case "TC$V":
          paramLabelBuilder.setNameFromResource(2131951980);
          paramLabelBuilder.value = 2131951990;
          break;
        case "TC$RET":
          paramLabelBuilder.setNameFromResource(2131951980);
          paramLabelBuilder.value = 2131951959;
          break;
        case "TC$REV":
          paramLabelBuilder.setNameFromResource(2131951980);
          paramLabelBuilder.value = 2131951961;
          break;
        case "ABS$LF":
        case "ABS$LR":
        case "ABS$RF":
        case "ABS$RR":
          paramLabelBuilder.setNameFromResource(2131951839);
          paramLabelBuilder.value = resources.getString(2131951972, key.substring(key.indexOf("$") + 1));
          break;
        case "TPS$PLT":
          paramLabelBuilder.setNameFromResource(2131951986);
          paramLabelBuilder.value = 2131951945;
          break;
        case "WO2S":
          paramLabelBuilder.setNameFromResource(2131951995);
          paramLabelBuilder.value = 2131951990;
          paramLabelBuilder.addFlag(2147418116);
          break;
        case "N2O$A1":
        case "N2O$A2":
        case "N2O$A3":
          paramLabelBuilder.setNameFromResource(2131951932);
          // Prefixes the digit; for example, N2O$A2 becomes "2. " followed by the resolved text.
          paramLabelBuilder.value = key.substring(key.length() - 1) + ". " + resources.getString(2131951833);
          break;
        case "N2O$O1":
        case "N2O$O2":
        case "N2O$O3":
          paramLabelBuilder.setNameFromResource(2131951932);
          paramLabelBuilder.value = key.substring(key.length() - 1) + ". " + resources.getString(2131951937);
          break;
        case "OILP":
          paramLabelBuilder.setNameFromResource(2131951935);
          break;
        default:
          // Catches keys from the addEntries fallback; substring(6) assumes the prefix starts the
          // key. Low-16-bit codes have at most four hex digits, so the padding substring stays in
          // range. For example, hex "5" becomes CID_0x0005.
          if (key.contains("CID_0x")) {
            String hex = key.substring(6);
            // pad the hex part to four digits
            paramLabelBuilder.setName("CID_0x" + "0000".substring(hex.length()) + hex);
          } else {
            super.preApply(key, paramLabelBuilder);
          }
      }
    }

    @Override
    public void applyParam(String key, ParamLabelBuilder builder) {
      // WO2S-prefixed λ and AFR keys reuse the shared $λ and $AFR definitions; every other key
      // goes straight to the base class.
      switch (key) {
        case "WO2S$λ" :
          super.applyParam("$λ", builder);
          break;
        case "WO2S$AFR":
          super.applyParam("$AFR", builder);
          break;
        default:
          super.applyParam(key, builder);
      }
    }

    @Override
    public void onEntriesReady(SparseArray entries) {
      // Writes each channel's byte offset in the 0x35 reply into extraValues[0] of all its
      // definitions, using the same running sum as createQueue. Channels without definitions still
      // advance the offset, so later channels stay aligned.
      int c = 0;

      for (int i : (ArrayList<Integer>) source.list) {
        ExtendedParameterDefinition[] results = (ExtendedParameterDefinition[]) entries.get(i);
        if (results != null) {
          for (ExtendedParameterDefinition res : results) {
            res.extraValues[0] = c;
          }
        }

        c += ChannelList.classifyBits(i);
      }
    }

    @Override
    public int adjustKey(int offset, CallbackRegistry registry) {
      // Reverse lookup: returns the first channel, in sortedKeys order, whose first field starts
      // at the given offset, or -1 when none matches. Each registered array must hold at least one
      // element.
      for (int channel : registry.sortedKeys()) {
        UnsignedByteField[] fields = (UnsignedByteField[]) registry.get(channel);
        if (fields != null && fields[0].offset == offset) {
          return channel;
        }
      }

      return -1;
    }
  }

  /**
   * Drives the handshake. With no prior request it sends 0x02, after 0x02 it sends 0x30, and after
   * 0x30 it sends 0x31 sized by channelCount. Each step's command byte is read from bits 16..23 of
   * the previous request's id.
   */
  public static class ChannelCountProtocol extends ResponseProcessor {
    /**
     * Must be set before configure handles a 0x30 request, otherwise it throws. The 0x31 reply is
     * sized at three bytes per channel.
     */
    public Integer channelCount = null;

    private ChannelCountProtocol(
        ModuleDescriptor moduleDescriptor,
        HandshakeListener callbacks,
        HandshakeHost inflator,
        boolean silentMode
    ) {
      super(moduleDescriptor, RequestBuilder.class, callbacks, inflator, silentMode);
    }

    @Override
    public boolean isEmptyRequest(ObdRequest request) {
      // 49 is 0x31. This returns false only for a non-null request whose command byte is 0x31.
      return request == null || (byte) (request.id >> 16 & 0xFF) != 49;
    }

    @Override
    public boolean accept(SimpleRequest request) {
      // True only when the command byte in bits 16..23 of the id is 0x02.
      return (byte) (request.id >> 16 & 0xFF) == 2;
    }

    @Override
    public void configure(app.gauge2.RequestFactory builder, ObdRequest request) {
      RequestBuilder rb = (RequestBuilder) builder;
      // The previous request decides the next one. A null request becomes -1, which selects the
      // opening 0x02 command.
      byte requestId = request == null ? (byte) -1 : (byte) (request.id >> 16 & 0xFF);
      if (requestId != -1) {
        switch (requestId) {
          case 0x2:
            // After 0x02 comes 0x30; its fixed four-byte reply goes to ChannelDataHandler slot 0.
            rb.data = new byte[]{0x00, 0x30, 0x04, 0x00};
            rb.setCallbacks(new ChannelDataHandler(this, 0));
            break;
          case 0x30:
            if (channelCount == null) {
              throw new NullPointerException("channel count null");
            } else {
              rb.data = new byte[]{0x00, 0x31, 0x04, 0x00};
              // For example, 12 channels give a 36-byte payload, which computeId turns into a
              // 40-byte frame.
              rb.replySize = channelCount * 3;
              rb.setCallbacks(new ChannelDataHandler(this, 1));
            }
            break;
          default:
            // Only 0x02 and 0x30 have a following step; any other previous command is rejected.
            throw new IllegalArgumentException("unknown request id= 0x" + Integer.toHexString(requestId));
        }
      } else {
        // Opening command 0x02, whose reply length computeId fixes at 2 bytes.
        rb.data = new byte[]{0x00, 0x02, 0x04, 0x00};
      }
    }

    @Override
    public ParseResult parseResult(byte[] bytes, ObdRequest request) {
      String result;
      // The first reply byte picks one of three fixed names for 0xC0, 0xC1 and 0xC2; anything else
      // gives "?". The same string fills both fields of the result.
      switch (bytes[0]) {
        case -0x40:
          result = "S300";
          break;
        case -0x3F:
          result = "KPro";
          break;
        case -0x3E:
          result = "FlashPro";
          break;
        default:
          result = "?";
      }

      return new ParseResult(result, result);
    }

  }

  /**
   * Builds four-byte command frames laid out as {0x00, command, length low, length high}.
   * replySize is only read for the variable-length 0x31 and 0x35 commands.
   */
  public static class RequestBuilder extends app.gauge2.RequestFactory {
    public Integer replySize;

    @Override
    public int computeId(byte[] oldRequest) {
      // Works on a copy, so the caller's array keeps its original length bytes.
      byte[] request = Arrays.copyOf(oldRequest, oldRequest.length);
      short size;
      // payload size expected for each request id
      switch (oldRequest[1]) {
        case 0x02:
          size = 2;
          break;
        case 0x20:
          size = 43;
          break;
        case 0x21:
          size = 1;
          break;
        case 0x30:
          size = 4;
          break;
        case 0x31:
        case 0x35:
          if (replySize == null) {
            throw new NullPointerException("reply size null");
          }
          // shortValue keeps only the low 16 bits of replySize.
          size = replySize.shortValue();
          break;
        default:
          throw new IllegalStateException("unknown request id=" + oldRequest[1]);
      }

      // Adds the four-byte header so the length covers the whole frame. For 0x20: 43 + 4 = 47 =
      // 0x2F, giving {0x00, 0x20, 0x2F, 0x00}.
      size += 4;

      // The length is written low byte first; FrameAssembler swaps it back when it reads a header.
      request[2] = (byte) size;
      request[3] = (byte) (size >> 8);
      // The id therefore carries the command byte in bits 16..23 and the length in the low 16
      // bits; the 0x20 example yields 0x00202F00.
      return readBigEndianInt(0 , request);
    }
  }

  /**
   * Issues the 0x20 channel-list command and the 0x21 status command and passes their replies to
   * the readers below.
   */
  public static class RequestFactory extends ObdOneProtocol.ItemFactory {

    public RequestFactory(RequestTarget queue) {
      super(queue);
    }

    @Override
    public ObdRequest[] selectRequests(ObdRequest[] requests, boolean group) {
      // Both arguments are ignored; the result is always one fresh 0x20 request.
      return new ObdRequest[]{buildRequest((byte) 0x20)};
    }

    @Override
    public ObdRequest createRequest() {
      return buildRequest((byte) 0x21);
    }

    public ObdRequest buildRequest(byte id) {
      RequestBuilder rb = new RequestBuilder();
      rb.data = new byte[]{0x00, id, 0x04, 0x00};
      // 0x20 replies carry channel values and get ChannelFrameReader; every other id gets only the
      // status check.
      rb.setCallbacks(id == 0x20 ? new ChannelFrameReader() : new BitFlagReader());
      return rb.createRequest();
    }

    /**
     * A reply succeeds when its first byte is 1. pendingCount is then set to 0, or to -1 on
     * failure, and success stays readable for the subclass.
     */
    public class BitFlagReader implements DataHandler {
      public boolean success;

      @Override
      public void onResult(byte[] bytes, Timestamp callback) {
        boolean aFirst = bytes[0] == 1;
        this.success = aFirst;
        int value = !aFirst ? -1 : 0;

        RequestFactory.this.pendingCount.set(value);
      }

    }

    /**
     * Reads a two-byte count at bytes 1..2, then two-byte values from byte 3 onward. A 0x20
     * payload of 43 bytes is 1 status byte, 2 count bytes and 20 × 2 bytes of values, so a full
     * reply holds up to 20 values.
     */
    public class ChannelFrameReader extends BitFlagReader {
      @Override
      public void onResult(byte[] bytes, Timestamp callback) {
        super.onResult(bytes, callback);

        if (success && bytes.length > 2) {
          int offset = 1;
          int total = readBigEndianShort(offset, bytes);

          // Stops before any value whose two bytes would pass the end, even if the count claims
          // more. Example: {1, 2, 0, 0x10, 0x01, 0x20, 0x01} sends 0x0110 and then 0x0120.
          for (int i = 0; i < total && offset + 3 < bytes.length; i++) {
            offset += 2;
            int pid = readBigEndianShort(offset, bytes);
            // Each value read becomes a descriptor request passed to this factory's send.
            RequestFactory.this.send(RequestSender.createDescriptor(pid));
          }
        }
      }

    }
  }

  /**
   * Rebuilds reply frames in a 1024-byte ring buffer. length and syncIndex carry progress between
   * onData calls: syncIndex is -1 while a header is being searched for, and holds the header value
   * once one is found.
   */
  public static class FrameAssembler extends BufferedSink {
    /**
     * volatile, so a reset written by drain is visible to whichever thread next runs onData.
     */
    public volatile int syncIndex;

    public FrameAssembler(Counted counted) {
      super(1024, counted);
      this.syncIndex = -1;
    }

    // Scans for the 4-byte header, then collects a frame whose length is encoded in that header.
    @Override
    public void onData(int len, byte[] bytes) {
      // Works on locals and writes length and syncIndex back only at the end. The header looked
      // for is source.count(), read once per call.
      int messageIndex = 0;
      int byteIndex = this.length;
      int localSyncIndex = this.syncIndex;
      final int responseSize = this.source.count();

      do {
        if (localSyncIndex == -1) {
          for (; messageIndex < len; messageIndex++) {
            this.buffer[byteIndex] = bytes[messageIndex];
            // A header matches when the last four stored bytes, read most significant first, equal
            // responseSize. The header is then moved to the buffer start, so the frame lies
            // contiguous from index 0.
            if (byteIndex >= 3 && readBigEndianInt(byteIndex - 3, this.buffer) == responseSize) {
              localSyncIndex = responseSize;
              int i = byteIndex - 3;
              if (i != 0) {
                System.arraycopy(this.buffer, i, this.buffer, 0, 4);
              }

              byteIndex = 4;
              ++messageIndex;
              break;
            }

            ++byteIndex;
            // While searching, the write position wraps inside the ring, so unmatched bytes never
            // run past the buffer.
            if (byteIndex == 1024) {
              byteIndex = 0;
            }
          }
        }

        if (localSyncIndex == responseSize) {
          final int size;
          // The header's low two bytes hold the whole frame length, low byte first. For example,
          // 0x00202F00 gives 0x2F | 0x00 << 8 = 47 bytes, header included.
          int expectedSize = localSyncIndex >> 8 & 255 | (localSyncIndex & 255) << 8;
          // An oversized length is only logged; reading continues with that size.
          if (expectedSize > this.buffer.length) {
            AppUtils.logException(new Throwable("expected count=" + expectedSize + ", buffer size=" + this.buffer.length));
          }
          size = expectedSize;
          do {
            // Input ran out mid-frame, so the sync state is kept and the next call resumes filling
            // at byteIndex.
            if (messageIndex >= len) {
              localSyncIndex = responseSize;
              break;
            }

            int i = byteIndex++;
            this.buffer[i] = bytes[messageIndex];
            if (byteIndex == size) {
              if (((net.melmeza.melmeza.obd.obd1.Obd1Protocol) this.source).isLoggingEnabled()) {
                Logger2.logReceived(AppUtils.bytesToHex(0, this.buffer, byteIndex));
              }

              // The payload excludes the four-byte header and is dispatched under the header
              // value. State then resets, so the rest of the chunk is searched for a new header.
              byte[] buf = new byte[size - 4];
              System.arraycopy(this.buffer, 4, buf, 0, buf.length);

              ((net.melmeza.melmeza.obd.obd1.Obd1Protocol) this.source).dispatchResponse(responseSize, buf, Timestamp.now());
              byteIndex = 0;
              ++messageIndex;
              localSyncIndex = -1;
              break;
            }

            if (byteIndex == 1024) {
              byteIndex = 0;
            }
            ++messageIndex;
          } while (messageIndex < len);
        } else {
          // No header was found in this chunk; the bytes already stored stay in place and
          // searching continues on the next call.
          localSyncIndex = -1;
        }
      }
      while (messageIndex < len);

      this.length = byteIndex;
      this.syncIndex = localSyncIndex;
    }

    @Override
    public byte[] drain() {
      // Clearing sync first means data arriving after a drain is scanned for a fresh header rather
      // than appended to a partial frame.
      this.syncIndex = -1;
      return super.drain();
    }
  }
}
