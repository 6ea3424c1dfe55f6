/*
 * Deletes each file in one directory whose name ends with a given suffix, using a filename filter
 * and logging whether each delete worked.
 */
package com.zalremex.fangche.io;

import android.text.TextUtils;

import com.zalremex.fangche.util.LogUtil;

import java.io.File;
import java.io.FilenameFilter;

public class FileCleaner {
	public static void deleteFilesBySuffix(String dir, String suffix){
		FilenameFilter filter = new SuffixFilter(suffix); 
		// A null or empty path returns at once; a path that is not a readable directory makes
		// listFiles return null, so nothing is deleted.
		if(TextUtils.isEmpty(dir)){
			return;
		}
		File fileDir = new File(dir);
		File[] files = fileDir.listFiles(filter);
		if(files != null){
			for(int i = 0; i< files.length; i++){
				if(files[i].delete()){
					LogUtil.logWithTag("del", "删除文件成功");
				}else{
					LogUtil.logWithTag("del", "删除文件失败");
				}
			}
			
		}
	}
	static class SuffixFilter implements FilenameFilter {   
		private String suffix; 
        public SuffixFilter(String suffix){   
            this.suffix = suffix;   
        }   
           
        /**
         * Only the file name is lowercased, so pass the suffix in lowercase: ".tmp" matches
         * "A.TMP", but ".TMP" matches no name.
         */
        public boolean accept(File dir, String name) {   
            return name.toLowerCase().endsWith(suffix);   
        }     
    } 
}
