/*
 * Edits which weekdays a mission repeats on and returns the edited mission to the caller. The
 * mission comes in through the "info" extra, and each weekday's 0/1 flag is shown in a checkbox.
 * Tapping a day's row flips its checkbox and writes the matching flag back to the mission straight
 * away. The title's right button returns the mission only if at least one day is set.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Mission;
import com.valravia.intelligent.utils.AndroidUtil;

public class MissionRepetitionActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * One box per weekday; checked means the mission's flag for that day is 1.
	 */
	private CheckBox moday;
	private CheckBox tuesday;
	private CheckBox wednesday;
	private CheckBox thursday;
	private CheckBox friday;
	private CheckBox saturday;
	private CheckBox sunday;
	
	/**
	 * These row views, not the checkboxes, receive the click listener, and onClick flips the
	 * matching checkbox from here.
	 */
	private View modayLayout;
	private View tuesdayLayout;
	private View wednesdayLayout;
	private View thursdayLayout;
	private View fridayLayout;
	private View saturdayLayout;
	private View sundayLayout;
	
	/**
	 * Edited in place by onClick and sent back whole as the result.
	 */
	private Mission mission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mission_repetition);
		onBack();
		setTitleText(R.string.title_edit_mission_repetition);
		showTitleRightTextBtn(this);
		
		moday = (CheckBox) findViewById(R.id.repetition_moday_cb);
		tuesday = (CheckBox) findViewById(R.id.repetition_tuesday_cb);
		wednesday = (CheckBox) findViewById(R.id.repetition_wednesday_cb);
		thursday = (CheckBox) findViewById(R.id.repetition_thursday_cb);
		friday = (CheckBox) findViewById(R.id.repetition_friday_cb);
		saturday = (CheckBox) findViewById(R.id.repetition_saturday_cb);
		sunday = (CheckBox) findViewById(R.id.repetition_sunday_cb);
		
		modayLayout = findViewById(R.id.repetition_moday_layout);
		tuesdayLayout = findViewById(R.id.repetition_tuesday_layout);
		wednesdayLayout = findViewById(R.id.repetition_wednesday_layout);
		thursdayLayout = findViewById(R.id.repetition_thursday_layout);
		fridayLayout = findViewById(R.id.repetition_friday_layout);
		saturdayLayout = findViewById(R.id.repetition_saturday_layout);
		sundayLayout = findViewById(R.id.repetition_sunday_layout);
		
		modayLayout.setOnClickListener(this);
		tuesdayLayout.setOnClickListener(this);
		wednesdayLayout.setOnClickListener(this);
		thursdayLayout.setOnClickListener(this);
		fridayLayout.setOnClickListener(this);
		saturdayLayout.setOnClickListener(this);
		sundayLayout.setOnClickListener(this);
		
		mission = (Mission) getIntent().getSerializableExtra("info");
		// Without a mission there is nothing to show, so the screen closes at once.
		if (mission == null) {
			finish();
		} else {
			// Only a stored value of 1 shows as checked; any other value shows unchecked, and the
			// first tap then writes 1.
			moday.setChecked(mission.getMonday()==1);
			tuesday.setChecked(mission.getTuesday()==1);
			wednesday.setChecked(mission.getWednesday()==1);
			thursday.setChecked(mission.getThursday()==1);
			friday.setChecked(mission.getFriday()==1);
			saturday.setChecked(mission.getSaturday()==1);
			sunday.setChecked(mission.getSunday()==1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.repetition_moday_layout:
				// The box is flipped first and read back afterwards, so the stored flag always
				// equals what the user sees: unchecked becomes checked and writes 1.
				moday.setChecked(!moday.isChecked());
				mission.setMonday(moday.isChecked() ? 1 : 0);
				break;
			case R.id.repetition_tuesday_layout:
				tuesday.setChecked(!tuesday.isChecked());
				mission.setTuesday(tuesday.isChecked() ? 1 : 0);
				break;
			case R.id.repetition_wednesday_layout:
				wednesday.setChecked(!wednesday.isChecked());
				mission.setWednesday(wednesday.isChecked() ? 1 : 0);
				break;
			case R.id.repetition_thursday_layout:
				thursday.setChecked(!thursday.isChecked());
				mission.setThursday(thursday.isChecked() ? 1 : 0);
				break;
			case R.id.repetition_friday_layout:
				friday.setChecked(!friday.isChecked());
				mission.setFriday(friday.isChecked() ? 1 : 0);
				break;
			case R.id.repetition_saturday_layout:
				saturday.setChecked(!saturday.isChecked());
				mission.setSaturday(saturday.isChecked() ? 1 : 0);
				break;
			case R.id.repetition_sunday_layout:
				sunday.setChecked(!sunday.isChecked());
				mission.setSunday(sunday.isChecked() ? 1 : 0);
				break;
			case R.id.title_right_btn:
				// A mission with no repeat day is refused; a toast is shown and the screen stays
				// open so the user can choose one.
				if (mission.getMonday() == 0
						&& mission.getTuesday() == 0
						&& mission.getWednesday() == 0
						&& mission.getThursday() == 0
						&& mission.getFriday() == 0
						&& mission.getSaturday() == 0
						&& mission.getSunday() == 0) {
					AndroidUtil.showToast(mContext, R.string.mission_not_choose_repetition);
					return;
				}
				Intent it = new Intent();
				// Same "info" key as the input, so the caller reads the result as it sent it.
				it.putExtra("info", mission);
				setResult(RESULT_OK, it);
				finish();
				break;
			default:
				break;
		}
	}
}
