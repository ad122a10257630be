/*
 * Loads the URL from the "detail_url" extra into a WebView under the title from the "detail_title"
 * extra. Both are read in initData, after initView has bound the views.
 */
package com.symezo.subjectonefour.ui.activity;

import android.webkit.WebView;

import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.ui.base.BaseActivity;
import com.symezo.subjectonefour.ui.widget.titlebar.CommonTitleBar;

/**
 * Shows the page of the "detail_url" extra under the title of the "detail_title" extra.
 */
public class WebPageActivity extends BaseActivity {
    private CommonTitleBar titleBar;
    private WebView webView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_web_page);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.ctb_web_page);
        webView = findViewById(R.id.wv_web_page);
    }

    @Override
    protected void initData() {
        titleBar.setTitle(getIntent().getStringExtra("detail_title"));
        // The extras are read on each creation, so a recreated screen loads the page again.
        webView.loadUrl(getIntent().getStringExtra("detail_url"));
    }

    @Override
    protected void initListener() {
    }
}
