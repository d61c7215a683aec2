/*
 * Base for every activity. It registers with the default EventBus from onCreate until onDestroy,
 * and in onDestroy it cancels the requests belonging to this activity through RequestManager.
 * onResume and onPause keep a background flag, which blocks toasts and the loading dialog while
 * paused, and they report app visibility to CustomApplication. A single lazily created loading
 * dialog serves both the activity's own calls and the requests that fragments send through
 * onFragmentInteraction. The login helpers read the cached LoginEntity, and a CookieExpireEvent
 * clears it and rebuilds the main screen.
 */
package com.garviza.steelcarriage.base;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.garviza.steelcarriage.CustomApplication;
import com.garviza.steelcarriage.activity.account.LoginActivity;
import com.garviza.steelcarriage.activity.mine.CompleteRegistrationActivity;
import com.garviza.steelcarriage.data.LoginEntity;
import com.garviza.steelcarriage.event.CookieExpireEvent;
import com.garviza.steelcarriage.net.RequestContext;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.util.DataCacheHelper;
import com.garviza.steelcarriage.view.DialogHelper;
import com.garviza.steelcarriage.view.dialog.LoadingDialog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * 所有Activity的基类
 */
public abstract class BaseActivity extends AppCompatActivity implements RequestContext, BaseFragment.OnFragmentInteractionListener {

	/**
	 * Created by whichever show method runs first, and its cancel behaviour is fixed by that call.
	 * If showProgressDialog creates it, a later showProgressDialogCancelable gets no
	 * finish-on-cancel.
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * True from onPause until the next onResume.
	 */
	private boolean mIsBackground = false;

	/**
	 * A distinct object per instance, handed out by getRequestTag as this RequestContext's tag.
	 */
	protected final Object mRequestTag = new Object();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startEventReceiver();
	}

	@Override
	protected void onDestroy() {
		// Unregistering comes before super.onDestroy so that no events reach an activity that is
		// being destroyed.
		stopEventReceiver();
		RequestManager.cancelRequestsByActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared first, so toasts and dialogs are allowed again right after resume.
		mIsBackground = false;

		// 清除通知栏
		clearNotifications();

		((CustomApplication)getApplication()).setAppShowing(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsBackground = true;

		((CustomApplication)getApplication()).setAppShowing(false);
	}

	protected Context getContext() {
		return this;
	}

	protected RequestContext getRequestContext() {
		return this;
	}

	/**
	 * Shows nothing while paused, and the request is dropped rather than deferred. It also does
	 * nothing if the dialog is already visible.
	 */
	protected void showProgressDialog(@Nullable String text) {
		if ( null == mLoadingDialog ) {
			mLoadingDialog = DialogHelper.createLoadingDialog(this);
		}

		if ( !mLoadingDialog.isShowing() ) {
			if ( !mIsBackground )
				mLoadingDialog.show();
		}
	}

	protected void showProgressDialogCancelable(@Nullable String text) {
		if ( null == mLoadingDialog ) {
			// Cancelling this dialog, for example with the back key, finishes the activity.
			mLoadingDialog = DialogHelper.createLoadingDialog(this, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
		}

		if ( !mLoadingDialog.isShowing() ) {
			if ( !mIsBackground )
				mLoadingDialog.show();
		}
	}

	protected void dismissProgressDialog() {
		if ( null != mLoadingDialog ) {
			if ( mLoadingDialog.isShowing() )
				mLoadingDialog.dismiss();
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

	protected void startEventReceiver() {
		// An EventBusException from registration is caught, so onCreate continues.
		try {
			EventBus.getDefault().register(this);
		} catch ( EventBusException e ) {

		}
	}

	protected void stopEventReceiver() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Logged in means only that a LoginEntity is cached; its flags are not checked.
	 */
	protected boolean isUserLogin() {
		LoginEntity user = getDataCache().getLoginEntity();
		if ( null != user ) {
			return true;
		}
		return false;
	}

	protected void showToast(String message) {
		if ( !mIsBackground )
			DialogHelper.showCustomToast(this, message);
	}

	protected void showToast(@StringRes int stringId) {
		if ( !mIsBackground )
			DialogHelper.showCustomToast(this, stringId);
	}

	protected DataCacheHelper getDataCache() {
		return CustomApplication.getDataCache();
	}

	/**
	 * Returns true when the login screen was launched, so the caller can stop its own action.
	 */
	protected boolean startLoginIfNecessary() {
		boolean loginStarted = false;
		if ( !isUserLogin() ) {
			Intent intent = new Intent(getContext(), LoginActivity.class);
			startActivity(intent);
			loginStarted = true;
		}
		return loginStarted;
	}

	/**
	 * The login result comes back through onActivityResult with requestCode.
	 */
	protected boolean startLoginIfNecessary(int requestCode) {
		boolean loginStarted = false;
		if ( !isUserLogin() ) {
			Intent intent = new Intent(getContext(), LoginActivity.class);
			startActivityForResult(intent, requestCode);
			loginStarted = true;
		}
		return loginStarted;
	}

	/**
	 * Returns true only for a cached login whose flag01 is not 0. For flag01 == 0 it returns false
	 * and shows a dialog: with flag00 == 1 a review-pending notice, otherwise a prompt that opens
	 * CompleteRegistrationActivity. With flag01 0 and flag00 0 the result is false plus the
	 * prompt. A null login returns false with no dialog.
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
					DialogHelper.showNoticeDialog(getContext(), "",
							"您提交的数据，正在审核中，请耐心等待",
							"确定",
							true,
							null);
				} else {
					// 资料信息不存在，需要先进入完善资料界面
					DialogHelper.showConfirmDialog(getContext(), "",
							"您还未进行完善信息，是否去完善？",
							"现在去", "稍后再说",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getContext(), CompleteRegistrationActivity.class);
									startActivity(intent);
								}
							}, null);
				}
			}
		}

		return valid;
	}

	protected boolean isActivityBackground() {
		return mIsBackground;
	}

	// 通知栏信息
	private void clearNotifications() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification this app posted, each time any activity resumes.
		nm.cancelAll();
	}

	@Override
	public void onFragmentInteraction(int action, Object object) {
		// Fragment requests always use the cancelable variant. A String object becomes the
		// message, anything else becomes "", and unknown action codes are ignored.
		switch ( action ) {
			case BaseFragment.FRAGMENT_ACTION_SHOW_PROGRESS_DIALOG:
				String message = "";
				if ( object instanceof String ) {
					message = (String) object;
				}
				showProgressDialogCancelable(message);
				break;

			case BaseFragment.FRAGMENT_ACTION_DISMISS_PROGRESS_DIALOG:
				dismissProgressDialog();
				break;
		}
	}

	/**
	 * By EventBus naming, this runs on a background thread. Every registered activity receives the
	 * event, so it runs once per live activity. It clears the login, records LoginActivity as the
	 * next activity, and has the application recreate the main screen.
	 */
	public void onEventBackgroundThread(CookieExpireEvent event) {
		CustomApplication.getDataCache().removeLoginInfo();

		String activityName = LoginActivity.class.getName();
		CustomApplication.getDataCache().saveNextActivity(activityName, null, false);

		CustomApplication app = (CustomApplication) getApplicationContext();
		app.recreateMain();
	}
}
