/*
 * One page of topics in a category. totalPages tells a paging list when to stop loading, and data
 * holds this page's TopicContent items.
 */
package com.norlano.updriving.entity.student;

import java.io.Serializable;
import java.util.List;

/**
 * 一个分类的话题分页
 */
public class CateTopicDefault implements Serializable {
	private int totalPages;
	private List<TopicContent> data;

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public List<TopicContent> getData() {
		return data;
	}

	public void setData(List<TopicContent> data) {
		this.data = data;
	}
}
