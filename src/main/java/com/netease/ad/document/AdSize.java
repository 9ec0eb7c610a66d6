package com.netease.ad.document;

/**
 * Size of a banner on this screen: the screen's width, and a height in the 320x50 banner ratio.
 */
public class AdSize {
    public static int width = 320;
    public static int heigh = 50;

    public static void init(int screenWidth) {
        width = screenWidth;
        // Integer division rounds down: a 720-pixel screen gives 720 * 50 / 320 = 112. Until init
        // runs the size is 320x50.
        heigh = screenWidth * 50 / 320;
    }
}
