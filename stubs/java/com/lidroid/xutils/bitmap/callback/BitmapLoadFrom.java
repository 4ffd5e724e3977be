package com.lidroid.xutils.bitmap.callback;

/**
 * Stand-in for xUtils 2's BitmapLoadFrom: where a picture came from (here always decoded from its
 * uri).
 */
public enum BitmapLoadFrom {
	URI
}
