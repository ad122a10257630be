/*
 * Ad service stand-in (stubs/): the ad network is not rebuilt. It answers "no ad" through the
 * listener its caller gave, on the main thread, so the app goes on as it does without an ad.
 */
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD {

    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);
    }

    private final NativeExpressADListener listener;

    public NativeExpressAD(Activity activity, ADSize adSize, NativeExpressADListener listener) {
        this.listener = listener;
    }

    /**
     * Answers onNoAD: the stand-in has no ad to load.
     */
    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError());
            }
        });
    }
}
