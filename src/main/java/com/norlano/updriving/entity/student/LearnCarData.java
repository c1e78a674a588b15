/*
 * Serializable wrapper for a nearby search result: an int status plus the list of LearnCarLocation
 * items found.
 */
package com.norlano.updriving.entity.student;

import java.io.Serializable;
import java.util.List;

/**
 * 高德云图周边检索的结果：状态与附近的教练或驾校
 */
public class LearnCarData implements Serializable {
	private int status;
	/**
	 * Null until setDatas is called.
	 */
	private List<LearnCarLocation> datas;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<LearnCarLocation> getDatas() {
		return datas;
	}

	public void setDatas(List<LearnCarLocation> datas) {
		this.datas = datas;
	}
}
