/*
 * Shows one level of a province, city and district picker as a three-column grid, and returns the
 * chosen path to the caller as a three-slot Area array. The intent supplies the parent area, the
 * current level and the target level. The grid loads the children of the parent's dqcode, or the
 * top level when there is no parent, through an AreaResult reply. Picking an item either starts
 * another instance one level deeper for a result or finishes. Results bubble back up the chain,
 * each level filling its own slot, so the first caller receives every level from its start level
 * to the target.
 */
package com.garviza.steelcarriage.activity.supply;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.adapter.supply.FilterSelectCityAdapter;
import com.garviza.steelcarriage.base.BaseActionBarActivity;
import com.garviza.steelcarriage.data.Area;
import com.garviza.steelcarriage.listener.CustomOnItemClickListener;
import com.garviza.steelcarriage.net.ErrorInfo;
import com.garviza.steelcarriage.net.RequestManager;
import com.garviza.steelcarriage.net.data.supply.AreaResult;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.io.Serializable;

public class FilterSelectCityActivity extends BaseActionBarActivity implements CustomOnItemClickListener {

	public static final String EXTRA_FATHER = "extra_father";
	public static final String EXTRA_LEVEL = "extra_level";
	public static final String EXTRA_TARGET = "extra_target";
	public static final String EXTRA_SELECT = "extra_select";

	private UltimateRecyclerView grid;

	private FilterSelectCityAdapter adapter;

	private Area mFatherArea;
	private int mCurrLevel;

	public static final int REQUEST_CODE_SELECT = 888;

	private int mTargetLevel;

	/**
	 * Three columns, with per-item widths decided by the adapter's GridSpan lookup.
	 */
	private static final int sGridColumn = 3;

	private Area mCurrArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHideContentWhileLoading(true);
		setContentView(R.layout.activity_filter_select_city);
		setBackButtonEnable(true);
		initList();

		Intent intent = getIntent();
		mFatherArea = (Area) intent.getSerializableExtra(EXTRA_FATHER);
		// A missing level yields -1, which leads to an error toast and no request. A missing
		// target defaults to 3, the district level.
		mCurrLevel = intent.getIntExtra(EXTRA_LEVEL, -1);
		mTargetLevel = intent.getIntExtra(EXTRA_TARGET, 3);
		String title;
		switch (mCurrLevel) {
		case 1:
			title = "选择省份";
			break;
		case 2:
			title = "选择城市";
			break;
		case 3:
			title = "选择地区";
			break;
		default:
			title = "请选择";
		}
		setTitleBarText(title);

		if (mCurrLevel < 0) {
			showToast("出错了");
		} else {
			showProgressDialogCancelable("");
			String fatherCode;
			// No parent means the first level is being listed, so an empty parent code is sent.
			if (mFatherArea == null) {
				fatherCode = "";
			} else {
				fatherCode = mFatherArea.getDqcode();
			}
			RequestManager.getArea(getRequestContext(), fatherCode);
		}
	}

	private void initList() {
		grid = (UltimateRecyclerView) findViewById(R.id.urv_filter_select_city_grid);
		adapter = new FilterSelectCityAdapter();
		adapter.setOnItemClickListener(this);
		GridLayoutManager layoutManager = new GridLayoutManager(this, sGridColumn);
		layoutManager.setSpanSizeLookup(new FilterSelectCityAdapter.GridSpan());
		grid.setLayoutManager(layoutManager);
		grid.setAdapter(adapter);
	}

	@Override
	public void onItemClick(int position) {
		adapter.setCheckedItem(position);
		mCurrArea = adapter.getItem(position);
		// Go deeper while below both the district level and the target. For example, level 2 with
		// target 3 starts a level-3 picker whose parent is the tapped city. Level 3, or reaching
		// the target, returns instead.
		if (mCurrLevel < 3 && mCurrLevel < mTargetLevel) {
			Intent intent = new Intent();
			intent.setClass(getContext(), FilterSelectCityActivity.class);
			intent.putExtra(EXTRA_FATHER, (Serializable)mCurrArea);
			intent.putExtra(EXTRA_LEVEL, mCurrLevel + 1);
			intent.putExtra(EXTRA_TARGET, mTargetLevel);
			startActivityForResult(intent, REQUEST_CODE_SELECT);
		} else {
			Intent result = new Intent();
			Area[] areas = new Area[3];
			// Only this level's slot is filled. For example, a city picked at level 2 with target
			// 2 returns [null, city, null].
			areas[mCurrLevel - 1] = mCurrArea;
			result.putExtra(EXTRA_SELECT, areas);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	@Override
	public void onItemClick(int position, int function) {

	}

	@Override
	public void onItemLongClick(int position) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Backing out of a child yields a non-OK result, so this level stays open for another
		// pick.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT && data != null) {
			Parcelable[] tmp = data.getParcelableArrayExtra(EXTRA_SELECT);
			Area[] areas = new Area[tmp.length];
			for (int i = 0; i < tmp.length; i++) {
				areas[i] = (Area) tmp[i];
			}
			// mCurrArea was stored before the child was launched, so this level adds its own
			// choice to the child's array. For example, a level-2 instance that picked C receives
			// [null, null, D] and returns [null, C, D]. A level-1 parent above it would then
			// return [P, C, D].
			areas[mCurrLevel - 1] = mCurrArea;
			Intent result = new Intent();
			result.putExtra(EXTRA_SELECT, areas);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	public void onEventBackgroundThread(final AreaResult result) {
		// Replies that arrive while isActivityBackground() is true are ignored entirely, including
		// the progress dialog dismissal.
		if (!isActivityBackground()) {
			runOnUiThread(() -> {
                if (result.isReturnOk()) {
                    adapter.setData(result.getSdata());
                    onInitFinish();
                } else {
                    showToast(ErrorInfo.parseError(result));
                }
                dismissProgressDialog();
            });
		}
	}

}
