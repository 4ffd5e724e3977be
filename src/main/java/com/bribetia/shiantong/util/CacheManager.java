/*
 * Stores Serializable objects as files in the app's private files directory and reads them back.
 * saveObject and readObject form the main pair; save writes to the same directory. Read failures
 * return null instead of throwing.
 */
package com.bribetia.shiantong.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CacheManager {
	/**
	 * 返回是否已经缓存
	 * 
	 * @param ctx
	 *            全局应用程序
	 * @param cachefile
	 *            缓存数据
	 * @return 是否缓存
	 */
	public static boolean isExistDataCache(Context ctx, String cachefile) {
		boolean exist = false;
		// A null context yields false rather than an exception.
		if (ctx != null) {
			File data = ctx.getFileStreamPath(cachefile);
			if (data.exists())
				exist = true;
		}

		return exist;
	}

	/**
	 * 返回是否可以请求缓存数据
	 * 
	 * @param ctx
	 *            全局应用程序
	 * @param cachefile
	 *            缓存数据
	 * @return 是否可以请求
	 */
	public static boolean isReadDataCache(Context ctx, String cachefile) {
		// Fully deserializes the file, so it answers false for a file that exists but cannot be
		// read.
		return readObject(ctx, cachefile) != null;
	}

	public static boolean saveObject(Context ctx, Serializable ser, String file) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE replaces any earlier content of the file.
			fos = ctx.openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// If opening failed, the streams are still null and close throws, which the empty
			// catches absorb.
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	public static Serializable readObject(Context ctx, String file) {
		if (!isExistDataCache(ctx, file))
			return null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;

		try {
			fis = ctx.openFileInput(file);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();

		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// 类版本不兼容时删除旧缓存文件
			if (e instanceof InvalidClassException) {
				// InvalidClassException means the stored class no longer matches, so the file is
				// deleted and later reads return null early.
				File data = ctx.getFileStreamPath(file);
				data.delete();
			}
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}

		return null;

	}

	/**
	 * Unlike saveObject, this reports nothing to the caller; errors are only printed.
	 */
	public static void save(Context ctx, Object data, String name) {
		if (ctx != null) {
			File file = new File(ctx.getFilesDir(), name);
			if (file.exists()) {
				file.delete();
			}
			ObjectOutputStream os;
			try {
				os = new ObjectOutputStream(new FileOutputStream(file));
				os.writeObject(data);
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
