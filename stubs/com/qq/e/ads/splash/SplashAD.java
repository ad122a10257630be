/*
 * Ad service stand-in (stubs/): the ad network is not rebuilt. It answers "no ad" through the
 * listener its caller gave, on the main thread, so the app goes on as it does without an ad.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Activity activity, SplashADListener listener) {
        this.listener = listener;
    }

    /**
     * Answers onNoAD: the stand-in has no ad to show.
     */
    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError());
            }
        });
    }

    public void showAd(ViewGroup container) {
    }
}
