/*
 * Analytics service stand-in (stubs/): not rebuilt; it sends nothing and only logs what the app
 * tells it, so the app's own flow goes on.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        Log.i("UMConfigure", "privacy policy granted: " + granted);
    }

    public static void init(Context context, String channel) {
        Log.i("UMConfigure", "init, channel " + channel);
    }
}
