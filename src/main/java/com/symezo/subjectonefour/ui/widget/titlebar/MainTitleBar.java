package com.symezo.subjectonefour.ui.widget.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Title bar of the home screens: the city on the left, the title, and a text action on the right.
 */
public class MainTitleBar extends CommonTitleBar {

    public MainTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
        leftText.setVisibility(VISIBLE);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftText.setOnClickListener(listener);
    }
}
