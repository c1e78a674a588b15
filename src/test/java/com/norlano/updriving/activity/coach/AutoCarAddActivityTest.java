/*
 * Drives the add-car screen's three pickers and checks the text each one leaves in its field. The
 * city is chosen on a CitySelectActivity built from the intent the screen sent, and the choice is
 * expected to come back through the event class named in that intent. The region and car type
 * pickers are popups fetched as the latest one shown. After each confirm or cancel, the main
 * looper runs for a second so posted updates land before the assertion.
 */
package com.norlano.updriving.activity.coach;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.common.CitySelectActivity;
import com.norlano.updriving.event.caoch.CarAddCitySelectEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.DbSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.norlano.updriving.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoCarAddActivityTest {

    /**
     * Always returns the most recently shown popup, so it must be called after the click that
     * opens one.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void idle() {
        // Runs posted and delayed main-thread work for one simulated second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theChosenCityPlateRegionAndCarTypeShowOnTheScreen() throws Exception {
        DbSetting.createDataBase(RuntimeEnvironment.getApplication());
        AutoCarAddActivity activity = Robolectric.buildActivity(AutoCarAddActivity.class).setup().get();

        activity.findViewById(R.id.auto_add_city).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The intent must name CarAddCitySelectEvent as the event for the city screen to use.
        assertEquals(CarAddCitySelectEvent.class.getName(), intent.getStringExtra(BSConstants.getInstance().CityEventClazz));
        CitySelectActivity cities = Robolectric.buildActivity(CitySelectActivity.class, intent).setup().get();
        ((EditText) cities.findViewById(R.id.city_search_edit)).setText("厦门");
        ListView lv = cities.findViewById(R.id.city_lv);
        // Clicking the first search result stands in for choosing the searched city.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertEquals("厦门", text(activity, R.id.auto_add_city));

        // Region tags: a second tap clears the choice, the last one chosen is kept.
        activity.findViewById(R.id.auto_add_ltitle).performClick();
        ViewGroup tags = popup().getContentView().findViewById(R.id.pop_cartitle_tagview);
        // There must be one tag for each entry in car_province_array.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.car_province_array).length,
                tags.getChildCount());
        // Tag 0 is chosen, tag 2 is selected and then deselected, and tag 13 comes last. Tag 13's
        // text is the region expected below.
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        tags.getChildAt(2).performClick();
        tags.getChildAt(13).performClick();
        popup().getContentView().findViewById(R.id.pop_cartitle_sure).performClick();
        idle();
        assertEquals("苏", text(activity, R.id.auto_add_ltitle));

        activity.findViewById(R.id.auto_add_cartype).performClick();
        popup().getContentView().findViewById(R.id.pop_cartselect_small).performClick();
        idle();
        assertEquals("小型汽车", text(activity, R.id.auto_add_cartype));
        activity.findViewById(R.id.auto_add_cartype).performClick();
        // Cancelling the car type popup must leave the earlier choice in place.
        popup().getContentView().findViewById(R.id.pop_cartselect_cancel).performClick();
        idle();
        assertEquals("小型汽车", text(activity, R.id.auto_add_cartype));
    }

    @Test
    public void cancellingTheRegionPopupKeepsTheRegionChosenBefore() {
        AutoCarAddActivity activity = Robolectric.buildActivity(AutoCarAddActivity.class).setup().get();
        activity.findViewById(R.id.auto_add_ltitle).performClick();
        ((ViewGroup) popup().getContentView().findViewById(R.id.pop_cartitle_tagview)).getChildAt(13).performClick();
        popup().getContentView().findViewById(R.id.pop_cartitle_sure).performClick();
        idle();
        activity.findViewById(R.id.auto_add_ltitle).performClick();
        ((ViewGroup) popup().getContentView().findViewById(R.id.pop_cartitle_tagview)).getChildAt(0).performClick();
        // Tag 0 was only tapped, never confirmed, so cancelling must keep the region from tag 13.
        popup().getContentView().findViewById(R.id.pop_cartitle_cancle).performClick();
        idle();
        assertEquals("苏", text(activity, R.id.auto_add_ltitle));
    }
}
