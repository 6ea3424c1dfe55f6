/*
 * Stands in for the Wi-Fi 720 camera that WifiSettingsActivity reaches through CommandSender (the
 * System properties camera.host / camera.port point it here): a TCP peer on this machine speaking
 * the frame format of protocol/packet and io/SocketClient. It answers the timestamp query
 * (command 6) with a frame carrying its status flags and the Wi-Fi configuration (command 31) with
 * an acknowledgement frame, using the app's io.ByteUtil byte order and io.Crc16 checksum.
 */
package com.zalremex.fangche.servers;

import com.zalremex.fangche.io.ByteUtil;
import com.zalremex.fangche.io.Crc16;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraStub {

    /** Bytes 3-4 of every frame the camera sends (read by the app as Frame.getSequence()). */
    private static final int FRAME_TAG = 10;
    private static final int MAX_PACKET = 4100;

    private final ServerSocket serverSocket;
    private final List<Socket> clients = new ArrayList<Socket>();
    /** bit0 ready, bit1 white balance, bit2 TF card, bit3 record, bit4 recording, bit5 living */
    private volatile int flags = 0x01;
    private volatile String ssid;
    private volatile String password;

    /**
     * Starts listening on 127.0.0.1 at port (0 picks a free one).
     */
    public static CameraStub start(int port) throws IOException {
        return new CameraStub(port);
    }

    /**
     * Usage: CameraStub [port] (default 18981).
     */
    public static void main(String[] args) throws IOException {
        CameraStub camera = start(args.length > 0 ? Integer.parseInt(args[0]) : 18981);
        System.out.println("camera stub on port " + camera.getPort()
                + "  (app: -Dcamera.host=127.0.0.1 -Dcamera.port=" + camera.getPort() + ")");
    }

    private CameraStub(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "camera-accept");
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // closing anyway
        }
        synchronized (clients) {
            for (Socket client : clients) {
                try {
                    client.close();
                } catch (IOException e) {
                    // closing anyway
                }
            }
            clients.clear();
        }
    }

    /** The status flags sent in reply to the timestamp query. */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** The SSID of the last Wi-Fi configuration received, or null. */
    public String getSsid() {
        return ssid;
    }

    /** The password of the last Wi-Fi configuration received, or null. */
    public String getPassword() {
        return password;
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            final Socket client;
            try {
                client = serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            synchronized (clients) {
                clients.add(client);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    talk(client);
                }
            }, "camera-client").start();
        }
    }

    private void talk(Socket client) {
        System.out.println("[camera] connected: " + client.getRemoteSocketAddress());
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            byte[] pending = new byte[0];
            byte[] buffer = new byte[MAX_PACKET];
            int read;
            while ((read = in.read(buffer)) > 0) {
                pending = process(ByteUtil.concat(pending, ByteUtil.subBytes(buffer, 0, read)), out);
            }
        } catch (IOException e) {
            // the app closed the connection
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                // closing anyway
            }
            synchronized (clients) {
                clients.remove(client);
            }
            System.out.println("[camera] disconnected");
        }
    }

    /**
     * Same framing as SocketClient: skip to 0xFF, bytes 1-2 give the total length including the 2
     * CRC bytes, and the CRC covers the rest. Returns the bytes of an unfinished packet.
     */
    private byte[] process(byte[] bytes, OutputStream out) throws IOException {
        while (true) {
            int start = 0;
            while (start < bytes.length && bytes[start] != (byte) 0xFF) {
                start++;
            }
            bytes = ByteUtil.subBytes(bytes, start, bytes.length - start);
            if (bytes.length < 12) {
                return bytes;
            }
            int length = ByteUtil.readShort(bytes, 1);
            if (length < 12 || length > MAX_PACKET) {
                bytes = ByteUtil.subBytes(bytes, 1, bytes.length - 1);
                continue;
            }
            if (bytes.length < length) {
                return bytes;
            }
            byte[] packet = ByteUtil.subBytes(bytes, 0, length - 2);
            byte[] crc = Crc16.checksum(packet);
            if (crc[0] != bytes[length - 2] || crc[1] != bytes[length - 1]) {
                System.out.println("[camera] checksum failed, packet dropped");
                bytes = ByteUtil.subBytes(bytes, 1, bytes.length - 1);
                continue;
            }
            bytes = ByteUtil.subBytes(bytes, length, bytes.length - length);
            answer(packet, out);
        }
    }

    /**
     * Command packets (BasePacket): command at bytes 3-4, payload from byte 12.
     */
    private void answer(byte[] packet, OutputStream out) throws IOException {
        int command = ByteUtil.readShort(packet, 3);
        if (command == 6) {
            long time = 0;
            for (int i = 12; i < 20 && i < packet.length; i++) {
                time = (time << 8) | (packet[i] & 0xff);
            }
            System.out.println("[camera] status query, app clock " + new Date(time) + "; flags " + Integer.toBinaryString(flags));
            out.write(frame(6, new byte[]{(byte) flags}));
        } else if (command == 31) {
            // [auth][ssid length][ssid][password length][password], strings in the platform charset
            int ssidLength = packet.length > 13 ? packet[13] & 0xff : -1;
            int passwordAt = 14 + ssidLength;
            int passwordLength = ssidLength >= 0 && packet.length > passwordAt ? packet[passwordAt] & 0xff : -1;
            if (passwordLength < 0 || packet.length < passwordAt + 1 + passwordLength) {
                System.out.println("[camera] malformed Wi-Fi configuration ignored");
                return;
            }
            ssid = new String(packet, 14, ssidLength);
            password = new String(packet, passwordAt + 1, passwordLength);
            System.out.println("[camera] Wi-Fi configuration: ssid " + ssid + ", password of " + password.length() + " characters");
            out.write(frame(31, new byte[0]));
        } else {
            System.out.println("[camera] command " + command + " not handled");
            return;
        }
        out.flush();
    }

    /**
     * Reply frame: 0xFF, length (10 + payload + 2), tag 10, 0, id, type 0, payload, CRC16.
     */
    static byte[] frame(int id, byte[] payload) {
        byte[] head = new byte[10];
        head[0] = (byte) 0xFF;
        byte[] length = ByteUtil.toBytes2(10 + payload.length + 2);
        head[1] = length[0];
        head[2] = length[1];
        byte[] tag = ByteUtil.toBytes2(FRAME_TAG);
        head[3] = tag[0];
        head[4] = tag[1];
        byte[] idBytes = ByteUtil.toBytes2(id);
        head[7] = idBytes[0];
        head[8] = idBytes[1];
        byte[] frame = ByteUtil.concat(head, payload);
        return ByteUtil.concat(frame, Crc16.checksum(frame));
    }
}
