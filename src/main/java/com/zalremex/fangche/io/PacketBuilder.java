/*
 * Builds the 12-byte header of an outgoing packet: a 0xff start byte, a two-byte total length, a
 * two-byte command class and a two-byte command id, a fixed byte, and a four-byte sequence id,
 * placed in an array sized for the header plus the body.
 */
package com.zalremex.fangche.io;

public class PacketBuilder {
	public static int headerLength = 12;
	public static byte startFlag = (byte) 0xff;  
	
	private static int counter = 0;
	
	public static long sequenceId = 0; 
	
	public static byte[] buildPacket(int bodyLength, int cmdClass, int cmdId){
		return buildPacket(bodyLength, 0, cmdClass, cmdId);
	}
	
	public static byte[] buildPacket(int bodyLength, int headerExtLength, int cmdClass, int cmdId){
		byte[] packet = new byte[headerLength+bodyLength];
		
		// The length counts the header, body, header extension and the two checksum bytes that
		// sendPacket appends later; for example, a body of 20 with no extension gives a 32-byte
		// array and a length of 34.
		int totalPacketLength = headerLength + bodyLength + headerExtLength + 2;
		byte[] bytes = ByteUtil.toBytes2(totalPacketLength);
		packet[0] = startFlag;
		packet[1] = bytes[0];
		packet[2] = bytes[1];
		
		bytes = ByteUtil.toBytes2(cmdClass);
		packet[3] = bytes[0];
		packet[4] = bytes[1];
		
		bytes = ByteUtil.toBytes2(cmdId);
		packet[5] = bytes[0];
		packet[6] = bytes[1];
		
		
		packet[7] =   2;	

		bytes = ByteUtil.toBytes4( sequenceId );
		
		packet[8] = bytes[0];
		packet[9] = bytes[1];
		packet[10] = bytes[2];
		packet[11] = bytes[3];
		return packet;		
	}

}
