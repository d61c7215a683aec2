/*
 * Shows the password-reset success screen and closes it after a five-second countdown, a tap on
 * the back view, or the Back key. Every exit sets RESULT_OK, which makes ResetPwdSecondActivity
 * finish in turn. A Timer thread ticks once a second and posts to a Handler that updates the
 * label, and clearTimer stops the timer on each exit path.
 */
package com.garviza.steelcarriage.activity.account;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.base.BaseActionBarActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPwdSuccessActivity extends BaseActionBarActivity
{
	private TextView mBtnBack;
	private long time;
	private Timer t;
	private TimerTask tt;

	private View.OnClickListener mBtnBackListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			clearTimer();
			setResult(RESULT_OK);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_reset_pwd_success);
		setTitleBarText("重置密码");
		initViews();
		initTimer();
	}

	private void initViews()
	{
		mBtnBack = (TextView) findViewById(R.id.reset_pwd_success_back);
		mBtnBack.setOnClickListener(mBtnBackListener);
	}

	@Override
	protected void onDestroy()
	{
		clearTimer();
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	Handler han = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			mBtnBack.setText(time / 1000 + "秒自动返回");
			time = time - 1000;
			if (time < 0)
			{
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	private void initTimer()
	{
		time = 5000;
		// Created on the UI thread in onCreate, so handleMessage runs there even though the
		// TimerTask fires on the Timer's own thread.
		Handler han = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				mBtnBack.setText(time / 1000 + "秒自动返回");
				// Trace from 5000: the ticks at 0 to 4 s show 5 down to 1 and leave time at 0. The
				// tick at 5 s shows 0, drops time to -1000 and finishes.
				time = time - 1000;
				if (time < 0)
				{
					setResult(RESULT_OK);
					finish();
				}
			}
		};
		t = new Timer();
		tt = new TimerTask()
		{
			@Override
			public void run()
			{
				han.sendEmptyMessage(1);
			}
		};
		// The first tick comes with no delay, then one every 1000 ms.
		t.schedule(tt, 0, 1000);
	}

	private void clearTimer()
	{
		// The null checks let this run more than once, as when a tap is followed by onDestroy.
		if (tt != null)
		{
			tt.cancel();
			tt = null;
		}
		if (t != null)
			t.cancel();
		t = null;
	}

	@Override
	public void onBackPressed()
	{
		clearTimer();
		setResult(RESULT_OK);
		finish();
		super.onBackPressed();
	}
}
