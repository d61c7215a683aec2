/*
 * Wraps each subclass layout in a shared shell layout that holds a toolbar. setContentView loads
 * the shell, inflates the subclass layout into its ViewStub, captures the custom title TextView
 * and installs the toolbar as the support action bar. The title setters and setBackButtonEnable
 * work only after that call. setHideContentWhileLoading must be called before setContentView to
 * start the content hidden, and onInitFinish reveals it.
 */
package com.garviza.steelcarriage.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.garviza.steelcarriage.R;

/**
 * 包含ActionBar的Activity基类
 */
public abstract class BaseActionBarActivity extends BaseActivity {

	private TextView mTitleTextView;
	/**
	 * Read only inside setContentView, so changing it afterwards does not hide or show anything.
	 */
	private boolean mHideContentWhileLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		// layoutResID is not passed up: the shell layout is set first, and the requested layout
		// goes into its stub below.
		super.setContentView(R.layout.base_activity);

		View root = findViewById(R.id.base_activity_root);
		// Visibility is decided once, here; a hidden root stays hidden until onInitFinish runs.
		root.setVisibility(mHideContentWhileLoading ? View.INVISIBLE : View.VISIBLE);

		ViewStub content = (ViewStub) findViewById(R.id.base_activity_content);
		content.setLayoutResource(layoutResID);
		content.inflate();

		Toolbar toolbar = (Toolbar) findViewById(R.id.base_action_bar);
		if ( null != toolbar ) {
			// Blanks the toolbar's built-in title so that the title text comes from
			// mTitleTextView.
			toolbar.setTitle("");

			mTitleTextView = (TextView) toolbar.findViewById(R.id.base_action_bar_title);
			if ( null != mTitleTextView ) {
				// Title clicks go to onTitleBarTextClick, which subclasses override; its return
				// value is ignored here.
				mTitleTextView.setOnClickListener((v) -> { onTitleBarTextClick(v); });
			}

			setSupportActionBar(toolbar);
		}
	}

	/**
	 * 设置Toolbar标题
	 * @param title
	 */
	protected void setTitleBarText(String title) {
		// Does nothing before setContentView, or when the toolbar has no title view.
		if ( null != mTitleTextView ) {
			mTitleTextView.setText(title);
		}
	}

	protected void setTitleBarText(int resId) {
		if ( null != mTitleTextView ) {
			mTitleTextView.setText(resId);
		}
	}

	protected void setTitleClickable(boolean clickable) {
		if ( null != mTitleTextView ) {
			mTitleTextView.setClickable(clickable);
		}
	}

	protected boolean onTitleBarTextClick(View view) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the up arrow that setBackButtonEnable(true) shows. The default
		// handler finishes the activity, and super is still called afterwards.
		if ( item.getItemId() == android.R.id.home ) {
			onBackIconClick(item.getActionView());
		}
		return super.onOptionsItemSelected(item);
	}

	protected boolean onBackIconClick(View view) {
		finish();
		return true;
	}

	protected void setBackButtonEnable(boolean enable) {
		ActionBar actionBar = getSupportActionBar();
		if ( null != actionBar ) {
			actionBar.setDisplayHomeAsUpEnabled(enable);
		}
	}

	/**
	 * 设置初始化时候隐藏body直到初始化完成，比如此activity中请求接口过程中不显示内容
	 * @param hide
	 */
	protected void setHideContentWhileLoading(boolean hide) {
		mHideContentWhileLoading = hide;
	}

	protected void onInitFinish() {
		// Must come after setContentView; before that call the root view is not found.
		findViewById(R.id.base_activity_root).setVisibility(View.VISIBLE);
	}
}
