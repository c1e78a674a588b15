/*
 * Base for the header and footer views. The constructor adds the subclass's view from
 * createLoadingView as its child. setState records the state and passes each real change to one
 * empty hook per state, which subclasses override. Setting the same state again calls nothing, and
 * NONE or any state without a case calls no hook. onPull is an empty default for views that react
 * to the pull fraction.
 */
package com.norlano.updriving.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Header or footer of a pull-to-refresh view. It holds the view made by createLoadingView and
 * tells subclasses of each state change through the on... hooks.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {
    /**
     * Starts at NONE, so the first setState to any other state always reaches a hook.
     */
    private State mCurState = State.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // createLoadingView runs inside this constructor, before the subclass's own fields are
        // assigned, so overrides must not rely on them.
        View container = createLoadingView(context, attrs);
        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public State getState() {
        return mCurState;
    }

    @Override
    public void setState(State state) {
        // Repeated states are dropped, so callers can set the state on every move without
        // rerunning the hook.
        if (mCurState != state) {
            State oldState = mCurState;
            mCurState = state;
            onStateChanged(state, oldState);
        }
    }

    @Override
    public void onPull(float scaleOfLayout) {
    }

    /**
     * oldState is passed on for overrides; this version switches on curState alone.
     */
    protected void onStateChanged(State curState, State oldState) {
        switch (curState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            case NO_MORE_DATA:
                onNoMoreData();
                break;
            default:
                break;
        }
    }

    protected void onReset() {
    }

    protected void onPullToRefresh() {
    }

    protected void onReleaseToRefresh() {
    }

    protected void onRefreshing() {
    }

    protected void onNoMoreData() {
    }

    /**
     * Makes the view this layout shows; called from the constructor.
     */
    protected abstract View createLoadingView(Context context, AttributeSet attrs);
}
