/*
 * Reads a mode byte at offset 10 and decodes one of two layouts: mode 0 gives count, index and an
 * 8-byte total; mode 1 gives rate, level, index, a 4-byte offset and trailing payload. The
 * no-argument constructor builds an outgoing frame carrying mode 2.
 */
package com.zalremex.fangche.protocol.packet;

import com.zalremex.fangche.io.ByteUtil;

/**
 * @translate hds数据解析
 */
public class LiveInfoPacket extends Frame {

	private int mode;
	private int count;
	private int index;
	private long total;
	private int rate;
	private int level;
	private int offset;

	public int getMode() {
		return mode;
	}

	public int getCount() {
		return count;
	}

	public int getIndex() {
		return index;
	}

	public long getTotal() {
		return total;
	}

	public int getRate() {
		return rate;
	}

	public int getLevel() {
		return level;
	}

	public int getOffset() {
		return offset;
	}

	public LiveInfoPacket(Frame frame){

		super(frame);
		
		if(raw==null || raw.length<11){
			return;
		}
		
		mode=raw[10];
		
		// Each layout is read only when the frame reaches its last byte: 21 bytes for mode 0, 18
		// for mode 1; shorter frames keep zeros.
		if(mode==0 && raw.length>=21){
			count=raw[11];
			index=raw[12];
			total=ByteUtil.readLong(raw, 13);
		}else if(mode==1 && raw.length>=18){
			rate=raw[11];
			level=raw[12];
			index=raw[13];
			offset=(int) ByteUtil.readInt(raw, 14);
		}
	}
	
	/**
	 * Frame(1, 4) makes an 11-byte array with sequence 4, leaving offset 10 for the mode.
	 */
	public LiveInfoPacket(){
		super(1, 4);
		mode=2;
		raw[10]=2;
	}
	
	public byte[] getPayload(){
		// Returns the bytes after the 18-byte mode-1 header; other modes give null.
		if(mode==1 && raw!=null && raw.length>=18){
			return ByteUtil.dropFirst(raw, 18);
		}else{
			return null;
		}
	}
}
