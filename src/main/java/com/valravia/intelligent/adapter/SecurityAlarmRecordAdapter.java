/*
 * Shows alarm records as swipeable rows. Each row's content gives the area as floor and name, the
 * alarm type, the time and date, and a monitoring icon when the record has IPCs or EZ nodes. The
 * menu's edit control is hidden, and its delete control appears only when ConnMfManager.getLast()
 * reports an admin user. Deleting goes through a ConfirmDialog and then a server task that removes
 * the record from the list on success. Row and checkbox clicks are passed to the fragment's
 * onItemClick, and the fragment's edit state decides whether checkboxes show.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.fragment.SecurityAlarmRecordFragment;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.Alarm;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.User;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.DateFormatUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.MyAppUtil;
import com.valravia.intelligent.widget.SlideMenuLayout;

import java.util.List;

/**
 *@description报警记录管理列表
 */
public class SecurityAlarmRecordAdapter extends BaseAdapter {
	private Context mContext;
	private SecurityAlarmRecordFragment mFragment;
	/**
	 * Items are AlarmRecordCheck objects, which carry the check flag shown in edit mode alongside
	 * the alarm data used for display and deletion.
	 */
	private List<SecurityAlarmRecordFragment.AlarmRecordCheck> mDatas;

	public SecurityAlarmRecordAdapter(Context mContext,
			List<SecurityAlarmRecordFragment.AlarmRecordCheck> list, SecurityAlarmRecordFragment fragment) {
		this.mContext = mContext;
		this.mDatas = list;
		this.mFragment = fragment;
	}

	@Override
	public int getCount() {
		if (mDatas == null) {
			return 0;
		}
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		if (mDatas == null) {
			return null;
		}
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		SlideMenuLayout slideMenu;
		if (null == convertView) {
			View contentView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_alarm_record, parent, false);
			View menuView = LayoutInflater
					.from(mContext)
					.inflate(R.layout.list_item_slide_menu_edit_del, parent,
							false);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) contentView
					.findViewById(R.id.check_box);
			holder.monitoringIcon = contentView
					.findViewById(R.id.monitoring_icon);
			holder.alarmArea = (TextView) contentView
					.findViewById(R.id.alarm_area);
			holder.alarmType = (TextView) contentView
					.findViewById(R.id.alarm_type);
			holder.alarmTime = (TextView) contentView
					.findViewById(R.id.alarm_time);
			holder.alarmDate = (TextView) contentView
					.findViewById(R.id.alarm_date);
			// Only delete is offered, so the edit/delete menu layout has its edit control hidden
			// once, when the row is created.
			menuView.findViewById(R.id.slide_menu_edit).setVisibility(View.GONE);
			holder.delBtn = menuView.findViewById(R.id.slide_menu_del);
			slideMenu = new SlideMenuLayout(contentView, menuView);
			slideMenu.setPosition(position);
			slideMenu.setTag(holder);
		} else {
			slideMenu = (SlideMenuLayout) convertView;
			holder = (ViewHolder) slideMenu.getTag();
			// Reused rows are closed first so an open delete menu does not carry over to another
			// record.
			slideMenu.closeMenu();
			slideMenu.setPosition(position);
		}
		bind(holder, position, slideMenu);
		return slideMenu;
	}

	private void bind(final ViewHolder holder, final int position,
			final View view) {
		if (position >= mDatas.size()) {
			return;
		}
		// The checkbox is reset to hidden and unchecked on every bind and shown with the record's
		// flag only in edit mode at the end, so recycled rows never keep an earlier record's
		// state.
		holder.checkBox.setVisibility(View.GONE);
		holder.checkBox.setChecked(false);
		// Delete is offered only when the last connected mainframe reports an admin user; for
		// others the button is hidden.
		if (ConnMfManager.getLast().getUserType() == User.UserType.ADMIN) {
			holder.delBtn.setVisibility(View.VISIBLE);
			holder.delBtn.setOnClickListener(new OnDelBtnClickListener(position));
		} else {
			holder.delBtn.setVisibility(View.GONE);
		}
		SecurityAlarmRecordFragment.AlarmRecordCheck arc = mDatas.get(position);
		// The icon is hidden only when both the IPC and the EZ node lists are empty, so a record
		// with one IPC and no EZ nodes still shows it.
		if (ListUtils.isEmpty(arc.getIpcs())
				&& ListUtils.isEmpty(arc.getEzNodes())) {
			holder.monitoringIcon.setVisibility(View.GONE);
		} else {
			holder.monitoringIcon.setVisibility(View.VISIBLE);
		}
		// Area text is the floor from MyAppUtil.getFloor(areaId) formatted by R.string.room_floor,
		// a middle dot, then the area name.
		holder.alarmArea.setText(mContext.getString(
				R.string.room_floor,
				String.valueOf(MyAppUtil.getFloor(mDatas.get(position)
						.getAreaId())))
				+ " \u00b7 " + mDatas.get(position).getAreaName());
		// The same alarm time is shown twice: as clock time in "HH:mm" and as a date in
		// "yyyy-MM-dd".
		holder.alarmTime.setText(DateFormatUtil.long2DateString(arc
				.getAlarmTime(), "HH:mm"));
		holder.alarmDate.setText(DateFormatUtil.long2DateString(arc
				.getAlarmTime(), "yyyy-MM-dd"));
		holder.alarmType.setText(MyAppUtil.getAlarmType(mDatas.get(position)
				.getAlarmType()));
		// Both the whole row and the checkbox report the position to the fragment, so selection in
		// edit mode is handled in one place.
		view.setOnClickListener(new OnLayoutClickListener(position));
		holder.checkBox.setOnClickListener(new OnLayoutClickListener(position));
		if (mFragment.isEditStauts()) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(arc.isCheck());
		}
	}
	
	class OnDelBtnClickListener implements View.OnClickListener {
		private int position;
		public OnDelBtnClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Redrawing rebinds the recycled rows, and rebinding closes their slide menus, so the
			// menu is closed before the dialog opens.
			notifyDataSetChanged();
			ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
			// The record is read when delete is tapped, using the position captured at bind time.
			final Alarm.AlarmRecord ar = mDatas.get(position);
			confirmDialog.setTitleText(mContext.getResources().getString(
					R.string.security_del_alarm_confirm));
			confirmDialog
					.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
						@Override
						public void onOKBtnClick(Dialog confirmDialog) {
							// Confirming only starts the request; the list changes later, when the
							// server answers.
							delAlarm(ar);
							confirmDialog.dismiss();
						}

						@Override
						public void onCancelBtnClick(Dialog confirmDialog) {
							confirmDialog.dismiss();
						}
					});
			confirmDialog.show();
		}
	}

	private void delAlarm(final Alarm.AlarmRecord ar) {
		// Task 25 is run with the record's mainframe code, the logged-in user's id and the record
		// id as arguments.
		ServerAsyncTaskManager.getInstance().executeTask(
				25,
				mContext,
				new ServerAsyncTaskManager.AsyncTaskListener() {
					@Override
					public void onSuccessListener(BaseModel result) {
						// Removed by object rather than by index, so the right record goes even if
						// rows shift before the reply.
						mDatas.remove(ar);
						notifyDataSetChanged();
					}

					@Override
					public void onFailListener(BaseModel result) {
						// On failure the record stays in the list and only a toast is shown.
						AndroidUtil.showToast(mContext,
								R.string.security_del_alarm_failed);
					}
				}, ar.getMainframeCode(), SharedUserManager.getUser().getId(),
				ar.getId());
	}

	private class OnLayoutClickListener implements View.OnClickListener {
		private int position;
		public OnLayoutClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// A null fragment makes clicks do nothing.
			if (mFragment != null) {
				mFragment.onItemClick(position);
			}
		}
	}

	static class ViewHolder {
		CheckBox checkBox;
		View monitoringIcon;
		TextView alarmArea;
		TextView alarmType;
		TextView alarmTime;
		TextView alarmDate;
		View delBtn;
	}
}
