/*
 * Builds a title-less dialog from a layout, fills in its title and message, and adds one
 * equal-width button per label, wired to the listener at the same index. showConfirm builds a
 * two-button cancel/ok instance, and setBackPressFail lets a caller stop back from closing the
 * dialog.
 */
package com.symezo.subjectonefour.ui.widget.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cai.subjectfournew.R;

/**
 * A title, a message and one button per label; buttons[i] runs listeners[i].
 */
public class CommonDialog extends Dialog {

    private boolean backPressFail = false;

    public CommonDialog(Context context, String title, String message, String[] buttons, View.OnClickListener[] listeners) {
        this(context, title, message, buttons, listeners, true);
    }

    public CommonDialog(Context context, String title, String message, String[] buttons, View.OnClickListener[] listeners, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        LinearLayout buttonLayout = findViewById(R.id.ly_dialog_buttons);
        // listeners needs at least as many entries as buttons, or the loop throws
        // ArrayIndexOutOfBoundsException. A null listener leaves its button doing nothing.
        for (int i = 0; i < buttons.length; i++) {
            Button button = new Button(context);
            button.setText(buttons[i]);
            button.setOnClickListener(listeners[i]);
            // Zero width with weight 1 makes the buttons share the row equally.
            buttonLayout.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setCancelable(cancelable);
    }

    /**
     * Asks with the common title and the cancel and ok buttons; ok runs onConfirm.
     */
    public static void showConfirm(Context context, String message, final Runnable onConfirm) {
        // A one-element array lets the anonymous listeners reach the dialog, which is assigned
        // only after they are created.
        final CommonDialog[] dialog = new CommonDialog[1];
        dialog[0] = new CommonDialog(context, context.getString(R.string.dialog_common_title), message, new String[]{context.getString(R.string.dialog_common_cancel), context.getString(R.string.dialog_common_ok)}, new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog[0].dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before running onConfirm, so the dialog closes even if onConfirm opens
                // another screen or throws.
                dialog[0].dismiss();
                onConfirm.run();
            }
        }});
        dialog[0].show();
    }

    /**
     * true keeps the dialog open when back is pressed.
     */
    public void setBackPressFail(boolean backPressFail) {
        this.backPressFail = backPressFail;
    }

    @Override
    public void onBackPressed() {
        // With backPressFail set, back is ignored; otherwise Dialog's own handling applies, and it
        // also heeds the cancelable flag.
        if (!backPressFail) {
            super.onBackPressed();
        }
    }
}
