/*
 * Tests UdpDataSinkSource against a plain DatagramSocket bound to an ephemeral loopback port. The
 * socket has a 5 second receive timeout, so a datagram that never arrives fails the test instead
 * of hanging it. The first test checks the local port before open, while open and after close,
 * sends with write and writeTo, and reads one incoming datagram in two pieces. The second test
 * sends ranges that run past the array and checks which datagrams arrive.
 */
package com.google.android.exoplayer2.upstream;

import static org.junit.Assert.*;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/** UdpDataSinkSource sends datagrams to and reads datagrams from the address it is opened on. */
@RunWith(RobolectricTestRunner.class)
public class UdpTest {
    /**
     * Takes one datagram of at most 100 bytes and decodes only the received length, so unused
     * buffer bytes never reach the string.
     */
    private static String receive(DatagramSocket s) throws Exception {
        DatagramPacket p = new DatagramPacket(new byte[100], 100);
        s.receive(p);
        return new String(p.getData(), 0, p.getLength(), StandardCharsets.US_ASCII);
    }

    @Test
    public void sendsAndReceivesDatagrams() throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        try (DatagramSocket peer = new DatagramSocket(0, lo)) {
            peer.setSoTimeout(5000);
            UdpDataSinkSource udp = new UdpDataSinkSource();
            // -1 is expected whenever no socket is bound, both before open and after close.
            assertEquals(-1, udp.getLocalPort());
            udp.open(new DataSpec(Uri.parse("udp://" + lo.getHostAddress() + ":" + peer.getLocalPort())));
            int port = udp.getLocalPort();
            assertTrue(port > 0);

            byte[] data = "0123456789".getBytes(StandardCharsets.US_ASCII);
            // Offset 2 with length 5 sends bytes 2 to 6, so the peer sees "23456".
            udp.write(data, 2, 5);
            assertEquals("23456", receive(peer));
            udp.writeTo(data, 0, 3, lo, peer.getLocalPort());
            assertEquals("012", receive(peer));

            peer.send(new DatagramPacket("hello".getBytes(StandardCharsets.US_ASCII), 5, lo, port));
            byte[] buf = new byte[10];
            // One 5-byte datagram is read in two calls. The first asks for 3; the second asks for
            // 10 but gets the remaining 2, so the rest of a datagram is kept between reads.
            assertEquals(3, udp.read(buf, 0, 3));
            assertEquals(2, udp.read(buf, 3, 10));
            assertEquals("hello", new String(buf, 0, 5, StandardCharsets.US_ASCII));

            udp.close();
            assertEquals(-1, udp.getLocalPort());
        }
    }

    @Test
    public void sendsTheGivenRangeAndDropsOneBeyondTheBuffer() throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        try (DatagramSocket peer = new DatagramSocket(0, lo)) {
            peer.setSoTimeout(5000);
            UdpDataSinkSource udp = new UdpDataSinkSource();
            udp.open(new DataSpec(Uri.parse("udp://" + lo.getHostAddress() + ":" + peer.getLocalPort())));
            byte[] data = "0123456789".getBytes(StandardCharsets.US_ASCII);
            udp.write(data, 2, 9); // one byte past the end
            udp.write(data, 6, 3); // offset above the length
            // The first datagram the peer receives is "678", so neither out-of-range write put
            // anything on the wire ahead of it.
            assertEquals("678", receive(peer));
            udp.writeTo(data, 3, 8, lo, peer.getLocalPort());
            udp.writeTo(data, 7, 3, lo, peer.getLocalPort());
            // The same holds for writeTo: 3 + 8 runs past the 10-byte array and nothing arrives
            // before "789" from offset 7.
            assertEquals("789", receive(peer));
            udp.close();
        }
    }
}
