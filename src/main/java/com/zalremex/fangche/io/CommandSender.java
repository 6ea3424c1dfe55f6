/*
 * Wraps one SocketClient to the camera in a lazily created singleton: outgoing packets go straight
 * to the socket, and onData turns what the socket reports into Frames or failure statuses for the
 * single TcpListener.
 */
package com.zalremex.fangche.io;

import com.zalremex.fangche.protocol.packet.Frame;
import com.zalremex.fangche.util.FileLogger;

/**
 * The one connection to the camera. Packets are sent with their CRC appended, and replies reach
 * the TcpListener on the socket threads. The address is read from the system properties
 * camera.host and camera.port.
 */
public class CommandSender implements SocketClient.Listener {

	public static final String DEFAULT_HOST = "192.168.1.1";
	public static final int DEFAULT_PORT = 8000;

	private static CommandSender instance;

	private FileLogger logger = new FileLogger("cmds", true);
	private SocketClient socketClient;
	private TcpListener listener;

	public static CommandSender getInstance(){
		synchronized(CommandSender.class){
			if(instance == null)
				instance = new CommandSender();
			return instance;
		}
	}

	private CommandSender(){
		String host = System.getProperty("camera.host", DEFAULT_HOST);
		// A camera.port value that is not a number makes parseInt throw, so getInstance fails.
		int port = Integer.parseInt(System.getProperty("camera.port", String.valueOf(DEFAULT_PORT)));
		socketClient = new SocketClient(host, port, this);
	}

	/**
	 * onData calls the listener without a null check, so set it before the first reply can arrive.
	 */
	public void setListener(TcpListener listener){
		this.listener = listener;
	}

	/**
	 * packet holds header and payload; the 2 CRC bytes its length field counts are added here.
	 */
	public void submit(byte[] packet){
		socketClient.sendPacket(packet);
	}

	@Override
	public void onData(int status, byte[] data){
		// Status 0 becomes a Frame; status 1 logs the data as text and reports failure; any other
		// status is only logged and the listener hears nothing.
		if(status == 0){
			listener.onResult(0, new Frame(data));
		}else if(status == 1){
			logger.log(new String(data));
			listener.onResult(1, null);
		}else{
			logger.log("checksum failed, " + data.length + " bytes dropped");
		}
	}
}
