/*
 * One hot news item on the home page: picture path, title, text, source name, publish time and the
 * detail link opened from the item. The time is kept as text as sent.
 */
package com.norlano.updriving.entity.common;

import java.io.Serializable;

/**
 * 首页热点新闻：图片、标题、内容、来源、发布时间、详情链接
 */
public class ListNews implements Serializable {
	private String img;
	private String title;
	private String content;
	private String name;
	private String time;
	private String target;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
