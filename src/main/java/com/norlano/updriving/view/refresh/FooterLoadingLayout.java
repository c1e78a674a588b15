/*
 * Footer for the pull-up load. It inflates a layout with a content area, a progress bar and a hint
 * text, and maps each LoadingLayout state hook to a progress bar visibility and a hint string.
 * Only the refreshing state shows the progress bar. The child views are looked up after the
 * superclass constructor has inflated and added the layout, and onReset then sets the first hint.
 */
package com.norlano.updriving.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlano.updriving.R;

/**
 * Pull-up footer: a hint text, with a progress bar while loading.
 */
public class FooterLoadingLayout extends LoadingLayout {
    private View mFooterContainer;
    private ProgressBar mProgressBar;
    private TextView mHintView;

    public FooterLoadingLayout(Context context) {
        super(context);
        mFooterContainer = findViewById(R.id.pull_to_load_footer_content);
        mProgressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
        mHintView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
        // The superclass constructor never calls a hook because the state starts at NONE, so the
        // idle look is set here.
        onReset();
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        // Inflated with no parent; LoadingLayout adds it with match-parent width and wrap-content
        // height.
        return LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, null);
    }

    @Override
    public int getContentSize() {
        // Only the content area's height counts. It is 0 until laid out, and PullToRefreshBase
        // uses it for the hidden padding and the pull threshold.
        return mFooterContainer.getHeight();
    }

    @Override
    protected void onReset() {
        mProgressBar.setVisibility(View.GONE);
        mHintView.setText(R.string.pull_to_refresh_footer_hint_normal);
    }

    @Override
    protected void onPullToRefresh() {
        mProgressBar.setVisibility(View.GONE);
        mHintView.setText(R.string.pull_to_refresh_footer_hint_normal);
    }

    @Override
    protected void onReleaseToRefresh() {
        mProgressBar.setVisibility(View.GONE);
        mHintView.setText(R.string.pull_to_refresh_footer_hint_ready);
    }

    @Override
    protected void onRefreshing() {
        mProgressBar.setVisibility(View.VISIBLE);
        // Uses the header's loading text.
        mHintView.setText(R.string.pull_to_refresh_header_hint_loading);
    }

    @Override
    protected void onNoMoreData() {
        mProgressBar.setVisibility(View.GONE);
        mHintView.setText(R.string.pull_to_refresh_no_more_data);
    }
}
