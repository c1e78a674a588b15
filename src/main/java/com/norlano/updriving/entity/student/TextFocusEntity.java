/*
 * Immutable item for exam key points and answering tips. The title, the detial text and the asset
 * file name are all fixed in the constructor, and there are no setters.
 */
package com.norlano.updriving.entity.student;

import java.io.Serializable;

/**
 * 考试要点、答题技巧的一项：标题、说明和 assets 中的正文文件
 */
public class TextFocusEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String detial;
	private String assetName;

	public TextFocusEntity(String title, String detial, String assetName) {
		this.title = title;
		this.detial = detial;
		this.assetName = assetName;
	}

	public String getTitle() {
		return title;
	}

	public String getDetial() {
		return detial;
	}

	public String getAssetName() {
		return assetName;
	}
}
