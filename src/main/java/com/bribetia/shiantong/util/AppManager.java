/*
 * Keeps one process-wide list of open activities, fed by BaseActivity's onCreate and onDestroy, so
 * AppExit can finish every activity still listed and then empty the list.
 */
package com.bribetia.shiantong.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的Activity，用于退出程序
 */
public class AppManager {

	private static AppManager instance;
	private List<Activity> activities = new ArrayList<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 创建时加入
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 销毁时移除
	 */
	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 退出程序：结束所有打开的Activity
	 */
	public void AppExit(Context context) {
		// Iterates over a copy so removeActivity, reached through onDestroy, cannot change the
		// list mid-loop; activities already finishing are skipped.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
