/*
 * Lists the users of one mainframe and lets the signed-in user add, edit or delete them. The list
 * is fetched as task 12 into a list that is shared with the slide-menu adapter. It is fetched
 * again after a successful delete, and whenever a returning screen reports RESULT_OK. Add and edit
 * both open MainframeUserEditActivity with the mainframe code; edit also passes the chosen record,
 * which puts that screen in change mode.
 */
package com.valravia.intelligent.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.MainframeUserManagerAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Mainframe;
import com.valravia.intelligent.model.MainframeUser;
import com.valravia.intelligent.model.User;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.widget.SlideMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主机用户管理
 */
public class MainframeUserManagerActivity extends BaseActivity implements View.OnClickListener,
        MainframeUserManagerAdapter.OnSlideMenuClickListener {
	private SlideMenuListView mListView;
	private List<MainframeUser.MainframeUserInfo> mList;
	private MainframeUserManagerAdapter mAdapter;
	/**
	 * Mainframe taken from the intent; the screen closes at once without it, so the later methods
	 * can read its code.
	 */
	private Mainframe.MainframeInfo mMainframe;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_mainframe_user_manager);
		
		this.onBack();
		this.onClose(this);

		this.setTitleText(getResources().getString(
				R.string.mainframe_setting_user_manager));
		this.showTitleRightTextBtn(this,
				R.string.title_right_btn_add);

		mMainframe = (Mainframe.MainframeInfo) this.getIntent()
				.getSerializableExtra("info");
		if (mMainframe == null) {
			this.finish();
			return;
		}
		

		mListView = (SlideMenuListView) findViewById(R.id.list_view);
		// The adapter keeps this list, so each fetch clears and refills it in place instead of
		// replacing it.
		mList = new ArrayList<>();

		mAdapter = new MainframeUserManagerAdapter(mContext, mList);
		mAdapter.setListener(this);
		mListView.setAdapter(mAdapter);


		this.getData();
	}

	/**
	 * 得到用户数据数据
	 */
	private void getData() {
		ServerAsyncTaskManager.getInstance().executeTask(
				12, mContext,
				new ServerAsyncTaskManager.AsyncTaskListener() {
					@Override
					public void onSuccessListener(BaseModel data) {
						MainframeUser user = (MainframeUser) data;
						// Clearing first stops repeated fetches from stacking duplicate rows.
						mList.clear();
						mList.addAll(user.getInfos());
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailListener(BaseModel data) {
						if (data != null)
							AndroidUtil.showErrorToast(mContext, data.getCode());
						else
							AndroidUtil
									.showToast(mContext,
											R.string.server_connection_failure);
					}
				}, mMainframe.getMainframeCode());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning screen with RESULT_OK reloads the list, whichever screen it was.
		if (resultCode == RESULT_OK) {
			this.getData();
		}
	}

	@Override
	public void OnEditBtnClick(int position) {
		Intent intent = new Intent();
		// Sending the record makes the edit screen start in change mode.
		intent.putExtra("info", mList.get(position));
		intent.putExtra("id", mMainframe.getMainframeCode());
		intent.setClass(mContext, MainframeUserEditActivity.class);
		this.showActivity(intent);
	}

	@Override
	public void OnDelBtnClick(int position) {
		final MainframeUser.MainframeUserInfo userInfo = mList.get(position);
		ConfirmDialog dialog = new ConfirmDialog(mContext);
		dialog.setTitleText(mContext.getResources().getString(
				R.string.mainframe_setting_del_user_confirm,
				userInfo.getPhone()));

		dialog.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
			@Override
			public void onOKBtnClick(Dialog dialog) {
				dialog.dismiss();
				// Public users are saved by the edit screen with "_" and the mainframe code after
				// their text, so the same suffix is added here before deleting.
				String phone = userInfo.getPhone();
				if (userInfo.getUserType() == User.UserType.PUBLIC)
					phone += "_" + mMainframe.getMainframeCode();
				delUser(phone);
			}

			@Override
			public void onCancelBtnClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 删除用户
	 */
	private void delUser(String phone) {
		// Task 14 gets the mainframe code, the signed-in user's phone and the target phone. A
		// failure with no reply shows no message.
		ServerAsyncTaskManager.getInstance().executeTask(
				14,
				mContext,
				new ServerAsyncTaskManager.AsyncTaskListener() {
					@Override
					public void onSuccessListener(BaseModel data) {
						AndroidUtil.showToast(mContext,
								R.string.mainframe_setting_user_del_success);
						MainframeUserManagerActivity.this.getData();
					}

					@Override
					public void onFailListener(BaseModel data) {
						if (data != null)
							AndroidUtil.showErrorToast(mContext, data.getCode());
					}
				}, mMainframe.getMainframeCode(), SharedUserManager.getUser()
						.getPhone(), phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_btn:
			Intent intent = new Intent();
			// No record is passed, so the edit screen opens in add mode.
			intent.setClass(mContext, MainframeUserEditActivity.class);
			intent.putExtra("id", mMainframe.getMainframeCode());
			showActivity(intent);
			break;
		}
	}
}
