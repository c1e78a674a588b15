/*
 * Serializable bean for one topic in the exam circle. It carries the poster, text, pictures,
 * category, city, like state and counts, plus a flag used only on the device.
 */
package com.norlano.updriving.entity.student;

import java.io.Serializable;

/**
 * 驾考圈话题：发布人、内容、图片（以 | 分隔）、分类、城市、点赞与评论
 */
public class TopicContent implements Serializable {
	private String id;
	private String name;
	private String avatar;
	private String createTime;
	private String content;
	/**
	 * All pictures sit in one string joined by "|", so a reader must split it with the escaped
	 * regex "\\|", because String.split treats a bare "|" as alternation.
	 */
	private String picture;
	private String category;
	private String city;
	/** 当前账号是否已赞：0 未赞，1 已赞 */
	private int liked;
	/**
	 * liked and likeCount are separate fields with no link in this class, so code that flips liked
	 * between 0 and 1 must also change likeCount by one.
	 */
	private int likeCount;
	private int commentCount;
	/** 打开详情时是否直接评论（本地标识） */
	private boolean turnComment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getLiked() {
		return liked;
	}

	public void setLiked(int liked) {
		this.liked = liked;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public boolean isTurnComment() {
		return turnComment;
	}

	public void setTurnComment(boolean turnComment) {
		this.turnComment = turnComment;
	}
}
