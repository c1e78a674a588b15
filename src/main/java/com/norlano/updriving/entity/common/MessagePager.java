/*
 * One page of messages. totalPages tells a paging list when to stop loading, and data holds this
 * page's MessageEntity items.
 */
package com.norlano.updriving.entity.common;

import java.io.Serializable;
import java.util.List;

/**
 * 消息分页
 */
public class MessagePager implements Serializable {
	private int totalPages;
	private List<MessageEntity> data;

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public List<MessageEntity> getData() {
		return data;
	}

	public void setData(List<MessageEntity> data) {
		this.data = data;
	}
}
