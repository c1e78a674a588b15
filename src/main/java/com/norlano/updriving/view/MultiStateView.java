package com.norlano.updriving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norlano.updriving.R;

/**
 * Frame that shows one of four views: the content (the child declared inside it in the screen's
 * layout), an error view, an empty view or a loading view. The error and empty views each carry
 * a button R.id.mult_retry.
 */
public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private View mContentView;
    private View mErrorView;
    private View mEmptyView;
    private View mLoadingView;
    private int mViewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        super(context);
        init(context);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mErrorView = inflater.inflate(R.layout.multi_state_error, this, false);
        mEmptyView = inflater.inflate(R.layout.multi_state_empty, this, false);
        mLoadingView = inflater.inflate(R.layout.multi_state_loading, this, false);
        addView(mErrorView);
        addView(mEmptyView);
        addView(mLoadingView);
        setView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout's own child is the content; the three state views were added before it.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mErrorView && child != mEmptyView && child != mLoadingView) {
                mContentView = child;
                break;
            }
        }
        setView();
    }

    /**
     * Returns the view of a state (0 content, 1 error, 2 empty, 3 loading), or null for others.
     */
    public View getView(int state) {
        switch (state) {
            case VIEW_STATE_CONTENT:
                return mContentView;
            case VIEW_STATE_ERROR:
                return mErrorView;
            case VIEW_STATE_EMPTY:
                return mEmptyView;
            case VIEW_STATE_LOADING:
                return mLoadingView;
            default:
                return null;
        }
    }

    /**
     * Shows the view of the given state and hides the other three.
     */
    public void setViewState(int state) {
        if (state != mViewState) {
            mViewState = state;
            setView();
        }
    }

    private void setView() {
        if (mContentView != null) {
            mContentView.setVisibility(mViewState == VIEW_STATE_CONTENT ? View.VISIBLE : View.GONE);
        }
        mErrorView.setVisibility(mViewState == VIEW_STATE_ERROR ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(mViewState == VIEW_STATE_EMPTY ? View.VISIBLE : View.GONE);
        mLoadingView.setVisibility(mViewState == VIEW_STATE_LOADING ? View.VISIBLE : View.GONE);
    }
}
