/*
 * Converts numbers to and from fixed-width byte fields, and cuts, joins and searches byte arrays
 * for the device protocol's packets. Every method returns a new array except writeAt, which fills
 * the caller's.
 */
package com.zalremex.fangche.io;

/**
 * Byte helpers for the device protocol. Multi-byte numbers are big-endian, most significant byte
 * first, for both writing and reading.
 */
public class ByteUtil {

	/**
	 * Low 16 bits of value: 0x1234 gives {0x12, 0x34}.
	 */
	public static byte[] toBytes2(int value){
		return new byte[]{(byte) (value >> 8), (byte) value};
	}

	/**
	 * Low 32 bits of value.
	 */
	public static byte[] toBytes4(long value){
		byte[] bytes = new byte[4];
		for(int i = 0; i < 4; i++){
			// i = 0 takes bits 24 to 31, so 0x12345678 gives {0x12, 0x34, 0x56, 0x78}; bits above
			// 31 are dropped.
			bytes[i] = (byte) (value >> (8 * (3 - i)));
		}
		return bytes;
	}

	public static byte[] toBytes8(long value){
		byte[] bytes = new byte[8];
		for(int i = 0; i < 8; i++){
			bytes[i] = (byte) (value >> (8 * (7 - i)));
		}
		return bytes;
	}

	/**
	 * Unsigned 16-bit value at offset, 0 to 65535.
	 */
	public static int readShort(byte[] bytes, int offset){
		// The & 0xff keeps each byte from sign-extending, so {0xFF, 0xFF} reads 65535 rather than
		// -1.
		return ((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff);
	}

	/**
	 * Unsigned 32-bit value at offset.
	 */
	public static long readInt(byte[] bytes, int offset){
		// Built in a long so values from 0x80000000 up stay positive.
		long value = 0;
		for(int i = 0; i < 4; i++){
			value = (value << 8) | (bytes[offset + i] & 0xff);
		}
		return value;
	}

	/**
	 * Same as readInt over 8 bytes; the top bit lands in the sign, so a first byte of 0x80 or
	 * above gives a negative result.
	 */
	public static long readLong(byte[] bytes, int offset){
		long value = 0;
		for(int i = 0; i < 8; i++){
			value = (value << 8) | (bytes[offset + i] & 0xff);
		}
		return value;
	}

	/**
	 * A new array holding a followed by b.
	 */
	public static byte[] concat(byte[] a, byte[] b){
		byte[] bytes = new byte[a.length + b.length];
		System.arraycopy(a, 0, bytes, 0, a.length);
		System.arraycopy(b, 0, bytes, a.length, b.length);
		return bytes;
	}

	/**
	 * A copy of length bytes starting at start.
	 */
	public static byte[] subBytes(byte[] bytes, int start, int length){
		byte[] sub = new byte[length];
		System.arraycopy(bytes, start, sub, 0, length);
		return sub;
	}

	/**
	 * A copy without the first count bytes.
	 */
	public static byte[] dropFirst(byte[] bytes, int count){
		// A count above bytes.length makes the length negative and the array allocation throw.
		return subBytes(bytes, count, bytes.length - count);
	}

	/**
	 * Copies src into dst starting at offset.
	 */
	public static void writeAt(byte[] dst, int offset, byte[] src){
		System.arraycopy(src, 0, dst, offset, src.length);
	}

	/**
	 * A copy starting at the first flag byte, or null when there is none.
	 */
	public static byte[] trimBefore(byte[] bytes, byte flag){
		return trimBeforeFrom(bytes, flag, 0);
	}

	/**
	 * Like trimBefore, but the search for the flag starts at index from.
	 */
	public static byte[] trimBeforeFrom(byte[] bytes, byte flag, int from){
		// Also returns null when from is at or past the end; e.g. {1, 5, 9} with flag 5 gives {5,
		// 9}.
		for(int i = from; i < bytes.length; i++){
			if(bytes[i] == flag){
				return dropFirst(bytes, i);
			}
		}
		return null;
	}
}
