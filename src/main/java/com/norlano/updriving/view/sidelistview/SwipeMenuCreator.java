/*
 * Callback that fills in the SwipeMenu passed to create.
 */
package com.norlano.updriving.view.sidelistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
