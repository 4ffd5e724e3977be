/*
 * Static helpers that search, delete, copy and rename files and folders, recursing depth first
 * through listFiles; a null listing, from a missing or unreadable folder, is treated as empty.
 * Most report success as a boolean, and I/O errors in copyFile are logged rather than thrown.
 */
package com.bribetia.shiantong.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 文件操作
 */
public class FileUtils {

	/**
	 * 文件是否已下载：dir下任意一层有该名称的文件即为已下载（文件可在用户的文件夹之间移动）
	 */
	public static boolean checkDownloadFile(String dir, String fileName) {
		// listFiles returns null when dir is not a readable folder, so a missing folder simply
		// means not downloaded.
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return false;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Matches by name only, at any depth, and stops at the first hit; a file of the
				// same name in any subfolder counts.
				if (checkDownloadFile(f.getAbsolutePath(), fileName)) {
					return true;
				}
			} else if (f.getName().equals(fileName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 删除该路径的文件
	 */
	public static void deleteFileWithPath(String filePath) {
		// The boolean from deleteFile is dropped, so callers cannot tell whether anything was
		// removed.
		deleteFile(filePath);
	}

	/**
	 * 删除文件（不删除文件夹）
	 */
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		// False for a folder, a missing path or a failed delete; isFile is checked first so a
		// folder is never removed here.
		return file.isFile() && file.delete();
	}

	/**
	 * 删除文件夹及其中所有内容
	 */
	public static boolean deleteDirectory(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.isDirectory()) {
			return false;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// Child results are ignored; if any child survives, the final dir.delete fails
					// on the non-empty folder and the method returns false.
					deleteDirectory(f.getAbsolutePath());
				} else {
					f.delete();
				}
			}
		}
		return dir.delete();
	}

	/**
	 * 复制文件
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(oldPath);
			// An existing file at newPath is overwritten; a missing parent folder makes this throw
			// and the copy report false.
			out = new FileOutputStream(newPath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 复制文件夹及其中所有内容
	 */
	public static void copyFolder(String oldPath, String newPath) {
		// 先取原内容，再建目标文件夹（目标在原文件夹内时不会复制到自己）
		File[] files = new File(oldPath).listFiles();
		new File(newPath).mkdirs();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Each entry keeps its name under newPath, e.g. old/a/b.txt becomes new/a/b.txt.
			String target = newPath + File.separator + f.getName();
			if (f.isDirectory()) {
				copyFolder(f.getAbsolutePath(), target);
			} else {
				copyFile(f.getAbsolutePath(), target);
			}
		}
	}

	/**
	 * 重命名文件或文件夹
	 */
	public static boolean reNamePath(String oldPath, String newPath) {
		return new File(oldPath).renameTo(new File(newPath));
	}

	/**
	 * 文件后缀，小写，不带点；没有后缀时为空字符串
	 */
	public static String getFileFormat(String fileName) {
		// lastIndexOf takes only the final suffix: "report.PDF" gives "pdf", "a.tar.gz" gives
		// "gz", "name." gives "", and a name without a dot gives "".
		int dot = fileName.lastIndexOf('.');
		if (dot < 0) {
			return "";
		}
		// Locale.ENGLISH keeps the lowercasing independent of the device locale.
		return fileName.substring(dot + 1).toLowerCase(Locale.ENGLISH);
	}
}
