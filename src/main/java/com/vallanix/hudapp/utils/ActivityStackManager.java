/*
 * Process-wide singleton holding two lists, live activities and started ones, which callers push
 * and pop around the lifecycle; their sizes tell how many of each there are. Every method
 * synchronizes on the instance. A duplicate push adds a second entry, each pop removes one, and
 * popping an absent activity changes nothing.
 */
package com.vallanix.hudapp.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities (created, not yet destroyed) and the started ones (started, not yet stopped).
 */
public class ActivityStackManager {
	private static ActivityStackManager sInstance = null;
	private final List<Activity> mActivities = new ArrayList<>();
	private final List<Activity> mBackActivities = new ArrayList<>();

	public static synchronized ActivityStackManager getInstance() {
		if (sInstance == null) {
			sInstance = new ActivityStackManager();
		}
		return sInstance;
	}

	public synchronized void pushActivity(Activity activity) {
		mActivities.add(activity);
	}

	public synchronized void popActivity(Activity activity) {
		mActivities.remove(activity);
	}

	public synchronized int getActivitySize() {
		return mActivities.size();
	}

	public synchronized void pushBackActivity(Activity activity) {
		mBackActivities.add(activity);
	}

	public synchronized void popBackActivity(Activity activity) {
		mBackActivities.remove(activity);
	}

	public synchronized int getBackActivitySize() {
		return mBackActivities.size();
	}
}
