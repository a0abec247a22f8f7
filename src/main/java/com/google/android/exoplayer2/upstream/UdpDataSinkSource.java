/*
 * Sends datagrams over the `socket` that the `UdpDataSource` superclass manages, so one object can
 * both receive and send UDP data. `write` sends on a connected socket to its fixed peer. `writeTo`
 * sends from a bound socket to an address given on each call. Both methods send nothing, with no
 * error, when the arguments are out of range or no suitable socket exists.
 */
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

public class UdpDataSinkSource extends UdpDataSource implements UdpDataSink{

    /**
     * Uses the defaults 2000 and 8000 milliseconds, which go unchanged to the superclass
     * constructor.
     */
    public UdpDataSinkSource() {
        this(2000, 8000);
    }

    public UdpDataSinkSource(int connectTimeoutMillis) {
        this(connectTimeoutMillis, 8000);
    }

    public UdpDataSinkSource(int connectTimeoutMillis, int readTimeoutMillis) {
        super(connectTimeoutMillis, readTimeoutMillis);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        // Sends only on a connected socket. With offset 2 and length 5, bytes 2 to 6 of the
        // buffer are copied into one datagram.
        if(buffer != null && offset >= 0 && length > 0 && buffer.length - offset >= length && socket != null && socket.isConnected()) {
            // The end index of `copyOfRange` is exclusive, so it is `offset + length`. The guard
            // already checked `buffer.length - offset >= length`, so this sum cannot overflow or
            // run past the buffer.
            byte[] arr = Arrays.copyOfRange(buffer, offset, length + offset);
            DatagramPacket packet = new DatagramPacket(arr, arr.length);
            // The packet carries no address, so the connected peer receives it.
            socket.send(packet);
        }
    }

    @Override
    public void writeTo(byte[] buffer, int offset, int length, InetAddress address, int port) throws IOException {
        // Needs only a bound socket, not a connected one, because each packet names its own
        // destination.
        if(buffer != null && offset >= 0 && length > 0 && buffer.length - offset >= length && socket != null && socket.isBound()) {
            byte[] arr = Arrays.copyOfRange(buffer, offset, length + offset);
            // With offset 0, length 4 and port 5000, the first four bytes go to that address on
            // port 5000.
            DatagramPacket packet = new DatagramPacket(arr,arr.length, address, port);
            socket.send(packet);
        }
    }

    @Override
    public int getLocalPort() {
        // Returns -1 when there is no socket, so callers can tell that no local port has been
        // assigned.
        if(socket != null) {
            InetSocketAddress addr = (InetSocketAddress) socket.getLocalSocketAddress();
            return addr.getPort();
        }else {
            return -1;
        }
    }
}
