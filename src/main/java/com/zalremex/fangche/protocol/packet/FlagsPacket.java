/*
 * Decodes a status byte at offset 10 of a received frame into six single-bit flags, bit 0 through
 * bit 5; bits 6 and 7 are ignored.
 */
package com.zalremex.fangche.protocol.packet;

/**
 * @translate hds状态参数解析
 */
public class FlagsPacket extends Frame {

	private int w_balance=0;
	private int boxAdded=0;
	private int recordAdded=0;
	private int fullScreen=0;
	private int recording=0;
	private int living=0;
	
	/**
	 * Field initializers run after super(frame), so raw is already set here; a null raw or one of
	 * 10 bytes or fewer gives 0 and clears every flag.
	 */
	private byte flags=(raw!=null && raw.length>10) ? raw[10] : 0;
	
	public FlagsPacket(Frame frame){
		
		super(frame);

		fullScreen=(flags)&0x01;
		w_balance=(flags>>1)&0x01;
		boxAdded=(flags>>2)&0x01;
		recordAdded=(flags>>3)&0x01;
		recording=(flags>>4)&0x01;
		living=(flags>>5)&0x01;
	}

	
	public int getBit0(){
		return fullScreen;
	}
	
	public int getBit2(){
		return boxAdded;
	}
	
	public int getBit5(){
		return living;
	}
	
	// bits from bit5 down to bit0
	public String toBitString(){
		// A status byte of 0x21 sets bit 0 and bit 5 and gives "100001".
		return living+""+recording+""+recordAdded+""+boxAdded+""+w_balance+""+fullScreen;
	}
}
