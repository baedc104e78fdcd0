/*
 * Replaces BluetoothDevice.createRfcommSocketToServiceRecord under Robolectric. When the static
 * standIn field holds an adapter, each call builds a fresh BluetoothSocket. The socket's device
 * field and its shadow's input and output streams are wired to a link that the adapter opens. When
 * standIn is null, the call falls back to the base shadow. The field is read at call time, so a
 * test must set it before the program opens its socket.
 */
package net.melmeza.melmeza.host;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import adapter.EcuAdapterStandIn;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of a paired adapter: while a stand-in adapter is set, each RFCOMM socket that
 * the program opens to a device is a new one that knows its remote device and talks to the
 * stand-in (Robolectric's own socket has no device, is one for all devices, and its read never
 * ends when it is closed).
 */
@Implements(BluetoothDevice.class)
public class PairedAdapterShadow extends ShadowBluetoothDevice {
    /** The adapter that answers, or null for Robolectric's own socket. */
    public static volatile EcuAdapterStandIn standIn;

    /**
     * Robolectric injects the BluetoothDevice this shadow belongs to; it becomes the socket's
     * device.
     */
    @RealObject
    private BluetoothDevice device;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        // The volatile field is read once, so a concurrent change between the null check and
        // open() can't mix two adapters.
        EcuAdapterStandIn adapter = standIn;
        if (adapter == null) {
            return super.createRfcommSocketToServiceRecord(uuid);
        }
        // A new socket per call keeps the streams of one connection apart from the next; the
        // object is created without running its constructor.
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ReflectionHelpers.setField(socket, "mDevice", this.device);
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        // The supplier is a method reference, so the link can ask later, at each use, whether the
        // socket is still connected.
        EcuAdapterStandIn.Link link = adapter.open(socket::isConnected);
        // Overwriting the shadow's private stream fields routes the program's reads and writes
        // through the link instead of Robolectric's default streams.
        ReflectionHelpers.setField(shadow, "inputStream", link.input);
        ReflectionHelpers.setField(shadow, "outputStream", link.output);
        return socket;
    }
}
