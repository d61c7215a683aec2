/*
 * Fragment counterpart of BaseActivity, built on LazyFragment's lazy lifecycle hooks. It registers
 * with EventBus when the lazy view is created and unregisters when it is destroyed. It wraps its
 * layout in a shell that is hidden by default until onInitFinish. On attach it requires the host
 * activity to implement OnFragmentInteractionListener, and it sends its loading-dialog requests
 * there as action codes. Lazy start and stop maintain a background flag that blocks toasts.
 */
package com.garviza.steelcarriage.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewStub;

import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.activity.account.LoginActivity;
import com.garviza.steelcarriage.activity.mine.CompleteRegistrationActivity;
import com.garviza.steelcarriage.data.LoginEntity;
import com.garviza.steelcarriage.net.RequestContext;
import com.garviza.steelcarriage.util.DataCacheHelper;
import com.garviza.steelcarriage.view.DialogHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * 所有Fragment的基类
 */
public class BaseFragment extends LazyFragment implements RequestContext {

	/**
	 * These codes are the contract with onFragmentInteraction, and a listener has to switch on
	 * these exact values.
	 */
	public static final int FRAGMENT_ACTION_SHOW_PROGRESS_DIALOG = 1234;
	public static final int FRAGMENT_ACTION_DISMISS_PROGRESS_DIALOG = 1235;

	/**
	 * Set in onAttach and nulled in onDetach, so the dialog calls do nothing while detached.
	 */
	protected OnFragmentInteractionListener mListener = null;

	protected final Object mRequestTag = new Object();

	private boolean mIsBackground = false;
	/**
	 * Defaults to true, unlike the activity: content stays invisible until onInitFinish unless
	 * setHideContentWhileLoading(false) is called before setContentView.
	 */
	private boolean mHideContentWhileLoading = true;

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		startEventReceiver();
	}

	@Override
	public void setContentView(int layoutResID) {
		// As in the activity, the shell layout loads first and the requested layout is inflated
		// into its stub.
		super.setContentView(R.layout.base_fragment);

		View root = findViewById(R.id.base_fragment_root);
		root.setVisibility(mHideContentWhileLoading ? View.INVISIBLE : View.VISIBLE);

		ViewStub content = (ViewStub) findViewById(R.id.base_fragment_content);
		content.setLayoutResource(layoutResID);
		content.inflate();
	}

	@Override
	protected void onDestroyViewLazy() {
		// Unregistering comes before super so that no events arrive while the view is being torn
		// down.
		stopEventReceiver();
		super.onDestroyViewLazy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// A host that does not implement the interface fails at attach time, with a message naming
		// that activity.
		try {
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	protected void onFragmentStartLazy() {
		super.onFragmentStartLazy();
		// Cleared on lazy start and set again on lazy stop, so toasts show only between those two
		// calls.
		mIsBackground = false;
	}

	@Override
	protected void onFragmentStopLazy() {
		super.onFragmentStopLazy();
		mIsBackground = true;
	}

	protected void startEventReceiver() {
		try {
			EventBus.getDefault().register(this);
		} catch ( EventBusException e ) {

		}
	}

	protected void stopEventReceiver() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs the action on the host activity's UI thread. A result or worker that finishes after the
	 * fragment left its activity has no screen to update, and the action is dropped.
	 */
	protected void runOnUiThread(Runnable action) {
		Activity activity = getActivity();
		if ( null != activity ) {
			activity.runOnUiThread(action);
		}
	}

	protected void showProgressDialog(String text) {
		// Delegates to the host, which in BaseActivity shows its shared cancelable dialog; text
		// becomes the message.
		if ( null != mListener ) {
			mListener.onFragmentInteraction(FRAGMENT_ACTION_SHOW_PROGRESS_DIALOG, text);
		}
	}

	protected void dismissProgressDialog() {
		if (null != mListener) {
			mListener.onFragmentInteraction(FRAGMENT_ACTION_DISMISS_PROGRESS_DIALOG, null);
		}
	}

	@Override
	public Context getAppContext() {
		return getApplicationContext();
	}

	@Override
	public Object getRequestTag() {
		return mRequestTag;
	}

	protected boolean isUserLogin() {
		LoginEntity user = getDataCache().getLoginEntity();
		if ( null != user ) {
			return true;
		}
		return false;
	}

	protected void showToast(String message) {
		if ( !mIsBackground ) {
			DialogHelper.showCustomToast(getActivity(), message);
		}
	}

	protected void showToast(@StringRes int stringId) {
		if ( !mIsBackground ) {
			DialogHelper.showCustomToast(getActivity(), stringId);
		}
	}

	protected DataCacheHelper getDataCache() {
		return CustomApplication.getDataCache();
	}

	protected boolean isFragmentBackground() {
		return mIsBackground;
	}

	/**
	 * Launches the login screen and returns true only when no login is cached.
	 */
	protected boolean startLoginIfNecessary() {
		boolean loginStarted = false;
		if ( !isUserLogin() ) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			loginStarted = true;
		}
		return loginStarted;
	}

	/**
	 * Uses the same flag rules and dialogs as BaseActivity.isUserValid, with the host activity as
	 * context.
	 */
	protected boolean isUserValid() {
		boolean valid = true;

		LoginEntity le = getDataCache().getLoginEntity();
		if ( null == le ) {
			valid = false;
		} else {
			if ( le.getFlag01() == 0 ) {  // 资料是否有效，1：有效，0：无效
				valid = false;

				if ( 1 == le.getFlag00() ) {  // 资料是否存在，1：有效，0：无效
					// 资料信息已存在，在审核中，无法编辑
					DialogHelper.showNoticeDialog(getActivity(), "",
							"您提交的数据，正在审核中，请耐心等待",
							"确定",
							true,
							null);
				} else {
					// 资料信息不存在，需要先进入完善资料界面
					DialogHelper.showConfirmDialog(getActivity(), "",
							"您还未进行完善信息，是否去完善？",
							"现在去", "稍后再说",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), CompleteRegistrationActivity.class);
									startActivity(intent);
								}
							}, null);
				}
			}
		}

		return valid;
	}

	/**
	 * 设置初始化时候隐藏body直到初始化完成，比如此activity中请求接口过程中不显示内容
	 * @param hide
	 */
	protected void setHideContentWhileLoading(boolean hide) {
		mHideContentWhileLoading = hide;
	}

	protected void onInitFinish() {
		// Must come after setContentView; before that call the shell root is not found.
		findViewById(R.id.base_fragment_root).setVisibility(View.VISIBLE);
	}

	/**
	 * Implemented by the host activity so that fragments can ask it to show or dismiss UI they do
	 * not own.
	 */
	public interface OnFragmentInteractionListener {

		void onFragmentInteraction(int action, Object object);

	}
}
