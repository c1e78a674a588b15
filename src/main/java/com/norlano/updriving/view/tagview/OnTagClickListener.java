/*
 * Callback receiving a clicked Tag together with its position.
 */
package com.norlano.updriving.view.tagview;

public interface OnTagClickListener {
	void onTagClick(Tag tag, int position);
}
