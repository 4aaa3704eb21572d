/*
 * Shows the users of one mainframe and lets the user pick one, returning it to the caller.
 * onCreate needs the mainframe code in the "string" extra and takes any previously chosen user
 * from "info", then getData loads that mainframe's users from the server into mList. Item taps
 * keep a single checked entry, and the title's right button returns the checked entry as "info"
 * with RESULT_OK.
 */
package com.valravia.intelligent.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.DoorLockFingerprintSettingChooseUserAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.MainframeUser;
import com.valravia.intelligent.model.User;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class DoorLockFingerprintSettingChooseUserActivity extends BaseActivity
								implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ListView mListView;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
	 * keeps seeing the same list object.
	 */
	private List<MainframeUser.MainframeUserInfo> mList;
	private DoorLockFingerprintSettingChooseUserAdapter mAdapter;
	private String mMainframeCode;
	/**
	 * User chosen on an earlier visit, or null; used only to pre-check the matching row.
	 */
	private MainframeUser.MainframeUserInfo mUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_door_lock_fingerprint_setting_choose_user);
		
		onBack();
		setTitleText(getResources()
				.getString(R.string.title_door_lock_fingerprint_setting_choose_user));
		showTitleRightTextBtn(this);
		
		//mainframeCode不能为空
		mMainframeCode = getIntent().getStringExtra("string");
		if (TextUtils.isEmpty(mMainframeCode)) {
			finish();
			return;
		}
		
		//获取之前选择的用户信息
		mUserInfo = (MainframeUser.MainframeUserInfo) getIntent().getSerializableExtra("info");
		
		mListView = (ListView) findViewById(R.id.list_view);
		mList = new ArrayList<MainframeUser.MainframeUserInfo>();
		mAdapter = new DoorLockFingerprintSettingChooseUserAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		getData();
	}
	
	/**
	 * 获取数据。<br>
	 */
	private void getData() {
		ServerAsyncTaskManager.getInstance().executeTask(12/*获取用户信息*/
				, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
					@Override
					public void onSuccessListener(BaseModel model) {
						MainframeUser user = (MainframeUser) model;
						// Clearing first means the list holds only the latest server reply.
						mList.clear();
						if (!ListUtils.isEmpty(user.getInfos())) {
							//过滤掉公共用户
							MainframeUser.MainframeUserInfo temp;
							for (int i = 0; i < user.getInfos().size(); i++) {
								temp = user.getInfos().get(i);
								// Users are matched to the earlier choice by phone number, so a
								// returned entry with the same phone starts out checked.
								if (temp.getUserType() != User.UserType.PUBLIC) {
									//之前选择
									if (null != mUserInfo && mUserInfo.getPhone()
											.equals(temp.getPhone())) {
										temp.setCheck(true);
									}
									mList.add(temp);
								}
							}
						}
						// Called even when the reply has no users, so an empty list is shown.
						mAdapter.notifyDataSetChanged();
					}
					@Override
					public void onFailListener(BaseModel model) {
						if (null != model) {
							AndroidUtil.showErrorToast(mContext, model.getCode());
						} else {
							// A null model is treated as a connection failure rather than a server
							// error code.
							AndroidUtil.showToast(mContext, R.string.server_connection_failure);
						}
					}
				}, mMainframeCode);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_right_btn) {
			Intent intent = new Intent();
			
			//记录是哪个用户被选中
			for (int i = 0; i < mList.size(); i++) {
				// If more than one entry were checked the last one would win; if none is checked
				// the intent has no "info" extra and the caller receives a null user.
				if (mList.get(i).isCheck()) {
					intent.putExtra("info", mList.get(i));
				}
			}
			
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//找到点击的用户
		if (position > mList.size() - 1) return;
		
		//确保只有点击的用户被选中
		for (int i = 0; i < mList.size(); i++) {
			// Clearing every flag before setting the tapped one keeps at most one user checked.
			mList.get(i).setCheck(false);
		}
		mList.get(position).setCheck(true);
		mAdapter.notifyDataSetChanged();
	}

}
