package com.symezo.subjectonefour.ad;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.symezo.subjectonefour.util.PreferenceUtils;

/**
 * Loads the ads of the TT network, and tells which network the app shows.
 */
public class TtAdLoader {

    public static TTAdNative loadSplashAd(Activity activity, TTAdNative.CSJSplashAdListener listener) {
        TTAdNative adNative = new TTAdNative(activity);
        adNative.loadSplashAd(listener);
        return adNative;
    }

    public static void loadNativeExpressBannerAd(Activity activity, TTAdNative.NativeExpressAdListener listener) {
        new TTAdNative(activity).loadNativeExpressAd(listener);
    }

    /**
     * The int preference "ad_show_config": 1 GDT only, 2 TT only, anything else alternates.
     */
    public static int getAdShowConfig(Context context) {
        return PreferenceUtils.getInt(context, "ad_show_config", 0);
    }
}
