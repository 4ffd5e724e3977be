/*
 * Builds an ACTION_VIEW intent for a file path, choosing the MIME type from its lowercased
 * extension.
 */
package com.bribetia.shiantong.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 按文件后缀打开文件
 */
public class OpenFile {

	/**
	 * 查看该文件的Intent，类型由后缀决定，后缀未知时不限类型
	 */
	public static Intent openFile(String path) {
		File file = new File(path);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				FileUtils.getFileFormat(file.getName()));
		if (type == null) {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}
}
