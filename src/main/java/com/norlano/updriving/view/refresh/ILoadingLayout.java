package com.norlano.updriving.view.refresh;

public interface ILoadingLayout {

	/**
	 * Header states. LOADING is kept only for compatibility.
	 */
	public enum State {
		/**
		 * Initial state of the header.
		 */
		NONE,

		/**
		 * When the UI is in a state which means that user is not interacting with the
		 * Pull-to-Refresh.
		 */
		RESET,

		/**
		 * Whenever the header is being dragged using touch input and it not at it's
		 * maximum.
		 */
		PULL_TO_REFRESH,

		/**
		 * The state corresponding to the header being released.
		 */
		RELEASE_TO_REFRESH,

		/**
		 * The state corresponding to when we're refreshing.
		 */
		REFRESHING,

		/**
		 * Compatibility value - DO NOT USE.
		 */
		@Deprecated
		LOADING,

		/**
		 * 到底了
		 */
		NO_MORE_DATA

	}

	public State getState();

	public int getContentSize();

	public void setState(State state);

	/**
	 * HeaderAnimLoadingLayout uses the magnitude of scaleOfLayout and treats 1 or more as a full
	 * pull.
	 */
	public void onPull(float scaleOfLayout);

}
