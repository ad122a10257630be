/*
 * Ad service stand-in (stubs/): a type of the ad network that the app names; with the stand-in
 * answering "no ad", nothing hands one in.
 */
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
