/*
 * Process-wide Handler that passes each handled message to registered listeners in registration
 * order.
 */
package com.zalremex.fangche.util;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class MessageDispatcher extends Handler{

	private ArrayList<MessageListener> listeners=new ArrayList<MessageListener>();
	private static MessageDispatcher instance;
	
	public static MessageDispatcher getInstance(){
		// Creates the single instance lazily under the class lock. Handler's no-argument
		// constructor binds to the calling thread's Looper, so the first call must come from a
		// thread that has one, and messages are handled there.
		synchronized(MessageDispatcher.class){
			if(instance==null)
				instance=new MessageDispatcher();
			return instance;
		}
	}
	
	private MessageDispatcher(){
		super();
	}
	
	public interface MessageListener{
		public void onMessage(Message msg);
	}
	
	public void addListener(MessageListener listener){
		// contains uses equals, so an equal listener is added only once.
		if(listeners!=null && !listeners.contains(listener))
			listeners.add(listener);
	}
	
	public void removeListener(MessageListener listener){
		if(listeners.contains(listener))
			listeners.remove(listener);
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		int i=0;
		// The loop stops at the first null entry, so listeners after it are skipped.
		while(i<listeners.size() && listeners.get(i)!=null){
			listeners.get(i).onMessage(msg);
			i++;
		}
	}
}
