/*
 * Callback that receives a content object and an int index when an item click is reported.
 */
package com.norlano.updriving.view.alertview;

public interface OnItemClickListener {

    void onItemClick(Object content, int index);

}
