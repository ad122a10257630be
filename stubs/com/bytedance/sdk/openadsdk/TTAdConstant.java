/*
 * Ad service stand-in (stubs/): a type of the ad network that the app names; with the stand-in
 * answering "no ad", nothing hands one in.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
