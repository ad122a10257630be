/*
 * Shows a sign page from a URL in a WebView. newInstance stores the URL under "sign_url".
 * onCreateView reuses contentView if it already exists, configures the WebView, runs the
 * onPrepareWebView hook and then loads the URL. onDestroyView detaches the kept view from its
 * parent so that the next onCreateView can attach it again.
 */
package com.symezo.subjectonefour.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.cai.subjectfournew.R;
import com.symezo.subjectonefour.ui.base.BaseFragment;

public class TrafficSignFragment extends BaseFragment {

    private WebView webView;
    private String signUrl;

    public TrafficSignFragment() {
    }

    /**
     * Fragments must be created through this factory so that the URL reaches onCreateView through
     * the arguments.
     */
    public static Fragment newInstance(String signUrl) {
        Fragment fragment = new TrafficSignFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sign_url", signUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    protected void setupWebView() {
        webView = findView(R.id.wv_traffic_sign);
        webView.getSettings().setJavaScriptEnabled(true);
        // A text zoom of 100 keeps the page text at its own size regardless of the system font
        // scale.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Together with overview mode, this scales the page so it fits the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The mixed-content setting exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    /**
     * Empty hook that subclasses can override; it runs after the settings are applied and before
     * the URL loads.
     */
    protected void onPrepareWebView() {
    }

    protected void loadSignUrl() {
        webView.loadUrl(signUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view inflated earlier is kept and reused, so the WebView is found again inside that
        // same view.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_traffic_sign, container, false);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            signUrl = bundle.getString("sign_url");
        }
        setupWebView();
        onPrepareWebView();
        loadSignUrl();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The kept view must leave its old parent, otherwise adding it to a new container on the
        // next creation would fail.
        if (contentView != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }
}
