package com.lidroid.xutils.bitmap;

/**
 * Stand-in for xUtils 2's BitmapDisplayConfig: handed to BitmapLoadCallBack.onLoadCompleted; the
 * pictures are shown as decoded, so it holds no settings.
 */
public class BitmapDisplayConfig {
}
