/*
 * Checks PictureUtil.pathCompress and deleteTemPicture on files in a temporary folder. A 2000×1000
 * PNG is written and compressed to a copy under TEMP_DIR, and the copy's size is read without
 * decoding its pixels. Deleting the temporary pictures then removes the copy and leaves the source
 * file in place.
 */
package com.norlano.updriving.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PictureUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void compressesACopyForUploadAndDeletesOnlyTheCopies() throws Exception {
        File photo = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String small = PictureUtil.pathCompress(photo.getPath());
        assertTrue(small.startsWith(PictureUtil.TEMP_DIR));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // a bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(small, bounds);
        // The 2000×1000 source comes out as 500×250, a quarter on each side, so the aspect ratio
        // is kept.
        assertEquals(500, bounds.outWidth);
        assertEquals(250, bounds.outHeight);
        // A picture that is gone gives an empty result, which the screens report as failure.
        assertEquals("", PictureUtil.pathCompress(new File(folder.getRoot(), "gone.png").getPath()));

        PictureUtil.deleteTemPicture();
        assertFalse(new File(small).exists());
        assertTrue(photo.exists());
    }
}
