/*
 * Keeps a single shared Toast and cancels the previous one before showing the next, so quick
 * messages do not queue.
 */
package com.symezo.subjectonefour.ui.widget.common;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new message replaces the one showing.
 */
public class CommonToast {
    private static CommonToast instance;
    private Toast toast;

    public static synchronized CommonToast getInstance() {
        if (instance == null) {
            instance = new CommonToast();
        }
        return instance;
    }

    public void showToast(Context context, String message) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the stored toast from holding on to a screen.
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
