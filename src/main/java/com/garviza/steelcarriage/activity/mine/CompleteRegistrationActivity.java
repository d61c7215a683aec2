package com.garviza.steelcarriage.activity.mine;

import android.os.Bundle;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.base.BaseActionBarActivity;

/**
 * 完善资料
 */
public class CompleteRegistrationActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_registration);
        setBackButtonEnable(true);
        setTitleBarText("完善资料");
    }
}
