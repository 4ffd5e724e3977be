/*
 * Application subclass that keeps a static reference to itself, installs the crash handler at
 * startup, and offers static reads of the login state and user name from the "userInfo"
 * preferences. It also builds the app's xUtils database handle. The static getters depend on
 * onCreate having set app first.
 */
package com.bribetia.shiantong;

import android.app.Application;

import com.lidroid.xutils.DbUtils;
import com.bribetia.shiantong.util.AppNetChangeObserver;
import com.bribetia.shiantong.util.CrashHandler;

public class BaseApp extends Application {

	private static BaseApp app;
	
	private DbUtils dbUtils;
	
	private AppNetChangeObserver observer = new AppNetChangeObserver();
	
	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		CrashHandler crashHandler = CrashHandler.getInstance();
		//注册CrashHandler
		crashHandler.init(this);
		
		
		
	}

	/**
	 * Returns 0 when nothing is stored; callers treat 0 as not logged in.
	 */
	public static int getloginFlag() {// 0未登录
		int state = app.getSharedPreferences("userInfo", MODE_PRIVATE).getInt("loginState",0);
		return state;
	}
	
	public static String getUserName(){
		String userName = app.getSharedPreferences("userInfo", MODE_PRIVATE).getString("userName", null);
		return userName;
		
	}
	
	public static BaseApp getInstance() {
		return app;
	}
	
	private DbUtils getDbConfig() {
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(this);
		config.setDbDir("");
		config.setDbName("shiantong.db");
		config.setDbVersion(1);
		config.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {
			@Override
			public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {

			}
		});
		// getDbUtils calls this each time, so every call builds a new config and a new DbUtils for
		// version 1 of shiantong.db and overwrites the field.
		dbUtils = DbUtils.create(config);
		return dbUtils;
	}
	
	public DbUtils getDbUtils(){
		return getDbConfig();
	}
	
	private void initBitmapGolbalConfig() {
	}
	
}
