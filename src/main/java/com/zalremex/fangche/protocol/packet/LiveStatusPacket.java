/*
 * Decodes a live-status reply: offset 10 equal to 1 sets success, offset 11 is the code, and
 * optional text follows as a length byte at 12 and its bytes from 13.
 */
package com.zalremex.fangche.protocol.packet;

import com.zalremex.fangche.io.ByteUtil;

public class LiveStatusPacket extends Frame {
	
	private final String []message={
		"\u5f00\u542f\u76f4\u64ad\u5931\u8d25,\u672a\u77e5\u539f\u56e0",
		"\u94fe\u63a5\u4e2d",
		"\u5f00\u59cb\u76f4\u64ad\u6210\u529f",
		"\u76f4\u64ad\u7f51\u7edc\u65ad\u5f00",
		"720\u5f02\u5e38,\u5176\u4ed6\u9519\u8bef",
		"\u505c\u6b62\u76f4\u64ad\u5931\u8d25,\u672a\u77e5\u539f\u56e0",
		"\u505c\u6b62\u76f4\u64ad\u6210\u529f",
		"\u5f00\u59cb\u76f4\u64ad\u5931\u8d25\uff0c\u53ef\u80fd\u7f51\u7edc\u4e0d\u901a"
	};
	
	private boolean success;
	
	private int code;
	private String messageText;

	public int getCode() {
		return code;
	}

	public LiveStatusPacket(Frame frame) {
		
		super(frame);
		
		if(raw!=null && raw.length>=12){
			if(raw[10]==1){
				success=true;
			}else{
				success=false;
			}
			code=raw[11];
			
			if(raw.length>=13){
				byte messageLength=raw[12];
				// The length byte is signed, so values above 127 read as negative and no text is
				// taken; the whole span must be present, so length 5 needs 18 bytes. Text uses the
				// platform default charset.
				if(messageLength>0 && raw.length>=13+messageLength){
					byte messageBytes[]=ByteUtil.subBytes(raw, 13, messageLength);
					messageText=new String(messageBytes);
				}
			}
		}
	}

}
