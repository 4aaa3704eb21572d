/*
 * Acts as a remote control for a video player device. When the view is built, it loads the
 * device's power and custom abilities from AbilityDB. Each clicked button is turned into a command
 * string and sent through ICSControl.ctrlDevice. Device status is polled on mSelStatusHan:
 * selStatusRun fetches it and stores power, volume and custom states in fields, then setStatus
 * repaints the power icon, the open volume dialog and the custom buttons. Every reply, success or
 * failure, asks refreshSelStatusRun for another run 5 seconds later, which it queues only while
 * this fragment is resumed and is the one RoomVideoFragment reports as visible. Polling is started
 * only when both the poweron and poweroff abilities exist.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.dialog.VideoProPlayerSeniroDialog;
import com.valravia.intelligent.dialog.VideoVolumeDialog;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.widget.CustomSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomVideoProPlayerFragment extends RoomVideoBaseFragment
	implements View.OnClickListener,
	CustomSeekBar.OnCustomSeekBarChangeListener {
	/**
	 * Device read from the "info" argument; every command uses its id, and without it onCreateView
	 * returns no view.
	 */
	private Device mDevice;
	/**
	 * When this and mOffAbility are both found, the power button toggles local state and status
	 * polling runs.
	 */
	private Ability mOnAbility;
	private Ability mOffAbility;
	// 更多按钮的对话框
	private VideoProPlayerSeniroDialog mDialog;
	/**
	 * "ctl" abilities whose keyword starts with custom; each is tried against a video_customN slot
	 * in list order.
	 */
	private List<Ability> mCustomAbilities;
	/**
	 * Keyword to sigtype for "const" custom abilities, used as button label text; a duplicate
	 * keyword keeps the last value put.
	 */
	private HashMap<String, String> mCustomConstAbilities;
	/**
	 * Custom buttons actually shown, in the same order as mCustomAbilities; setCustom restyles
	 * these.
	 */
	private List<TextView> mCustomViews;
	/**
	 * Number of custom abilities that found a matching view, handed to VideoProPlayerSeniroDialog
	 * when it is built.
	 */
	private int mOffset;

	private TextView mPowerBtn;
	private TextView mBackBtn;
	private TextView mMenuBtn;
	private TextView mHomeBtn;
	private TextView mInOutBtn;
	private TextView mPlayBtn;
	private TextView mPauseBtn;
	private TextView mStopBtn;
	private TextView mLight;
	private TextView mVol;
	private ImageView mVolUpBtn;
	private ImageView mVolDownBtn;
	private TextView mMuteBtn;
	private TextView mSeniorBtn;

	private ImageView mUpBtn;
	private ImageView mDownBtn;
	private ImageView mLeftBtn;
	private ImageView mRightBtn;
	private ImageView mOkBtn;

	// 轮询ics设备状态
	private String mPowerState = "poweroff";
	/**
	 * Schedules selStatusRun on the looper of the thread that created the fragment.
	 */
	private Handler mSelStatusHan = new Handler();
	/**
	 * Last known volume, 50 until polling or a finished drag updates it; it seeds the volume
	 * dialog each time that dialog opens.
	 */
	private int mVolState = 50;
	/**
	 * Custom keyword to its last polled value; a value of 1 draws the button in its selected
	 * style.
	 */
	private HashMap<String, Integer> mCustomStatus = new HashMap<>();
	private VideoVolumeDialog mVolumeDialog;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments are read after the base class runs; a missing bundle leaves mDevice null and
		// the early return below.
		super.onCreateView(inflater, container, savedInstanceState);
		if (getArguments() != null) {
			Bundle args = getArguments();
			mDevice = (Device) args.getSerializable("info");
		}

		if (mDevice == null) {
			return null;
		}

		// Inflated with a null root, so the container is not used for layout params.
		View view = inflater.inflate(R.layout.fram_room_video_pro_player, null);

		mPowerBtn = (TextView) view.findViewById(R.id.video_power_btn);

		mBackBtn = (TextView) view.findViewById(R.id.video_back_btn);
		mMenuBtn = (TextView) view.findViewById(R.id.video_menu_btn);
		mHomeBtn = (TextView) view.findViewById(R.id.video_home_btn);
		mInOutBtn = (TextView) view.findViewById(R.id.video_in_out_btn);
		mPlayBtn = (TextView) view.findViewById(R.id.video_play_btn);
		mPauseBtn = (TextView) view.findViewById(R.id.video_pause_btn);
		mStopBtn = (TextView) view.findViewById(R.id.video_stop_btn);
		mLight = (TextView) view.findViewById(R.id.video_light_btn);
		mVol = (TextView) view.findViewById(R.id.video_vol);
		mVolUpBtn = (ImageView) view.findViewById(R.id.video_vol_up_btn);
		mVolDownBtn = (ImageView) view.findViewById(R.id.video_vol_down_btn);
		mMuteBtn = (TextView) view.findViewById(R.id.video_mute_btn);
		mSeniorBtn = (TextView) view.findViewById(R.id.video_senior_btn);

		mUpBtn = (ImageView) view.findViewById(R.id.video_up_btn);
		mDownBtn = (ImageView) view.findViewById(R.id.video_down_btn);
		mLeftBtn = (ImageView) view.findViewById(R.id.video_left_btn);
		mRightBtn = (ImageView) view.findViewById(R.id.video_right_btn);
		mOkBtn = (ImageView) view.findViewById(R.id.video_ok_btn);

		mPowerBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mMenuBtn.setOnClickListener(this);
		mHomeBtn.setOnClickListener(this);
		mInOutBtn.setOnClickListener(this);
		mPlayBtn.setOnClickListener(this);
		mPauseBtn.setOnClickListener(this);
		mStopBtn.setOnClickListener(this);
		mLight.setOnClickListener(this);
		mVol.setOnClickListener(this);
		mVolUpBtn.setOnClickListener(this);
		mVolDownBtn.setOnClickListener(this);
		mMuteBtn.setOnClickListener(this);
		mSeniorBtn.setOnClickListener(this);

		mUpBtn.setOnClickListener(this);
		mDownBtn.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);

		// 获取能力数据库对象
		AbilityDB bll = new AbilityDB();
		// 获取开启能力对象
		mOnAbility = bll.getAbilitiesByKey(mDevice.getMainframeCode(),
				mDevice.getDeviceId(), "ctl", "poweron");
		// 获取关闭能力对象
		mOffAbility = bll.getAbilitiesByKey(mDevice.getMainframeCode(),
				mDevice.getDeviceId(), "ctl", "poweroff");
		// 获取自定义能力集合
		mCustomAbilities = bll.getAbilitiesByLike(mDevice.getMainframeCode(),
				mDevice.getDeviceId(), "ctl", "custom%");
		// 获取自定义的名称以及类型
		List<Ability> cons = bll.getAbilitiesByLike(mDevice.getMainframeCode(),
				mDevice.getDeviceId(), "const", "custom%");
		// Rebuilt on every onCreateView, so labels reflect the database at view creation.
		mCustomConstAbilities = new HashMap<>();
		for (int i = 0; i < cons.size(); i++) {
			mCustomConstAbilities.put(cons.get(i).getKeyword(), cons.get(i)
					.getSigtype());
		}
		// 销毁数据库资源
		bll.dispose();

		// 根据自定义能力的集合设置界面显示
		mCustomViews = new ArrayList<>();
		// Slot position (i + 1) and the label number customIdx are independent: the slot comes
		// from list order, the label from the keyword's number.
		for (int i = 0; i < mCustomAbilities.size(); i++) {
			Ability ability = mCustomAbilities.get(i);
			int customIdx = JavaUtil.getNumberByString(ability.getKeyword());
			TextView element = (TextView) view.findViewById(AndroidUtil.getId(
					mContext, "video_custom" + (i + 1)));
			// An ability without a matching view gets no button and is not counted in mOffset or
			// added to mCustomViews.
			if (element == null) {
				continue;
			}

			element.setVisibility(View.VISIBLE);
			// The keyword tag is both the command sent on click and the key setCustom looks up in
			// mCustomStatus.
			element.setTag(ability.getKeyword());
			String text = mCustomConstAbilities.get("custom" + customIdx);
			// With no const label, the text becomes the default custom string followed by
			// customIdx.
			if (!TextUtils.isEmpty(text)) {
				element.setText(text);
			} else {
				element.setText(mContext
						.getString(R.string.room_video_custom_btn_text)
						+ customIdx);
			}
			element.setOnClickListener(this);

			mOffset++;

			mCustomViews.add(element);
		}

		return view;
	}

	public Device getDevice() {
		return mDevice;
	}

	@Override
	public void onClick(View v) {
		// Every click vibrates before dispatch, including clicks that only open a dialog.
		vibrate();
		switch (v.getId()) {
		case R.id.video_power_btn:
			// Sent unchanged as "power" when either power ability is missing, and then no local
			// state changes.
			String status = "power";
			if (mOnAbility != null && mOffAbility != null) {
				// 若关闭设备
				if (mPowerState == "poweroff") {
					status = "poweron";
					mPowerState = "poweron";
				} else {
					status = "poweroff";
					mPowerState = "poweroff";
				}
				// 设置是否开启关闭按钮状态
				setPower();
			}
			// 发送开关指令
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), status);
			break;
		case R.id.video_back_btn:
			// 返回
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(),
					"back");
			break;
		case R.id.video_menu_btn:
			// 菜单
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(),
					"menu");
			break;
		case R.id.video_home_btn:
			// 主页
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(),
					"home");
			break;
		case R.id.video_in_out_btn:
			// 输入输出
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(),
					"inout");
			break;
		case R.id.video_play_btn:
			// 播放
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(),
					"play");
			break;
		case R.id.video_pause_btn:
			// 暂停
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(),
					"suspeed");
			break;
		case R.id.video_stop_btn:
			// 停止
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(),
					"stop");
			break;
		case R.id.video_light_btn:
			// 光线状态
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(),
					"light");
			break;
		case R.id.video_vol:
			// The dialog is created once and reused; this fragment receives its seek bar
			// callbacks.
			if (mVolumeDialog == null) {
				mVolumeDialog = new VideoVolumeDialog(mContext,
						R.style.ConfirmDialog);
				mVolumeDialog.setOnSeekBarChangeListener(this);
			}
			// The dialog starts from the last known volume, not from a fresh query.
			if (!mVolumeDialog.isShowing()) {
				mVolumeDialog.pro = mVolState;
				mVolumeDialog.show();
			}
			break;
		case R.id.video_vol_up_btn:
			// 音量加
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(),
					"volup");
			break;
		case R.id.video_vol_down_btn:
			// 音量减
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(),
					"voldown");
			break;
		case R.id.video_mute_btn:
			// 静音
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(),
					"mute");
			break;
		case R.id.video_senior_btn:
			// Built on first click with the ability data as it is then; later reopenings reuse the
			// same instance.
			if (mDialog == null) {
				mDialog = new VideoProPlayerSeniroDialog(getActivity(),
						R.style.ConfirmDialog, mDevice, mCustomAbilities,
						mCustomConstAbilities, mOffset);
			}
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
			break;
		case R.id.video_up_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(),
					"up");
			break;
		case R.id.video_down_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(),
					"down");
			break;
		case R.id.video_left_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(),
					"left");
			break;
		case R.id.video_right_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(),
					"right");
			break;
		case R.id.video_ok_btn:
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(),
					"ok");
			break;
		// All six custom slots share one path: the tag set in onCreateView is sent as the command.
		case R.id.video_custom1:
		case R.id.video_custom2:
		case R.id.video_custom3:
		case R.id.video_custom4:
		case R.id.video_custom5:
		case R.id.video_custom6:
			// 自定义按钮
			String custom = (String) v.getTag();
			ICSControl.ctrlDevice(getActivity(), mDevice.getDeviceId(), custom);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without both power abilities no polling is scheduled here.
		if (mOnAbility != null && mOffAbility != null) {
			mIsVisible = true;
			// Removing first keeps at most one pending run; the 1 ms delay starts a poll almost at
			// once.
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Shown again after being hidden: restart polling under the same condition as onResume.
		if (!hidden && mOnAbility != null && mOffAbility != null) {
			// When the fragment is shown again, polling restarts if both power abilities
			// exist.
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}

	@Override
	public void onProgressChanged(CustomSeekBar seekbar, int progress,
			boolean fromUser) {
		long now = System.currentTimeMillis();
		// Throttles sends to at most one per 300 ms; e.g. changes at 0, 200 and 350 ms send at 0
		// and 350 only. vol_send_time starts at 0, so the first change always sends.
		if (now - vol_send_time > 300) {
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "vol",
					seekbar.getProgress());
			vol_send_time = now;
		}

	}

	@Override
	public void onStartTrackingTouch(CustomSeekBar seekbar) {
		// Stops the queued poll so a reply cannot move the dialog's volume while the user drags
		// it.
		mSelStatusHan.removeCallbacks(selStatusRun);
	}

	@Override
	public void onStopTrackingTouch(CustomSeekBar seekbar) {
		// The final position is always sent, even if the throttle skipped it, then polling
		// resumes.
		mVolState = seekbar.getProgress();
		ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), "vol",
				seekbar.getProgress());
		refreshSelStatusRun();
	}

	/**
	 * Applies all polled fields to the UI in one pass after a successful status reply.
	 */
	private void setStatus() {
		setPower();
		setVol();
		setCustom();
	}

	private void setVol() {
		// Replies can arrive after the activity is gone, so every UI updater returns early then.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		// Only an open volume dialog is updated; a closed one picks up mVolState when next shown.
		if (mVolumeDialog != null && mVolumeDialog.isShowing()) {
			mVolumeDialog.pro = mVolState;
			mVolumeDialog.setVol();
		}
	}

	private void setCustom() {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		for (int i = 0; i < mCustomViews.size(); i++) {
			TextView element = mCustomViews.get(i);
			String tag = (String) element.getTag();
			// Buttons whose keyword has not been reported yet keep their current style.
			if (TextUtils.isEmpty(tag) || !mCustomStatus.containsKey(tag)) {
				continue;
			}
			if (mCustomStatus.get(tag) == 1) {
				element.setBackgroundResource(R.drawable.video_ctrl_option_btn_sel);
				element.setTextColor(getResources().getColor(R.color.white));
			} else {
				element.setBackgroundResource(R.drawable.video_ctrl_senior_option_bg_selector);
				element.setTextColor(getResources().getColorStateList(
						R.color.video_ctrl_senior_option_text_color_selector));
			}
		}

		// The open advanced dialog receives the same status map to restyle its own buttons.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.setCustomStatus(mCustomStatus);
		}
	}

	// 根据电源状态设置电源按钮图标
	private void setPower() {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// Any state other than poweron, including the initial poweroff, shows the off-to-on icon.
		if (mPowerState == "poweron") {
			Drawable drawable = getResources().getDrawable(
					R.drawable.video_ctrl_power_on2off_selector);
			// Bounds must be set for setCompoundDrawables to draw the icon above the text.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mPowerBtn.setCompoundDrawables(null, drawable, null, null);
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.video_ctrl_power_off2on_selector);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mPowerBtn.setCompoundDrawables(null, drawable, null, null);
		}

	}

	/**
	 * Time of the last throttled volume send, in milliseconds.
	 */
	private long vol_send_time = 0;
	/**
	 * 轮询功能，每间隔5秒刷新一次
	 */
	Runnable selStatusRun = new Runnable() {
		@Override
		public void run() {
			// Queries status for this single device id.
			int deviceId = mDevice.getDeviceId();
			int[] deviceIds = new int[] { deviceId };
			ICSAsyncTaskManager.getInstance().executeTask(
					7, getActivity(),
					new ICSAsyncTaskManager.AsyncTaskListener() {

						@Override
						public void onSuccessListener(Object result) {
							// Rescheduling before parsing keeps the 5-second loop alive even when
							// the reply is empty and the method returns early.
							refreshSelStatusRun();
							ICSDevicesStatus data = (ICSDevicesStatus) result;
							List<ICSDevicesStatus.ICSDeviceStatus> status_list = data
									.getDevstatus();
							if (ListUtils.isEmpty(status_list)) {
								return;
							}
							// Only the first device entry in the reply is read.
							List<ICSStatus> status = status_list.get(0)
									.getStatus();
							if (ListUtils.isEmpty(status)) {
								return;
							}
							for (int i = 0; i < status.size(); i++) {
								if (status.get(i).getAbility()
										.equals("power")) {
									// Any power value other than poweron is treated as off.
									if (status.get(i).getValue()
											.equals("poweron")) {
										mPowerState = "poweron";
									} else {
										mPowerState = "poweroff";
									}
								} else if (status.get(i).getAbility()
										.equals("vol")) {
									mVolState = Integer.parseInt(status.get(i)
											.getValue());
								} else if (status.get(i).getAbility()
										.startsWith("custom")) {
									// Custom values that are not integers are ignored, leaving the
									// previous entry in place.
									try {
										mCustomStatus
												.put(status.get(i).getAbility(),
														Integer.parseInt(status
																.get(i)
																.getValue()));
									} catch (Exception e) {
									}
								}
							}

							setStatus();
						}

						@Override
						public void onFailListener(Object result) {
							// A failed query still schedules the next poll.
							refreshSelStatusRun();
						}
					}, new Object[] { deviceIds });
		}
	};

	/**
	 * 重新执行轮询功能
	 */
	public void refreshSelStatusRun() {
		// 先取消绑定任务
		mSelStatusHan.removeCallbacks(selStatusRun);
		// Pending runs are always cancelled; none is queued while the fragment is paused or the
		// activity is finishing.
		if (!isResumed() || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// 在主界面可见才执行
		if (RoomVideoFragment.INSTANCE != null
				&& RoomVideoFragment.INSTANCE.getVisibleFragment() != null
				&& RoomVideoFragment.INSTANCE.getVisibleFragment() == this) {
			// Queued only when this fragment is the one RoomVideoFragment reports as visible, so
			// hidden sibling fragments stop polling.
			mSelStatusHan.postDelayed(selStatusRun, 5000); // 启动任务
		}
	}
}
