/*
 * Shows a pull-to-refresh list of mainframe messages fetched from the server for the last
 * connected mainframe. Pulling down calls getData with token 0, which replaces the list and saves
 * the first message id through SharedPrefManager. Pulling up passes the last shown item's id and
 * appends what comes back. Both paths report success or failure to the PullToRefreshLayout so its
 * spinner stops. The adapter shares mList, so notifyDataSetChanged shows every change.
 */
package com.valravia.intelligent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class MainframeMsgFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout ptrl;
    private ListView mListView;
    private MainframeMsgAdapter mAdapter;
    private List<MainframeMsg.MainframeMsgInfo> mList;
    /**
     * Lets the automatic first refresh run only once per fragment instance.
     */
    private boolean isFirstIn = true;

    public static MainframeMsgFragment getInstance() {
        MainframeMsgFragment fragment = new MainframeMsgFragment();
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_mainframe_msg, null);
        onBack(view, this);
        setTitleText(view, getResources().getString(R.string.title_message));

        ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);
        mListView = (ListView) view.findViewById(R.id.content_view);
        mList = new ArrayList<MainframeMsg.MainframeMsgInfo>();
        mAdapter = new MainframeMsgAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mIsCreated comes from BaseFragment; until it is set, no automatic refresh happens.
        if (mIsCreated) {
            if (isFirstIn) {
                ptrl.autoRefresh();
                isFirstIn = false;
            }
        }
    }

    private void getData(final long token) {
        ServerAsyncTaskManager.getInstance().executeTask(67, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(BaseModel baseModel) {
                MainframeMsg msg = (MainframeMsg) baseModel;
                // Token 0 marks a full refresh; any other value is a load-more request.
                if (token == 0) {
                    mList.clear();
                    mList.addAll(msg.getLogs());
                    // The first item's id is saved as the message token; with an empty result the
                    // saved token is 0.
                    if (!ListUtils.isEmpty(mList)) {
                        SharedPrefManager.setMessageToken(mList.get(0).getId());
                    } else {
                        SharedPrefManager.setMessageToken(token);
                    }
                    ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    mList.addAll(msg.getLogs());
                    ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailListener(BaseModel baseModel) {
                AndroidUtil.showErrorToast(mContext, baseModel);
                // The same token test picks which spinner to stop, so a failed request also ends
                // the loading state.
                if (token == 0) {
                    ptrl.refreshFinish(PullToRefreshLayout.FAIL);
                } else {
                    ptrl.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
            }
        }, ConnMfManager.getLastMainframeCode(), token, 20);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                RoomTabFragment.backFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getData(0);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Example: if the ids end in 87, 86, the request uses 86. An empty list falls back to 0,
        // which makes a load-more behave as a full refresh and call refreshFinish.
        long token = (!ListUtils.isEmpty(mList)) ? mList.get(mList.size() - 1).getId():0;
        getData(token);
    }
}
