/*
 * Callback through which CommandSender hands each reply or connection failure on, running on the
 * socket threads.
 */
package com.zalremex.fangche.io;

import com.zalremex.fangche.protocol.packet.Frame;

/**
 * Gets the replies of the device. status 0 comes with a frame that passed its checksum; any other
 * status means the connection failed or was closed, and frame is null.
 */
public interface TcpListener {

	public void onResult(int status, Frame frame);
}
