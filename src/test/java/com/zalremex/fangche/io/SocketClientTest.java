/*
 * Feeds byte chunks to SocketClient's private processReceived by reflection, together with the
 * leftover from the previous call, and records every listener callback as "status:bytes". Test
 * frames are built with Frame and Crc16 as the sender would build them. A good frame is reported
 * with status 0 and without its two CRC bytes; a CRC failure is reported with status 2. The last
 * test uses a real loopback ServerSocket with a full accept queue, which holds a connection
 * attempt open long enough to send a second time.
 */
package com.zalremex.fangche.io;

import com.zalremex.fangche.protocol.packet.Frame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * How SocketClient cuts the camera's byte stream into frames: start at 0xFF, length field 12..4100
 * (CRC included), CRC16 over the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {
    private final List<String> heard = new ArrayList<String>();
    /**
     * Port 1 is never reached, because the parsing tests only call processReceived.
     */
    private final SocketClient client = new SocketClient("127.0.0.1", 1, new SocketClient.Listener() {
        @Override
        public void onData(int status, byte[] data) {
            heard.add(status + ":" + Arrays.toString(data));
        }
    });

    @Test
    public void framesAreCutAtTheFlagAndWaitForTheirRest() throws Exception {
        byte[] a = frame(6, 1);
        byte[] b = frame(31, 0);
        // The input is two stray bytes, frame a, then the first 5 bytes of b; the stray bytes are
        // skipped up to 0xFF, a is reported, and b's 5 bytes come back as the pending tail.
        byte[] tail = receive(concat(new byte[]{1, 2}, a, ByteUtil.subBytes(b, 0, 5)), null);
        assertEquals(Arrays.asList(good(a)), heard);
        assertArrayEquals(ByteUtil.subBytes(b, 0, 5), tail);

        // Passing the rest of b along with the tail completes b, and null comes back when no bytes
        // are left over.
        assertNull(receive(ByteUtil.dropFirst(b, 5), tail));
        assertEquals(Arrays.asList(good(a), good(b)), heard);
    }

    @Test
    public void aLengthOutside12To4100MarksAFalseFlag() throws Exception {
        byte[] shortest = frame(31, 0);
        byte[] longest = frame(7, 4088);
        // With a 10-byte header, 12 = 10 + 0 + 2 CRC bytes and 4100 = 10 + 4088 + 2 CRC bytes,
        // which are the two bounds of the allowed length.
        assertEquals(12, shortest.length);
        assertEquals(4100, longest.length);
        // Lengths 11 and 4101 fall just outside the bounds; each counts as a checksum failure, and
        // scanning still finds both real frames after them.
        receive(concat(falseFlag(11), shortest, falseFlag(4101), longest), null);
        assertEquals(Arrays.asList(good(shortest), good(longest)), heard);
        assertEquals(2, client.getChecksumFailCount());
    }

    @Test
    public void aFrameFailingItsCrcIsReportedAndTheScanGoesOn() throws Exception {
        byte[] bad = frame(6, 1);
        // Flipping a bit of byte 10, the first payload byte, breaks the CRC; that frame is
        // reported with status 2 and its 11 bytes before the CRC, and the next frame is still
        // parsed.
        bad[10] ^= 0x04;
        byte[] next = frame(31, 0);
        receive(concat(bad, next), null);
        assertEquals(Arrays.asList("2:" + Arrays.toString(ByteUtil.subBytes(bad, 0, 11)), good(next)), heard);
        assertEquals(1, client.getChecksumFailCount());
    }

    @Test
    public void aSendWhileConnectingReplacesThePendingOneOnASingleConnection() throws Exception {
        // A backlog of 1 on loopback makes the accept queue fill after only a few connections.
        ServerSocket camera = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        List<Socket> queued = new ArrayList<Socket>();
        while (true) { // fill the accept queue, so that connecting waits until it is drained
            Socket socket = new Socket();
            try {
                // A connect that times out after 300 ms shows the queue is full, and that ends the
                // loop.
                socket.connect(camera.getLocalSocketAddress(), 300);
                queued.add(socket);
            } catch (SocketTimeoutException e) {
                socket.close();
                break;
            }
        }
        final SocketClient connecting = new SocketClient("127.0.0.1", camera.getLocalPort(), new SocketClient.Listener() {
            @Override
            public void onData(int status, byte[] data) {
            }
        });
        connecting.send(new byte[]{1});
        // Polls for up to 5 s (500 × 10 ms) until connectingHost is set, that is, until the first
        // send is in the middle of connecting.
        for (int i = 0; i < 500 && ReflectionHelpers.getField(connecting, "connectingHost") == null; i++) {
            Thread.sleep(10);
        }
        connecting.send(new byte[]{2});
        camera.setSoTimeout(10000);
        List<String> received = new ArrayList<String>(); // the first byte each connection gets
        // The sockets queued earlier are accepted first; the two accepted after them come from the
        // client, and only their first byte is read.
        for (int i = 0; i < queued.size() + 2; i++) {
            Socket accepted = camera.accept();
            // The 3 s read timeout makes a silent socket fail instead of blocking the test.
            accepted.setSoTimeout(3000);
            if (i >= queued.size()) {
                received.add(String.valueOf(accepted.getInputStream().read()));
            }
            accepted.close();
        }
        camera.close();
        // Sorting gives a fixed order for the check, since the two connections may arrive either
        // way round; "-1" sorts before "2".
        Collections.sort(received); // the first send is dropped and its socket closed
        assertEquals(Arrays.asList("-1", "2"), received);
    }

    /** A camera frame (as Frame builds it) with payload zeros and payload[0] = 1, plus its CRC. */
    private static byte[] frame(int id, int payload) {
        // raw holds the frame without its CRC, so the checksum is computed over exactly those
        // bytes and appended.
        byte[] raw = new Frame(payload, id).raw;
        if (payload > 0) {
            raw[10] = 1;
        }
        return ByteUtil.concat(raw, Crc16.checksum(raw));
    }

    /** 0xFF and a length field out of bounds, then zeros up to 12 bytes. */
    private static byte[] falseFlag(int length) {
        byte[] bytes = new byte[12];
        bytes[0] = (byte) 0xFF;
        // The length field takes bytes 1 and 2, right after the 0xFF flag, and the rest of the 12
        // bytes stays zero.
        ByteUtil.writeAt(bytes, 1, ByteUtil.toBytes2(length));
        return bytes;
    }

    private static String good(byte[] frame) {
        return "0:" + Arrays.toString(ByteUtil.subBytes(frame, 0, frame.length - 2));
    }

    private static byte[] concat(byte[]... parts) {
        byte[] all = new byte[0];
        for (byte[] part : parts) {
            all = ByteUtil.concat(all, part);
        }
        return all;
    }

    private byte[] receive(byte[] bytes, byte[] pending) throws Exception {
        // processReceived takes the new bytes and the pending tail, and returns whatever is left
        // over after cutting out whole frames.
        Method process = SocketClient.class.getDeclaredMethod("processReceived", byte[].class, byte[].class);
        process.setAccessible(true);
        return (byte[]) process.invoke(client, bytes, pending);
    }
}
