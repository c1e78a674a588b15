/*
 * Starts WebReadActivity with a link and a title in its intent, then checks that the web view was
 * given exactly that link and that the header shows the title. The check reads the URL recorded by
 * the web view's shadow, so no page has to load from port 1 on the local host.
 */
package com.norlano.updriving.activity.common;

import android.content.Intent;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.view.FrameWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebReadActivityTest {

    @Test
    public void showsTheGivenPageUnderTheGivenTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebReadActivity.class);
        intent.putExtra(BSConstants.getInstance().WebLink, "http://127.0.0.1:1/web/notice/3");
        intent.putExtra(BSConstants.getInstance().WebTitle, "消息详情");
        WebReadActivity activity = Robolectric.buildActivity(WebReadActivity.class, intent).setup().get();

        FrameWebView web = activity.findViewById(R.id.article_read);
        // The shadow records the last URL passed to loadUrl, whether or not anything answered
        // there.
        assertEquals("http://127.0.0.1:1/web/notice/3", shadowOf(web).getLastLoadedUrl());
        assertEquals("消息详情", ((TextView) activity.findViewById(R.id.myt_left_tv)).getText().toString());
    }
}
