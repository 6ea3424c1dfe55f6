package com.zalremex.fangche.io;

import com.zalremex.fangche.protocol.packet.Frame;

/**
 * Gets the replies of the device. cmd 0 comes with a frame that passed its checksum; any other cmd
 * means the connection failed or was closed, and frame is null.
 */
public interface TcpListener {

	public void onResult(int cmd, Frame frame);
}
