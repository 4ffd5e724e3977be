package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2's RequestParams: name/value pairs sent as an
 * application/x-www-form-urlencoded UTF-8 body (or as the query of a GET).
 */
public class RequestParams {

	private final List<String[]> bodyParams = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/** 编码为 name=value&... （null 值按空串） */
	String toForm() {
		StringBuilder form = new StringBuilder();
		try {
			for (String[] param : bodyParams) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(param[0], "UTF-8")).append('=');
				if (param[1] != null) {
					form.append(URLEncoder.encode(param[1], "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return form.toString();
	}
}
