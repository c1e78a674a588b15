/*
 * One message in the message list: title, text, creation time as text, picture path and detail
 * link. All fields are set from outside and read back unchanged.
 */
package com.norlano.updriving.entity.common;

import java.io.Serializable;

/**
 * 消息
 */
public class MessageEntity implements Serializable {
	private String title;
	private String content;
	private String createTime;
	private String img;//图片路径
	private String target;//详情链接

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
