package com.symezo.subjectonefour.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Keeps the host activity and the inflated view for the pages.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    protected View contentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    protected <T extends View> T findView(int id) {
        return contentView.findViewById(id);
    }

    protected void openActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * Closes the host's loading dialog when one is showing.
     */
    protected void hideLoading() {
        if (activity instanceof BaseActivity && ((BaseActivity) activity).loadingDialog != null) {
            ((BaseActivity) activity).loadingDialog.dismiss();
        }
    }
}
