/*
 * Checks byte layouts as hex text, with hex() and bytes() converting in both directions at two
 * lowercase digits per byte. Command packets are built and their bytes compared with the expected
 * header and payload, while frames are parsed from hex and their fields and flag bits read back.
 */
package com.zalremex.fangche.protocol.packet;

import com.zalremex.fangche.io.ByteUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Byte layouts of the packets sent to the camera (header: 0xFF, length incl. the 2 CRC bytes that
 * the sender appends, command, flags, protocol 2, sequence) and of the frames read from it.
 */
public class PacketsTest {

    @Test
    public void commandPacketsLayOutHeaderAndPayloadBigEndian() {
        long before = System.currentTimeMillis();
        byte[] time = new TimestampPacket().getData();
        // Reading the header: ff, length 0x0016 = 22 = 12 header + 8 timestamp + 2 CRC, command
        // 0x0006, flags 0000, protocol 02, sequence 0.
        assertEquals("ff0016000600000200000000", hex(ByteUtil.subBytes(time, 0, 12)));
        long sent = ByteUtil.readLong(time, 12);
        // The 8-byte timestamp at offset 12 must be the current time in milliseconds, taken
        // between the two clock readings.
        assertTrue(sent >= before && sent <= System.currentTimeMillis());

        // Length 22 = 12 + 8 payload + 2 CRC, with command 0x1f; the payload is the byte 0, then
        // each string preceded by its one-byte length.
        assertEquals("ff0016001f00000200000000" + "00" + "026162" + "0378797a",
                hex(new AuthPacket((byte) 0, "ab", "xyz").getData()));
    }

    @Test
    public void cameraFramesParseTheirIdsAndStatus() {
        // tag 10 at 3-4, sid 5-6, id 7-8, type 9, payload from 10
        Frame frame = new Frame(bytes("ff000d000a0000001f0021"));
        assertEquals(10, frame.getSequence());
        assertEquals(31, frame.getSessionId());
        FlagsPacket flags = new FlagsPacket(frame);
        // The payload byte 0x21 sets bits 0 and 5, and toBitString writes bit 0 first, which gives
        // "100001".
        assertEquals("100001", flags.toBitString());
        assertEquals(1, flags.getBit0());
        assertEquals(0, flags.getBit2());
        assertEquals(1, flags.getBit5());
        assertEquals("000000", new FlagsPacket(new Frame(bytes("ff000c000a0000000600"))).toBitString()); // no payload
        // Ten bytes are the minimum; a shorter frame reads as session id 0.
        assertEquals(0, new Frame(bytes("ff000c000a00000006")).getSessionId()); // under 10 bytes: invalid
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }

    private static byte[] bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
