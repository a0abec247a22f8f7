package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/**
 * Reads the datagrams that come from the udp://host:port address it is opened on, through a local
 * socket on a free port that is connected to that address.
 */
public class UdpDataSource implements DataSource {
    // The largest UDP payload, so no datagram is cut short.
    private final byte[] packetBuffer = new byte[65507];
    private final DatagramPacket packet = new DatagramPacket(packetBuffer, packetBuffer.length);
    private final int readTimeoutMillis;

    protected DatagramSocket socket;
    private Uri uri;
    private int packetRemaining;

    /**
     * UDP has no handshake, so connectTimeoutMillis is not used. A read waits at most
     * readTimeoutMillis for a datagram, then throws SocketTimeoutException.
     */
    public UdpDataSource(int connectTimeoutMillis, int readTimeoutMillis) {
        this.readTimeoutMillis = readTimeoutMillis;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        InetSocketAddress address = new InetSocketAddress(uri.getHost(), uri.getPort());
        socket = new DatagramSocket();
        socket.setSoTimeout(readTimeoutMillis);
        socket.connect(address);
        return C.LENGTH_UNSET;
    }

    /**
     * Returns bytes of one datagram. What does not fit in readLength is kept for the next read.
     */
    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }
        while (packetRemaining == 0) {
            socket.receive(packet);
            packetRemaining = packet.getLength();
        }
        int bytesRead = Math.min(packetRemaining, readLength);
        System.arraycopy(packetBuffer, packet.getLength() - packetRemaining, buffer, offset, bytesRead);
        packetRemaining -= bytesRead;
        return bytesRead;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() {
        uri = null;
        packetRemaining = 0;
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
