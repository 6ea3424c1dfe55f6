/*
 * Lays out the 12-byte header of outgoing packets: a 0xFF marker, a two-byte length, command,
 * flags, protocol byte 2 and the four-byte global sequence. Subclasses write their payload from
 * offset 12 and may rewrite the length with setLength.
 */
package com.zalremex.fangche.protocol.packet;

import com.zalremex.fangche.io.ByteUtil;

public class BasePacket {
	
	public byte data[];
	private int length;
	private int command;
	private int flags;
	
	private static short counter=0;
	
	public static int globalSeq=0;
	
	private final int headerSize=5;
	private final int trailerSize=7;
	private int protocol=2;
	private boolean ready;
	private final int reserved=8;
	
	/**
	 * Overwrites only bytes 1 and 2 of the header; callers pass the whole wire count, as
	 * AuthPacket does with 13 plus its fields plus 2.
	 */
	public void setLength(int len){
		byte bt_length[]=ByteUtil.toBytes2(len);
		data[1]=bt_length[0];
		data[2]=bt_length[1];
	}
	
	/**
	 * The length field counts payload, header, optional part and two extra bytes, but data holds
	 * only payload plus header: for payloadLength 8 the array is 20 bytes and the field says 22.
	 */
	public void build(int payloadLength, int optionalLength, int cmd, int flags){
		
		ready=true;
		
		// 12-byte header plus payload, optional part and 2 trailing bytes
		int dataLength=payloadLength+12+optionalLength+2;
		length=dataLength;
		
		this.command=cmd;
		this.flags=flags;
		
		data=new byte[payloadLength+12];
		byte bt_length[]=ByteUtil.toBytes2(length);
		
		data[0]=(byte) -1;
		data[1]=bt_length[0];
		data[2]=bt_length[1];
		
		byte cmdContainer[]=ByteUtil.toBytes2(this.command);
		data[3]=cmdContainer[0];
		data[4]=cmdContainer[1];
		
		byte flagContainer[]=ByteUtil.toBytes2(flags);
		
		data[5]=flagContainer[0];
		data[6]=flagContainer[1];
		data[7]=(byte)protocol;
		
		// globalSeq is read once here, so changing it later leaves packets already built
		// unchanged.
		byte seqContainer[]=ByteUtil.toBytes4(globalSeq);
		
		for(int i=0;i<4;i++){
			data[8+i]=seqContainer[i];
		}
	}
	
	public BasePacket(int payloadLength, int cmd){
		build(payloadLength, 0, cmd, counter);
		
	}
	
	public byte[] getData(){
		return data;
	}
}
