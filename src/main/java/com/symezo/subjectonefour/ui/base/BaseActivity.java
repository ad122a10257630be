package com.symezo.subjectonefour.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.symezo.subjectonefour.event.RxBus;
import com.symezo.subjectonefour.event.TaggedValue;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * Every screen builds itself in the order initLayout, initStatusBar, initView, initData,
 * initListener, so views are bound before the data fills them.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context context;
    protected ProgressDialog loadingDialog;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initLayout();
        initStatusBar();
        initView();
        initData();
        initListener();
    }

    protected abstract void initLayout();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * Keeps the theme's status bar unless a screen overrides it.
     */
    protected void initStatusBar() {
    }

    protected void openActivity(Intent intent) {
        startActivity(intent);
    }

    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    /**
     * Delivers RxBus events on the main thread until the screen is destroyed.
     */
    protected void subscribeEvent(Consumer<TaggedValue> consumer) {
        disposables.add(RxBus.getInstance().toObservable(TaggedValue.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer));
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
