/*
 * Tests the training-info screen's picture grid, which holds at most nine pictures. setUp mounts
 * external storage and writes ten 8x8 PNGs under Camera in a temporary folder. It lists their
 * paths in TestSupport.MediaProvider, registered under "media", so the album screen finds them.
 * The camera, sheet and album steps use TrainerDataActivityTest's static helpers.
 */
package com.norlano.updriving.activity.coach;

import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.view.albumselect.MyAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainInfoPubActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.MediaProvider.paths.clear();
        // Ten pictures are more than the album may still add, so picking them all tests the cap.
        for (int i = 0; i < 10; i++) {
            File file = new File(folder.getRoot(), "Camera/p" + i + ".png");
            TestSupport.png(file, 8, 8);
            TestSupport.MediaProvider.paths.add(file.getAbsolutePath());
        }
        Robolectric.setupContentProvider(TestSupport.MediaProvider.class, "media");
        // The static selection list is cleared so earlier tests' picks don't count here.
        MyAdapter.mSelectedImage.clear();
    }

    private View cell(GridView grid, int position) {
        // Builds a fresh view on each call, so it reflects the adapter's state at that moment.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void takesUpToNinePicturesIntoTheGridAndDeletesThem() throws Exception {
        TrainInfoPubActivity activity = Robolectric.buildActivity(TrainInfoPubActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.tinfo_picgrid);
        // The empty grid holds just the add cell, which has no delete mark.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, cell(grid, 0).findViewById(R.id.item_grida_delete).getVisibility());

        cell(grid, 0).findViewById(R.id.item_grida_image).performClick();
        TrainerDataActivityTest.sheet(0);
        TrainerDataActivityTest.takePhoto(activity);
        // The photo plus the add cell make two cells, and the photo cell now shows delete.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, cell(grid, 0).findViewById(R.id.item_grida_delete).getVisibility());

        // The album may add only what is left of nine; at nine the add cell is gone.
        cell(grid, 1).findViewById(R.id.item_grida_image).performClick();
        TrainerDataActivityTest.sheet(1);
        // Nine minus the one photo leaves 8 for the album.
        assertEquals(8, shadowOf(activity).peekNextStartedActivity().getIntExtra(BSConstants.getInstance().ALeftCount, 0));
        TrainerDataActivityTest.pickInAlbum(activity, 10);
        // Ten taps still yield nine cells: the photo plus the 8 allowed album pictures. Every cell
        // shows delete, so the add cell is gone.
        assertEquals(9, grid.getAdapter().getCount());
        for (int i = 0; i < 9; i++) {
            assertEquals(View.VISIBLE, cell(grid, i).findViewById(R.id.item_grida_delete).getVisibility());
        }

        cell(grid, 4).findViewById(R.id.item_grida_delete).performClick();
        // Deleting at nine keeps the count at 9 because the add cell returns last with no delete
        // mark. The album is then offered exactly 1.
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(View.GONE, cell(grid, 8).findViewById(R.id.item_grida_delete).getVisibility());
        cell(grid, 8).findViewById(R.id.item_grida_image).performClick();
        TrainerDataActivityTest.sheet(1);
        assertEquals(1, shadowOf(activity).peekNextStartedActivity().getIntExtra(BSConstants.getInstance().ALeftCount, 0));
    }
}
