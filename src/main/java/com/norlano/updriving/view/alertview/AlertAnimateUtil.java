/*
 * Maps a gravity to an animation resource, in or out: a slide for bottom and a fade for center.
 * Any other gravity returns -1 instead of a resource id.
 */
package com.norlano.updriving.view.alertview;

import android.view.Gravity;

import com.norlano.updriving.R;

public class AlertAnimateUtil {

    private static final int INVALID = -1;

    static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;

            case Gravity.CENTER:
                return isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;
        }

        return INVALID;
    }

}
