/*
 * Keeps one TCP connection, sends raw bytes over it and splits the received stream into packets
 * for a Listener. When connected, send writes directly; otherwise a background thread connects and
 * then writes. Both paths start the receive thread, which hands each chunk it reads, along with
 * any leftover bytes, to processReceived. Packets start with 0xff, carry their total length in
 * bytes 1–2 and end with a two-byte CRC. The listener gets status 0 for a good packet, 2 for a
 * checksum failure, and 1 with a message text for errors and disconnects.
 */
package com.zalremex.fangche.io;

import com.zalremex.fangche.util.FileLogger;
import com.zalremex.fangche.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketClient {
	
	public interface Listener{
		public void onData(int status, byte[] data);
	}
	
	private FileLogger logger = new FileLogger("socc", true);
	private String host;
	private int port;
	private Socket socket;
	private String connectingHost;
	private volatile Thread sendThread;
	private Thread recvThread;
	/**
	 * Counts runs of bad data rather than single bad packets, since it only rises when the
	 * previous result was good.
	 */
	private int checksumFailCount = 0;

	public boolean stopRequested;
	private Listener listener = null;
	private final int maxPacketSize = 4100;
	/**
	 * Bytes from earlier reads that do not yet make up a whole packet.
	 */
	private byte[] pendingData = null;
	private boolean lastChecksumOk = true;
	
	public static String disconnectMsg = "链接不上或已经断开";
	
	public SocketClient(String host, int port, Listener listener){
		this.listener = listener;
		this.host = host;
		this.port = port;		
		this.socket = null;
		this.sendThread = null;
		this.recvThread = null;
		this.stopRequested = false;		
		this.checksumFailCount = 0;
	}
	
	public int getChecksumFailCount(){
		return this.checksumFailCount;
	}
	public void setChecksumFailCount(int count){
		log("jiaoyan_count reset == 0");
		this.checksumFailCount = count;
	}
	

	/**
	 * Appends the new bytes to the leftover, drops anything before the first 0xff, then pulls out
	 * packets until too few bytes remain, returning the rest to keep for the next read. For
	 * example, 30 bytes whose length field says 34 come back whole and wait for 4 more.
	 */
	private byte[] processReceived(byte[] bytes, byte[] pendingBytes){
		byte[] allBytes;
		if(pendingBytes != null){
			allBytes = ByteUtil.concat(pendingBytes, bytes);
		}else{
			allBytes = bytes;
		}
		//trim字头之前的数据
		allBytes = ByteUtil.trimBefore(allBytes, (byte) 0xff);
		while(true){
			if(allBytes == null){
				break;
			}
			if(allBytes.length < 12){
				log("data<12");
				break;
			}
			// The length covers the whole packet including its two checksum bytes, matching what
			// PacketBuilder writes.
			int packetLen = ByteUtil.readShort(allBytes, 1);
			if(packetLen < 12 || packetLen > maxPacketSize){
				//小于数据包头长度，或者超过最大包长，说明字头不对，往后移一个字节
				allBytes = ByteUtil.trimBeforeFrom(allBytes, (byte) 0xff, 1);
				if(this.lastChecksumOk){
					log("校验fail");
					this.lastChecksumOk = false;
					checksumFailCount++;
				}
				
			}
			else if(allBytes.length >= packetLen)
			{
				//当前至少有一个完整包
				byte[] packet = ByteUtil.subBytes(allBytes, 0, packetLen - 2);
				// The CRC is taken over all but the last two bytes and compared with them; the
				// listener receives the packet without those two bytes.
				byte[] chksum = Crc16.checksum(packet);
				if(chksum[0] != allBytes[packetLen-2] || chksum[1] != allBytes[packetLen-1]){
					//对验不过
					if(this.lastChecksumOk){
						log("校验fail");
						this.lastChecksumOk = false;
						checksumFailCount++;
					}
					// A failed packet is still delivered, flagged with status 2, and the search
					// resumes just after its start byte rather than after its full length.
					this.listener.onData(2, packet);
					allBytes = ByteUtil.trimBeforeFrom(allBytes, (byte) 0xff, 1);									
				}
				else{
					//对验通过
					this.listener.onData(0, packet);
					this.lastChecksumOk = true;
					allBytes = ByteUtil.trimBeforeFrom(allBytes, (byte) 0xff, packetLen);
				}
				continue;
			}else if(allBytes.length < packetLen){
				break;
			}
		}//while		
		return allBytes;
	}
	
	public void log(String msg){
		logger.log(msg);
	}
	
	public void send(final byte[] bytes){
		if(isConnected()){
			try {
				if(this.socket != null){
					OutputStream os = this.socket.getOutputStream();
					os.write(bytes);
					os.flush();
				}else{
					logger.log("error");
				}
				//open a receive thread
				startRecvThread();
			} catch (UnknownHostException e) {
				e.printStackTrace();
				closeSocket();
				
				logger.log("send data UnknownHostException");
				this.listener.onData(1, "未知主机".getBytes());
			} catch (IOException e) {
				closeSocket();
				
				logger.log("send data error1");
				this.listener.onData(1, "链接断开".getBytes());
				e.printStackTrace();
			} 
		}else{
			// A send during a connect in progress interrupts and drops the pending send and
			// receive threads; the dropped thread closes the socket it still connects.
			if(this.connectingHost != null && this.sendThread != null){
				if(this.sendThread != null){
					this.sendThread.interrupt();
					this.sendThread = null;
					if(this.recvThread != null){
						this.recvThread.interrupt();
						this.recvThread = null;
					}
				}
			}
			if(this.sendThread == null){
				logger.log("new sendThread");
				this.sendThread = new Thread(new Runnable() {			
					@Override
					public void run() {
						try {
							// Connects only when there is no socket or it is closed; otherwise the
							// existing socket is reused.
							if(isSocketClosed()){
								logger.log("create socket2");
								LogUtil.logVerbose("tcpt", "new Socket(ip, port)++++++++++++++");
								connectingHost = host;
								Socket connected = new Socket(host, port);
								// A newer send may have replaced this thread during the blocking
								// connect; in that case the new socket is closed and never
								// installed.
								if(sendThread != Thread.currentThread()){
									connected.close();
									return;
								}
								socket = connected;
								connectingHost = null;
								
								// A timeout of 0 lets reads block with no time limit.
								socket.setSoTimeout(0);
							}
							logger.log("create socket3");
							OutputStream os = socket.getOutputStream();
							os.write(bytes);
							os.flush();
							//open a receive thread
							startRecvThread();
						} catch (UnknownHostException e) {
							e.printStackTrace();
							closeSocket();
							logger.log("send data UnknownHostException2");
							listener.onData(1, "未知主机".getBytes());
						} catch (IOException e) {
							closeSocket();
							logger.log("send data error2");
							listener.onData(1, "链接断开".getBytes());
							e.printStackTrace();
						} finally{
							// The shared fields are cleared only if no newer thread has taken
							// over, so a replacement thread is not wiped out.
							if(sendThread == Thread.currentThread()){
								sendThread = null;
								connectingHost = null;
							}
							logger.log("sendThread end2");
						}
					}
				});
				sendThread.start();
			}	
		}	
	}
	
	

	public void sendPacket(byte[] packet){
		logger.log("sendResponedata");
		byte[] crc = Crc16.checksum(packet);
		byte[] bytes = ByteUtil.concat(packet, crc);		
		
		send(bytes);
	}



	public boolean isSocketClosed(){
		if(this.socket == null || this.socket.isClosed()){
			return true;
		}
		return false;
	}	
	
	public boolean isConnected(){
		if(this.socket == null || !this.socket.isConnected() || this.socket.isClosed()){
			return false;
		}
		return true;		
	}
	
	public void closeSocket(){
		try {
			if(this.socket != null){
				if(!this.socket.isClosed()){
					this.socket.close();
					log("socket disconnect");
				}
				socket = null;	
				log("mSocket = null");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void startRecvThread(){
		// A new receive thread starts only while this field is null; it is cleared when the thread
		// ends, so a later send can start another.
		if(this.recvThread == null){		
			this.recvThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					int read = 0;
					try {
						byte[] buf = new byte[maxPacketSize];
						// Leftover bytes from an earlier connection are dropped so they are not
						// joined to the new stream.
						pendingData = null;
						try {
							if(!isConnected()){
								log("socketIsConnecting() == false");
								return;
							}
							InputStream is = socket.getInputStream();
							LogUtil.logVerbose("tcpt", "recvThread----------------------");
							while(true){
								read = is.read(buf, 0, maxPacketSize);
								if(read > 0){
									pendingData = processReceived(ByteUtil.subBytes(buf, 0, read), pendingData);
									read = 0;
								}
								// The loop ends at end of stream (read returns -1), on a closed
								// socket or when stopRequested is set.
								if(isSocketClosed() || stopRequested || read < 0){
									log("auto socketIsClose");
									break;
								}
							}
						} catch (UnknownHostException e) {
							e.printStackTrace();
							log("recv data UnknownHostException");
						} catch (IOException e) {
							log("recv data error");
							e.printStackTrace();
						}
					} finally{		
						
						// However the loop ended, the socket is closed and the listener gets
						// status 1 with disconnectMsg.
						log("read ="+read);
						log("recvThread end");
						closeSocket();
						listener.onData(1, disconnectMsg.getBytes());
						recvThread = null;
					}
				}
			});
			this.recvThread.start();
		}
	}
	
	public void clearLastData(){
		log("clearLastdata");
		this.pendingData = null;
	}
	
}
