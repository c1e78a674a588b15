package com.norlano.updriving.scratch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.view.datepicker.WheelOptions;
import com.norlano.updriving.view.datepicker.WheelTime;
import com.norlano.updriving.view.datepicker.WheelView;
import com.norlano.updriving.view.sidelistview.SwipeMenu;
import com.norlano.updriving.view.sidelistview.SwipeMenuCreator;
import com.norlano.updriving.view.sidelistview.SwipeMenuItem;
import com.norlano.updriving.view.sidelistview.SwipeMenuListView;
import com.norlano.updriving.view.tagview.Tag;
import com.norlano.updriving.view.tagview.TagView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchWidgetsTest {
    @Test
    public void wheels() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        View v = View.inflate(a, R.layout.include_wheel_time, null);
        a.setContentView(v);
        WheelTime wt = new WheelTime(v, WheelTime.Type.YEAR_MONTH_DAY);
        wt.screenheight = 800;
        wt.setPicker(2024, 1, 29, 8, 5);
        assertEquals("2024-02-29 08:05", wt.getTime());
        assertEquals("08:05", wt.getHourMinusTime());
        shadowOf(Looper.getMainLooper()).idle();
        WheelView year = v.findViewById(R.id.wheel_year);
        System.out.println("year size " + year.getWidth() + "x" + year.getHeight());
        Bitmap bm = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        year.draw(new Canvas(bm));
        // drag year wheel up by 2 items
        long t = SystemClock.uptimeMillis();
        float x = 10, y = 100;
        year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            year.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * 9.6f, 0));
        }
        year.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y - 96, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        System.out.println("after drag: " + wt.getTime());
        // 2025 has no Feb 29: day clamps to 28
        assertTrue(wt.getTime().startsWith("2026-02-28") || wt.getTime().startsWith("2025-02-28"));
        wt.setCyclic(true);

        View o = View.inflate(a, R.layout.include_wheel_options, null);
        WheelOptions wo = new WheelOptions(o);
        ArrayList<String> p = new ArrayList<>(Arrays.asList("京", "津", "沪"));
        ArrayList<ArrayList<String>> c = new ArrayList<>();
        c.add(new ArrayList<>(Arrays.asList("A", "B")));
        c.add(new ArrayList<>(Arrays.asList("C")));
        c.add(new ArrayList<>(Arrays.asList("D", "E", "F")));
        wo.setPicker(p, c, true);
        wo.setCurrentItems(2, 1, 0);
        assertArrayEquals(new int[]{2, 1, 0}, wo.getCurrentItems());
    }

    @Test
    public void tags() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        TagView tv = new TagView(a);
        a.setContentView(tv);
        final int[] clicked = {-1};
        for (int i = 0; i < 20; i++) {
            Tag t = new Tag("标签" + i);
            t.layoutBorderSize = 0.5f;
            t.id = i;
            tv.addTag(t);
        }
        tv.setOnTagClickListener((tag, position) -> clicked[0] = position);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("tagview " + tv.getWidth() + "x" + tv.getHeight() + " child0 " + tv.getChildAt(0).getWidth() + " child19 top " + tv.getChildAt(19).getTop());
        assertTrue(tv.getChildAt(19).getTop() > 0);
        tv.getChildAt(3).performClick();
        assertEquals(3, clicked[0]);
        tv.remove(19);
        assertEquals(19, tv.getTags().size());
        assertEquals(19, tv.getChildCount());
    }

    @Test
    public void swipe() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView lv = new SwipeMenuListView(a);
        a.setContentView(lv);
        ArrayList<String> items = new ArrayList<>(Arrays.asList("one", "two", "three"));
        ArrayAdapter<String> ad = new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, items);
        lv.setAdapter(ad);
        lv.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem it = new SwipeMenuItem(a);
                it.setBackground(new ColorDrawable(Color.RED));
                it.setWidth(90);
                it.setTitle("删除");
                it.setTitleSize(18);
                it.setTitleColor(Color.WHITE);
                menu.addMenuItem(it);
            }
        });
        // creator set after adapter in callers? PubStuPcActivity sets adapter first, then creator.
        final int[] got = {-1, -1};
        lv.setOnMenuItemClickListener((position, menu, index) -> { got[0] = position; got[1] = index; });
        final int[] itemClicked = {-1};
        lv.setOnItemClickListener((p, v, pos, id) -> itemClicked[0] = pos);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("lv children " + lv.getChildCount() + " w " + lv.getWidth());
        ViewGroup row = (ViewGroup) lv.getChildAt(1);
        int w = lv.getWidth();
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w - 10 - i * 10, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, w - 110, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View menuLayout = row.getChildAt(1);
        System.out.println("menu left " + menuLayout.getLeft() + " width " + menuLayout.getWidth() + " content left " + row.getChildAt(0).getLeft());
        ((ViewGroup) menuLayout).getChildAt(0).performClick();
        assertEquals(1, got[0]);
        assertEquals(0, got[1]);
        items.remove(1);
        ad.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(2, lv.getAdapter().getCount());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals(0, itemClicked[0]);
    }
}
