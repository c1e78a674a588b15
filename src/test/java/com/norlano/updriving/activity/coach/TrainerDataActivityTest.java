/*
 * Tests the trainer data screen's four picture slots and supplies static helpers that other
 * picture tests reuse. sheet picks camera or album in the latest popup. takePhoto answers the
 * camera request by writing a PNG at BSConstants.TempPath. pickInAlbum builds the album from the
 * started intent, taps its first n pictures and taps done. sheet must come first, because the
 * other two consume the activity it starts. setUp registers the media provider with an empty list,
 * and each test adds its own files.
 */
package com.norlano.updriving.activity.coach;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.activity.common.AlbumSelectActivity;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.view.albumselect.MyAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainerDataActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.MediaProvider.paths.clear();
        Robolectric.setupContentProvider(TestSupport.MediaProvider.class, "media");
        MyAdapter.mSelectedImage.clear();
    }

    /** Chooses camera (0) or album (1) in the picture sheet that is showing. */
    static void sheet(int item) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(item == 0 ? R.id.pop_picselect_camera : R.id.pop_picselect_photo).performClick();
        // Runs main-looper work due within one second, so the camera or album start has happened
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The camera writes its picture where it was told to. */
    static File takePhoto(Activity activity) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is started for result with request code 1.
        assertEquals(1, camera.requestCode);
        File photo = new File(BSConstants.TempPath);
        // The screen takes the picture from TempPath, so the file is written there before
        // RESULT_OK is delivered with no data.
        TestSupport.png(photo, 8, 8);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return photo;
    }

    /** The album opened by the screen: picks its first n pictures and taps done. */
    static void pickInAlbum(Activity activity, int n) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumSelectActivity.class.getName(), intent.getComponent().getClassName());
        AlbumSelectActivity album = Robolectric.buildActivity(AlbumSelectActivity.class, intent).setup().get();
        GridView grid = album.findViewById(R.id.id_gridView);
        // The album fills its grid asynchronously, so the wait comes before any cell is read.
        com.norlano.updriving.TestSupport.waitFor(() -> grid.getAdapter() != null);
        for (int i = 0; i < n; i++) {
            // Taps go to each cell's image view. The album itself stops adding at its left count,
            // as the training-info test shows with ten taps giving eight.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.id_item_image).performClick();
        }
        // Done sits on the album's head bar.
        album.getHeadbar().findViewById(R.id.myt_right_tv).performClick();
    }

    @Test
    public void eachPictureGoesToTheSlotTappedLastAndDoneOpensTheTrainingCentre() throws Exception {
        File inAlbum = new File(folder.getRoot(), "Camera/a.png");
        TestSupport.png(inAlbum, 8, 8);
        TestSupport.MediaProvider.paths.add(inAlbum.getAbsolutePath());
        TrainerDataActivity activity = Robolectric.buildActivity(TrainerDataActivity.class).setup().get();

        activity.findViewById(R.id.trainer_data_image2).performClick();
        sheet(0);
        File photo = takePhoto(activity);
        // A slot records its picture's path as the view tag.
        assertEquals(photo.getAbsolutePath(), activity.findViewById(R.id.trainer_data_image2).getTag());

        activity.findViewById(R.id.trainer_data_image1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_picselect_cancel).performClick();
        activity.findViewById(R.id.trainer_data_image4).performClick();
        sheet(1);
        // Each slot takes one picture, so the album is offered 1.
        assertEquals(1, shadowOf(activity).peekNextStartedActivity().getIntExtra(BSConstants.getInstance().ALeftCount, 0));
        pickInAlbum(activity, 1);
        assertEquals(inAlbum.getAbsolutePath(), activity.findViewById(R.id.trainer_data_image4).getTag());
        assertNull(activity.findViewById(R.id.trainer_data_image1).getTag());
        assertNull(activity.findViewById(R.id.trainer_data_image3).getTag());
        assertEquals(photo.getAbsolutePath(), activity.findViewById(R.id.trainer_data_image2).getTag());

        activity.findViewById(R.id.doneTrainerData).performClick();
        // Done asks for confirmation. The positive button then starts the training centre screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_positive_btn).performClick();
        assertEquals(MyTrainCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
