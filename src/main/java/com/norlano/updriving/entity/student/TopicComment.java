/*
 * Serializable bean for one comment on a topic: commenter name, avatar, creation time and content.
 */
package com.norlano.updriving.entity.student;

import java.io.Serializable;

/**
 * 话题评论
 */
public class TopicComment implements Serializable {
	private String name;
	private String avatar;
	/**
	 * createTime is kept as the string received, so any formatting of it, or sorting by it, must
	 * parse it first.
	 */
	private String createTime;
	private String content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
