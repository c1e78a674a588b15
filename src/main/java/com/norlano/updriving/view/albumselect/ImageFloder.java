/*
 * Plain holder for one album folder. name is derived from dir and has no setter of its own.
 */
package com.norlano.updriving.view.albumselect;

/**
 * 一个有图片的文件夹：路径、名称、第一张图片和图片数
 */
public class ImageFloder {
	private String dir;
	private String firstImagePath;
	private String name;
	private int count;

	public String getDir() {
		return dir;
	}

	/** 名称取路径的最后一段 */
	public void setDir(String dir) {
		this.dir = dir;
		// For "/sdcard/DCIM/Camera" the name is "Camera". A path ending in "/" gives an empty
		// name, and a null dir throws.
		int lastIndexOf = this.dir.lastIndexOf("/");
		this.name = this.dir.substring(lastIndexOf + 1);
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
