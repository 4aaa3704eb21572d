/*
 * Shows a room's video-conference host as a power button plus a grid of its other control
 * abilities, and sends commands to it through ICSControl. onCreateView loads the room's first host
 * device from DeviceDB, and init turns the host's control abilities into grid buttons. mPowerState
 * holds the power state: the power button flips it before sending a command, the status poll
 * overwrites it from the device's reported power, and setPower redraws the icon from it. Polling
 * is a Handler loop in which selStatusRun queries status asynchronously and each callback calls
 * refreshSelStatusRun, which reposts the query after five seconds only while the page is visible
 * and its activity is alive.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.RoomMeetingHostAdapter;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.AbilityBtn;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视控器-视频会议主机
 */
public class RoomMeetingHostFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	private RoomMeetingHostAdapter mAdapter;
	private List<AbilityBtn> mBtns;
	
	private TextView mPowerBtn;
	private GridView gridView;
	
	/**
	 * Every post of selStatusRun goes through this handler, so removeCallbacks can cancel a
	 * pending poll before a new one is queued.
	 */
	private Handler mSelStatusHan = new Handler();
	private Device mMeetingHost = null;
	/**
	 * Starts as off until the first status reply arrives, and only ever holds the literals
	 * "poweron" or "poweroff", since onClick and setPower compare it with ==.
	 */
	private String mPowerState = "poweroff";
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fram_room_meeting_host, null);
		//1.获取房间Id
		Area area = (Area) getArguments().getSerializable("info");
		if (area == null) {
			// Without an area argument no view is returned, so the page shows nothing.
			return null;
		}
		//2.获取视频会议主机
		DeviceDB deviceDb = new DeviceDB();
		// Asks for devices of type 16 in this area on the last used mainframe; only the first one
		// found becomes the host.
		List<Device> devices = deviceDb.getDevice(ConnMfManager.getLastMainframeCode(), area.getAreaId(), 16);
		if (!ListUtils.isEmpty(devices)) {
			mMeetingHost = devices.get(0);
		}
		deviceDb.dispose();
		//3.赋值
		gridView = (GridView) view.findViewById(R.id.grid_view);
		// mAdapter is still unset at this point; init installs the real adapter once a host is
		// known.
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
		mPowerBtn = (TextView) view.findViewById(R.id.power_btn);
		mPowerBtn.setOnClickListener(this);
		if (mMeetingHost == null) {
			// With no host the listeners are wired but no view is returned and init never runs, so
			// mBtns stays null.
			return null;
		}
		init();
		return view;
	}
	
	private void init() {
		//1.control key
		AbilityDB abilityDb = new AbilityDB();
		List<Ability> abilities = abilityDb.getCtlAbilities(ConnMfManager.getLastMainframeCode(), mMeetingHost.getDeviceId());
		abilityDb.dispose();
		//2.button list
		mBtns = new ArrayList<AbilityBtn>();
		for (int i = 0; i < abilities.size(); i++) {
			AbilityBtn btn = new AbilityBtn();
			Ability ability = abilities.get(i);
			// Power keywords are kept out of the grid because the separate power button sends
			// them.
			if (ability.getKeyword().equals("poweron") 
					|| ability.getKeyword().equals("poweroff")) {
				continue;
			}
			// JavaUtil.extendsObject fills the button from the ability; onItemClick later reads
			// deviceId and keyword from the button.
			btn = (AbilityBtn) JavaUtil.extendsObject(btn, ability);
			// The label comes from a string resource named after the keyword, e.g. keyword "mute"
			// looks up "ability_mute"; an id of 0 means there is no such resource, and the name
			// stays as the copy set it.
			int id = AndroidUtil.getStringId(mContext, "ability_" + ability.getKeyword());
			if (id != 0) {
				btn.setName(getString(id));
			}
			mBtns.add(btn);
		}
		//3.init GridView
		mAdapter = new RoomMeetingHostAdapter(mContext, mBtns);
		gridView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.power_btn:	//开关
			String keyword;
			// The state flips before the command is sent, so the icon changes at once; the next
			// status poll overwrites it with what the device reports.
			if (mPowerState == "poweroff") {
				keyword = "poweron";
				mPowerState = "poweron";
			} else {
				keyword = "poweroff";
				mPowerState = "poweroff";
			}
			setPower();
			ICSControl.ctrlDevice(mContext, mMeetingHost.getDeviceId(), keyword);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AbilityBtn btn = mBtns.get(position);
		ICSControl.ctrlDevice(getActivity(), btn.getDeviceId(), btn.getKeyword());
		// Moves the next status poll to five seconds after this command, replacing any poll
		// already pending.
		refreshSelStatusRun();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && mIsCreated) {
			// Removing first keeps only one poll queued; the 1 ms delay starts polling almost at
			// once when the page becomes visible after creation.
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Covers a page that is already visible when its view is created, because a visibility
		// hint that came earlier was ignored while mIsCreated was false.
		if (mIsCreated && mIsVisible) {
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}
	
	private void setPower() {
		// getResources needs an attached fragment, so redrawing is skipped once there is no
		// activity or it is finishing.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		Drawable drawable;
		if (mPowerState == "poweron") {
			drawable = getResources().getDrawable(R.drawable.video_ctrl_power_on2off_selector);
			// setCompoundDrawables draws with the drawable's own bounds, so they are first set to
			// its minimum size; the icon sits above the text.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		    mPowerBtn.setCompoundDrawables(null, drawable, null, null);
		} else {
			drawable = getResources().getDrawable(R.drawable.video_ctrl_power_off2on_selector);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		    mPowerBtn.setCompoundDrawables(null, drawable, null, null);
		}
	}
	
	Runnable selStatusRun = new Runnable() {
		// One-element id array that is refilled with the host's device id on each run and passed
		// to task 7 inside an Object array.
		int[] id = new int[1];
		@Override
		public void run() {
			id[0] = mMeetingHost.getDeviceId();
			ICSAsyncTaskManager.getInstance().executeTask(7, getActivity(),
					new ICSAsyncTaskManager.AsyncTaskListener() {
						@Override
						public void onSuccessListener(Object returnData) {
							// Rescheduling comes first, so the loop keeps running even when the
							// reply has no usable status and the method returns early.
							refreshSelStatusRun();
							ICSDevicesStatus devicesData = (ICSDevicesStatus) returnData;
							List<ICSDevicesStatus.ICSDeviceStatus> devstatus = devicesData.getDevstatus();
							if (ListUtils.isEmpty(devstatus)) {
								return;
							}
							// Only one device was requested, so only the first status entry is
							// read.
							List<ICSStatus> status = devstatus.get(0).getStatus();
							if (ListUtils.isEmpty(status)) {
								return;
							}
							for (int i = 0; i < status.size(); i++) {
								if (status.get(i).getAbility().equals("power")) {
									// Any power value other than "poweron" counts as off; if no
									// power ability is reported, the state is left unchanged.
									if (status.get(i).getValue().equals("poweron")) {
										mPowerState = "poweron";
									} else {
										mPowerState = "poweroff";
									}
								}
							}
							//set power
							setPower();
						}
						@Override
						public void onFailListener(Object errorData) {
							// A failed query still schedules the next attempt, so polling
							// continues.
							refreshSelStatusRun();
						}
					}, new Object[]{id});
		}
	};
	
	public void refreshSelStatusRun() {
		mSelStatusHan.removeCallbacks(selStatusRun);
		if (!mIsVisible) { // 判断当前页面是否可见，减少手机耗电
			return;
		}
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// Five seconds pass between the end of one query and the start of the next.
		mSelStatusHan.postDelayed(selStatusRun, 5000L);
	}
}
