/*
 * Ad service stand-in (stubs/): the ad network is not rebuilt. It answers "no ad" through the
 * listener its caller gave, on the main thread, so the app goes on as it does without an ad.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {

    public interface CSJSplashAdListener {
        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);

        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TTAdNative(Context context) {
    }

    /**
     * Answers onSplashLoadFail: the stand-in has no ad.
     */
    public void loadSplashAd(final CSJSplashAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashLoadFail(new CSJAdError());
            }
        });
    }

    /**
     * Answers onError: the stand-in has no ad.
     */
    public void loadNativeExpressAd(final NativeExpressAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(20001, "no ad");
            }
        });
    }
}
