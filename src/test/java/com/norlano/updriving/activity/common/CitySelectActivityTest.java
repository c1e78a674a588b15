/*
 * Tests the city picker, which lists cities from the shipped database, filters them by pinyin or
 * Chinese name and posts the event class named in its intent. setUp copies that database into
 * place and registers a Caller for three event types. The helpers read the list rows and the
 * recent-city strip and click a row. One test chooses cities for three different callers in turn
 * and checks each posted event and the newest-first order of recent cities. The sleeps between
 * choices keep their recorded times apart.
 */
package com.norlano.updriving.activity.common;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.event.common.AccountSetCitySelectEvent;
import com.norlano.updriving.event.common.CitySelectBaseEvent;
import com.norlano.updriving.event.common.MainCitySelectEvent;
import com.norlano.updriving.event.student.StuEnrollCitySelectEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.setting.DbSetting;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CitySelectActivityTest {

    /** Stands in for the calling screens: records every city event posted on the bus. */
    public static class Caller {
        /**
         * All three handlers add to the same list, so each event's index is its place in posting
         * order across the three types.
         */
        final List<CitySelectBaseEvent> events = new ArrayList<>();

        @Subscribe
        public void main(MainCitySelectEvent e) {
            events.add(e);
        }

        @Subscribe
        public void enroll(StuEnrollCitySelectEvent e) {
            events.add(e);
        }

        @Subscribe
        public void account(AccountSetCitySelectEvent e) {
            events.add(e);
        }
    }

    private final Caller caller = new Caller();

    @Before
    public void setUp() throws Exception {
        // MainActivity places the shipped database at start; the test does the same.
        DbSetting.createDataBase(RuntimeEnvironment.getApplication());
        BusProvider.getInstance().register(caller);
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(caller);
    }

    /**
     * Passes the event class by name in CityEventClazz; the picker posts an instance of that class
     * when a city is chosen.
     */
    private CitySelectActivity open(Class<?> eventClass) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, CitySelectActivity.class)
                .putExtra(BSConstants.getInstance().CityEventClazz, eventClass.getName());
        return Robolectric.buildActivity(CitySelectActivity.class, intent).setup().get();
    }

    /**
     * Reads the adapter's items as strings; the assertions compare them with city names.
     */
    private List<String> rows(CitySelectActivity activity) {
        ListView lv = activity.findViewById(R.id.city_lv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            names.add(String.valueOf(lv.getAdapter().getItem(i)));
        }
        return names;
    }

    private void clickRow(CitySelectActivity activity, int row) {
        ListView lv = activity.findViewById(R.id.city_lv);
        // Builds the row view from the adapter and hands it to performItemClick, so the item
        // listener gets a real view rather than null.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
    }

    /**
     * Each child of the recent strip is a TextView holding one city name, in the order shown.
     */
    private List<String> recent(CitySelectActivity activity) {
        LinearLayout layout = activity.findViewById(R.id.city_recent_layout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            names.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return names;
    }

    @Test
    public void findsByPinyinAndNamePostsTheCallersEventAndKeepsRecentNewestFirst() throws Exception {
        CitySelectActivity first = open(MainCitySelectEvent.class);
        // At least 40 rows before any filter shows that the full list was loaded from the
        // database.
        assertTrue(rows(first).size() >= 40);
        ((EditText) first.findViewById(R.id.city_search_edit)).setText("beij");
        // The pinyin prefix "beij" leaves only 北京.
        assertEquals(List.of("北京"), rows(first));
        clickRow(first, 0);
        assertTrue(first.isFinishing());
        assertEquals(1, caller.events.size());
        assertEquals(MainCitySelectEvent.class, caller.events.get(0).getClass());
        assertEquals("北京", caller.events.get(0).getCity());

        // A short pause so the next choice is recorded at a later time than this one.
        Thread.sleep(5);
        CitySelectActivity second = open(StuEnrollCitySelectEvent.class);
        ((EditText) second.findViewById(R.id.city_search_edit)).setText("厦门");
        // Searching by Chinese name also narrows the list to one row.
        assertEquals(List.of("厦门"), rows(second));
        clickRow(second, 0);
        assertEquals(StuEnrollCitySelectEvent.class, caller.events.get(1).getClass());
        assertEquals("厦门", caller.events.get(1).getCity());

        // The newest choice comes first; choosing a recent city again moves it back to the top.
        Thread.sleep(5);
        CitySelectActivity third = open(AccountSetCitySelectEvent.class);
        // Only the first two recent entries are checked, since the strip may hold more.
        assertEquals(List.of("厦门", "北京"), recent(third).subList(0, 2));
        LinearLayout recentLayout = third.findViewById(R.id.city_recent_layout);
        // Child 1 is 北京; choosing it here posts the account screen's event.
        recentLayout.getChildAt(1).performClick();
        assertEquals(AccountSetCitySelectEvent.class, caller.events.get(2).getClass());
        assertEquals("北京", caller.events.get(2).getCity());
        // A newly opened picker shows 北京 moved back ahead of 厦门.
        assertEquals(List.of("北京", "厦门"), recent(open(MainCitySelectEvent.class)).subList(0, 2));
    }
}
