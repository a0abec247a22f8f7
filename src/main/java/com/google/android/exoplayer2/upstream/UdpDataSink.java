package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.net.InetAddress;

/**
 * The sending side of a UDP socket. getLocalPort returns -1 while no socket is open.
 */
public interface UdpDataSink {
    void write(byte[] buffer, int offset, int length) throws IOException;

    void writeTo(byte[] buffer, int offset, int length, InetAddress address, int port) throws IOException;

    int getLocalPort();
}
