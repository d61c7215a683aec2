/*
 * Shows the screen after a successful registration and offers two buttons. Both buttons close it
 * with RESULT_OK, so the caller must read the boolean extra key_registor_back_from to tell them
 * apart: true for complete registration, false for go back.
 */
package com.garviza.steelcarriage.activity.account;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.base.BaseActionBarActivity;
import com.garviza.steelcarriage.listener.CustomOnClickListener;

/**
 * 注册成功界面
 *
 */
public class RegisterSuccessActivity extends BaseActionBarActivity
{
    private Button btnCompleteRegistration;
    private Button btnGoBack;

    // ------------------------ listener ------------------------
    private CustomOnClickListener btnCompleteRegistrationListener = new CustomOnClickListener()
    {
        @Override
        public void onViewClick(View v)
        {
            // A fresh Intent carries only this flag back to the caller's onActivityResult.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("key_registor_back_from", true);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    };

    private CustomOnClickListener btnGoBackRegistrationListener = new CustomOnClickListener()
    {
        @Override
        public void onViewClick(View v)
        {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("key_registor_back_from", false);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    };

    // ------------------------ 系统回调 ------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 设置竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // initViews must follow setContentView, because findViewById finds views only in the
        // layout that is already set.
        setContentView(R.layout.activity_rigister_success);
        setTitleBarText("注册成功");
        initViews();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    // ------------------------ 自定义方法 ------------------------
    private void initViews()
    {
        btnCompleteRegistration = (Button) this.findViewById(R.id.btn_complete_registration);
        btnGoBack = (Button) this.findViewById(R.id.btn_go_back);
        // Each button gets its own listener, and the two listeners differ only in the flag value
        // they return.
        btnCompleteRegistration.setOnClickListener(btnCompleteRegistrationListener);
        btnGoBack.setOnClickListener(btnGoBackRegistrationListener);
    }

}
