/*
 * Represents a framed message with a 10-byte header: 0xFF marker, two-byte length, a tag of 10,
 * session id, sequence and a type byte at offset 9. Outgoing frames come from build, incoming ones
 * from the byte-array constructor. FlagsPacket, LiveInfoPacket and LiveStatusPacket wrap a parsed
 * frame through the copy constructor and read their payload from offset 10 of the shared raw
 * array.
 */
package com.zalremex.fangche.protocol.packet;

import com.zalremex.fangche.io.ByteUtil;

public class Frame {

	private static short counter=0;
	
	public byte raw[];
	
	private int state;
	
	private final int offsetTag=3;
	private final int offsetVersion=5;
	private final int offsetFlags=7;
	private final int offsetEnd=9;
	
	private int length;
	private int sequence;
	private int sessionId;
	public int type;
	
	private boolean valid;
	
	/**
	 * Writes only raw; the length, sequence, sessionId and type fields keep their defaults. For
	 * plen 1 the array is 11 bytes and the length field holds 13.
	 */
	public void build(int plen,int sid,int seq,int type){
		
		counter++;
		
		valid=true;
		int dataLength=plen+10;
		
		raw=new byte[10+plen];
		byte len[]=ByteUtil.toBytes2(dataLength+2);
		
		raw[0]=(byte)-1;
		raw[1]=len[0];
		raw[2]=len[1];
		
		byte tag[]=ByteUtil.toBytes2(10);
		raw[3]=tag[0];
		raw[4]=tag[1];
		
		byte sid_container[]=ByteUtil.toBytes2(sid);
		raw[5]=sid_container[0];
		raw[6]=sid_container[1];
		
		byte seq_container[]=ByteUtil.toBytes2(seq);
		raw[7]=seq_container[0];
		raw[8]=seq_container[1];
		
		raw[9]=(byte)type;
	}
	/**
	 * seq lands in build's seq slot, so it is written at offsets 7-8 while the session id stays 0.
	 */
	public Frame(int plen, int seq){
		build(plen,0,seq,0);
	}
	
	/**
	 * Input shorter than 10 bytes marks the frame invalid and leaves raw null, which subclasses
	 * check before decoding. Otherwise the short at offset 3 becomes sequence and the short at
	 * offset 7 becomes session id.
	 */
	public Frame(byte[] data){
		if(data==null || data.length<10){
			valid=false;
			return;
		}
		valid=true;
		length=ByteUtil.readShort(data, 1);
		sequence=ByteUtil.readShort(data, offsetTag);
		sessionId=ByteUtil.readShort(data, offsetFlags);
		type=data[9];
		raw=data;
	}
	
	/**
	 * Copies the header fields and shares raw by reference, so both frames see any change to the
	 * array.
	 */
	public Frame(Frame frame){
		state=0;
		valid=true;
		length=frame.length;
		sequence=frame.sequence;
		sessionId=frame.sessionId;
		type=frame.type;
		raw=frame.raw;
	}

	public int getSequence() {
		return sequence;
	}

	public int getSessionId() {
		return sessionId;
	}
	
	public int getType(){
		return type;
	}
}
