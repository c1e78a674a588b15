/*
 * Checks that CaptureActivity.decode reads a QR code from a camera frame and shows the code's text
 * in the capture_result view. A 200×200 matrix encoded by ZXing is turned into an NV21 frame.
 * Before that, a blank frame of the same size must be rejected.
 */
package com.norlano.updriving.view.zxing.activity;

import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norlano.updriving.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** A camera frame (NV21: the luminance plane, then the colour plane) showing the code. */
    private static byte[] frame(BitMatrix code) {
        int w = code.getWidth();
        int h = code.getHeight();
        // An NV21 frame holds w*h luminance bytes plus w*h/2 colour bytes, so 200×200 needs 60000
        // bytes. The colour plane is left at zero.
        byte[] data = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Dark modules become luminance 0 and light modules 255; the row-major index y*w+x
                // fills the luminance plane.
                data[y * w + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return data;
    }

    @Test
    public void aFrameShowingACodeIsReadAndABlankOneIsNot() throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        BitMatrix code = new QRCodeWriter().encode("KM2-20261217-0042", BarcodeFormat.QR_CODE, 200, 200);
        byte[] blank = new byte[200 * 200 * 3 / 2];
        // A frame with nothing to read makes decode return false before the real frame is tried.
        assertFalse(capture.decode(blank, 200, 200));
        assertTrue(capture.decode(frame(code), 200, 200));
        assertEquals("KM2-20261217-0042", ((TextView) capture.findViewById(R.id.capture_result)).getText().toString());
    }
}
