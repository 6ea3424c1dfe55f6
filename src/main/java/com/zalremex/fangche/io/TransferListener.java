/*
 * A callback pair: onState takes an int state together with a size and a total, and onStop takes
 * nothing.
 */
package com.zalremex.fangche.io;

public interface TransferListener {
	
	public void onState(int state, long size, long total);
	
	public void onStop();
}
