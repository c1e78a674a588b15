/*
 * Callback that receives an arbitrary content object when a dismiss is reported.
 */
package com.norlano.updriving.view.alertview;

public interface OnDismissListener {

    void onDismiss(Object content);

}
