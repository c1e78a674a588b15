/*
 * Serializable bean for the exam circle's first screen: one page of topics, the total page count
 * and all categories, delivered in a single response.
 */
package com.norlano.updriving.entity.student;

import java.io.Serializable;
import java.util.List;

/**
 * 驾考圈首页：最新话题分页和全部分类
 */
public class TopicDefault implements Serializable {
	/**
	 * Compare a requested page number with totalPages to know whether more pages remain.
	 */
	private int totalPages;
	private List<TopicContent> data;
	private List<EcircleCategroy> categories;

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

	public List<EcircleCategroy> getCategories() {
		return categories;
	}

	public void setCategories(List<EcircleCategroy> categories) {
		this.categories = categories;
	}
}
