/*
 * Builds a command-6 packet whose payload bytes 12-19 hold the current time in milliseconds; its
 * length field says 22.
 */
package com.zalremex.fangche.protocol.packet;

import com.zalremex.fangche.io.ByteUtil;

public class TimestampPacket extends BasePacket{
	
	public TimestampPacket(){
		
		super(8, 6);
		
		byte timestamp[]=ByteUtil.toBytes8(System.currentTimeMillis());
		
		for(int i=0;i<timestamp.length;i++){
		
			data[12+i]=timestamp[i];
		}
	}

}
