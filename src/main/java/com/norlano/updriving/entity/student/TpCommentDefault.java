/*
 * Serializable bean for one page of comments on a topic: the total page count and that page's
 * TopicComment list, which is null until set.
 */
package com.norlano.updriving.entity.student;

import java.io.Serializable;
import java.util.List;

/**
 * 一个话题的评论分页
 */
public class TpCommentDefault implements Serializable {
	private int totalPages;
	private List<TopicComment> data;

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public List<TopicComment> getData() {
		return data;
	}

	public void setData(List<TopicComment> data) {
		this.data = data;
	}
}
