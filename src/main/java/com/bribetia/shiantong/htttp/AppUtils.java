/*
 * Returns the installed app's versionCode from the package manager, or 0 if its own package cannot
 * be found.
 */
package com.bribetia.shiantong.htttp;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

	/**
	 * 当前版本号（manifest中的versionCode）
	 */
	public static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
