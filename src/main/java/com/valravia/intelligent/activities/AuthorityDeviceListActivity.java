/*
 * Lists the devices authorized on the last connected mainframe for the signed-in user's phone,
 * fetched from the server each time the screen resumes. A slide menu deletes a device on the
 * server and then from the list. Tapping a row opens AuthorityDeviceConfigActivity in read-only
 * mode, and the search button opens AuthorityDeviceSearchActivity with the current list. Two
 * refresh views switch according to whether the list is empty.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.AuthorityDeviceListAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.AuthorizeDevice;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.widget.SlideMenuListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主控授权-设备授权-授权设备列表，包括新增授权和删除授权设备
 */
public class AuthorityDeviceListActivity extends BaseActivity implements View.OnClickListener,
		AuthorityDeviceListAdapter.OnMissionSlideMenuClickListener, AdapterView.OnItemClickListener {

	private SlideMenuListView mListView;

	private Button btn_search;
	private View refreshOpen, refreshClose;

	/**
	 * Shared with the adapter, so it is only cleared, refilled or shrunk in place, after which the
	 * adapter is notified.
	 */
	private List<AuthorizeDevice.Device> mList = new ArrayList<AuthorizeDevice.Device>();
	private AuthorityDeviceListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_authority_device_list);
		onBack();
		onClose(this);
		
		setTitleText(R.string.title_authority_device_list);

		mListView = (SlideMenuListView) findViewById(R.id.list_view);

		refreshOpen = findViewById(R.id.refresh_open);
		refreshClose = findViewById(R.id.refresh_close);

		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);

		mAdapter = new AuthorityDeviceListAdapter(mContext, mList);
		mAdapter.setListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		// Reloading on every resume also picks up changes made in the screens opened from here.
		super.onResume();

		getData();
	}

	private void getData() {
		String mainCode = ConnMfManager.getLastMainframeCode();
		String phone = SharedUserManager.getUser().getPhone();

		// Task 80 takes the mainframe code and phone; success replaces the list contents and
		// failure shows an error toast.
		ServerAsyncTaskManager.getInstance().executeTask(
				80, mContext,
				new ServerAsyncTaskManager.AsyncTaskListener() {

					@Override
					public void onSuccessListener(BaseModel data) {
						AuthorizeDevice refresh = (AuthorizeDevice) data;
						mList.clear();
						mList.addAll(refresh.getDevices());
						mAdapter.notifyDataSetChanged();

						// refreshClose shows when devices exist, and refreshOpen when the list is
						// empty.
						if (!ListUtils.isEmpty(mList)) {
							refreshHide();
						} else {
							refreshShow();
						}
					}

					@Override
					public void onFailListener(BaseModel model) {
						AndroidUtil.showErrorToast(mContext, model);
					}
				}, mainCode, phone);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_search:
				// Search needs Wi-Fi; without it only a toast is shown.
				if (!AndroidUtil.isWifiConnected(mContext)) {
					AndroidUtil.showToast(mContext,R.string.conn_local_net_failed);
				} else {
					Intent intent = new Intent();
					intent.putExtra("mList", (Serializable) mList);
					intent.setClass(mContext, AuthorityDeviceSearchActivity.class);
					showActivity(intent);
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void OnDelBtnClick(int position) {
		// position comes from the slide menu and indexes mList.
		AuthorizeDevice.Device item = mList.get(position);

		delTpd(item);
	}

	private void delTpd(final AuthorizeDevice.Device device) {
		String openApiId = String.valueOf(device.getOpenApiId());
		String sn = device.getSn();

		String mainCode = ConnMfManager.getLastMainframeCode();
		String phone = SharedUserManager.getUser().getPhone();

		// Task 81 identifies the device by its open API ID as text and by its serial, along with
		// the mainframe code and phone.
		ServerAsyncTaskManager.getInstance().executeTask(
				81, mContext,
				new ServerAsyncTaskManager.AsyncTaskListener() {

					@Override
					public void onSuccessListener(BaseModel data) {

						AndroidUtil.showToast(mContext, R.string.loading_add_tpd_del_succeed);

						// The local list changes only after the server reports success; on failure
						// it stays as is.
						mList.remove(device);
						if (!ListUtils.isEmpty(mList)) {
							refreshHide();
						} else {
							refreshShow();
						}
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailListener(BaseModel model) {
						AndroidUtil.showToast(mContext,
								R.string.loading_add_tpd_del_failure);
					}
				}, mainCode, phone, openApiId, sn);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		// type 0 opens the config screen in read-only mode.
		intent.putExtra("type", "0");
		intent.putExtra("item", mList.get(arg2));
		intent.setClass(mContext, AuthorityDeviceConfigActivity.class);
		showActivity(intent);
	}

	/**
	 * Each call of refreshShow or refreshHide leaves one of the two views visible and the other
	 * gone.
	 */
	private void refreshShow() {
		refreshClose.setVisibility(View.GONE);
		refreshOpen.setVisibility(View.VISIBLE);
	}

	private void refreshHide() {
		refreshOpen.setVisibility(View.GONE);
		refreshClose.setVisibility(View.VISIBLE);
	}
}
