/*
 * Shows scheduled missions as swipeable rows, each wrapping a content view and an edit/delete menu
 * in a SlideMenuLayout. Binding colours the text and sets the switch from the mission state, and
 * builds a day summary from the seven weekday flags. Flipping the switch changes the mission model
 * at once, then runs server task 18 with the mission. Success writes the mission to MissionDB and
 * redraws, while failure reverts the state. Edit and delete taps redraw and forward the row
 * position to the listener.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.db.MissionDB;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Mission;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.widget.SlideMenuLayout;

import java.util.List;

public class MissionAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference from the caller; getCount and getItem treat null as empty, while bind
	 * indexes it directly.
	 */
	private List<Mission> mDatas;
	private OnMissionSlideMenuClickListener listener;

	public MissionAdapter(Context context, List<Mission> datas) {
		super();
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		if (mDatas == null)
			return 0;
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		if (mDatas == null)
			return null;
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		SlideMenuLayout slideMenuLayout;
		ViewHolder holder;
		if (convertView == null) {
			// Two layouts are inflated for each new row: the mission content and the edit/delete
			// menu. Their views are looked up before both are wrapped in the SlideMenuLayout.
			View menuContentView = LayoutInflater.from(mContext).inflate(R.layout.list_item_mission, parent, false);
			View bottomMenuView = LayoutInflater.from(mContext).inflate(R.layout.list_item_slide_menu_edit_del, parent,
					false);
			holder = new ViewHolder();
			holder.sceneName = (TextView) menuContentView.findViewById(R.id.mission_scene_name);
			holder.missionDay = (TextView) menuContentView.findViewById(R.id.mission_day);
			holder.missionTime = (TextView) menuContentView.findViewById(R.id.mission_time);
			holder.missionSwitch = (CheckBox) menuContentView.findViewById(R.id.mission_switch);
			holder.editBtn = bottomMenuView.findViewById(R.id.slide_menu_edit);
			holder.delBtn = bottomMenuView.findViewById(R.id.slide_menu_del);
			slideMenuLayout = new SlideMenuLayout(menuContentView, bottomMenuView);
			slideMenuLayout.setPosition(position);
			slideMenuLayout.setTag(holder);
		} else {
			// A recycled row may have been left swiped open, so its menu is closed and its stored
			// position is set to the row now shown before binding.
			slideMenuLayout = (SlideMenuLayout) convertView;
			holder = (ViewHolder) slideMenuLayout.getTag();
			slideMenuLayout.closeMenu();
			slideMenuLayout.setPosition(position);
		}
		bind(holder, position);
		return slideMenuLayout;
	}

	private void bind(ViewHolder holder, int position) {
		Mission mission = mDatas.get(position);
		// State 1 is drawn as enabled, with dark text and a checked switch; any other value is
		// drawn as disabled with lighter name and day colours. The time colour is the same in both
		// branches.
		if (mission.getState() == 1) {
			holder.sceneName.setTextColor(mContext.getResources().getColor(R.color.color_2e3135));
			holder.missionDay.setTextColor(mContext.getResources().getColor(R.color.color_777777));
			holder.missionTime.setTextColor(mContext.getResources().getColor(R.color.color_2e3135));
			holder.missionSwitch.setChecked(true);
		} else {
			holder.sceneName.setTextColor(mContext.getResources().getColor(R.color.color_96989a));
			holder.missionDay.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
			holder.missionTime.setTextColor(mContext.getResources().getColor(R.color.color_2e3135));
			holder.missionSwitch.setChecked(false);
		}
		String name = mission.getSceneName();
		String day = getDayString(mission);
		String time = mission.getTime();
		holder.sceneName.setText(name);
		holder.missionDay.setText(day);
		holder.missionTime.setText(time);
		// Listeners are created on every bind so each one captures the current position of a
		// possibly recycled row.
		holder.missionSwitch.setOnClickListener(new OnMissionStateChangeListener(position));
		holder.editBtn.setOnClickListener(new OnEditBtnClickListener(position));
		holder.delBtn.setOnClickListener(new OnDelBtnClickListener(position));
	}

	/**
	 * Builds the day summary from the seven flags, where 1 means selected. All seven set gives the
	 * everyday text, and Monday to Friday set with both weekend days 0 gives the workday text.
	 * Anything else lists the selected days starting with Sunday; for example, Sunday and
	 * Wednesday give the Sunday text, a separator, then the Wednesday text, and with no day set
	 * the result is empty.
	 */
	private String getDayString(Mission mission) {
		String dayString = "";
		if (mission.getMonday() == 1 && mission.getTuesday() == 1 && mission.getWednesday() == 1
				&& mission.getThursday() == 1 && mission.getFriday() == 1 && mission.getSaturday() == 1
				&& mission.getSunday() == 1) {
			dayString = (String) mContext.getText(R.string.mission_day_everyday);
		} else if (mission.getMonday() == 1 && mission.getTuesday() == 1 && mission.getWednesday() == 1
				&& mission.getThursday() == 1 && mission.getFriday() == 1 && mission.getSaturday() == 0
				&& mission.getSunday() == 0) {
			dayString = (String) mContext.getText(R.string.mission_day_workday);
		} else {
			if (mission.getSunday() == 1) {
				// Every added day ends with the same one-character separator, which is why cutting
				// a single character below removes only the last one.
				dayString = mContext.getText(R.string.mission_day_sunday) + "\b";
			}
			if (mission.getMonday() == 1) {
				dayString = dayString + mContext.getResources().getText(R.string.mission_day_monday) + "\b";
			}
			if (mission.getTuesday() == 1) {
				dayString = dayString + mContext.getText(R.string.mission_day_tuesday) + "\b";
			}
			if (mission.getWednesday() == 1) {
				dayString = dayString + mContext.getText(R.string.mission_day_wednesday) + "\b";
			}
			if (mission.getThursday() == 1) {
				dayString = dayString + mContext.getText(R.string.mission_day_thursday) + "\b";
			}
			if (mission.getFriday() == 1) {
				dayString = dayString + mContext.getText(R.string.mission_day_friday) + "\b";
			}
			if (mission.getSaturday() == 1) {
				dayString = dayString + mContext.getText(R.string.mission_day_saturday) + "\b";
			}
			// strip the trailing separator, if any day was added
			if (dayString.length() > 0) {
				dayString = dayString.substring(0, dayString.length() - 1);
			}
		}
		return dayString;
	}

	/**
	 * Reads the switch's checked state after the click has toggled it, so the model gets the state
	 * the user now sees.
	 */
	class OnMissionStateChangeListener implements View.OnClickListener {
		private int position;

		public OnMissionStateChangeListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Mission mission = mDatas.get(position);
			// The model takes the new state before the server replies. On failure a toast is
			// shown, and the state is switched back in the model and on the switch.
			mission.setState(((CheckBox) v).isChecked() ? 1 : 0);
			changeState(mission);
		}
	}

	/**
	 * The mission itself is the task argument, and both callbacks capture the same object, so they
	 * persist or undo exactly the change made on click.
	 */
	private void changeState(final Mission mission) {
		ServerAsyncTaskManager.getInstance().executeTask(18, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {

			@Override
			public void onSuccessListener(BaseModel result) {
				// The local copy is written only after the server accepts, through a MissionDB
				// that is disposed straight after the update.
				MissionDB missionDB = new MissionDB();
				missionDB.update(mission);
				missionDB.dispose();
				notifyDataSetChanged();
			}

			@Override
			public void onFailListener(BaseModel errorMsg) {
				// 1 becomes 0 and any other value becomes 1, which undoes the 0/1 value set on
				// click.
				mission.setState(mission.getState() == 1 ? 0 : 1);
				notifyDataSetChanged();
				AndroidUtil.showToast(mContext, R.string.mission_change_failed);
			}
		}, mission);
	}

	class OnEditBtnClickListener implements View.OnClickListener {
		private int position;

		public OnEditBtnClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The redraw runs before the callback, so rows are rebound, and any recycled open menu
			// is closed, even when no listener is set.
			notifyDataSetChanged();
			if (listener != null) {
				listener.OnEditBtnClick(position);
			}
		}
	}

	class OnDelBtnClickListener implements View.OnClickListener {
		private int position;

		public OnDelBtnClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Like edit, this only redraws and reports the position; the adapter itself removes
			// nothing from the list or the database.
			notifyDataSetChanged();
			if (listener != null) {
				listener.OnDelBtnClick(position);
			}
		}
	}

	public void setListener(OnMissionSlideMenuClickListener listener) {
		this.listener = listener;
	}

	public interface OnMissionSlideMenuClickListener {
		void OnEditBtnClick(int position);

		void OnDelBtnClick(int position);
	}

	/**
	 * Holds views from both inflated layouts: the text views and switch come from the content, and
	 * the two buttons from the menu.
	 */
	static class ViewHolder {
		TextView sceneName;
		TextView missionDay;
		TextView missionTime;
		CheckBox missionSwitch;
		View editBtn;
		View delBtn;
	}
}
