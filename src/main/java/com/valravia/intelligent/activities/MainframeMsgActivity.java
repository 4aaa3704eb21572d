/*
 * Shows a paged list of terminal messages inside a pull-to-refresh layout. A pull-down refresh
 * calls getData(0), which replaces the list, and a pull-up load passes the id of the last shown
 * item, which appends the next page. mList is shared by reference with the adapter, so it is
 * changed in place and then the adapter is notified. The first load starts from
 * onWindowFocusChanged, not from onCreate.
 */
package com.valravia.intelligent.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.MainframeMsgAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedPrefManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.MainframeMsg;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能终端消息列表界面
 */
public class MainframeMsgActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
	/**
	 * Holds the same list object as mList, so mList must be mutated rather than reassigned.
	 */
	private MainframeMsgAdapter mAdapter;
	/** 智能终端消息列表 */
	private List<MainframeMsg.MainframeMsgInfo> mList;
	/** 消息列表 */
	private ListView mListView;
	/** 下拉刷新控件 */
	private PullToRefreshLayout ptrl;
	/** 是否第一次进入 */
	private boolean isFirstIn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainframe_msg);
		onBack();
		setTitleText(getResources().getString(R.string.title_message));

		ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(this);
		mListView = (ListView) findViewById(R.id.content_view);

		mList = new ArrayList<MainframeMsg.MainframeMsgInfo>();
		mAdapter = new MainframeMsgAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onWindowFocusChanged(boolean isFocused) {
		super.onWindowFocusChanged(isFocused);// methods of parent

		// Focus changes fire repeatedly, so the flag limits the automatic refresh to the first
		// time.
		if (isFirstIn) {
			ptrl.autoRefresh();
			isFirstIn = false;
		}
	}

	/**
	 * 获取消息列表
	 * 
	 * @param lastId
	 *            最近请求的列表中的最后一个ID
	 */
	private void getData(final long lastId) {
		// Sends the current terminal code, the last id and a page size of 20 messages.
		ServerAsyncTaskManager.getInstance().executeTask(
				67, mContext,
				new ServerAsyncTaskManager.AsyncTaskListener() {

					@Override
					public void onSuccessListener(BaseModel response) {
						MainframeMsg data = (MainframeMsg) response;
						// A lastId of 0 marks a refresh, so the old items are dropped before the
						// new page is added.
						if (lastId == 0) {
							mList.clear();
							mList.addAll(data.getLogs());
							if (!ListUtils.isEmpty(mList)) {
								// Saves the id of the first item as the message token, or 0 when
								// the page is empty.
								SharedPrefManager.setMessageToken(mList.get(0)
										.getId());
							} else {
								SharedPrefManager.setMessageToken(lastId);
							}

							// Status 0 ends the spinner as a success, and the fail path below
							// passes 1.
							ptrl.refreshFinish(0);
						} else {
							mList.addAll(data.getLogs());
							ptrl.loadmoreFinish(0);
						}
						mAdapter.notifyDataSetChanged();

					}

					@Override
					public void onFailListener(BaseModel response) {
						AndroidUtil.showErrorToast(mContext, response);
						if (lastId == 0) {
							ptrl.refreshFinish(1);
						} else {
							ptrl.loadmoreFinish(1);
						}
					}
				}, ConnMfManager.getLastMainframeCode(), lastId, 20);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		getData(0);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		long lastId = 0;
		if (!ListUtils.isEmpty(mList)) {
			// With an empty list lastId stays 0, so a pull-up behaves as a full refresh and is
			// closed with refreshFinish.
			lastId = mList.get(mList.size() - 1).getId();
		}
		getData(lastId);
	}
}
