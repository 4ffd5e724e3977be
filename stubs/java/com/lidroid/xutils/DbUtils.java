/*
 * Opens or creates the named SQLite database and stores the configured version. This stub has none
 * of the library's table mapping, saving or querying.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;

/**
 * Stand-in for xUtils 2's DbUtils: create() opens (or creates) the SQLite database that a DaoConfig
 * names and calls its upgrade listener when the stored version differs from the configured one.
 */
public class DbUtils {

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(DaoConfig config) {
		SQLiteDatabase db;
		// 空的 dbDir 表示应用默认的数据库文件夹
		if (TextUtils.isEmpty(config.dbDir)) {
			db = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
		} else {
			File dir = new File(config.dbDir);
			dir.mkdirs();
			db = SQLiteDatabase.openOrCreateDatabase(new File(dir, config.dbName), null);
		}
		DbUtils dbUtils = new DbUtils(db);
		int oldVersion = db.getVersion();
		if (oldVersion != config.dbVersion) {
			// 版本 0 是新建的库，不算升级
			if (oldVersion != 0 && config.dbUpgradeListener != null) {
				config.dbUpgradeListener.onUpgrade(dbUtils, oldVersion, config.dbVersion);
			}
			db.setVersion(config.dbVersion);
		}
		return dbUtils;
	}

	public static class DaoConfig {
		private final Context context;
		private String dbDir;
		private String dbName;
		private int dbVersion = 1;
		private DbUpgradeListener dbUpgradeListener;

		public DaoConfig(Context context) {
			this.context = context;
		}

		public void setDbDir(String dbDir) {
			this.dbDir = dbDir;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}

		public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
			this.dbUpgradeListener = dbUpgradeListener;
		}
	}

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}
}
