/*
 * Shows a dialog-style screen for a pushed mainframe alarm and lets the user replay camera footage
 * recorded around the moment of the alarm. Each incoming intent, whether from creation or a new
 * intent, reads the AlarmPush extra, removes that alarm from the not-checked store, fills the
 * title, and asks the server (task 87) for EZ cameras to choose between a single OK button and an
 * OK plus see-video pair. See-video runs task 68 for the area's alarm IPCs, wraps them into
 * mIpcList, then runs task 87 with the shared listener field, which merges both lists. One camera
 * plays at once and several open ChooseIpcDialog, whose onConfirm leads back here; playback covers
 * one minute either side of the alarm time.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.ChooseIpcAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.db.NotCheckedAlarmDB;
import com.valravia.intelligent.dialog.ChooseIpcDialog;
import com.valravia.intelligent.model.AlarmIpc;
import com.valravia.intelligent.model.AlarmPush;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.EzDevice;
import com.valravia.intelligent.model.Ipc;
import com.valravia.intelligent.model.Nvr;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.Common;
import com.valravia.intelligent.utils.DateFormatUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.MyAppUtil;
import com.valravia.intelligent.utils.callback.RequestCallBack;
import com.lannevik.EzPlayBackActivity;
import com.videogo.openapi.EZOpenSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainframeAlarmActivity extends BaseActivity implements
		View.OnClickListener, ChooseIpcDialog.OnChooseIpcListener {
	public static final int START_ALARM_RECORD = 1;
	private TextView mSingleOKBtn;
	private TextView mOKBtn;
	private TextView mSeeVideoBtn;
	private View mBtnLayout;
	/**
	 * Alarm currently shown; replaced on every new intent and read by all later callbacks for
	 * mainframe code, area id and alarm time.
	 */
	private AlarmPush mAlarmRecord;
	/**
	 * Raw alarm IPC list from task 68; chooseIpc searches it by local address to recover NVR
	 * details, so it stays null until see-video has succeeded once.
	 */
	private List<AlarmIpc.AlarmIpcInfo> mIpcs;
	/**
	 * ChooseIpc wrappers built from mIpcs; the task 87 listener puts them ahead of the EZ cameras
	 * in the merged list.
	 */
	private List<ChooseIpcAdapter.ChooseIpc> mIpcList;
	/**
	 * Kept in a field because the task 68 callback hands this same listener on to task 87; getIpc
	 * assigns it before task 68 starts.
	 */
	private ServerAsyncTaskManager.AsyncTaskListener listener;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent in processExtraData would still return the alarm that first
		// started this activity.
		setIntent(intent);
		processExtraData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainframe_alarm);

		mSingleOKBtn = (TextView) findViewById(R.id.dialog_single_ok_btn);
		mOKBtn = (TextView) findViewById(R.id.dialog_ok_btn);
		mSeeVideoBtn = (TextView) findViewById(R.id.dialog_see_video_btn);
		mBtnLayout = findViewById(R.id.dialog_btn_layout);

		mSingleOKBtn.setOnClickListener(this);
		mOKBtn.setOnClickListener(this);
		mSeeVideoBtn.setOnClickListener(this);

		// Runs after the views are bound because the server callback changes their visibility.
		processExtraData();
	}

	private void processExtraData() {
		// Precondition: the intent carries an AlarmPush under "info"; the following lines use it
		// without a null check.
		mAlarmRecord = (AlarmPush) getIntent().getSerializableExtra("info");
		// Removing by mainframe code plus alarm time marks exactly this alarm as seen.
		NotCheckedAlarmDB.removeNotCheckAlarm(mAlarmRecord.getMainframeCode(),
				mAlarmRecord.getAlarmTime());

		TextView textView = (TextView) findViewById(R.id.dialog_title);
		String mainframeName = mAlarmRecord.getMainframeName();
		String alarmTime = DateFormatUtil.long2DateString(mAlarmRecord
				.getAlarmTime());
		String alarmType = MyAppUtil.getAlarmType(mAlarmRecord.getAlarmType());
		// Floor is derived from the area id and passed as text; the format arguments are name,
		// floor, area, time and type in that order.
		int mainframeFloor = MyAppUtil.getFloor(mAlarmRecord.getAreaId());

		String areaName = mAlarmRecord.getAreaName();
		String message = getResources().getString(R.string.mainframe_alarm_hint, mainframeName, String.valueOf(mainframeFloor),
				areaName, alarmTime, alarmType);
		textView.setText(message);

		// 87: fetch the EZ camera list of the mainframe
		ServerAsyncTaskManager.getInstance().executeTask(
				87, mContext,
				new ServerAsyncTaskManager.AsyncTaskListener() {

					@Override
					public void onSuccessListener(BaseModel model) {
						EzDevice devModel = (EzDevice) model;
						if (devModel != null) {
							Log.i("--", "---getEzList----"
									+ devModel.getEzList().size());
							List<EzDevice.EzDeviceModel> listTmp = getDevListWithArea(
									devModel.getEzList(),
									mAlarmRecord.getAreaId());

							// Single OK only when the push reports no IPCs and no EZ camera
							// belongs to the alarm's area. Example: getIpcs() is 0 and both EZ
							// cameras are in area 3 while the alarm is in area 5, so listTmp is
							// empty and only OK shows.
							if (mAlarmRecord.getIpcs() == 0
									&& ListUtils.isEmpty(listTmp)) {
								mSingleOKBtn.setVisibility(View.VISIBLE);
								mBtnLayout.setVisibility(View.GONE);
							} else {
								mSingleOKBtn.setVisibility(View.GONE);
								mBtnLayout.setVisibility(View.VISIBLE);
							}

						} else {
							// With no model the choice rests only on the IPC count from the push.
							if (mAlarmRecord.getIpcs() != 0) {
								mSingleOKBtn.setVisibility(View.GONE);
								mBtnLayout.setVisibility(View.VISIBLE);
							} else {
								mSingleOKBtn.setVisibility(View.VISIBLE);
								mBtnLayout.setVisibility(View.GONE);
							}
						}

					}

					@Override
					public void onFailListener(BaseModel model) {

						if (model != null) {
							AndroidUtil.showErrorToast(mContext,
									model.getCode());
						} else {
							AndroidUtil.showToast(mContext,
									R.string.server_connection_failure);
						}

						{
							// After the error toast, the same fallback as a null model decides
							// which buttons appear.
							if (mAlarmRecord.getIpcs() != 0) {
								mSingleOKBtn.setVisibility(View.GONE);
								mBtnLayout.setVisibility(View.VISIBLE);
							} else {
								mSingleOKBtn.setVisibility(View.VISIBLE);
								mBtnLayout.setVisibility(View.GONE);
							}
						}

					}
				}, false, mAlarmRecord.getMainframeCode(), "");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.dialog_ok_btn:
		case R.id.dialog_single_ok_btn:
			// Both OK variants just close the screen; nothing more is recorded here.
			finish();
			break;
		case R.id.dialog_see_video_btn:
			getIpc();
			break;
		}
	}

	private void getIpc() {
		// Merges ChooseIpc items first, then EZ models of the alarm's area, and picks the playback
		// path from the merged size.
		listener = new ServerAsyncTaskManager.AsyncTaskListener() {
			@Override
			public void onSuccessListener(BaseModel model) {
				EzDevice devModel = (EzDevice) model;
				if (devModel != null) {

					Log.i("--",
							"---getEzList----" + devModel.getEzList().size());
					List<Object> list = new ArrayList<Object>();
					if (mIpcList != null && mIpcList.size() > 0) {
						list.addAll(mIpcList);
					}
					if (devModel != null) {
						List<EzDevice.EzDeviceModel> listTmp = getDevListWithArea(
								devModel.getEzList(), mAlarmRecord.getAreaId());
						if (!ListUtils.isEmpty(listTmp)) {
							list.addAll(listTmp);
						}
					}

					// Neither source had a camera: toast and open nothing.
					if (ListUtils.isEmpty(list)) {
						AndroidUtil.showToast(mContext, "没有任何摄像头");
						return;
					}

					// Several cameras: EZ models are wrapped with setEzNode so the dialog gets one
					// uniform ChooseIpc list, and its choice returns through onConfirm.
					if (list.size() > 1) {
						List<ChooseIpcAdapter.ChooseIpc> listTmp = new ArrayList<ChooseIpcAdapter.ChooseIpc>();
						for (int i = 0; i < list.size(); i++) {
							Object object = list.get(i);
							if (object instanceof ChooseIpcAdapter.ChooseIpc) {
								listTmp.add((ChooseIpcAdapter.ChooseIpc) object);
							} else if (object instanceof EzDevice.EzDeviceModel) {
								ChooseIpcAdapter.ChooseIpc ipc = new ChooseIpcAdapter.ChooseIpc();
								ipc.setEzNode((EzDevice.EzDeviceModel) object);
								listTmp.add(ipc);
							}
						}
						ChooseIpcDialog dialog = new ChooseIpcDialog(mContext,
								listTmp);
						dialog.setListener(MainframeAlarmActivity.this);
						dialog.show();
					} else {
						// Exactly one camera: skip the dialog and play it directly by its type.
						Object obj = list.get(0);
						if (obj instanceof ChooseIpcAdapter.ChooseIpc) {
							chooseIpc(((ChooseIpcAdapter.ChooseIpc) obj).getIpcInfo());
						} else if (obj instanceof EzDevice.EzDeviceModel) {
							playBackByEz((EzDevice.EzDeviceModel) obj);
						} else {
							AndroidUtil.showToast(mContext, "error not support");
						}
					}

				} else {
					AndroidUtil.showToast(mContext, R.string.commom_tip_4);
				}

			}

			@Override
			public void onFailListener(BaseModel model) {
				if (model != null) {
					AndroidUtil.showErrorToast(mContext, model.getCode());
				} else {
					AndroidUtil.showToast(mContext,
							R.string.server_connection_failure);
				}
			}
		};
		// 68: fetch the alarm IPCs of the area, then the EZ camera list (87)
		ServerAsyncTaskManager.getInstance().executeTask(
				68,
				mContext,
				new ServerAsyncTaskManager.AsyncTaskListener() {
					@Override
					public void onSuccessListener(BaseModel model) {
						AlarmIpc ipcs = (AlarmIpc) model;
						if (ipcs != null) {
							mIpcs = ipcs.getList();
						}

						// No alarm IPCs: mIpcList is not rebuilt and the EZ list is fetched
						// straight away.
						if (ListUtils.isEmpty(mIpcs)) {
							ServerAsyncTaskManager
									.getInstance()
									.executeTask(
											87,
											mContext, listener, false,
											mAlarmRecord.getMainframeCode(), "");
							return;
						}

						// NVR fields are not copied here; chooseIpc recovers them later by
						// matching the local address against mIpcs.
						mIpcList = new ArrayList<ChooseIpcAdapter.ChooseIpc>();
						List<AlarmIpc.AlarmIpcInfo> mfs = mIpcs;
						for (int i = 0; i < mfs.size(); i++) {
							AlarmIpc.AlarmIpcInfo mf = mfs.get(i);
							ChooseIpcAdapter.ChooseIpc item = new ChooseIpcAdapter.ChooseIpc();
							Ipc.IpcInfo info = new Ipc.IpcInfo();
							info.setAreaId(mf.getAreaId());
							info.setBrand(mf.getBrand());
							info.setChannel(mf.getChannel());
							info.setInternetPort(mf.getInternetPort());
							info.setIpcName(mf.getIpcName());
							info.setLocalAddress(mf.getLocalAddress());
							info.setLocalPort(mf.getLocalPort());
							info.setMainframeCode(mf.getMainframeCode());
							info.setPbFlag(mf.getPbFlag());
							item.setIpcInfo(info);
							mIpcList.add(item);
						}
						ServerAsyncTaskManager
								.getInstance()
								.executeTask(
										87,
										mContext, listener, false,
										mAlarmRecord.getMainframeCode(), "");

					}

					@Override
					public void onFailListener(BaseModel model) {
						if (model != null) {
							AndroidUtil.showErrorToast(mContext,
									model.getCode());
						} else {
							AndroidUtil.showToast(mContext,
									R.string.server_connection_failure);
						}

					}
				}, mAlarmRecord.getMainframeCode(),
				mAlarmRecord.getAreaId());

	}

	/**
	 * Returns a new list of the models whose area id equals areaId, empty when none match; src
	 * must not be null since it is iterated directly.
	 */
	private List<EzDevice.EzDeviceModel> getDevListWithArea(
			List<EzDevice.EzDeviceModel> src, int areaId) {
		List<EzDevice.EzDeviceModel> list = new ArrayList<EzDevice.EzDeviceModel>();

		for (EzDevice.EzDeviceModel model : src) {
			if (model.getAreaId() == areaId) {
				list.add(model);
			}
		}
		return list;

	}

	@Override
	public void onConfirm(ChooseIpcDialog parent, ChooseIpcAdapter.ChooseIpc ipc) {
		// A null choice is ignored; IPC info is checked before the EZ node, so an item holding
		// both plays through the NVR path.
		if (ipc != null) {
			if (ipc.getIpcInfo() != null) {
				chooseIpc(ipc.getIpcInfo());
			} else if (ipc.getEzNode() != null) {
				playBackByEz(ipc.getEzNode());
			} else {
				AndroidUtil.showToast(mContext, "unknow device");
			}
		}
	}

	private void playBackByEz(final EzDevice.EzDeviceModel item) {
		Common.getTokenWithCallback(mContext, new RequestCallBack() {

			@Override
			public void onSuccess(Object data) {
				String token = (String) data;
				// The token is set on the SDK before the playback activity starts so that screen
				// can use it.
				EZOpenSDK.getInstance().setAccessToken(token);
				Intent intent = new Intent(mContext,
						EzPlayBackActivity.class);
				// Window of one minute each side: an alarm at 1,000,000 ms gives 940,000 to
				// 1,060,000.
				long startTimeKey = mAlarmRecord.getAlarmTime() - 60000;
				long endTimeKey = mAlarmRecord.getAlarmTime() + 60000;
				Calendar startTime = Calendar.getInstance();
				Calendar endTime = Calendar.getInstance();
				startTime.setTimeInMillis(startTimeKey);
				endTime.setTimeInMillis(endTimeKey);
				intent.putExtra("start_time_key", startTimeKey);
				intent.putExtra("end_time_key", endTimeKey);
				intent.putExtra("info", item);
				startActivity(intent);
			}

			@Override
			public void onFailer(Object data) {
			}
		});

	}

	/**
	 * Finds the first mIpcs entry with the same local address and plays only when that entry has a
	 * non-zero NVR id; otherwise it stops silently. A null IPC or a missing mIpcs gives a toast.
	 */
	private void chooseIpc(Ipc.IpcInfo ipc) {
		if (ipc != null && mIpcs != null) {
			for (int i = 0; i < mIpcs.size(); i++) {
				AlarmIpc.AlarmIpcInfo mf = mIpcs.get(i);
				if (mf.getLocalAddress().equals(ipc.getLocalAddress())) {
					if (mf.getNvrId() != null
							&& mf.getNvrId().intValue() != 0) {
						Nvr.NvrInfo nvr = new Nvr.NvrInfo();
						nvr.setNvrId(mf.getNvrId());
						nvr.setAdminName(mf.getNvrAdminName());
						nvr.setAdminPassword(mf.getNvrAdminPassword());
						nvr.setBrand(mf.getBrand());
						nvr.setInternetPort(mf.getNvrInternetPort());
						nvr.setLocalAddress(mf.getLocalAddress());
						nvr.setLocalPort(mf.getLocalPort());
						nvr.setMainframeCode(mf.getMainframeCode());
						nvr.setNvrName(mf.getNvrName());
						playBackByMs(ipc, nvr);
					}
					// Stops at the first address match even when it had no NVR, so later entries
					// with the same address are never tried.
					break;
				}
			}
		} else {
			AndroidUtil.showToast(mContext, "data error");
		}
	}

	/**
	 * The IPC's channel selects which NVR channel to replay; the NVR goes under "info", the IPC
	 * under "string" and the channel under "id", with the same one-minute window as the EZ path.
	 */
	private void playBackByMs(Ipc.IpcInfo ipc, Nvr.NvrInfo nvr) {
		if (nvr != null) {
			long startTimeKey = mAlarmRecord.getAlarmTime() - 60000;
			long endTimeKey = mAlarmRecord.getAlarmTime() + 60000;
			int channel = ipc.getChannel();

			Intent intent = new Intent();
			intent.putExtra("action", true);
			intent.putExtra("info", nvr);
			intent.putExtra("start_time_key", startTimeKey);
			intent.putExtra("end_time_key", endTimeKey);
			intent.putExtra("id", channel);
			intent.putExtra("string", ipc);
			intent.setClass(this, VideoPlayerActivity.class);
			startActivity(intent);
		}
	}

}
