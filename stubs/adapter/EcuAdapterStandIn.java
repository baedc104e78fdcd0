/*
 * Stand-in for the Bluetooth OBD adapter and the engine computer behind it (the machine has no
 * adapter): it answers on the two ends of each Bluetooth socket that the program opens (open()).
 * The program's requests are written to the link's output; the replies are read from its input,
 * which fails once the socket is closed or the link drops (drop()), as a real socket read does.
 * The replies come from the program's own ECU emulators, which keep a memory image of the engine
 * values: test.EcuResponder for HOBD, test.DataLogRequestHandler for HONDATA and
 * test.EcuStatusHandler for HTS$ECTUNE. set() changes a value (the emulated engine then stops
 * moving, so the values stay as set). What those emulators leave out is added here from the same
 * image: the speed and the trouble codes (0x50) for HTS$ECTUNE, one stored HOBD trouble code, an
 * HOBD engine that stands (REV 0). It passes no licence or account check.
 */
package adapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.main.AdapterType;
import hobd.HobdProtocol;
import signal.SignalLevel;
import test.BaseEcuHandler;
import test.BaseRequestHandler;
import test.DataLogRequestHandler;
import test.EcuResponder;
import test.EcuStatusHandler;
import test.Polling;

public final class EcuAdapterStandIn {
    public final AdapterType type;
    /** The emulated ECU that computes the replies. */
    public final BaseRequestHandler ecu;
    /** Requests received so far. */
    public volatile int requests;
    /** While set, the engine computer does not answer (ignition off); the link stays up. */
    public volatile boolean silent;

    private volatile Link link;

    /**
     * Builds the emulator of the type (this needs the program's parameter registry and car
     * profile). The emulator is made as the demo makes it, so that it answers at once and adds no
     * demo controls to the screen.
     */
    public EcuAdapterStandIn(AdapterType type) {
        this.type = type;
        SignalLevel level = Polling.priority;
        Polling.priority = SignalLevel.HIGH;
        try {
            switch (type) {
                case HONDATA:
                    this.ecu = new DataLogRequestHandler(null);
                    break;
                case HTS$ECTUNE:
                    this.ecu = new EcuStatusHandler(null);
                    break;
                default:
                    EcuResponder hobd = new EcuResponder(null);
                    // No stored trouble codes but one (code slot 0) and no misfires.
                    Arrays.fill(hobd.memory, 64, 96, (byte) 0);
                    hobd.memory[64] = 1;
                    hobd.memory[182] = 0;
                    this.ecu = hobd;
            }
        } finally {
            Polling.priority = level;
        }
        // The emulator's own reply thread is not used: the links hand the replies over.
        this.ecu.readerThread.interrupt();
    }

    /** Sets an engine value of the image (e.g. "REV", "VSS", "ECT") and holds the values still. */
    public void set(String name, float value) {
        synchronized (this.ecu) {
            this.ecu.lastSeen = Long.MAX_VALUE;
            this.ecu.values.put(name, value);
        }
    }

    /**
     * One socket's link to the adapter; its reads fail once connected says the socket is no
     * longer connected (it was closed).
     */
    public Link open(BooleanSupplier connected) {
        Link link = new Link(connected);
        this.link = link;
        return link;
    }

    /** The link of the newest socket: it drops, as when the adapter loses power for a moment. */
    public void drop() {
        Link link = this.link;
        if (link != null) {
            link.dropped = true;
        }
    }

    /** The two ends of one socket, seen from the program. */
    public final class Link {
        private final BooleanSupplier connected;
        private final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
        private final byte[] pending = new byte[64];
        private int pendingLength;
        private byte[] chunk = new byte[0];
        private int chunkOffset;
        private volatile boolean dropped;

        Link(BooleanSupplier connected) {
            this.connected = connected;
        }

        /** The socket's output: each request written is answered. */
        public final OutputStream output = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (!Link.this.connected.getAsBoolean()) {
                    throw new IOException("socket closed");
                }
                for (int i = 0; i < len; i++) {
                    receive(b[off + i]);
                }
            }
        };

        /** The socket's input: the replies, in chunks as they arrive. */
        public final InputStream input = new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 1 ? -1 : one[0] & 255;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return take(b, off, len);
            }
        };

        /** Collects the bytes of one request (its length depends on the protocol), then answers it. */
        private synchronized void receive(byte b) {
            this.pending[this.pendingLength++] = b;
            int length;
            switch (EcuAdapterStandIn.this.type) {
                case HONDATA:
                    length = 4;
                    break;
                case HTS$ECTUNE:
                    length = 1;
                    break;
                default:
                    // HOBD reads are 20 05 addr n cs, the command (clear codes) is 21 04 01 DA.
                    length = this.pending[0] == 0x21 ? 4 : 5;
            }
            if (this.pendingLength < length) {
                return;
            }
            byte[] request = Arrays.copyOf(this.pending, length);
            this.pendingLength = 0;
            EcuAdapterStandIn.this.requests++;
            if (!EcuAdapterStandIn.this.silent) {
                this.replies.add(answer(request));
            }
        }

        private int take(byte[] b, int off, int len) throws IOException {
            while (this.chunkOffset >= this.chunk.length) {
                if (!this.connected.getAsBoolean()) {
                    throw new IOException("socket closed");
                }
                if (this.dropped) {
                    this.dropped = false;
                    this.replies.clear();
                    throw new IOException("connection lost");
                }
                try {
                    // A real socket read stays blocked until data arrives or close() aborts it.
                    // Here the wait is split into 50 ms polls, so a close or a drop() is noticed
                    // only at the next check, within about 50 ms.
                    byte[] next = this.replies.poll(50, TimeUnit.MILLISECONDS);
                    if (next != null) {
                        // An adapter answers after a short while.
                        Thread.sleep(BaseRequestHandler.REPLY_DELAY);
                        this.chunk = next;
                        this.chunkOffset = 0;
                    }
                } catch (InterruptedException e) {
                    throw new IOException("interrupted", e);
                }
            }
            // A read here returns at most the rest of the current reply and never mixes bytes from
            // two replies, whereas a real socket stream may split or join its bytes in any way.
            int count = Math.min(len, this.chunk.length - this.chunkOffset);
            System.arraycopy(this.chunk, this.chunkOffset, b, off, count);
            this.chunkOffset += count;
            return count;
        }
    }

    private byte[] answer(byte[] request) {
        synchronized (this.ecu) {
            if (this.type == AdapterType.HTS$ECTUNE) {
                // The HTS$ECTUNE emulator leaves the speed (km/h) out of its frame: it is byte 16.
                this.ecu.refreshValues();
                ((BaseEcuHandler) this.ecu).frame[16] = (byte) Math.min(255, Math.round(this.ecu.getFloat("VSS")));
            }
            byte[] reply = this.ecu.buildResponse(request);
            if (this.type == AdapterType.HOBD && request[0] == 0x20 && this.ecu.getFloat("REV") <= 0) {
                // A standing engine has no ignition period: its words at 0-1 and 118-119 read 0.
                int start = request[2] & 255;
                int count = request[3] & 255;
                for (int address : new int[]{0, 1, 118, 119}) {
                    if (address >= start && address < start + count) {
                        reply[request.length + 2 + address - start] = 0;
                    }
                }
                reply[reply.length - 1] = HobdProtocol.checksum(request.length, reply, count + 3);
            }
            if (this.type == AdapterType.HTS$ECTUNE) {
                if (request[0] == 0x20) {
                    // 51 data bytes and the low byte of their sum (the emulator hands its whole
                    // image).
                    reply = Arrays.copyOf(reply, 52);
                } else if (request[0] == 0x50) {
                    // The trouble codes: 50, then the image up to its code bit mask (bytes 12-15).
                    reply = Arrays.copyOf(((BaseEcuHandler) this.ecu).frame, 16);
                    reply[0] = 0x50;
                }
            }
            return reply;
        }
    }
}
