package com.symezo.subjectonefour.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

/**
 * Creates the ads of the GDT network; the listener hears whether one came.
 */
public class GdtAdHelper {

    /**
     * Requests a splash ad into the container.
     */
    public static SplashAD createSplashAd(Activity activity, ViewGroup container, SplashADListener listener) {
        SplashAD splashAD = new SplashAD(activity, listener);
        splashAD.fetchAndShowIn(container);
        return splashAD;
    }

    /**
     * Creates the native ad; the caller loads it.
     */
    public static NativeExpressAD createNativeAd(Activity activity, ADSize adSize, NativeExpressAD.NativeExpressADListener listener) {
        return new NativeExpressAD(activity, adSize, listener);
    }
}
