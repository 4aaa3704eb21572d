/*
 * Lists the user's mainframes from the local MainframeDB, then refreshes them with server task 9
 * and reads the database again. A long press switches the active mainframe: task 7 runs with the
 * mainframe code and user id, then area shortcuts are fetched into ShortcutDB. If the returned
 * config counts any TPD, task 72 must also succeed before the switch is recorded through
 * changeSuccess. A tap opens MainframeSettingActivity, but only for the currently connected
 * mainframe and only when the user is ADMIN there. Leaving through the title's left button tells
 * MainActivity to reconnect if a switch happened.
 */
package com.valravia.intelligent.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.MainframeAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.api.ServerAsyncTaskManager.AsyncTaskListener;
import com.valravia.intelligent.db.MainframeDB;
import com.valravia.intelligent.db.ShortcutDB;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.dialog.ConfirmDialog.OnConfirmDialogClickListener;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedPrefManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.AreaShortcut.AreaShortcutList;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Mainframe.MainframeInfo;
import com.valravia.intelligent.model.MainframeConfig;
import com.valravia.intelligent.model.Shortcut;
import com.valravia.intelligent.model.User.UserType;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.MyAppUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainframeListActivity extends BaseActivity
		implements OnClickListener, OnItemLongClickListener,
		OnItemClickListener {
	private ListView mListView;

	private ConfirmDialog mChangeDialog;

	private MainframeAdapter mAdapter;

	private List<MainframeInfo> mList;

	/**
	 * Request code for MainframeSettingActivity; its OK result carries an updated MainframeInfo.
	 */
	private final int CHANGE_CODE = 1;

	/**
	 * Set by changeSuccess and read when leaving, so MainActivity reconnects only after an actual
	 * switch.
	 */
	private boolean mChanged;

	/**
	 * Request code whose OK result reloads the whole list.
	 */
	private final int ADD_CODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainframe_list);
		onBack(this);
		onCloseFirst(this);
		setTitleText(getResources().getString(R.string.title_mainframe_list));

		mListView = (ListView) findViewById(R.id.list_view);

		MainframeDB mainframeDB = new MainframeDB();
		// The adapter holds this same list, so later refreshes change it in place.
		mList = mainframeDB.getAll();
		mainframeDB.dispose();
		mAdapter = new MainframeAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		getData();
	}

	private void getData() {
		// For this fixed code, the list is cut down to the last-connected mainframe alone and no
		// server request is made.
		if (ConnMfManager.getLastMainframeCode().equals("P00000000000000")) {
			mList.clear();
			mList.add(ConnMfManager.getLast());
			mAdapter.notifyDataSetChanged();
			return;
		}
		ServerAsyncTaskManager.getInstance().executeTask(
				9, mContext,
				new AsyncTaskListener() {

					@Override
					public void onSuccessListener(BaseModel result) {
						// On success the list is rebuilt from MainframeDB, not from the result
						// object.
						MainframeDB mainframeDB = new MainframeDB();
						mList.clear();
						mList.addAll(mainframeDB.getAll());
						mainframeDB.dispose();
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailListener(BaseModel result) {
						if (result != null)
							AndroidUtil.showErrorToast(mContext,
									result.getCode());
						else
							AndroidUtil.showToast(mContext,
									R.string.server_connection_failure);
					}
				}, SharedUserManager.getUser().getPhone());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Positions at or past the adapter count are ignored, but the long press is still reported
		// as handled.
		if (position < mAdapter.getCount()) {
			final MainframeInfo info = (MainframeInfo) mAdapter
					.getItem(position);
			// One dialog is created and reused. Its title and listener are replaced on every long
			// press, so the OK action always acts on the row just pressed.
			if (mChangeDialog == null)
				mChangeDialog = new ConfirmDialog(mContext);
			String titleStr = getString(R.string.setting_change_mainframe_hint,
					info.getMainframeName());
			mChangeDialog.setTitleText(titleStr);
			mChangeDialog
					.setListener(new OnConfirmDialogClickListener() {

						@Override
						public void onOKBtnClick(final Dialog dialog) {
							dialog.dismiss();
							ServerAsyncTaskManager
									.getInstance()
									.executeTask(
											7,
											mContext,
											new AsyncTaskListener() {

												@Override
												public void onSuccessListener(
														BaseModel result) {
													// The shortcut fetch runs on its own, and its
													// outcome does not affect whether the switch
													// succeeds.
													getAreaShortcut(info
														.getMainframeCode());
													// The message token is reset to 0 as soon as the
													// server accepts the switch.
													SharedPrefManager.setMessageToken(0L);
													// With a TPD count above 0, changeSuccess is
													// deferred to getTpdConfig's success. If that task
													// fails, no switch is recorded and no toast appears.
													// A count of 0 completes the switch at once.
													if (((MainframeConfig) result).getCountTpd() > 0)
														getTpdConfig(info);
													else {
														changeSuccess(info);
														AndroidUtil.showToast(
																mContext,
																R.string.setting_change_mainframe_success);
													}
												}

												@Override
												public void onFailListener(
														BaseModel result) {
													if (result != null)
														AndroidUtil.showErrorToast(
																mContext,
																result.getCode());
													else
														AndroidUtil.showToast(
																mContext,
																R.string.server_connection_failure);
												}
											},
											info.getMainframeCode(),
											SharedUserManager.getUser().getId());
						}

						@Override
						public void onCancelBtnClick(Dialog dialog) {
							dialog.dismiss();
						}
					});
			mChangeDialog.show();
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == CHANGE_CODE) {
				// Every entry whose code matches the returned mainframe is replaced, so edits made
				// in settings appear without a reload.
				MainframeInfo mainframeInfo = (MainframeInfo) data
						.getSerializableExtra("info");
				if (mainframeInfo != null) {
					for (int i = 0; i < mList.size(); i++) {
						if (mList.get(i).getMainframeCode()
								.equals(mainframeInfo.getMainframeCode())) {
							mList.set(i, mainframeInfo);
							mAdapter.setData(mList);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			} else if (requestCode == ADD_CODE) {
				getData();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps past the last entry are ignored.
		if (position > mList.size() - 1)
			return;

		// Only the mainframe currently held by ConnMfManager can be configured; any other row
		// shows a toast asking the user to switch first.
		if (!mList.get(position).getMainframeCode()
				.equals(ConnMfManager.getLast().getMainframeCode())) {
			AndroidUtil.showToast(mContext,
					R.string.mainframe_setting_handover_mainframe);
			return;
		}

		MainframeInfo mainframeInfo = mList.get(position);
		// Non-admin users and the fixed placeholder code do nothing on tap.
		if (mainframeInfo.getUserType() != UserType.ADMIN)
			return;
		if (mainframeInfo.getMainframeCode().equals("P00000000000000"))
			return;
		Intent intent = new Intent();
		intent.putExtra("info", mainframeInfo);
		intent.setClass(mContext, MainframeSettingActivity.class);
		showActivity(intent, CHANGE_CODE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.title_left_btn:
				// The reconnect is skipped when no switch happened or MainActivity has no live
				// instance. RESULT_OK is returned either way.
				if (mChanged && MainActivity.getInstance() != null)
					MainActivity.getInstance().changeMainframeConn();
				setResult(RESULT_OK);
				finish();
				break;
		}
	}

	/**
	 * Completes a deferred switch only on success; failure is silent and leaves the previous
	 * mainframe active.
	 */
	private void getTpdConfig(final MainframeInfo info) {
		ServerAsyncTaskManager.getInstance().executeTask(
				72,
				mContext,
				new AsyncTaskListener() {

					@Override
					public void onSuccessListener(BaseModel result) {
						changeSuccess(info);
						AndroidUtil.showToast(mContext,
								R.string.setting_change_mainframe_success);
					}

					@Override
					public void onFailListener(BaseModel result) {

					}
				}, info.getMainframeCode());
	}
	
	private void getAreaShortcut(final String mainframeCode) {
		// Request body for task 79: the mainframe code plus the phone stored in SharedPrefManager.
		Map<String, Object> entity = new HashMap<String, Object>();
		entity.put("mainframeCode", mainframeCode);
		entity.put("phone", SharedPrefManager.getLastPhoneToken(mContext));
		ServerAsyncTaskManager.getInstance().executeTask(
				79,
				mContext, new AsyncTaskListener() {
					
					@Override
					public void onSuccessListener(BaseModel result) {
						AreaShortcutList list = (AreaShortcutList) result;
						ShortcutDB db = new ShortcutDB();
						// Existing shortcuts for this mainframe are deleted first, so the server
						// list replaces them. An empty response leaves none stored.
						db.deleteByMainframeCode(mainframeCode);
						if (!ListUtils.isEmpty(list.getAreaShortcutList())) {
							for (int i = 0; i < list.getAreaShortcutList().size(); i++) {
								Shortcut shortcut = new Shortcut();
								// Each server entry is copied field by field into a Shortcut tied
								// to this mainframe code.
								shortcut.setId(list.getAreaShortcutList().get(i).getId());
								shortcut.setMainframeCode(mainframeCode);
								shortcut.setAreaId(list.getAreaShortcutList().get(i).getAreaId());
								shortcut.setDeviceId(list.getAreaShortcutList().get(i).getDeviceId());
								shortcut.setTpdId(list.getAreaShortcutList().get(i).getTpdId());
								shortcut.setEntityId(list.getAreaShortcutList().get(i).getEntityId());
								shortcut.setSceneId(list.getAreaShortcutList().get(i).getSceneId());
								shortcut.setOpenDevId(list.getAreaShortcutList().get(i).getOpenDevId());
								db.addShortcut(shortcut);
							}
						}
						db.dispose();
					}
					
					@Override
					public void onFailListener(BaseModel result) {
						
					}
				}, entity);
	}
	
	/**
	 * Records the switch by storing the new active mainframe, redrawing the list, setting mChanged
	 * and refreshing the app widget.
	 */
	private void changeSuccess(MainframeInfo info) {
		ConnMfManager.setLast(info);
		mAdapter.notifyDataSetChanged();
		mChanged = true;
		MyAppUtil.updateAppWidget(mContext);
	}
}
