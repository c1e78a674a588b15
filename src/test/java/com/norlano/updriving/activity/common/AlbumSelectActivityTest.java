/*
 * Robolectric tests for the album picker, run against image files the test writes itself. setUp
 * writes four small pictures into a temporary folder, three under Camera and one under Screens. It
 * lists their paths in a test media content provider, empties MyAdapter's static selection list
 * and registers a Caller on the Otto bus. The tests then open the activity, switch folders through
 * the popup, select pictures and check the captions, the refusal toast and the event posted when
 * done. The provider must be registered before any activity is built. The Caller is unregistered
 * after each test.
 */
package com.norlano.updriving.activity.common;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.event.student.PubThingPicDoneEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.view.albumselect.MyAdapter;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumSelectActivityTest {

    /**
     * Receives every PubThingPicDoneEvent posted on the bus while registered, so a test can count
     * how many times the picker reported being done.
     */
    public static class Caller {
        final List<PubThingPicDoneEvent> done = new ArrayList<>();

        @Subscribe
        public void done(PubThingPicDoneEvent e) {
            done.add(e);
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Caller caller = new Caller();

    /**
     * Writes a 4x4 PNG at dir/name through TestSupport.png and adds its absolute path to the
     * provider's list, which is where the activity's media query finds it. The content is PNG for
     * every name; only the extensions differ.
     */
    private void image(File dir, String name) throws Exception {
        File file = new File(dir, name);
        TestSupport.png(file, 4, 4);
        TestSupport.MediaProvider.paths.add(file.getAbsolutePath());
    }

    @Before
    public void setUp() throws Exception {
        // With storage mounted the activity scans for pictures; the last test switches this off to
        // reach the no-storage path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The provider's path list is static, so without this clear the paths of earlier tests
        // would still be listed.
        TestSupport.MediaProvider.paths.clear();
        File camera = new File(folder.getRoot(), "Camera");
        image(camera, "a.png");
        image(camera, "b.jpg");
        image(camera, "c.jpeg");
        // Three pictures in Camera and one in Screens: the grid opens on Camera with 3 and the
        // total caption shows 4.
        image(new File(folder.getRoot(), "Screens"), "s.png");
        // Served under the "media" authority so the activity's content queries reach the test
        // provider; this happens before the activity is built.
        Robolectric.setupContentProvider(TestSupport.MediaProvider.class, "media");
        // The selection list is static and outlives a test, so it is emptied here for the counts
        // to start at zero.
        MyAdapter.mSelectedImage.clear();
        BusProvider.getInstance().register(caller);
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(caller);
    }

    /**
     * Builds a fresh item view for the position from the grid's adapter and clicks its image. The
     * view is never attached to the grid, but the click still runs whatever listener the adapter
     * set on it.
     */
    private void clickPicture(GridView grid, int position) {
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.id_item_image).performClick();
    }

    @Test
    public void listsImagesByFolderAndPostsTheCallersEventWithUpToTheGivenCount() {
        // ALeftCount caps the selection at two pictures. PicEventClazz names the event class the
        // picker posts when the user finishes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumSelectActivity.class)
                .putExtra(BSConstants.getInstance().ALeftCount, 2)
                .putExtra(BSConstants.getInstance().PicEventClazz, PubThingPicDoneEvent.class.getName());
        AlbumSelectActivity activity = Robolectric.buildActivity(AlbumSelectActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.id_gridView);
        // The folder scan ends asynchronously, so the grid has no adapter until it completes.
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        // The fullest folder opens first; the total counts every folder.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("4张", ((TextView) activity.findViewById(R.id.id_total_count)).getText().toString());

        // Tapping the bottom bar opens the popup that lists the folders.
        activity.findViewById(R.id.id_bottom_ly).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView dirs = popup.getContentView().findViewById(R.id.id_list_dir);
        assertEquals(2, dirs.getAdapter().getCount());
        // The test does not fix the order of folders in the popup, so the Screens row is found by
        // name. The Camera row is then at 1 - screens, for example 1 when Screens is at 0.
        int screens = "Screens".equals(((com.norlano.updriving.view.albumselect.ImageFloder) dirs.getAdapter().getItem(0)).getName()) ? 0 : 1;
        dirs.performItemClick(null, screens, screens);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Screens", ((TextView) activity.findViewById(R.id.id_choose_dir)).getText().toString());
        assertEquals("1张", ((TextView) activity.findViewById(R.id.id_total_count)).getText().toString());
        // Selects s.png, the only picture in Screens.
        clickPicture(grid, 0);

        // Switches back to Camera and selects its first picture. The selection from Screens is
        // still held, so the caption reads two of two.
        dirs.performItemClick(null, 1 - screens, 1 - screens);
        clickPicture(grid, 0);
        TextView done = activity.getHeadbar().findViewById(R.id.myt_right_tv);
        assertEquals("完成(2/2)", done.getText().toString());
        // A third picture is over the count: it is refused with a message.
        clickPicture(grid, 1);
        // The refused third click leaves the list at two entries.
        assertEquals(2, MyAdapter.mSelectedImage.size());
        // The refusal toast mentions the limit of 2.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("2"));

        // Done posts the named event once and closes the picker.
        done.performClick();
        assertEquals(1, caller.done.size());
        assertTrue(activity.isFinishing());
        // The selection keeps click order: the Screens picture first, then the Camera one.
        assertTrue(MyAdapter.mSelectedImage.get(0).endsWith("Screens/s.png"));
        assertTrue(MyAdapter.mSelectedImage.get(1).contains("Camera/"));
    }

    @Test
    public void theFirstFolderShowsOnlyItsPictures() throws Exception {
        // notes.txt is on disk in Camera but not in the provider. The grid still shows 3, so the
        // folder lists only its pictures. This activity also has no extras.
        new File(folder.getRoot(), "Camera/notes.txt").createNewFile();
        AlbumSelectActivity activity = Robolectric.buildActivity(AlbumSelectActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.id_gridView);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void withoutStorageTheFolderBarOpensNothing() {
        // Unmounted storage makes the activity toast at start, and the folder bar then opens no
        // popup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        AlbumSelectActivity activity = Robolectric.buildActivity(AlbumSelectActivity.class).setup().get();
        assertEquals("暂无外部存储", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.id_bottom_ly).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
