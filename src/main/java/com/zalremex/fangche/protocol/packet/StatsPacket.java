/*
 * Holds received, sent and total byte counts plus an error count behind getters; the protected
 * constructor builds a header-only 10-byte frame with sequence 0.
 */
package com.zalremex.fangche.protocol.packet;

public class StatsPacket extends Frame {

	private long rxBytes;
	private long txBytes;
	private long totalBytes;
	private int errors;
	
	
	public long getRxBytes() {
		return rxBytes;
	}

	public long getTxBytes() {
		return txBytes;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public int getErrors() {
		return errors;
	}

	protected StatsPacket(){
		super(0, 0);
	}
}
