/*
 * Callback receiving a deleted Tag together with its position.
 */
package com.norlano.updriving.view.tagview;

public interface OnTagDeleteListener {
	void onTagDeleted(Tag tag, int position);
}
