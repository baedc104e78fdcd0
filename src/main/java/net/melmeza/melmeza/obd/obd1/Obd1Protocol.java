/*
 * Base protocol for OBD1 polling over a Bluetooth connection. An inner poller drives the cycle:
 * onReady stamps state with an uptime token and starts a handshake processor, whose callback
 * accepts results only while that token is current. onFailure logs a timeout and sends the next
 * request from the pool, and onStopped cancels any pending handshake timeout. dispatchResponse
 * matches incoming responses by id against the pool's buckets and overflow array, and
 * onDataReceived records timing and reports the connection. The low byte of state holds flags: bit
 * 0 suppresses TX and timeout logging, 0x10 is set at construction and on stop, and 0x40 selects
 * the handshake's boolean argument.
 */
package net.melmeza.melmeza.obd.obd1;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import androidx.preference.PreferenceManager;

import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import app.callbacks.ListenerAdapter;
import app.connection.AbstractObdPoller;
import app.connection.BluetoothConnection;
import app.connection.GpsCallback;
import app.connection.ProtocolBase;
import app.gauge2.BufferedSink;
import app.gauge2.HandshakeHost;
import app.gauge2.HandshakeListener;
import app.gauge2.ModuleDescriptor;
import app.gauge2.ResponseProcessor;
import app.listeners.UnitFormatter;
import app.listeners.Units;
import app.log.Logger2;
import app.main.AdapterType;
import app.main.EcuConnection;
import app.maps.loader.MapsHelper;
import app.profile.ProfileStringPrefAlt;
import app.queue.Bucket;
import app.queue.PoolManager;
import app.requests.ObdRequest;
import signal.SignalLevel;
import state.ConnectionState;
import timing.Timestamp;
import app.ui.util.AppUtils;
import app.work.tasks.BluetoothSession;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.bluetooth.DataListener;
import net.melmeza.melmeza.system.SafeJsonObject;
import net.melmeza.melmeza.system.app.MelmezaApp;

public abstract class Obd1Protocol extends ProtocolBase implements Counted, HandshakeHost {

    public static final int INITIAL_STATE;

    /**
     * Latest handshake session accepted by HandshakeResultCallback, or null after a null result.
     * logConnectionState includes its bundle when logging a connected event.
     */
    public volatile BluetoothSession lastResult;
    public long lastTimestamp = 0L;
    /**
     * Handshake processor started by the most recent onReady. Both onReady and onStopped cancel
     * its timeout and clear it before changing state.
     */
    public volatile ResponseProcessor pendingHandshake = null;
    /**
     * The upper 24 bits hold the uptime token set by onReady and the low byte holds flags.
     * HandshakeResultCallback compares the whole value with its token.
     */
    public final AtomicInteger state;
    /**
     * Writes GPS fixes into the live log while the ECU is connected (held here: the GPS tracker
     * keeps its listeners weakly).
     */
    public final GpsCallback gpsCallback = new GpsCallback(this);

    static {
        INITIAL_STATE = 0;
    }

    public Obd1Protocol(Context context, AdapterType adapterType, Class pollerClass, Class<? extends BluetoothConnection> connectionClass, Class<? extends DataListener> listenerClass, int flags, boolean l) {
        super(context, adapterType, pollerClass, connectionClass, listenerClass, l);
        // Starts with 0x10 added to the caller's flags, the same bit onStopped sets; e.g. flags
        // 0x01 give 0x11.
        state = new AtomicInteger(flags | 0x10);
    }

    /**
     * Reports connection events as logged exceptions. Event 0 logs the device address and its
     * stored preference string when that string's token_local value has fewer than five
     * dash-separated parts. Event 1 logs the adapter type, address and handshake bundle only while
     * bit 0x10 is set in state. Other events, or a null device, log nothing.
     */
    public static void logConnectionState(Obd1Protocol protocol, int event) {
        BluetoothDevice device = protocol.connection.getDevice();
        if (device != null) {
            if (event != 0) {
                // 1
                if (event != 1 || (protocol.state.get() & 0x10) == 0) {
                    return;
                }

                ((ObdOneProtocol) protocol.adapterType.createProtocol()).applyReverseWrappers(protocol.wrappers);
                BluetoothSession session = protocol.lastResult;
                AppUtils.logException(new Throwable(new StringBuilder("_Connected_: protocol=").append(protocol.adapterType)
                        .append(", dev=").append(device.getAddress()).append(", args=")
                        .append(session == null ? "null" : ((Bundle) session.bundle).toString()).toString()));
            } else {
                // 0
                String address = device.getAddress();
                String stored = PreferenceManager.getDefaultSharedPreferences(MapsHelper.app).getString(address, "");
                // For example, a value with three dashes splits into four parts and is logged,
                // while four dashes give five parts and nothing is logged.
                if (SafeJsonObject.parseOrEmpty(stored)
                        .optString(String.valueOf(new char[]{'t', 'o', 'k', 'e', 'n', '_', 'l', 'o', 'c', 'a', 'l'}))
                        .split("-").length < 5) {
                    AppUtils.logException(new Throwable("_Connecting_: @=" + address + ", str=" + stored));
                }
            }
        }
    }

    @Override
    public int count() {
        return -1;
    }

    @Override
    public final ListenerAdapter buildConfig(MelmezaApp application, AdapterType adapterType, String key) {
        ParameterDefinition[] userParams = new ObdSettingPreference(application, adapterType).getEntries(key, false);
        if (userParams != null) {
            return new ListenerAdapter(userParams, 28);
        }
        return null;
    }


    public boolean canRunWith(MainActivity mainActivity) {
        return true;
    }

    /**
     * True only when verbose logging is on and bit 0 of state is clear. sendRequest and logTimeout
     * use it to gate their hex output.
     */
    public final boolean isLoggingEnabled() {
        // verbose > 0
        if (Logger2.instance.verbose > 0) {
            // (state and 1) == 0
            if ((state.get() & 1) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs the received bytes and both checksums when verbose, then raises the poller's failure
     * count by 10, capped at minDelay.
     */
    public final void logChecksumMismatch(byte[] received, byte expected, byte checksum) {
        // verbose > 0
        if (Logger2.instance.verbose > 0) {
            String msg1 = "CHECKSUM: ";
            if (received != null) {
                msg1 += AppUtils.bytesToHex(0, received, received.length) + "| ";
            }
            msg1 += AppUtils.bytesToHex(0, new byte[]{expected}, 1);
            msg1 = msg1 + " != " + AppUtils.bytesToHex(0, new byte[]{checksum}, 1);
            Logger2.logFormatted("ECU", msg1);
        }

        AbstractObdPoller poller = this.poller;
        AtomicInteger frameCount = poller.failures;
        int current = frameCount.get();
        int newValue = Math.min(current + 10, poller.minDelay);
        // One compareAndSet with no retry: if another thread changed the count after the read, no
        // update happens. E.g. count 5 with minDelay 12 gives min(15, 12) = 12.
        frameCount.compareAndSet(current, newValue);
    }

    public void writeParam(MelmezaApp application, String fragment, String prefKey) {
        new ProfileStringPrefAlt(application, fragment).trySetValue(prefKey);
    }

    /**
     * Hook that sendRequest calls with each request before its bytes are written; it does nothing
     * here.
     */
    public void prepareRequest(ObdRequest req) {
    }

    /**
     * Acts only while the poller runs. At HIGH priority it records the milliseconds since the
     * previous response. It then reschedules the poller's timer and counts the response, and when
     * the poller allows a HIGH signal it emits a CONNECTED event.
     */
    public final void onDataReceived(Timestamp res) {
        final AbstractObdPoller poller = this.poller;
        if (poller.running) {
            Object current = ((AtomicReference) poller.priority).get();
            if (current == SignalLevel.HIGH) {
                long timestamp = res.nanos;
                // getAndSet stores this stamp and returns the previous one. E.g. 3,000,000,000 ns
                // after 2,950,000,000 ns records 50 ms.
                long elapsed = timestamp - ((AtomicLong) poller.sampler.secondary).getAndSet(timestamp);
                UnitFormatter unit = Units.noUnit;
                poller.sampler.recordValue(elapsed / 1000000L);
            }
            poller.reschedule(poller.timer);
            totalCount.incrementAndGet();
            if (poller.shouldSend(SignalLevel.HIGH)) {
                poller.throttle.emit(new EcuConnection(ConnectionState.CONNECTED, poller.status, res));
            }
        }
    }

    /**
     * Hands the data to the first request whose id equals respType, scanning the buckets in order
     * and then the overflow array. A response with no matching request is not handled.
     */
    public final void dispatchResponse(int respType, byte[] data, Timestamp result) {
        PoolManager poolManager = pool;
        Bucket[] buckets = poolManager.buckets;

        ObdRequest matchingData = null;
        int amountOfBuckets = buckets.length;

        for (int bucketIdx = 0; bucketIdx < amountOfBuckets; ++bucketIdx) {
            Bucket bucket = buckets[bucketIdx];

            // The lock covers only the scan of one bucket, so handle runs after every lock is
            // released.
            synchronized (bucket) {
                for (int the = 0; the < bucket.count; the++) {
                    ObdRequest item = bucket.items[the];
                    if (item.id == respType) {
                        matchingData = item;
                        break;
                    }
                }
            }

            // Stops at the first bucket with a match, so an id queued in two buckets is handled
            // once, by the earlier bucket.
            if (matchingData != null) break;
        }

        // not queued in any bucket: look in the overflow items
        if (matchingData == null && poolManager.current != null) {
            ObdRequest[] extra = (ObdRequest[]) poolManager.current.target;
            if (extra != null) {
                for (ObdRequest item : extra) {
                    // Overflow slots may be null and are skipped.
                    if (item != null && item.id == respType) {
                        matchingData = item;
                        break;
                    }
                }
            }
        }

        if (matchingData != null) {
            matchingData.handle(data, result, this);
        } else {
            Integer.toHexString(respType);
        }
    }

    /**
     * Takes the next request from the pool's provider and lets the subclass see it. It then writes
     * its bytes, and when logging is enabled it appends a [TX] hex line to the log.
     */
    public void sendRequest() {
        ObdRequest req = (ObdRequest) pool.provider.provide();
        prepareRequest(req);
        BluetoothConnection conn = connection;
        byte[] bytes = req.data;
        conn.write(bytes);
        if (isLoggingEnabled()) {
            Handler handler = AppUtils.mainHandler;
            String line = com.google.android.gms.internal.ads.a_2.u("[TX] ", AppUtils.bytesToHex(0, bytes, bytes.length));
            Logger2.instance.append(line);
        }

    }

    /**
     * Poller bound to its enclosing protocol; its lifecycle callbacks drive the handshakes and
     * requests.
     */
    public class ProtocolEventHandler extends AbstractObdPoller {

        public ProtocolEventHandler() {
            super(Obd1Protocol.this);
        }

        @Override
        public void onFailure(Timestamp res) {
            // Logs what was buffered as a timeout, then sends the next request so polling
            // continues after a timeout.
            this.logTimeout();
            Obd1Protocol.this.sendRequest();
        }

        @Override
        public void onReady() {
            int val = (int) SystemClock.uptimeMillis();
            int current = Obd1Protocol.this.state.get();
            // upper bits: uptime token, low byte: flags
            val = val & -256 | current & 255;
            // The previous handshake's timeout is cancelled before state changes. After the set
            // below its callback's token no longer matches, so its late results are ignored.
            ResponseProcessor previous = Obd1Protocol.this.pendingHandshake;
            Obd1Protocol.this.pendingHandshake = null;
            if (previous != null) {
                previous.cancelTimeout();
            }

            Obd1Protocol.this.state.set(val);

            ModuleDescriptor descriptor = (ModuleDescriptor) Obd1Protocol.this.adapterType.createProtocol();
            Obd1Protocol protocol = Obd1Protocol.this;
            HandshakeResultCallback callback = new HandshakeResultCallback(protocol, val);
            // The processor's boolean argument is true when flag 0x40 is clear.
            boolean flagClear = (val & 64) == 0;

            Class handshakeClass = descriptor.outputClass;
            if (handshakeClass == null) {
                throw new NullPointerException("outputClass is null");
            }
            ResponseProcessor handshakeResponseProcessor;
            try {
                // outputClass must declare a constructor taking exactly (ModuleDescriptor,
                // HandshakeListener, HandshakeHost, boolean). Any reflection failure is rethrown
                // unchecked with the message PR_FA_GE_HS.
                Constructor constructor = handshakeClass.getDeclaredConstructor(ModuleDescriptor.class, HandshakeListener.class,
                        HandshakeHost.class, boolean.class);
                constructor.setAccessible(true);
                handshakeResponseProcessor = (ResponseProcessor) constructor.newInstance(descriptor, callback, protocol, flagClear);
            } catch (Exception error) {
                throw new RuntimeException("PR_FA_GE_HS", error);
            }
            // The handshake is started first and then stored, so a later onReady or onStopped can
            // cancel its timeout.
            handshakeResponseProcessor.process(null);
            Obd1Protocol.this.pendingHandshake = handshakeResponseProcessor;
        }

        @Override
        public void onStopped() {
            // Keeps only bit 0 of the flags and sets 0x10, dropping the token so outstanding
            // callbacks stop matching. E.g. 0x12345651 becomes 0x11.
            int val = Obd1Protocol.this.state.get() & 1 | 16;
            ResponseProcessor previous = Obd1Protocol.this.pendingHandshake;
            Obd1Protocol.this.pendingHandshake = null;
            if (previous != null) {
                previous.cancelTimeout();
            }

            Obd1Protocol.this.state.set(val);
        }

        /**
         * Drains the connection's buffer only when logging is enabled. It logs TIMEOUT followed by
         * at most the first 16 bytes in hex, with an ellipsis when more were buffered, or just
         * TIMEOUT when the buffer is empty.
         */
        public final void logTimeout() {
            if (Obd1Protocol.this.isLoggingEnabled()) {
                byte[] received = ((BufferedSink) Obd1Protocol.this.connection.config).drain();
                String hex;
                if (received.length > 16) {
                    hex = AppUtils.bytesToHex(0, received, 16) + String.valueOf('\u2026');
                } else if (received.length > 0) {
                    hex = AppUtils.bytesToHex(0, received, received.length);
                } else {
                    hex = null;
                }

                Logger2.logFormatted("ECU", hex == null ? "TIMEOUT" : "TIMEOUT: ".concat(hex));
            }
        }
    }
}
