/*
 * Writes debug messages through Logger and, optionally, appends them to a log file on external
 * storage. The output stream is static, so all instances share one file, opened by the first
 * instance that reaches openLogFile with file writing on. Instances do nothing unless
 * TApplication.debug is true when created.
 */
package com.zalremex.fangche.util;

import android.os.Environment;

import com.zalremex.fangche.TApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {
	//输出流
	public static FileOutputStream logStream = null;
	private String tag = null;
	//变量
	private boolean enabled,writeToFile,showTime,showCaller;

	/**
	 * With debug off every field keeps its default, so enabled is false and log returns at once.
	 */
	public FileLogger(String tag, boolean isEnabled) {
		if (TApplication.debug) { 
			this.enabled = TApplication.debug;
			this.tag = tag;
			writeToFile = false;
			showTime = false;
			showCaller = false;
			
			openLogFile();
		}
	}
	
	private void openLogFile() {
		if (logStream == null) {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "hds_log.txt";
			File file = new File(path);
			try {
				// A file over 20 MiB turns file output off for this instance; a missing file is
				// still created, but the stream opens only while writeToFile is true.
				if (file.length() > 20 * 1024 * 1024) {
					writeToFile = false;
				}
				if(!file.exists()){
					file.createNewFile();
				}
				if (writeToFile) logStream = new FileOutputStream(file, true);
			}
			catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public void log(String msg) {
		if (enabled) {
			if (showCaller) {
				// Prefixes the message with file name, line and method of the stack frame at index
				// 4.
				StackTraceElement trace = Thread.currentThread().getStackTrace()[4];
				StringBuffer buf = new StringBuffer("[");
				buf.append(trace.getFileName());
				buf.append(" | ");
				buf.append(trace.getLineNumber());
				buf.append(" | ");
				buf.append(trace.getMethodName());
				buf.append("]");
				msg = buf.toString()+":"+msg;
			}
			
    		if(showTime) {
    			// "hh" is a 12-hour clock with no AM/PM marker, and three spaces separate date
    			// from time.
    			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss");
    			Date curDate = new Date(System.currentTimeMillis());//获取当前时间
    			String date = formatter.format(curDate);
    			msg = date+" "+msg;
    				
    		}
    		if (tag != null) { 
    			Logger.info(tag,msg);
    		}
    		else{
    			Logger.info("hds", msg);
    		}
    			
			// Each file write adds CRLF and flushes so lines reach the file as logged; it is
			// skipped while external storage is unmounted.
			if(writeToFile && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			    try {
			    	logStream.write(msg.getBytes());
				    logStream.write("\r\n".getBytes());
				    logStream.flush();
				}catch (IOException ex) {
					ex.printStackTrace();
				}
			}
	
		}
	}
}
