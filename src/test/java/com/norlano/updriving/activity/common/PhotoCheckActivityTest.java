/*
 * Opens PhotoCheckActivity with three local drawables and a start index, then checks the pager,
 * its "n/total" counter, double-tap zoom, panning inside the zoomed PhotoView, and the close
 * button. The PicList and PicNum extras supply the pictures and the starting page. Touch events go
 * straight to the shown PhotoView with hand-set timestamps, so its gesture handling sees two quick
 * taps and then a slow drag.
 */
package com.norlano.updriving.activity.common;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.entity.common.ImagePreview;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.view.photoview.PhotoView;
import com.norlano.updriving.view.photoview.ZoomPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoCheckActivityTest {

    @Test
    public void showsTheGivenPicturesFromTheChosenOneAndZooms() {
        ArrayList<ImagePreview> pictures = new ArrayList<>();
        pictures.add(new ImagePreview(1, R.drawable.img_default));
        pictures.add(new ImagePreview(1, R.drawable.avatar_default));
        pictures.add(new ImagePreview(1, R.drawable.msg_default_img));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoCheckActivity.class)
                .putExtra(BSConstants.getInstance().PicList, pictures)
                .putExtra(BSConstants.getInstance().PicNum, 1);
        PhotoCheckActivity activity = Robolectric.buildActivity(PhotoCheckActivity.class, intent).setup().get();
        // Idles the main looper so posted layout and image work finishes before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        ZoomPager pager = activity.findViewById(R.id.zoom_pager);
        TextView count = activity.findViewById(R.id.photo_check_count);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", count.getText().toString());
        // With the middle page current, its neighbours on both sides are kept, so all 3 pages
        // exist as children.
        assertEquals(3, pager.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(((PhotoView) pager.getChildAt(i)).getDrawable());
        }

        // With smoothScroll false the page change is immediate, and the counter already reads
        // "3/3" without idling.
        pager.setCurrentItem(2, false);
        assertEquals("3/3", count.getText().toString());

        // A double tap zooms the shown picture in, which then pans sideways before the pager pages.
        PhotoView shown = null;
        // Children are not in page order, so the shown page is the one whose left edge matches the
        // pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            PhotoView view = (PhotoView) pager.getChildAt(i);
            if (view.getLeft() - pager.getScrollX() == 0) {
                shown = view;
            }
        }
        assertNotNull(shown);
        // At normal scale the picture cannot scroll, so a swipe would go to the pager.
        assertFalse(shown.canScrollHorizontally(1));
        long t = SystemClock.uptimeMillis();
        float x = shown.getWidth() / 2f, y = shown.getHeight() / 2f;
        // Two down/up pairs at the view centre, 100 ms apart with each up 10 ms after its down,
        // make a double tap.
        for (int tap = 0; tap < 2; tap++) {
            shown.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            shown.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
            t += 100;
        }
        assertEquals(2f, shown.getScale(), 0.01f);
        assertTrue(shown.canScrollHorizontally(1));
        assertTrue(shown.canScrollHorizontally(-1));
        // Dragging to the right edge of the zoomed picture leaves the next swipe to the pager.
        t += 1000;
        shown.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Dragging left by the full view width pans the zoomed picture to its right edge, so it
        // can then scroll only back to the left.
        shown.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x - shown.getWidth(), y, 0));
        shown.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x - shown.getWidth(), y, 0));
        assertFalse(shown.canScrollHorizontally(1));
        assertTrue(shown.canScrollHorizontally(-1));

        activity.findViewById(R.id.photo_check_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
