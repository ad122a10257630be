/*
 * Inflates the shared title bar layout into itself and keeps its three text views; subclasses such
 * as MainTitleBar reach leftText through the protected fields.
 */
package com.symezo.subjectonefour.ui.widget.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cai.subjectfournew.R;

/**
 * Title bar of the inner screens: a centred title and an optional text action on the right.
 */
public class CommonTitleBar extends RelativeLayout {

    protected TextView leftText;
    protected TextView titleText;
    protected TextView rightText;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the layout's views children of this bar, and the findViewById
        // calls below rely on that.
        LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this, true);
        setBackgroundResource(R.color.colorPrimary);
        leftText = findViewById(R.id.tv_title_left);
        titleText = findViewById(R.id.tv_title);
        rightText = findViewById(R.id.tv_title_right);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTvRight(String text) {
        rightText.setText(text);
        // The right text becomes visible only through this method; setting a listener alone does
        // not show it.
        rightText.setVisibility(VISIBLE);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }
}
