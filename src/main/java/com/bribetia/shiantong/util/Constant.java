/*
 * Shared constants; Screen's width and height stay 0 until code assigns them.
 */
package com.bribetia.shiantong.util;

public class Constant {

    public static final String IMAGE_CACHE="imageCache";

    public static class Screen {
        public static int SCREEN_WIDTH=0;
        public static int SCREEN_HEIGHT=0;
    }
}
