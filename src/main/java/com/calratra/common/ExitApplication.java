package com.calratra.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出应用: screens register here when created; exit() finishes every registered screen that is still open.
 */
public class ExitApplication {

	private static ExitApplication instance = null;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	/** Also drops screens that have finished since, so the list does not grow. */
	public synchronized void addActivity(Activity activity) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing() || activities.get(i) == activity) {
				activities.remove(i);
			}
		}
		activities.add(activity);
	}

	public synchronized void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
