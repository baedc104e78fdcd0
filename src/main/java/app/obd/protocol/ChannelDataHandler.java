/*
 * Parses replies for an Obd1Protocol.ChannelCountProtocol in two steps that share its fields. With
 * mode 0, onResult stores a channel count; with any other mode, it splits the reply into
 * three-byte channel entries, checks how many there are against that count, and stores them as a
 * hex string in name. Unless Polling.priority is HIGH, that string is then offered to a profile
 * preference. When the preference takes it, each Hondata parameter definition is range-checked
 * against the decoded channels, passing ones are saved, and unavailable ones are shown in a
 * dialog. The mode-0 reply must come first, or the other mode throws.
 */
package app.obd.protocol;

import app.main.AdapterType;
import app.gauge2.RangeChecker;
import app.protocol.DataHandler;
import app.maps.loader.MapsHelper;
import app.profile.ProfileStringPrefB;
import protocol.Obd1Protocol;
import signal.SignalLevel;
import test.Polling;
import timing.Timestamp;
import app.ui.util.AppUtils;

import java.util.ArrayList;

import net.melmeza.melmeza.obd.obd1.ParameterDefinition;
import net.melmeza.melmeza.obd.obd1.ObdSettingPreference;
import net.melmeza.melmeza.obd.obd1.ProtocolDefinitionsDialog;
import net.melmeza.melmeza.preferences.car.CarProfileManager;
import net.melmeza.melmeza.system.app.MelmezaApp;

public final class ChannelDataHandler implements DataHandler {
    /**
     * Set once at construction: 0 means the reply holds the channel count, and any other value
     * means it holds the channel entries.
     */
    public final int mode;
    /**
     * Written by both modes; the count that mode 0 stores here is read back by the other mode.
     */
    public final Obd1Protocol.ChannelCountProtocol channels;

    public ChannelDataHandler(Obd1Protocol.ChannelCountProtocol protocol, int mode) {
        this.mode = mode;
        this.channels = protocol;
    }

    @Override
    public final void onResult(byte[] value, Timestamp connection) {
        switch (this.mode) {
            case 0:
                Obd1Protocol.ChannelCountProtocol channelCount = this.channels;
                // Kept boxed so that null can mean no count has arrived yet, which the other mode
                // checks before parsing.
                channelCount.channelCount = Integer.valueOf(Obd1Protocol.readBigEndianShort(0, value));
                return;
            default:
                channelCount = this.channels;
                Integer expectedCount = channelCount.channelCount;
                if (expectedCount == null) {
                    throw new NullPointerException("channel count null");
                }
                // Each channel entry takes three bytes
                int channelSet = value.length / 3;
                // Example: 9 bytes give 3 entries. With an expected count of 2, the mismatch is
                // logged and only 2 entries are parsed; with an expected count of 5, all 3 are
                // parsed. Bytes past the last multiple of three are never read.
                if (channelSet != expectedCount.intValue()) {
                    AppUtils.logException(new Throwable("channels calculated count=" + channelSet + ", expected count=" + channelCount.channelCount));
                    channelSet = Math.min(channelSet, channelCount.channelCount.intValue());
                }
                ChannelList channelList = new ChannelList(channelSet);
                int entryIndex = 0;
                int index = 0;
                int offset = 0;

                while (true) {
                    if (index >= channelSet) {
                        break;
                    }

                    // The two-byte value at the entry's start fills bits 0-15, and the entry's
                    // third byte is shifted into bits 16 and up.
                    channelList.add(Obd1Protocol.readBigEndianShort(offset, value) | value[offset + 2] << 16);
                    ++index;
                    offset += 3;
                }

                // ChannelList.toString packs each entry's low three bytes, low byte first, then
                // hex-encodes them. The string is stored on the protocol even when the preference
                // step below is skipped.
                String channelData = channelList.toString();
                channelCount.name = channelData;
                if (Polling.priority != SignalLevel.HIGH) {
                    MelmezaApp app = MapsHelper.app;
                    String profileId = CarProfileManager.profileId;
                    ProfileStringPrefB channelPref = new ProfileStringPrefB(app, profileId);
                    // Everything below runs only when trySetValue returns true for the new string.
                    if (channelPref.trySetValue(channelData)) {
                        ArrayList decoded = new ArrayList<>();
                        // Decoding the stored string gives back each entry's low 24 bits, and the
                        // range checker is built from those.
                        ChannelList.decodeChannels(decoded, channelData);
                        AdapterType adapterType = AdapterType.HONDATA;
                        MelmezaApp settingsApp = MapsHelper.app;
                        ParameterDefinition[] definitions = new ObdSettingPreference(settingsApp, adapterType).getEntries(null, true);
                        if (definitions != null) {
                            RangeChecker checker = channelCount.descriptor.createQueue(decoded);
                            int length = definitions.length;
                            ArrayList unavailable = null;
                            for (; entryIndex < length; entryIndex++) {
                                ParameterDefinition definition = definitions[entryIndex];
                                // A definition whose config has no "pid" entry, or a pid of -1,
                                // falls back to its address.
                                int pid = definition.config.optInt("pid", -1);
                                if (pid == -1) {
                                    pid = definition.getAddress();
                                }

                                // The checker's result goes through ParameterDefinition.setValid,
                                // and only when that returns true is the config's string form
                                // saved under the definition's prefix.
                                if (ParameterDefinition.setValid(definition, checker.isInRange(pid, definition.getAddress(), definition.resolveIndex(null, null)))) {
                                    ObdSettingPreference.createStringPreference(settingsApp, definition.prefix).trySetValue(definition.config.toString());
                                }

                                // The list is created at the first unavailable definition, so the
                                // dialog opens only when at least one exists.
                                if (!ParameterDefinition.isAvailableFor(definition, null)) {
                                    if (unavailable == null) {
                                        unavailable = new ArrayList<>();
                                    }
                                    unavailable.add(definition);
                                }
                            }

                            if (unavailable != null) {
                                ProtocolDefinitionsDialog.showDefinitionsDialog(null, unavailable);
                            }
                        }
                    }
                }

                return;
        }
    }
}
