/*
 * Formats epoch milliseconds with a caller's SimpleDateFormat pattern in the default time zone; 0
 * with yyyy-MM-dd gives 1970-01-01 when that zone is UTC.
 */
package com.bribetia.shiantong.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * 毫秒数按格式转为日期字符串，如 "yyyy-MM-dd"
	 */
	public static String getDateStr(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
