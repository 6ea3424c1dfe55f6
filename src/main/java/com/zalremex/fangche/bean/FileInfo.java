/*
 * Describes a file or folder: its path and file name, a display name, modification time and type,
 * and for folders a cover picture path and picture count.
 */
package com.zalremex.fangche.bean;

public class FileInfo {

	private String path;
	private String fileName;
	private String name;
	private long lastModified;
	private int type;
	private String coverPath;
	private int count;

	public String getPath() {
		return path;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * Derives fileName from the text after the last slash, e.g. "/sdcard/DCIM/a.jpg" gives
	 * "a.jpg". A path with no slash is used whole, since lastIndexOf returns -1. A later
	 * setFileName overrides it, and a null path throws.
	 */
	public void setPath(String path) {
		this.path = path;
		int i = this.path.lastIndexOf("/");
		fileName = this.path.substring(i + 1, path.length());
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return this.fileName;
	}

	public int getType() {
		return type;
	}

	/**
	 * Path of the picture shown for this folder.
	 */
	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public String getCoverPath() {
		return coverPath;
	}

	/**
	 * Number of pictures in the folder.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
