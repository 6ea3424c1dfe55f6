/*
 * Writes byte arrays at chosen offsets of one file set up by open, and can rename files by path.
 * writeAt needs a successful open first; close releases the handles and nulls them, after which
 * writeAt reports failure.
 */
package com.zalremex.fangche.io;

import com.zalremex.fangche.util.FileLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomFileWriter {
	RandomAccessFile primaryFile;
	RandomAccessFile secondaryFile;
	
	private FileLogger logger = new FileLogger("FRW", true);
	
	private void log(String msg){
		logger.log(msg);
	}
	
	public void close(){
		try {
			if(this.primaryFile != null){
				this.primaryFile.close();
				primaryFile=null;
			}
			
			if(this.secondaryFile != null){
				this.secondaryFile.close();
				secondaryFile=null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Mode "rw" creates the file if it is absent; a positive length presizes it, while 0 or less
	 * leaves its current size.
	 */
	public boolean open(String filePath, int length){
		boolean opened = false;
		if(filePath != null){
			File dstFile = new File(filePath);
			try {
				this.primaryFile = new RandomAccessFile(dstFile, "rw");
				if(length > 0){
					this.primaryFile.setLength(length);
				}
				opened = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
		return opened;
	}
	
	/**
	 * Works on paths only, apart from the open file, and refuses when the source is missing or the
	 * destination already exists.
	 */
	public boolean renameFile(String srcFileName, String dstFileName){
		boolean renamed = false;
		if(srcFileName != null && dstFileName != null){
			File srcFile = new File(srcFileName);
			File dstFile = new File(dstFileName);
			if(srcFile.exists() && !dstFile.exists()){
				renamed = srcFile.renameTo(dstFile);
			}
		}
		return renamed;
	}
	
	/**
	 * Seeks to off and writes the whole array, which can grow the file past its end; returns false
	 * and logs when nothing is open or an IOException occurs.
	 */
	public boolean writeAt(byte b[], int off){
		boolean written = false;
		
		if(this.primaryFile != null){
			try {
				this.primaryFile.seek(off);
				this.primaryFile.write(b);				
				written = true;
			} catch (IOException e) {
				e.printStackTrace();
				log("写文件异常");
			}			
		}else{
			log("filewrite == null");
		}
		
		return written;
	}
}
