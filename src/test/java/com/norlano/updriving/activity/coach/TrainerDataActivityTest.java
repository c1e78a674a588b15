package com.norlano.updriving.activity.coach;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.norlano.updriving.R;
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
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainerDataActivityTest {

    /** The device's image index that the album reads: one row per image file, with its path. */
    public static class MediaProvider extends ContentProvider {
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        /** The media scanner: it indexes nothing here, so a file Uri stays a file Uri. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            return new Bundle();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaProvider.paths.clear();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MyAdapter.mSelectedImage.clear();
    }

    static void png(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Chooses camera (0) or album (1) in the picture sheet that is showing. */
    static void sheet(int item) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(item == 0 ? R.id.pop_picselect_camera : R.id.pop_picselect_photo).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The camera writes its picture where it was told to. */
    static File takePhoto(Activity activity) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1, camera.requestCode);
        File photo = new File(BSConstants.TempPath);
        png(photo);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return photo;
    }

    /** The album opened by the screen: picks its first n pictures and taps done. */
    static void pickInAlbum(Activity activity, int n) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumSelectActivity.class.getName(), intent.getComponent().getClassName());
        AlbumSelectActivity album = Robolectric.buildActivity(AlbumSelectActivity.class, intent).setup().get();
        GridView grid = album.findViewById(R.id.id_gridView);
        com.norlano.updriving.TestSupport.waitFor(() -> grid.getAdapter() != null);
        for (int i = 0; i < n; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.id_item_image).performClick();
        }
        album.getHeadbar().findViewById(R.id.myt_right_tv).performClick();
    }

    @Test
    public void eachPictureGoesToTheSlotTappedLastAndDoneOpensTheTrainingCentre() throws Exception {
        File inAlbum = new File(folder.getRoot(), "Camera/a.png");
        png(inAlbum);
        MediaProvider.paths.add(inAlbum.getAbsolutePath());
        TrainerDataActivity activity = Robolectric.buildActivity(TrainerDataActivity.class).setup().get();

        activity.findViewById(R.id.trainer_data_image2).performClick();
        sheet(0);
        File photo = takePhoto(activity);
        assertEquals(photo.getAbsolutePath(), activity.findViewById(R.id.trainer_data_image2).getTag());

        activity.findViewById(R.id.trainer_data_image1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_picselect_cancel).performClick();
        activity.findViewById(R.id.trainer_data_image4).performClick();
        sheet(1);
        assertEquals(1, shadowOf(activity).peekNextStartedActivity().getIntExtra(BSConstants.getInstance().ALeftCount, 0));
        pickInAlbum(activity, 1);
        assertEquals(inAlbum.getAbsolutePath(), activity.findViewById(R.id.trainer_data_image4).getTag());
        assertNull(activity.findViewById(R.id.trainer_data_image1).getTag());
        assertNull(activity.findViewById(R.id.trainer_data_image3).getTag());
        assertEquals(photo.getAbsolutePath(), activity.findViewById(R.id.trainer_data_image2).getTag());

        activity.findViewById(R.id.doneTrainerData).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_positive_btn).performClick();
        assertEquals(MyTrainCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
