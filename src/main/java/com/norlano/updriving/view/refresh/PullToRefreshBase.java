/*
 * Lays out a header, a FrameLayout around the view from createRefreshableView, and a footer in one
 * vertical column. Negative padding, sized in onLayout, hides the header and footer. Pulling
 * scrolls this layout: negative scrollY shows the header and positive scrollY shows the footer.
 * onInterceptTouchEvent takes over a vertical move once the subclass reports its view at the top
 * or end. onTouchEvent then scrolls at a damped rate, drives both LoadingLayouts' states, and on
 * release starts a refresh or load through OnRefreshListener. Callers end these with
 * onPullDownRefreshComplete or onPullUpRefreshComplete.
 */
package com.norlano.updriving.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norlano.updriving.view.refresh.ILoadingLayout.State;

/**
 * Vertical layout of a header, the refreshable view and a footer. Negative top and bottom
 * padding keep the header and footer out of sight; pulling scrolls them in. Pulling the header
 * down past its height and letting go starts a refresh, and likewise the footer up for a load.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Called when a pull past the header height, or doPullRefreshing, starts a refresh, and when a
     * pull past the footer height starts a load.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }

    /** The finger's travel is divided by this, so the header follows more slowly. */
    private static final float OFFSET_RADIO = 2.5f;

    private OnRefreshListener<T> mRefreshListener;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    /**
     * Header and footer content heights last applied as negative padding; both start at 0.
     */
    private int mHeaderHeight;
    private int mFooterHeight;
    /**
     * Off by default. While false, the touch methods never consider the footer side.
     */
    private boolean mPullLoadEnabled = false;
    /** Only kept as a setting: every screen turns loading on reaching the end off. */
    private boolean mScrollLoadEnabled = false;
    /**
     * While false, a released pull up starts no load and the footer shows its no-more-data text.
     */
    private boolean mHasMoreData = true;
    /**
     * True once this gesture has been taken from the child; cleared on down, up and cancel.
     */
    private boolean mIsHandledTouchEvent = false;
    private int mTouchSlop;
    /**
     * Y of the last handled event, from which each delta is taken.
     */
    private float mLastMotionY = -1;
    /**
     * Each side starts at NONE, then moves through PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
     * and RESET.
     */
    private State mPullDownState = State.NONE;
    private State mPullUpState = State.NONE;
    private T mRefreshableView;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new HeaderAnimLoadingLayout(context);
        mFooterLayout = new FooterLoadingLayout(context);
        // Called before this class's constructor finishes, so subclass overrides must not use
        // their own fields.
        mRefreshableView = createRefreshableView(context, attrs);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mHeaderLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With the negative padding, the weight gives the wrapper exactly this view's height.
        addView(wrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its top, so a pull down reveals the header. */
    protected abstract boolean isReadyForPullDown();

    /** Whether the refreshable view shows its end, so a pull up reveals the footer. */
    protected abstract boolean isReadyForPullUp();

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Read after super.onLayout, when the children have their heights.
        int headerHeight = mHeaderLayout.getContentSize();
        int footerHeight = mFooterLayout.getContentSize();
        // Padding is reset only when a height changed, so the post does not repeat on every
        // layout.
        if (headerHeight != mHeaderHeight || footerHeight != mFooterHeight) {
            mHeaderHeight = headerHeight;
            mFooterHeight = footerHeight;
            // Padding changes ask for a new layout, so they wait until this pass is over.
            post(new Runnable() {
                @Override
                public void run() {
                    setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), -mFooterHeight);
                    // A running refresh or load stays fully in view at the new height.
                    if (isPullRefreshing()) {
                        scrollTo(0, -mHeaderHeight);
                    } else if (isPullLoading()) {
                        scrollTo(0, mFooterHeight);
                    }
                }
            });
        }
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    /**
     * With no more data the footer says so, and pulling it up starts no load.
     */
    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        // During a load the footer keeps its loading look; onPullUpRefreshComplete applies the
        // flag when the load ends.
        if (!isPullLoading()) {
            mFooterLayout.setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
        }
    }

    /**
     * After delayMillis, shows the header in its refreshing state and calls onPullDownToRefresh.
     * The header appears at once; smoothScroll is not animated.
     */
    public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
        // startRefreshing returns at once if a refresh is already running, but resetHeaderLayout
        // still scrolls the header into view.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
                resetHeaderLayout();
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        // Does nothing unless a refresh is running, so extra calls have no effect.
        if (isPullRefreshing()) {
            mPullDownState = State.RESET;
            mHeaderLayout.setState(State.RESET);
            resetHeaderLayout();
        }
    }

    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            mPullUpState = State.RESET;
            // The footer goes back to the idle hint or to no more data, depending on the last
            // setHasMoreData.
            mFooterLayout.setState(mHasMoreData ? State.RESET : State.NO_MORE_DATA);
            resetFooterLayout();
        }
    }

    protected boolean isPullRefreshing() {
        return mPullDownState == State.REFRESHING;
    }

    protected boolean isPullLoading() {
        return mPullUpState == State.REFRESHING;
    }

    private void startRefreshing() {
        // Keeps one refresh from calling the listener twice.
        if (isPullRefreshing()) {
            return;
        }
        mPullDownState = State.REFRESHING;
        mHeaderLayout.setState(State.REFRESHING);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    private void startLoading() {
        if (isPullLoading()) {
            return;
        }
        mPullUpState = State.REFRESHING;
        mFooterLayout.setState(State.REFRESHING);
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_MASK strips the pointer index, so pointer actions compare by type alone.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Up and cancel end the gesture and leave it with the child.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsHandledTouchEvent = false;
            return false;
        }
        // Once taken, the rest of the gesture stays with this layout.
        if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mLastMotionY = ev.getY();
            mIsHandledTouchEvent = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float deltaY = ev.getY() - mLastMotionY;
            int scrollY = getScrollY();
            // A move counts once it passes the touch slop, or at once while the layout is already
            // scrolled. mLastMotionY moves only here, so small moves add up until they pass the
            // slop. Example: with slop 8 and the list at its top, a 10 px move down is taken.
            if (Math.abs(deltaY) > mTouchSlop || scrollY != 0) {
                mLastMotionY = ev.getY();
                // The header side is tested first. When both ends show, as in a short list, the
                // sign of scrollY or deltaY picks the side.
                if (isReadyForPullDown() && (scrollY < 0 || deltaY > 0.5f)) {
                    mIsHandledTouchEvent = true;
                } else if (mPullLoadEnabled && isReadyForPullUp() && (scrollY > 0 || deltaY < -0.5f)) {
                    mIsHandledTouchEvent = true;
                }
            }
        }
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                // Claims the gesture so later moves arrive here when no child handled the down.
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Example: a finger moving 25 px down scrolls the layout 10 px (25 / 2.5) toward
                // the header.
                float deltaY = ev.getY() - mLastMotionY;
                mLastMotionY = ev.getY();
                int scrollY = getScrollY();
                // scrollY < 0 means the header is partly shown, so moves either way keep adjusting
                // it until it is hidden again.
                if (isReadyForPullDown() && (scrollY < 0 || (scrollY == 0 && deltaY > 0))) {
                    pullHeaderLayout(deltaY / OFFSET_RADIO);
                    return true;
                } else if (mPullLoadEnabled && isReadyForPullUp() && (scrollY > 0 || (scrollY == 0 && deltaY < 0))) {
                    pullFooterLayout(deltaY / OFFSET_RADIO);
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsHandledTouchEvent = false;
                // On release, the side that is showing decides. A refresh starts only if the pull
                // had reached RELEASE_TO_REFRESH; the reset then keeps the header in view,
                // otherwise it hides it.
                if (getScrollY() < 0) {
                    if (mPullDownState == State.RELEASE_TO_REFRESH) {
                        startRefreshing();
                    }
                    resetHeaderLayout();
                    return true;
                } else if (getScrollY() > 0) {
                    // With no more data, a released pull up only springs back.
                    if (mPullUpState == State.RELEASE_TO_REFRESH && mHasMoreData) {
                        startLoading();
                    }
                    resetFooterLayout();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void pullHeaderLayout(float delta) {
        int oldScrollY = getScrollY();
        // A move back that would cross 0 stops at 0 instead of scrolling into the footer side.
        // Example: scrollY -4 and delta -6 give -4 + 6 = 2 >= 0, so it snaps to 0.
        if (delta < 0 && oldScrollY - delta >= 0) {
            scrollTo(0, 0);
            return;
        }
        // delta is truncated toward zero, so damped moves under 1 px scroll nothing.
        scrollBy(0, -(int) delta);
        int pulled = Math.abs(getScrollY());
        // While refreshing, pulling further keeps the REFRESHING state.
        if (!isPullRefreshing()) {
            // Example: with a header height of 120, a pull of 130 gives RELEASE_TO_REFRESH and a
            // pull of 100 gives PULL_TO_REFRESH.
            mPullDownState = pulled > mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            mHeaderLayout.setState(mPullDownState);
        }
        // Skipped until the header is measured, which avoids dividing by 0. The fraction goes
        // above 1 when the pull passes the header height.
        if (mHeaderHeight > 0) {
            mHeaderLayout.onPull(pulled / (float) mHeaderHeight);
        }
    }

    private void pullFooterLayout(float delta) {
        int oldScrollY = getScrollY();
        // Mirror of the header case: a downward move that would take scrollY to 0 or below snaps
        // to 0. Example: scrollY 5 and delta 7 give -2.
        if (delta > 0 && oldScrollY - delta <= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollBy(0, -(int) delta);
        // With no more data, the footer keeps its no-more-data text and the state is not advanced,
        // so a release starts nothing.
        if (!isPullLoading() && mHasMoreData) {
            mPullUpState = getScrollY() > mFooterHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
            mFooterLayout.setState(mPullUpState);
        }
    }

    /** Keeps the header in sight while refreshing, else hides it. */
    private void resetHeaderLayout() {
        if (isPullRefreshing()) {
            scrollTo(0, -mHeaderHeight);
        } else {
            // NONE and RESET both mean idle. Only other states are sent back to RESET, so an
            // untouched header gets no hook call.
            if (mPullDownState != State.RESET && mPullDownState != State.NONE) {
                mPullDownState = State.RESET;
                mHeaderLayout.setState(State.RESET);
            }
            scrollTo(0, 0);
        }
    }

    /** Keeps the footer in sight while loading, else hides it. */
    private void resetFooterLayout() {
        if (isPullLoading()) {
            scrollTo(0, mFooterHeight);
        } else {
            if (mPullUpState != State.RESET && mPullUpState != State.NONE) {
                mPullUpState = State.RESET;
                // With no more data, the footer keeps saying so.
                if (mHasMoreData) {
                    mFooterLayout.setState(State.RESET);
                }
            }
            scrollTo(0, 0);
        }
    }
}
