/*
 * Computes the 16-bit checksum carried by device packets, bit by bit without a lookup table.
 */
package com.zalremex.fangche.io;

/**
 * CRC-16/CCITT-FALSE: polynomial 0x1021, initial value 0xFFFF, no reflection, no final xor.
 * "123456789" gives 0x29B1.
 */
public class Crc16 {

	/**
	 * The CRC of all bytes as {high byte, low byte}.
	 */
	public static byte[] checksum(byte[] bytes){
		int crc = 0xffff;
		for(byte b : bytes){
			crc ^= (b & 0xff) << 8;
			for(int i = 0; i < 8; i++){
				if((crc & 0x8000) != 0){
					crc = (crc << 1) ^ 0x1021;
				}else{
					crc = crc << 1;
				}
			}
			// The shifts carry bits past bit 15 in the int, so each byte ends masked back to 16
			// bits.
			crc &= 0xffff;
		}
		return ByteUtil.toBytes2(crc);
	}
}
