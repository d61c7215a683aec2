/*
 * Base class for full-screen screens: after BaseActivity's setup it requests a window with no
 * title and sets the fullscreen flag. Because the feature must be requested before any content is
 * set, subclasses call setContentView only after super.onCreate.
 */
package com.garviza.steelcarriage.base;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * 全屏Activity的基类(无标题栏, 隐藏状态栏), 子类直接调用setContentView
 */
public abstract class BaseFullScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
