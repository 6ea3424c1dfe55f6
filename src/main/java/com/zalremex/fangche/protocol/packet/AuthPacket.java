/*
 * Builds a command-31 login packet: the auth byte sits at offset 12 of the 13-byte base data, then
 * user and password follow, each as one length byte plus its bytes.
 */
package com.zalremex.fangche.protocol.packet;

import com.zalremex.fangche.io.ByteUtil;

public class AuthPacket extends BasePacket{

	public AuthPacket(byte auth, String usr, String pass) {
		super(1, 31);
		
		byte usr_buf[]=encodeString(usr);
		byte pass_buf[]=encodeString(pass);
		
		byte auth_buf[]=ByteUtil.concat(usr_buf, pass_buf);
		
		// For "ab" and "xyz" the two fields take 7 bytes, so data grows to 20 bytes and the length
		// field holds 22.
		setLength(13+auth_buf.length+2);
		data[12]=auth;
		data=ByteUtil.concat(data, auth_buf);
	}

	// length byte followed by the string bytes
	private byte[] encodeString(String text){
		
		byte buf[]=new byte[1];
		
		if(text!=null){
			byte text_buf[]=text.getBytes();
			buf[0]=(byte) text_buf.length;
			buf=ByteUtil.concat(buf,text_buf);
		}else{
			buf[0]=0;
		}
		
		return buf;
	}
}
