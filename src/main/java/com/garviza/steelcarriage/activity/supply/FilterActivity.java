/*
 * Edits a search filter made of a start area, an end area and an optional date, then broadcasts
 * it. Each area is held as a three-slot array of province, city and district. Tapping a location
 * text opens FilterSelectCityActivity for a result, and onActivityResult merges the returned slots
 * and refreshes the texts. The Done button packs the current state into a FilterChangeEvent,
 * dispatches it and finishes. A StickyReceiver registered in onCreate and unregistered in
 * onDestroy copies a previously posted FilterChangeEvent back into the form, so reopening the
 * screen shows the last filter.
 */
package com.garviza.steelcarriage.activity.supply;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.base.BaseActionBarActivity;
import com.garviza.steelcarriage.data.Area;
import com.garviza.steelcarriage.event.FilterChangeEvent;
import com.garviza.steelcarriage.listener.CustomOnClickListener;
import com.garviza.steelcarriage.view.DialogHelper;
import com.orhanobut.logger.Logger;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FilterActivity extends BaseActionBarActivity {

	private TextView mStartLocProvinceText;
	private TextView mStartLocCityText;
	private TextView mStartLocAreaText;
	private TextView mEndLocProvinceText;
	private TextView mEndLocCityText;
	private TextView mEndLocAreaText;
	private TextView mTimeSelectContentText;

	/**
	 * Both arrays keep length 3 and a null slot means unselected. After a merge in
	 * onActivityResult, every slot deeper than the deepest returned choice is null.
	 */
	private Area[] mStartAreas = new Area[3]; // 0 = 省，1 = 市，2 = 区
	private Area[] mEndAreas = new Area[3]; // 0 = 省，1 = 市，2 = 区

	private static final int REQUEST_CODE_SELECT_START_AREA = 1000;
	private static final int REQUEST_CODE_SELECT_END_AREA = 1001;

	private Calendar mSelectDate;

	/**
	 * The arrays and calendar are passed to the event by reference. The receiver side clones what
	 * it takes, so the form and the delivered event do not share the array objects.
	 */
	private final CustomOnClickListener mOnDoneClickListener = new CustomOnClickListener() {

		@Override
		public void onViewClick(View view) {
			FilterChangeEvent event = new FilterChangeEvent();
			event.setStartAreas(mStartAreas);
			event.setEndAreas(mEndAreas);
			event.setSelectDate(mSelectDate);
			event.dispatchEvent();
			finish();
		}
	};
	private StickyReceiver mStickyReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHideContentWhileLoading(false);
		setContentView(R.layout.activity_filter);
		setBackButtonEnable(true);
		setTitleBarText("筛选条件");
		initViews();
		// Created after initViews because constructing it registers with EventBus through
		// registerSticky. That can redeliver the latest sticky FilterChangeEvent, whose handler
		// writes into the text views.
		mStickyReceiver = new StickyReceiver();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(mStickyReceiver);
		super.onDestroy();
	}

	private void initViews() {
		mStartLocProvinceText = (TextView) findViewById(R.id.tv_filter_start_loc_province);
		mStartLocCityText = (TextView) findViewById(R.id.tv_filter_start_loc_city);
		mStartLocAreaText = (TextView) findViewById(R.id.tv_filter_start_loc_area);
		mEndLocProvinceText = (TextView) findViewById(R.id.tv_filter_end_loc_province);
		mEndLocCityText = (TextView) findViewById(R.id.tv_filter_end_loc_city);
		mEndLocAreaText = (TextView) findViewById(R.id.tv_filter_end_loc_area);
		mTimeSelectContentText = (TextView) findViewById(R.id.tv_filter_time_select_content);
		Button done = (Button) findViewById(R.id.btn_filter_done);
		done.setOnClickListener(mOnDoneClickListener);
	}

	private void setupStartLocSelection() {
		// A null slot sets its text to empty, so names do not linger after a clear or after a
		// coarser reselection nulls the deeper slots.
		if (mStartAreas == null || mStartAreas.length != 3) {
			return;
		} else {
			Area province = mStartAreas[0];
			if (province != null) {
				mStartLocProvinceText.setText(province.getDqname());
			} else {
				mStartLocProvinceText.setText("");
			}
			Area city = mStartAreas[1];
			if (city != null) {
				mStartLocCityText.setText(city.getDqname());
			} else {
				mStartLocCityText.setText("");
			}
			Area area = mStartAreas[2];
			if (area != null) {
				mStartLocAreaText.setText(area.getDqname());
			} else {
				mStartLocAreaText.setText("");
			}
		}
	}

	private void setupEndLocSelection() {
		if (mEndAreas == null || mEndAreas.length != 3) {
			return;
		} else {
			Area province = mEndAreas[0];
			if (province != null) {
				mEndLocProvinceText.setText(province.getDqname());
			} else {
				mEndLocProvinceText.setText("");
			}
			Area city = mEndAreas[1];
			if (city != null) {
				mEndLocCityText.setText(city.getDqname());
			} else {
				mEndLocCityText.setText("");
			}
			Area area = mEndAreas[2];
			if (area != null) {
				mEndLocAreaText.setText(area.getDqname());
			} else {
				mEndLocAreaText.setText("");
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_filter, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		if (item.getItemId() == R.id.action_clear_filter) {
			// Fresh empty arrays and a null date reset the form. No event is dispatched here, so
			// listeners see the cleared filter only after Done.
			mStartAreas = new Area[3];
			setupStartLocSelection();
			mEndAreas = new Area[3];
			setupEndLocSelection();

			mSelectDate = null;
			setupTimeSelection();

			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as backing out of the picker, leaves the current selection
		// untouched.
		if (resultCode == RESULT_OK) {
			Parcelable[] tmp = data.getParcelableArrayExtra(FilterSelectCityActivity.EXTRA_SELECT);
			Area[] areas = new Area[tmp.length];
			for (int i = 0; i < tmp.length; i++) {
				areas[i] = (Area) tmp[i];
			}
			switch (requestCode) {
			case REQUEST_CODE_SELECT_START_AREA:
				// Each non-null returned slot overwrites its own slot and clears all deeper ones,
				// while null slots keep the old value. With the current value [P1, C1, D1], a
				// picker that started at city level returns [null, C2, null], giving [P1, C2,
				// null]. A return of [P2, null, null] gives [P2, null, null].
				for (int i = 0; i < areas.length; i++) {
					Area area = areas[i];
					if (area != null) {
						mStartAreas[i] = area;
						for (int j = i + 1; j < 3; j++) {
							mStartAreas[j] = null;
						}
					}
				}
				setupStartLocSelection();
				break;
			case REQUEST_CODE_SELECT_END_AREA:
				// Same merge as for the start area, and each returned slot is also logged.
				for (int i = 0; i < areas.length; i++) {
					Area area = areas[i];
					if (area != null) {
						Logger.d(i + " = " + "dqname : " + area.getDqname() + "\ndqcode : " + area.getDqcode());
						mEndAreas[i] = area;
						for (int j = i + 1; j < 3; j++) {
							mEndAreas[j] = null;
						}
					} else {
						Logger.d(i + " = " + "null");
					}
				}
				setupEndLocSelection();
				break;
			}
		}
	}

	public void onStartLocClick(View view) {
		int startLevel;
		// 选择省：level 1, 选择市：level 2, 选择区：level 3
		int targetLevel;
		// 计算起始级
		if (mStartAreas != null && mStartAreas.length == 3) {
			// startLevel is the first level the picker can open at given what is already chosen. A
			// chosen city gives 3 (district under that city), a province alone gives 2, and
			// nothing gives 1.
			if (mStartAreas[1] != null) {
				startLevel = 3;
			} else if (mStartAreas[0] != null) {
				startLevel = 2;
			} else {
				startLevel = 1;
			}
		} else {
			startLevel = 1;
		}
		switch (view.getId()) {
		case R.id.tv_filter_start_loc_province:
			targetLevel = 1;
			break;
		case R.id.tv_filter_start_loc_city:
			targetLevel = 2;
			break;
		case R.id.tv_filter_start_loc_area:
			targetLevel = 3;
			break;
		default:
			targetLevel = -1;// 其实不该
		}
		// The start is clamped to the tapped level. For example, tapping the province text while a
		// city is chosen gives startLevel 3 and target 1, so the picker restarts at provinces.
		if (startLevel > targetLevel) {
			startLevel = targetLevel;
		}
		Area father = null;
		try {
			// Index startLevel - 2 is the parent of the first level to pick. When startLevel is 1
			// the index is -1, which throws and is caught, leaving father null so the picker lists
			// top-level areas. Example: with only province P chosen, tapping the district text
			// gives start 2, target 3 and father P, so the picker walks city then district under
			// P.
			father = mStartAreas[startLevel - 2]; // 取上一级
		} catch (Exception e) {

		}

		Intent intent = new Intent();
		intent.setClass(getContext(), FilterSelectCityActivity.class);
		// The picker reads this extra back with getSerializableExtra, so the cast selects the
		// Serializable overload of putExtra.
		intent.putExtra(FilterSelectCityActivity.EXTRA_FATHER, (Serializable) father);
		intent.putExtra(FilterSelectCityActivity.EXTRA_LEVEL, startLevel);
		intent.putExtra(FilterSelectCityActivity.EXTRA_TARGET, targetLevel);
		startActivityForResult(intent, REQUEST_CODE_SELECT_START_AREA);
	}

	public void onEndLocClick(View view) {
		int startLevel;
		// 选择省：level 1, 选择市：level 2, 选择区：level 3
		int targetLevel;
		// 计算起始级
		if (mEndAreas != null && mEndAreas.length == 3) {
			// Mirrors onStartLocClick for the end area, including the clamp and the caught index
			// that leaves father null at level 1.
			if (mEndAreas[1] != null) {
				startLevel = 3;
			} else if (mEndAreas[0] != null) {
				startLevel = 2;
			} else {
				startLevel = 1;
			}
		} else {
			startLevel = 1;
		}
		switch (view.getId()) {
		case R.id.tv_filter_end_loc_province:
			targetLevel = 1;
			break;
		case R.id.tv_filter_end_loc_city:
			targetLevel = 2;
			break;
		case R.id.tv_filter_end_loc_area:
			targetLevel = 3;
			break;
		default:
			targetLevel = -1;// 其实不该
		}
		if (startLevel > targetLevel) {
			startLevel = targetLevel;
		}
		Area father = null;
		try {
			father = mEndAreas[startLevel - 2]; // 取上一级
		} catch (Exception e) {

		}

		Intent intent = new Intent();
		intent.setClass(getContext(), FilterSelectCityActivity.class);
		intent.putExtra(FilterSelectCityActivity.EXTRA_FATHER, (Serializable) father);
		intent.putExtra(FilterSelectCityActivity.EXTRA_LEVEL, startLevel);
		intent.putExtra(FilterSelectCityActivity.EXTRA_TARGET, targetLevel);
		startActivityForResult(intent, REQUEST_CODE_SELECT_END_AREA);
	}

	public void onTimePickerClick(View view) {
		showDatePicker();
	}

	private void showDatePicker() {
		DialogHelper.showDatePickerDialog(this, mSelectDate, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
				// The calendar is created lazily from the current time, so fields the picker does
				// not set, such as the time of day, keep the values of that moment.
				if (mSelectDate == null) {
					mSelectDate = Calendar.getInstance();
				}
				mSelectDate.set(Calendar.YEAR, year);
				mSelectDate.set(Calendar.MONTH, monthOfYear);
				mSelectDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				setupTimeSelection();
			}
		});
	}

	private void showTimePicker() {
		DialogHelper.showTimePickerDialog(this, mSelectDate, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
				if (mSelectDate == null) {
					mSelectDate = Calendar.getInstance();
				}
				mSelectDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
				mSelectDate.set(Calendar.MINUTE, minute);
				mSelectDate.set(Calendar.SECOND, second);
				setupTimeSelection();
			}
		});
	}

	private void setupTimeSelection() {
		if (mSelectDate == null) {
			mTimeSelectContentText.setText("");
		} else {
			Logger.d(mSelectDate.toString());
			// Only the date part is displayed, whatever hour, minute or second the calendar holds.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			String content = format.format(mSelectDate.getTime());
			mTimeSelectContentText.setText(content);
		}
	}

	/**
	 * Registers itself with EventBus as soon as it is constructed. The owning activity holds the
	 * instance so it can unregister it in onDestroy.
	 */
	public class StickyReceiver {
		public StickyReceiver() {
			EventBus.getDefault().registerSticky(this);
		}

		@SuppressWarnings("unused")
		public void onEventBackgroundThread(final FilterChangeEvent event) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Area[] startAreas = event.getStartAreas();
					if (startAreas != null && startAreas.length == 3) {
						// Only well-formed length-3 arrays replace the form state, and a null date
						// in the event leaves the current date as it is. The clones are shallow,
						// so the Area objects themselves stay shared with the event.
						mStartAreas = startAreas.clone();
						setupStartLocSelection();
					}
					Area[] endAreas = event.getEndAreas();
					if (endAreas != null && endAreas.length == 3) {
						mEndAreas = endAreas.clone();
						setupEndLocSelection();
					}
					Calendar calendar = event.getSelectDate();
					if (calendar != null) {
						mSelectDate = (Calendar) calendar.clone();
						setupTimeSelection();
					}
				}
			});
		}
	}
}
