/*
 * Shows one message from the message center: its key and flag arrive as intent extras, the detail
 * is fetched and written into three text views, and a mark-as-read update (typ 2) is sent at the
 * same time. The delete menu asks for confirmation and then sends the same update call with typ 1.
 * Replies arrive in the onEventBackgroundThread handlers, which post their work to the UI thread.
 * A successful delete finishes with RESULT_OK, which the list screen uses to reload.
 */
package com.garviza.steelcarriage.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.base.BaseActionBarActivity;
import com.garviza.steelcarriage.data.LoginEntity;
import com.garviza.steelcarriage.data.MessageListEntity;
import com.garviza.steelcarriage.listener.CustomOnClickListener;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.net.data.setting.MessageDetailResult;
import com.garviza.steelcarriage.net.data.setting.MessageUpdateResult;
import com.garviza.steelcarriage.view.DialogHelper;

import java.util.HashMap;

/**
 * 消息中心, 消息详情
 */
@SuppressWarnings("deprecation")
public class MessageDetailActivity extends BaseActionBarActivity {

	public static final String KEY_PKID = "msg_pkid";
	public static final String KEY_FLAG01 = "msg_flag01";

	private String pkid;
	private int flag01;

	private TextView mTimeShowView;
	private TextView mTitleShowView;
	private TextView mContentShowView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHideContentWhileLoading(true);
		setContentView(R.layout.activity_msg_detail);
		setTitleBarText("消息详细");
		setBackButtonEnable(true);
		initViews();

		Intent intent = getIntent();
		pkid = intent.getStringExtra(KEY_PKID);
		// A missing flag extra becomes -1, and that value is still sent as flag01 in both
		// requests.
		flag01 = intent.getIntExtra(KEY_FLAG01, -1);
		// Both requests go out together. The detail is fetched only when pkid is non-empty, and
		// the read mark whenever a login is cached, with no progress dialog.
		refreshMsgDetail();
		updateMessageDetail(2);
	}

	private void initViews() {
		mTimeShowView = (TextView) findViewById(R.id.activity_message_detail_time_show_textview);
		mTitleShowView = (TextView) findViewById(R.id.activity_message_detail_content_title_show_textview);
		mContentShowView = (TextView) findViewById(R.id.activity_message_detail_content_detail_show_textview);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {// 创建右上角的删除菜单
		getMenuInflater().inflate(R.menu.menu_activity_message_detail, menu);
		MenuItem deleteMenu = menu
				.findItem(R.id.menu_activity_message_detail_delete_menu);
		View iconView = deleteMenu.getActionView().findViewById(
				R.id.menu_item_delete_message);
		iconView.setOnClickListener(new CustomOnClickListener() {
			@Override
			public void onViewClick(View v) {
				super.onClick(v);
				// Confirming sends the update call with typ 1. Cancelling has no listener, so
				// nothing is sent.
				DialogHelper.showConfirmDialog(MessageDetailActivity.this, "",
						"删除当前消息?", "确定", "取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								updateMessageDetail(1);
							}
						}, null);
			}
		});
		return true;
	}

	public void refreshMsgDetail() {
		// Without a pkid nothing is requested, so the views stay unfilled and onInitFinish is
		// never reached.
		if (!TextUtils.isEmpty(pkid)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("pkid", pkid);
			params.put("flag01", flag01);
			showProgressDialog("");
			RequestManager.getMessageDetail(this, params);
		}
	}

	/**
	 * Success fills the views from sdata and then calls onInitFinish. Failure only shows the
	 * server's error message.
	 */
	public void onEventBackgroundThread(final MessageDetailResult event) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
				if (event.isReturnOk()) {
					initData(event.getSdata());
					onInitFinish();
				} else {
					showToast(event.getErrmsg());
				}
			}
		});
	}

	private void initData(MessageListEntity entity) {
		mTimeShowView.setText(entity.getDatestr());
		mTitleShowView.setText(entity.getTitle());
		mContentShowView.setText(entity.getContent());
	}

	/**
	 * 更新消息接口
	 */
	public void updateMessageDetail(int typ) {
		LoginEntity le = getDataCache().getLoginEntity();
		if (le != null) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("hydm", le.getHydm());
			params.put("userid", le.getUserid());
			params.put("pkid", pkid);
			params.put("typ", typ);
			params.put("flag01", flag01);
			// Only a delete shows a progress dialog, because the read mark from onCreate runs
			// silently.
			if (typ == 1) {
				showProgressDialog("");
			}
			RequestManager.updateMessage(this, params);
		}
	}

	public void onEventBackgroundThread(final MessageUpdateResult event) {
		// typ is read back from the request params carried by the reply. If it is missing or not
		// an Integer, the cast fails, typ stays -1, and the reply is handled like a delete.
		int typ = -1;
		try {
			typ = (Integer) event.getParams().get("typ");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The read-mark reply is dropped, so opening a message never closes the screen.
		if (typ != 2) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProgressDialog();
					if (event.isReturnOk()) {
						setResult(RESULT_OK);
						finish();
					} else {
						showToast(event.getErrmsg());
					}
				}
			});
		}
	}

}
