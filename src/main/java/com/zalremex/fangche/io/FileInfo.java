/*
 * Holds download progress counters and turns a byte count into a megabyte string.
 */
package com.zalremex.fangche.io;

public class FileInfo {
	public long totalSize;
	public long downloadedSize; 
	public long blockSize;
	public int status;
	
	/**
	 * Truncates rather than rounds to two decimals: 1000000 bytes is 0.95367... MB and gives
	 * "0.95", while 1572864 bytes gives "1.5" unchanged.
	 */
	public static String formatMegabytes(long bytes){
		double megaBy = 1024*1024;
		double mb = bytes/megaBy;
		
		String strMb = mb+"";
		int dotPos = strMb.indexOf(".");
		int len = strMb.length();
		if(dotPos>=0 && len - dotPos >2){
			strMb = strMb.substring(0, dotPos + 3);			
		}
		
		return strMb;
	}
}
