/*
 * Tests the account settings screen. open writes the preferences that sign-in would store and
 * builds the screen, which displays them. Tests cover the avatar path (album pick, crop, upload),
 * gender from an action sheet, city from the city select screen and renaming from the nickname
 * screen. Centre is registered on the Otto bus in setUp and unregistered in tearDown, so each test
 * sees only the refresh events its own screen posts when left.
 */
package com.norlano.updriving.activity.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.event.common.RefreshCenterNameEvent;
import com.norlano.updriving.event.common.RefreshCenterPicEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.setting.DbSetting;
import com.norlano.updriving.utils.PreferencesUtils;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.norlano.updriving.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountSetActivityTest {

    /** Stands in for the student or coach centre: records the refresh events. */
    public static class Centre {
        /**
         * Events are kept in arrival order; tests check their count and type.
         */
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void pic(RefreshCenterPicEvent e) {
            events.add(e);
        }

        @Subscribe
        public void name(RefreshCenterNameEvent e) {
            events.add(e);
        }
    }

    private final Centre centre = new Centre();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A fresh server: these tests change the seeded accounts.
        TestSupport.stopServer();
        TestSupport.server();
        BusProvider.getInstance().register(centre);
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(centre);
        TestSupport.stopServer();
    }

    /** What sign-in stores for an account of the seeded server. */
    private AccountSetActivity open(String id, String name, int type, int gender, boolean bound, String idCard) {
        BSConstants c = BSConstants.getInstance();
        PreferencesUtils.putString(app, c.AccountId, id);
        PreferencesUtils.putString(app, c.UserName, name);
        PreferencesUtils.putInt(app, c.UserType, type);
        PreferencesUtils.putInt(app, c.Gender, gender);
        PreferencesUtils.putBoolean(app, c.isBind, bound);
        PreferencesUtils.putString(app, c.IdCard, idCard);
        PreferencesUtils.putString(app, c.Number, "XY2026001");
        return Robolectric.buildActivity(AccountSetActivity.class).setup().get();
    }

    /** Taps an item of the action sheet that is showing. */
    private void sheetItem(Activity activity, int position) {
        ((ViewGroup) activity.findViewById(R.id.alert_buttons)).getChildAt(position).performClick();
        // The one-second idle lets the sheet's posted work, such as starting a picker, run before
        // the caller looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void anAlbumPictureIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        AccountSetActivity activity = open("10001", "李明", 1, 1, false, "");
        assertEquals("李明", text(activity, R.id.acset_nickname));
        assertEquals("女", text(activity, R.id.acset_gender));
        assertEquals("北京", text(activity, R.id.acset_city));
        assertEquals("未绑定", text(activity, R.id.acset_idcard));
        assertEquals("XY2026001", text(activity, R.id.acset_regno));

        activity.findViewById(R.id.acset_avatar_layout).performClick();
        sheetItem(activity, 1);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // On this SDK the album pick is started with the KITKAT_ABOVE request code.
        assertEquals(BSConstants.getInstance().KITKAT_ABOVE, pick.requestCode);

        // The album answers with a content Uri whose provider gives no file path.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A42");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes.toByteArray()));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(BSConstants.getInstance().INTENT_CROP, crop.requestCode);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(crop.intent.getData().getPath(), bounds);
        assertEquals(600, bounds.outWidth);

        // The crop writes its square where it was told to.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        TestSupport.png(new File(output.getPath()), 300, 300);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(output));
        // Uploading is asynchronous; a non-empty PhotoUrl marks completion.
        TestSupport.waitFor(() -> !PreferencesUtils.getString(app, BSConstants.getInstance().PhotoUrl, "").isEmpty());

        String photo = PreferencesUtils.getString(app, BSConstants.getInstance().PhotoUrl, "");
        // The stored path is fetched from the local server. A width of 300 rather than 600 shows
        // the cropped square was uploaded.
        try (InputStream in = new URL("http://127.0.0.1:" + TestSupport.server().port() + photo).openStream()) {
            BitmapFactory.Options served = new BitmapFactory.Options();
            served.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, served);
            assertEquals(300, served.outWidth);
        }
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Leaving after an avatar change posts exactly one picture refresh and no name refresh.
        assertEquals(1, centre.events.size());
        assertTrue(centre.events.get(0) instanceof RefreshCenterPicEvent);
    }

    @Test
    public void genderAndCityChangeFromTheirRows() throws Exception {
        AccountSetActivity activity = open("10001", "李明", 1, 1, false, "");
        activity.findViewById(R.id.acset_gender_layout).performClick();
        sheetItem(activity, 0);
        TestSupport.waitFor(() -> "男".equals(text(activity, R.id.acset_gender)));
        // Sheet item 0 stores gender 0. The default of 1 in the read keeps an unwritten value from
        // passing.
        assertEquals(0, PreferencesUtils.getInt(app, BSConstants.getInstance().Gender, 1));

        // The city select screen reads its cities from this database.
        DbSetting.createDataBase(app);
        activity.findViewById(R.id.acset_city_layout).performClick();
        Intent cities = shadowOf(activity).getNextStartedActivity();
        CitySelectActivity select = Robolectric.buildActivity(CitySelectActivity.class, cities).setup().get();
        ((EditText) select.findViewById(R.id.city_search_edit)).setText("厦门");
        ListView lv = select.findViewById(R.id.city_lv);
        // Choosing a row updates the still-open settings screen and the LocationCity preference
        // without rebuilding the settings screen.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertEquals("厦门", text(activity, R.id.acset_city));
        assertEquals("厦门", PreferencesUtils.getString(app, BSConstants.getInstance().LocationCity, ""));
    }

    @Test
    public void theNicknameScreenRenamesAndTheCentreIsToldOnLeaving() {
        AccountSetActivity activity = open("10001", "李明", 1, 1, false, "");
        activity.findViewById(R.id.acset_nickname_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, next).setup().get();
        EditText edit = nick.findViewById(R.id.nick_name_edit);
        // The nickname screen opens prefilled with the stored name.
        assertEquals("李明", edit.getText().toString());
        edit.setText("小李");
        nick.getHeadbar().findViewById(R.id.myt_right_tv).performClick();
        // Saving is asynchronous, so the test waits for the screen to finish before checking the
        // stored name.
        TestSupport.waitFor(nick::isFinishing);

        assertEquals("小李", PreferencesUtils.getString(app, BSConstants.getInstance().UserName, ""));
        assertEquals("小李", text(activity, R.id.acset_nickname));
        activity.onBackPressed();
        // Leaving after a rename posts exactly one name refresh.
        assertEquals(1, centre.events.size());
        assertTrue(centre.events.get(0) instanceof RefreshCenterNameEvent);
    }

    @Test
    public void aCoachSeesANameThatCannotBeEditedAndABoundIdCardHalfHidden() {
        AccountSetActivity activity = open("10002", "王建国", 2, 1, true, "110101198001010053");
        assertEquals("姓名", text(activity, R.id.acset_nickname_title));
        // An 18-character id card keeps its first 12 characters and masks the last 6.
        assertEquals("110101198001******", text(activity, R.id.acset_idcard));
        activity.findViewById(R.id.acset_nickname_layout).performClick();
        activity.findViewById(R.id.acset_idcard_layout).performClick();
        // For this account neither the name row nor the id-card row starts a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        // Leaving without a change posts no refresh at all.
        assertTrue(centre.events.isEmpty());
    }
}
