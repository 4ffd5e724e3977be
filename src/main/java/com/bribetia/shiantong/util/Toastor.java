/*
 * Wraps one context so callers can show a short toast with just the text.
 */
package com.bribetia.shiantong.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class Toastor {

	private Context context;

	public Toastor(Context context) {
		this.context = context;
	}

	public void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
