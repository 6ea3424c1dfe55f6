/*
 * Builds command-4 packets in three forms chosen by constructor: a text message marked 0, a typed
 * block with session id and data marked 1, and a one-byte request marked 2, each marker at offset
 * 12.
 */
package com.zalremex.fangche.protocol.packet;

import com.zalremex.fangche.io.ByteUtil;

public class TextPacket extends BasePacket{

	private final int version=1;
	private final int channel=1;
	/**
	 * Field initializers run after super, so this 2 is then replaced by the constructors that set
	 * type.
	 */
	private int type=2; 
	
	public TextPacket(String text){
		super(0, 4);
		
		type=0;
		
		byte textBuf[]=text.getBytes();
		
		int plen=14;
		byte dataBuf[]=new byte[2+textBuf.length];
		// Data ends up 14 plus the text bytes long, and the length field adds 2 more.
		byte len[]=ByteUtil.toBytes2(plen+2+textBuf.length);
		
		data[1]=len[0];
		data[2]=len[1];

		dataBuf[0]=(byte) type;
		dataBuf[1]=1;
		
		ByteUtil.writeAt(dataBuf, 2, textBuf);
		data=ByteUtil.concat(data, dataBuf);
	}
	
	public TextPacket(int type, int sessionId, byte[] data){
		
		// Offset 12 holds 1, 13 the caller's type, 14-17 the session id, and data starts at 18,
		// hence the 6 extra bytes.
		super(data.length+6, 4);
		
		this.type=1;
		this.data[12]=(byte)this.type;
		this.data[13]=(byte)type;
		ByteUtil.writeAt(this.data, 14, ByteUtil.toBytes4(sessionId));
		ByteUtil.writeAt(this.data, 18, data);
	}
	
	public TextPacket(){
		super(1, 4);
		this.data[12]=2;
	}
}
