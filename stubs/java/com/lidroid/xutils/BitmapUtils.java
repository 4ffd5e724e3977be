package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for xUtils 2's BitmapUtils: display() decodes a picture of the app's assets
 * ("assets/name.png") and hands it to the callback, which puts it into the container.
 */
public class BitmapUtils {

	private static final String ASSETS = "assets/";
	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		Bitmap bitmap = null;
		if (uri.startsWith(ASSETS)) {
			try {
				InputStream in = context.getAssets().open(uri.substring(ASSETS.length()));
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				bitmap = null;
			}
		}
		if (bitmap != null) {
			callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(),
					BitmapLoadFrom.URI);
		} else {
			callBack.onLoadFailed(container, uri, null);
		}
	}
}
