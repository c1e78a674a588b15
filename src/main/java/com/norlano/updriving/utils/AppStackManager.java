/*
 * Tracks open activities in one static stack that callers add to and remove from. The kill methods
 * take an activity off the stack, finish it and choose its closing animation. AppExit finishes
 * every tracked activity, most recently added first.
 */
package com.norlano.updriving.utils;

import android.app.Activity;
import android.content.Context;

import com.norlano.updriving.base.BaseActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 页面栈管理
 */
public class AppStackManager {
	private static final Stack<Activity> activityStack = new Stack<Activity>();
	private static AppStackManager instance;

	public static AppStackManager getInstance() {
		if (instance == null) {
			instance = new AppStackManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 关闭页面，带返回动画 */
	public void killActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	/** 关闭页面，按给定的动画 */
	public void killActivity(Activity activity, BaseActivity.PendingType type) {
		if (type == BaseActivity.PendingType.ALPHA) {
			activityStack.remove(activity);
			activity.finish();
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			// Any type other than ALPHA closes with no animation.
			killNoPendActivity(activity);
		}
	}

	/** 关闭某一类的所有页面 */
	public void killActivity(Class<?> cls) {
		// Iterates over a copy because killActivity removes from the stack; changing the stack
		// while iterating it directly would throw ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				killActivity(activity);
			}
		}
	}

	/** 关闭页面，不带动画 */
	public void killNoPendActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
			activity.overridePendingTransition(0, 0);
		}
	}

	/** 关闭某一类的所有页面，不带动画 */
	public void killNoPendActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				killNoPendActivity(activity);
			}
		}
	}

	/** 退出应用 */
	public void AppExit(Context context) {
		while (!activityStack.isEmpty()) {
			// pop takes the most recently added activity, so pages close from top to bottom until
			// the stack is empty.
			activityStack.pop().finish();
		}
	}
}
