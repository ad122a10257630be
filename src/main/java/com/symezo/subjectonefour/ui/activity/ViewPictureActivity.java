/*
 * Hosts a PictureFragment in fl_picture and hands it this screen's "picture_name" extra.
 */
package com.symezo.subjectonefour.ui.activity;

import android.os.Bundle;

import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.ui.base.BaseActivity;
import com.symezo.subjectonefour.ui.fragment.PictureFragment;

/**
 * Full-screen viewer of the bundled picture named by the "picture_name" extra.
 */
public class ViewPictureActivity extends BaseActivity {

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_view_picture);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        PictureFragment pictureFragment = new PictureFragment();
        Bundle bundle = new Bundle();
        // The extra is passed on as it is; if it is absent, the fragment gets null under the same
        // key.
        bundle.putString("picture_name", getIntent().getStringExtra("picture_name"));
        pictureFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_picture, pictureFragment).commit();
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so the two given animations replace the default transition for
        // this close.
        overridePendingTransition(R.anim.silde_alpha_in, R.anim.silde_alpha_out);
    }
}
