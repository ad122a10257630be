/*
 * Ad service stand-in (stubs/): a type of the ad network that the app names; with the stand-in
 * answering "no ad", nothing hands one in.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADClicked();

    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADExposure();

    void onADTick(long millisUntilFinished);

    void onADLoaded(long expireTimestamp);
}
