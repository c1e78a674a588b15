/*
 * Opens CoachInfoActivity for a coach id passed as StuCoachId and checks what the screen fills in
 * from the test server's reply, or its error state when the server knows no such coach. open()
 * starts the server itself because this class has no @Before. Fields are read with
 * TestSupport.text once the name field is no longer empty, which marks the reply as applied. The
 * photo and call taps check what the screen passes on: a PicList/PicNum intent to
 * PhotoCheckActivity and a confirmation dialog with the coach's name and number.
 */
package com.norlano.updriving.activity.student;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norlano.updriving.R;
import com.norlano.updriving.TestSupport;
import com.norlano.updriving.activity.common.PhotoCheckActivity;
import com.norlano.updriving.entity.common.ImagePreview;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.view.MultiStateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.norlano.updriving.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: a coach's page from the server: profile, recruit classes, comments, photos, the call. */
@RunWith(RobolectricTestRunner.class)
public class CoachInfoActivityTest {

    private CoachInfoActivity open(String coachId) {
        TestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoachInfoActivity.class)
                .putExtra(BSConstants.getInstance().StuCoachId, coachId);
        return Robolectric.buildActivity(CoachInfoActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheCoachWithClassesCommentsAndPhotos() {
        CoachInfoActivity activity = open("10003");
        // The name is filled only after the reply is applied, so a non-empty name means the rest
        // of the page is ready to read.
        TestSupport.waitFor(() -> text(activity.getContentView(), R.id.coh_info_name).length() > 0);
        View page = activity.getContentView();
        assertEquals("张伟", text(page, R.id.coh_info_name));
        assertEquals("驾校：蓉城驾校", text(page, R.id.coh_info_schName));
        assertEquals("6年", text(page, R.id.coh_info_drage));
        assertEquals("30+", text(page, R.id.coh_info_scount));
        assertEquals("13800000003", text(page, R.id.coh_info_phone));
        ListView classes = activity.findViewById(R.id.coh_ctype_lv);
        assertEquals(2, classes.getAdapter().getCount());
        // Row 1 is the second of the two recruit classes, which carries its licence type, name and
        // price.
        View vip = classes.getAdapter().getView(1, null, classes);
        assertEquals("C1：VIP班", text(vip, R.id.item_cor_content));
        assertEquals("6200", text(vip, R.id.item_cor_price));
        ListView comments = activity.findViewById(R.id.coh_info_lv);
        assertEquals(4, comments.getAdapter().getCount());

        // The second photo opens the preview at index 1 with all 3 pictures, each carrying its
        // server file path.
        activity.findViewById(R.id.coh_info_pic2).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoCheckActivity.class.getName(), preview.getComponent().getClassName());
        List<?> pictures = (List<?>) preview.getSerializableExtra(BSConstants.getInstance().PicList);
        assertEquals(3, pictures.size());
        assertEquals("/files/space2.png", ((ImagePreview) pictures.get(1)).getPicUrl());
        assertEquals(1, preview.getIntExtra(BSConstants.getInstance().PicNum, -1));

        activity.findViewById(R.id.coh_info_call).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content view is searched for the message, which names the coach and the
        // number to dial.
        assertEquals("确认要拨打张伟教练的电话13800000003", text(dialog.findViewById(android.R.id.content), R.id.tips_message));
    }

    @Test
    public void anUnknownCoachShowsTheErrorState() {
        // Id "99999" is unknown to the server, which leads to the error view plus a toast carrying
        // the server's message.
        CoachInfoActivity activity = open("99999");
        MultiStateView states = activity.findViewById(R.id.cohinfo_multiStateView);
        TestSupport.waitFor(() -> states.getView(MultiStateView.VIEW_STATE_ERROR).getVisibility() == View.VISIBLE);
        assertEquals("教练不存在", ShadowToast.getTextOfLatestToast());
    }
}
