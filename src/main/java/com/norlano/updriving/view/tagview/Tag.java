/*
 * Holds one tag's text and appearance as public fields. TagView reads them each time it rebuilds
 * its views, so edits show only after a rebuild.
 */
package com.norlano.updriving.view.tagview;

/**
 * TagView 中的一个标签：文字和外观（radius、layoutBorderSize 为 dp，tagTextSize 为 sp）
 */
public class Tag {
	public int id;
	public String text;
	public int tagTextColor = 0xFF333333;
	public float tagTextSize = 14f;
	public int layoutColor = 0xFFFFFFFF;
	public int layoutColorPress = 0xFFEEEEEE;
	public float radius = 5f;
	public float layoutBorderSize = 0f;
	public int layoutBorderColor = 0xFFFFFFFF;
	public boolean isDeletable = false;

	public Tag(String text) {
		this.text = text;
	}
}
