/*
 * Lets the user hand the admin role for one mainframe to a family member. The mainframe arrives as
 * the "info" intent extra. Server task 12 loads that mainframe's users, and only FAMILY entries go
 * into the list the adapter shows. Tapping a row makes it the single checked entry. The title's
 * right button looks up the checked user, asks for confirmation, and sends task 15 with the
 * mainframe code, the current user's phone and the chosen user's phone. On success the activity
 * returns RESULT_OK and closes.
 */
package com.valravia.intelligent.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.MainframeHandoverAdminAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.api.ServerAsyncTaskManager.AsyncTaskListener;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.dialog.ConfirmDialog.OnConfirmDialogClickListener;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Mainframe.MainframeInfo;
import com.valravia.intelligent.model.MainframeUser;
import com.valravia.intelligent.model.MainframeUser.MainframeUserInfo;
import com.valravia.intelligent.model.User.UserType;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the title button click and row taps; both work on the same list of candidates.
 */
public class MainframeHandoverAdminActivity extends BaseActivity
		implements OnClickListener, OnItemClickListener {
	private ListView mListView;

	private MainframeInfo mMainframeInfo;

	private MainframeHandoverAdminAdapter mAdapter;

	/**
	 * The adapter holds this same list object, so it is refilled in place and never reassigned.
	 */
	private List<MainframeUserInfo> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainframe_handover_admin);
		onBack();
		onClose(this);
		setTitleText(getResources().getString(R.string.title_handover_admin));
		showTitleRightTextBtn(this);
		
		// Without a mainframe there is no code to query or hand over, so the screen closes before
		// any view or request is set up.
		mMainframeInfo = (MainframeInfo) getIntent().getSerializableExtra("info");
		if (mMainframeInfo == null) {
			finish();
			return;
		}
		
		mListView = (ListView) findViewById(R.id.list_view);
		
		// The list is created empty here; the adapter shows nothing until getData's response fills
		// it.
		mList = new ArrayList<MainframeUserInfo>();
		mAdapter = new MainframeHandoverAdminAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		getData();
	}
	
	private void getData() {
		ServerAsyncTaskManager.getInstance().executeTask(
				12, mContext,
				new AsyncTaskListener() {
					
					@Override
					public void onSuccessListener(BaseModel result) {
						MainframeUser mainframeUser = (MainframeUser) result;
						List<MainframeUserInfo> list = new ArrayList<MainframeUserInfo>();
						// Only FAMILY users can receive the role. If the server returns one admin
						// and two family members, two rows are shown; an empty or missing list
						// leaves zero rows.
						if (!ListUtils.isEmpty(mainframeUser.getInfos())) {
							for (int i = 0; i < mainframeUser.getInfos().size(); i++) {
								MainframeUserInfo mainframeUserInfo = mainframeUser.getInfos().get(i);
								if (mainframeUserInfo.getUserType() == UserType.FAMILY)
									list.add(mainframeUserInfo);
							}
						}
						
						// Clearing and refilling keeps the adapter's reference valid. It also
						// drops any earlier check mark, because the rows are new objects.
						mList.clear();
						mList.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
					
					@Override
					public void onFailListener(BaseModel result) {
						// A null result means no server reply, so a generic connection error is
						// shown instead of a server error code.
						if (result != null)
							AndroidUtil.showErrorToast(mContext, result.getCode());
						else
							AndroidUtil.showToast(mContext, R.string.server_connection_failure);
					}
				}, mMainframeInfo.getMainframeCode());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen that returns RESULT_OK causes a reload; the request code is not
		// checked.
		if (resultCode == RESULT_OK)
			getData();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.title_right_btn:
				checkHandoverAdmin();
				break;
		}
	}
	
	private void checkHandoverAdmin() {
		MainframeUserInfo info = null;
		// The first checked row wins, and onItemClick keeps at most one row checked.
		for (int i = 0; i < mList.size(); i++) {
			MainframeUserInfo mainframeUserInfo = mList.get(i);
			if (mainframeUserInfo.isCheck()) {
				info = mainframeUserInfo;
				break;
			}
		}
		
		// With no selection, only a toast is shown and no dialog opens.
		if (info == null) {
			AndroidUtil.showToast(mContext, R.string.mainframe_setting_handover_admin_error);
			return;
		}
		
		ConfirmDialog dialog = new ConfirmDialog(mContext);
		// The confirmation text names the target as nickname followed by phone in parentheses.
		String hint = info.getNickname() + "(" + info.getPhone() + ")";
		dialog.setTitleText(mContext.getResources().getString(R.string.mainframe_setting_handover_admin_confirm, hint));
		// A final copy is needed so the anonymous listener can capture the selected user.
		final MainframeUserInfo userInfo = info;
		dialog.setListener(new OnConfirmDialogClickListener() {
			
			@Override
			public void onOKBtnClick(Dialog dialog) {
				dialog.dismiss();
				handoverAdmin(userInfo);
			}
			
			@Override
			public void onCancelBtnClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void handoverAdmin(MainframeUserInfo info) {
		ServerAsyncTaskManager.getInstance().executeTask(
				15, mContext,
				new AsyncTaskListener() {
					
					@Override
					public void onSuccessListener(BaseModel result) {
						AndroidUtil.showToast(mContext,
								R.string.mainframe_setting_handover_admin_success);
						// RESULT_OK tells the calling screen that the role changed before this
						// screen closes.
						setResult(RESULT_OK);
						finish();
					}
					
					@Override
					public void onFailListener(BaseModel result) {
						AndroidUtil.showToast(mContext,
								R.string.mainframe_setting_handover_admin_failed);
					}
				}, mMainframeInfo.getMainframeCode(),
				SharedUserManager.getUser().getPhone(), info.getPhone());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions beyond the last entry are ignored, which keeps the get call below from going
		// out of range.
		if (position > mList.size() -1)
			return;
		
		// Every check is cleared before the tapped row is set, so checkHandoverAdmin sees exactly
		// one checked user.
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setCheck(false);
		}
		mList.get(position).setCheck(true);
		mAdapter.notifyDataSetChanged();
	}

}
