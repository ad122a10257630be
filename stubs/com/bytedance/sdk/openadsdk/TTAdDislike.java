/*
 * Ad service stand-in (stubs/): a type of the ad network that the app names; with the stand-in
 * answering "no ad", nothing hands one in.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
