/*
 * Adds a new scheduled mission or edits an existing one; a mission has a scene, a time of day and
 * seven weekday flags. The "info" extra decides the mode: null starts a new mission set for every
 * day at 00:00, otherwise its scene is loaded from SceneDB. Two scroll wheels change the time
 * through onChange. The scene and repetition rows open child screens whose results come back
 * through onActivityResult into mScene and mMission. Confirm runs checkInput, then save fills the
 * mission from the scene and runs server task 17 (edit) or 16 (add), returning the mission with
 * RESULT_OK on success.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.db.SceneDB;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Mission;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.widget.AutoAdjustScrollView;

import java.util.ArrayList;
import java.util.List;

public class MissionEditActivity extends BaseActivity implements
		View.OnClickListener, AutoAdjustScrollView.OnScrollChangeListener {
	private AutoAdjustScrollView mHourScrollView, mMinuteScrollView;
	private TextView mTime, mSceneName, mRepetition;
	private Button mConfirmBtn;
	private View mChooseSceneLayout, mRepetitionLayout;
	private String mHour, mMinute;
	private List<String> mHourData = new ArrayList<String>();
	private List<String> mMinuteData = new ArrayList<String>();
	/**
	 * Mission being built or edited; every child screen result and wheel change is written into
	 * it, and it is returned as "info".
	 */
	private Mission mMission; // 任务内容
	private Scene mScene;
	/**
	 * True only when a mission arrived in the "info" extra; save uses it to pick task 17 over 16.
	 */
	private boolean mIsEdit; // 是编辑任务还是添加任务
	/**
	 * Request codes passed to showActivity and matched in onActivityResult to tell the two child
	 * screens apart.
	 */
	private final int CHOOSE_SCENE_RESULTCODE = 1;
	private final int REPETITION_RESULTCODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mission_edit);
		onBack();

		mHourScrollView = (AutoAdjustScrollView) findViewById(R.id.mission_hour);
		mMinuteScrollView = (AutoAdjustScrollView) findViewById(R.id.mission_minute);
		mTime = (TextView) findViewById(R.id.mission_time);
		mSceneName = (TextView) findViewById(R.id.mission_scene_name);
		mRepetition = (TextView) findViewById(R.id.mission_repetition);
		mChooseSceneLayout = findViewById(R.id.mission_choose_scene_layout);
		mRepetitionLayout = findViewById(R.id.mission_repetition_layout);
		mConfirmBtn = (Button) findViewById(R.id.confirm_btn);

		mMission = (Mission) getIntent().getSerializableExtra("info");

		// New mission: all seven day flags set to 1 and time "00:00", so it starts as "every day"
		// at midnight.
		if (mMission == null) {// 新增任务
			mMission = new Mission();
			mMission.setMonday(1);
			mMission.setTuesday(1);
			mMission.setWednesday(1);
			mMission.setThursday(1);
			mMission.setFriday(1);
			mMission.setSaturday(1);
			mMission.setSunday(1);
			mMission.setTime("00:00");
			setTitleText(R.string.title_add_mission);
			mConfirmBtn.setText(R.string.mission_confirm_add);
		} else {//编辑任务
			mIsEdit = true;
			setTitleText(R.string.title_edit_mission);
			mConfirmBtn.setText(R.string.mission_confirm_edit);
			// Looks up the mission's scene by mainframe code, area id and scene id, then disposes
			// the database. If no scene is found, mScene stays null, setScene shows the "no scene"
			// text and checkInput blocks saving.
			SceneDB db = new SceneDB();
			mScene = db.getSceneById(mMission.getMainframeCode(),
					mMission.getAreaId(), mMission.getSceneId());
			db.dispose();
		}

		// add hour data
		for (int i = 0; i < 24; i++) {
			// Zero-pads to two digits, e.g. 7 becomes "07" and 15 stays "15". Entries then match
			// the "HH" and "mm" parts cut from a stored time.
			String hour = i < 10 ? "0" + i : i + "";
			mHourData.add(hour);
		}

		// add minute data
		for (int i = 0; i < 60; i++) {
			String minute = i < 10 ? "0" + i : i + "";
			mMinuteData.add(minute);
		}

		mHourScrollView.setData(mHourData);
		mMinuteScrollView.setData(mMinuteData);
		mHourScrollView.setOnDataChangeListener(this);
		mMinuteScrollView.setOnDataChangeListener(this);

		mChooseSceneLayout.setOnClickListener(this);
		mRepetitionLayout.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);

		setScene();
		setRepetition();
		setTime();

		// An empty time is replaced before the substring calls below, which expect the "HH:mm"
		// form. For example "08:30" gives hour "08" and minute "30".
		if (TextUtils.isEmpty(mMission.getTime())) {
			mMission.setTime("00:00");
		}
		mHour = mMission.getTime().substring(0, 2);
		mMinute = mMission.getTime().substring(3, 5);
		setDefultTime();
	}

	/**
	 * Finds the wheel positions of mHour and mMinute by linear search; a value not found in the
	 * lists leaves that wheel at index 0.
	 */
	private void setDefultTime() {
		int hourIndex = 0;
		int minuteIndex = 0;

		for (int i = 0; i < mHourData.size(); i++) {
			if (mHourData.get(i).equals(mHour)) {
				hourIndex = i;
				break;
			}
		}

		for (int i = 0; i < mMinuteData.size(); i++) {
			if (mMinuteData.get(i).equals(mMinute)) {
				minuteIndex = i;
				break;
			}
		}
		mHourScrollView.setDefault(hourIndex);
		mMinuteScrollView.setDefault(minuteIndex);
	}

	private void setScene() {
		// When a scene is chosen, its name is also copied into the mission so the returned mission
		// carries it.
		if (mScene != null) {
			mMission.setSceneName(mScene.getName());
			mSceneName.setText(mScene.getName());
		} else {
			mSceneName.setText(R.string.mission_no_choose_scene);
		}
	}

	/**
	 * Builds the repetition label from the seven flags. All seven set gives the "every day" text,
	 * and Monday to Friday only gives the "workday" text. Any other mix lists the set days from
	 * Sunday to Saturday, each followed by "\b", and the last separator is cut off. For example,
	 * Sunday and Wednesday give Sunday's text, "\b", then Wednesday's text. With no day set the
	 * value stays empty and nothing is trimmed.
	 */
	private void setRepetition() {
		String value = "";

		if (mMission.getMonday() == 1 && mMission.getTuesday() == 1
				&& mMission.getWednesday() == 1 && mMission.getThursday() == 1
				&& mMission.getFriday() == 1 && mMission.getSaturday() == 1
				&& mMission.getSunday() == 1) {// 每天
			value = (String) mContext.getText(R.string.mission_day_everyday);
		} else if (mMission.getMonday() == 1 && mMission.getTuesday() == 1
				&& mMission.getWednesday() == 1 && mMission.getThursday() == 1
				&& mMission.getFriday() == 1 && mMission.getSaturday() == 0
				&& mMission.getSunday() == 0) {// 工作日
			value = (String) mContext.getText(R.string.mission_day_workday);
		} else {
			if (mMission.getSunday() == 1) {
				value = mContext.getText(R.string.mission_day_sunday) + "\b";
			}

			if (mMission.getMonday() == 1) {
				value += mContext.getResources().getText(
						R.string.mission_day_monday)
						+ "\b";
			}

			if (mMission.getTuesday() == 1) {
				value += mContext.getText(R.string.mission_day_tuesday) + "\b";
			}

			if (mMission.getWednesday() == 1) {
				value += mContext.getText(R.string.mission_day_wednesday)
						+ "\b";
			}

			if (mMission.getThursday() == 1) {
				value += mContext.getText(R.string.mission_day_thursday) + "\b";
			}

			if (mMission.getFriday() == 1) {
				value += mContext.getText(R.string.mission_day_friday) + "\b";
			}

			if (mMission.getSaturday() == 1) {
				value += mContext.getText(R.string.mission_day_saturday) + "\b";
			}

			if (!TextUtils.isEmpty(value)) {
				value = value.substring(0, value.length() - 1);
			}
		}

		mRepetition.setText(value);
	}

	private void setTime() {
		mTime.setText(mMission.getTime());
	}

	@Override
	public void onClick(View v) {
		// One Intent is made per click, but only the two child screen cases use it.
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.mission_choose_scene_layout:
			// Passes the current scene, possibly null, so the chooser can start from it.
			intent.putExtra("info", mScene);
			intent.setClass(mContext, MissionEditChooseSceneActivity.class);
			showActivity(intent, CHOOSE_SCENE_RESULTCODE);
			break;

		case R.id.mission_repetition_layout:
			// Passes the whole mission so the repetition screen can start from its current day
			// flags.
			intent.putExtra("info", mMission);
			intent.setClass(mContext, MissionRepetitionActivity.class);
			showActivity(intent, REPETITION_RESULTCODE);
			break;

		case R.id.confirm_btn:
			// Saves only after checkInput passes, which guarantees mScene is not null inside save.
			if (checkInput()) {
				save();
			}
			break;
		}
	}

	private void save() {
		// Copies the user id and every scene field into the mission before it is sent to the
		// server.
		mMission.setUserId(SharedUserManager.getUser().getId());
		mMission.setSceneId(mScene.getSceneId());
		mMission.setSceneName(mScene.getName());
		mMission.setAreaId(mScene.getAreaId());
		mMission.setMainframeCode(mScene.getMainframeCode());

		if (mIsEdit) {
			// 17: change mission
			ServerAsyncTaskManager.getInstance().executeTask(
					17, mContext,
					new ServerAsyncTaskManager.AsyncTaskListener() {
						@Override
						public void onSuccessListener(BaseModel object) {
							AndroidUtil.showToast(mContext,
									R.string.mission_change_success);
							// Marks the mission with state 1 and returns it to the caller as
							// "info" before closing.
							mMission.setState(1);
							Intent i = new Intent();
							i.putExtra("info", mMission);
							setResult(RESULT_OK, i);
							finish();
						}

						@Override
						public void onFailListener(BaseModel object) {
							// A failure that carries a server object shows an error toast for its
							// code; otherwise a generic "change failed" toast is shown.
							if (object != null) {
								AndroidUtil.showErrorToast(mContext, object.getCode());
							} else {
								AndroidUtil.showToast(mContext,
										R.string.mission_change_failed);
							}
						}

					}, mMission);
		} else {
			// 16: add mission
			ServerAsyncTaskManager.getInstance().executeTask(
					16, mContext,
					new ServerAsyncTaskManager.AsyncTaskListener() {
						@Override
						public void onSuccessListener(BaseModel object) {
							// The add task returns the created mission; only its missionId is
							// copied into mMission, and the rest stays as edited here.
							Mission m = (Mission) object;

							AndroidUtil.showToast(mContext,
									R.string.mission_add_success);
							mMission.setState(1);
							Intent i = new Intent();
							mMission.setMissionId(m.getMissionId());
							i.putExtra("info", mMission);
							setResult(RESULT_OK, i);
							finish();
						}

						@Override
						public void onFailListener(BaseModel object) {
							if (object != null) {
								AndroidUtil.showErrorToast(mContext, object.getCode());
							} else {
								AndroidUtil.showToast(mContext,
										R.string.mission_add_failed);
							}
						}

					}, mMission);
		}
	}

	/**
	 * Two rules for saving: a scene must be chosen, and at least one of the seven day flags must
	 * be 1. Each failure shows its own toast and returns false.
	 */
	private boolean checkInput() {
		if (mScene == null) {
			AndroidUtil.showToast(mContext,
					R.string.mission_add_error_not_choose_scene);
			return false;
		} else if (mMission.getMonday() == 0 && mMission.getTuesday() == 0
				&& mMission.getWednesday() == 0 && mMission.getThursday() == 0
				&& mMission.getFriday() == 0 && mMission.getSaturday() == 0
				&& mMission.getSunday() == 0) {
			AndroidUtil.showToast(mContext,
					R.string.mission_add_error_not_choose_repetition);
			return false;
		}

		return true;
	}

	@Override
	public void onChange(AutoAdjustScrollView view, int index) {
		if (view == mHourScrollView) {
			mHour = mHourData.get(index);

		} else if (view == mMinuteScrollView) {
			mMinute = mMinuteData.get(index);
		}

		mMission.setTime(mHour + ":" + mMinute);
		setTime();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK leave the mission and scene as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_SCENE_RESULTCODE:// 选择场景结果返回
				// Replaces the scene, and setScene copies its name into the mission and the label.
				mScene = (Scene) data.getSerializableExtra("info");
				setScene();
				break;

			case REPETITION_RESULTCODE:// 重复日期结果返回
				// Copies only the seven day flags from the returned mission, so time, scene and
				// ids in mMission are kept.
				Mission mission = (Mission) data.getSerializableExtra("info");
				mMission.setMonday(mission.getMonday());
				mMission.setTuesday(mission.getTuesday());
				mMission.setWednesday(mission.getWednesday());
				mMission.setThursday(mission.getThursday());
				mMission.setFriday(mission.getFriday());
				mMission.setSaturday(mission.getSaturday());
				mMission.setSunday(mission.getSunday());
				setRepetition();
				break;
			}
		}
	}
}
