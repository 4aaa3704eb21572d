/*
 * Lists the cameras that can be watched live for the current mainframe and opens a player for the
 * one tapped. A pull-to-refresh asks the server for the EZ device list. It runs on its own the
 * first time the fragment is both created and visible. Its callback rebuilds the shared mList from
 * stored IPC records followed by the returned EZ devices, then notifies the adapter. Item clicks
 * read the same list by position and choose a player by element type: an RTSP stream built from
 * the stored NVR for IPC entries, or the EZ live screen once an access token has been fetched.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.VideoPlayerActivity;
import com.valravia.intelligent.adapter.IpcAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.db.IpcDB;
import com.valravia.intelligent.db.NvrDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.EzDevice;
import com.valravia.intelligent.model.Ipc;
import com.valravia.intelligent.model.Nvr;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.Common;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.callback.RequestCallBack;
import com.lannevik.EzLiveActivity;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableListView;
import com.videogo.openapi.EZOpenSDK;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class SecurityRealPlayFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Shared with IpcAdapter and rebuilt in place, so the adapter sees changes after
     * notifyDataSetChanged. It mixes Ipc.IpcInfo and EzDevice.EzDeviceModel entries, which is why
     * the element type is Object and onItemClick dispatches with instanceof.
     */
    private List<Object> mList = new ArrayList<Object>();
    private PullableListView mListView;
    private IpcAdapter mAdapter;
    /**
     * Cleared after the first automatic refresh. Later reloads come only from a pull or a tap on
     * the empty-state view.
     */
    private boolean isFirstIn = true;
    private PullToRefreshLayout ptrl;
    /**
     * Empty-state view. It is shown when mList ends up empty after a successful load, and tapping
     * it starts another refresh.
     */
    private View notContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mView = inflater.inflate(R.layout.fram_security_real_play, null);
        mListView = (PullableListView) mView.findViewById(R.id.list_view);
        notContent = mView.findViewById(R.id.not_content_layout);
        notContent.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        ptrl = (PullToRefreshLayout)mView.findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);
        // The adapter keeps this same mList instance, so getData must clear and refill it rather
        // than assign a new list.
        mAdapter = new IpcAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both flags come from BaseFragment. Requiring both keeps autoRefresh from running before
        // onCreateView has set ptrl.
        if (mIsVisible && mIsCreated) {
            if (isFirstIn) {
                ptrl.autoRefresh();
                isFirstIn = false;
            }
        }
    }

    /**
     * 获取数据
     */
    private void getData(final int loadType) {
        String cpuId = ConnMfManager.getLastMainframeCode();
        // 87: request the EZ device list
        ServerAsyncTaskManager.getInstance().executeTask(
                87, mContext,
                new ServerAsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(BaseModel result) {
                        EzDevice deviceModel = (EzDevice) result;
                        if (deviceModel != null) {
                            // Stored IPCs go first and EZ devices after them, so list positions
                            // map to rows in that order.
                            mList.clear();
                            Log.i("--", "---getEzList----" + deviceModel.getEzList().size());
                            IpcDB db = new IpcDB();
                            // Local cameras are read from the database for the mainframe code
                            // returned by ConnMfManager.getLast(), not from the server result.
                            mList.addAll(db.getIpcByCode(ConnMfManager.getLast().getMainframeCode()));
                            db.dispose();
                            mList.addAll(deviceModel.getEzList());
                            mAdapter.notifyDataSetChanged();
                            if (!ListUtils.isEmpty(mList)) {
                                notContent.setVisibility(View.GONE);
                            } else {
                                notContent.setVisibility(View.VISIBLE);
                            }
                            ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }else{
                            mList.clear();
                            IpcDB db = new IpcDB();
                            mList.addAll(db.getIpcByCode(ConnMfManager.getLast().getMainframeCode()));
                            db.dispose();
                            mAdapter.notifyDataSetChanged();
                            if (!ListUtils.isEmpty(mList)) {
                                notContent.setVisibility(View.GONE);
                            } else {
                                notContent.setVisibility(View.VISIBLE);
                            }
                            ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                    }

                    @Override
                    public void onFailListener(BaseModel result) {
                        if (result != null) {
                            AndroidUtil.showErrorToast(mContext,
                                    result.getCode());
                        } else {
                            AndroidUtil.showToast(mContext,
                                    R.string.server_connection_failure);
                        }
                        // On failure mList is left as it was, so the previously shown rows stay on
                        // screen.
                        ptrl.refreshFinish(PullToRefreshLayout.FAIL);
                    }
                }, false,cpuId,"");
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getData(0);

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // No extra pages are fetched; the load-more gesture is closed at once as succeeded.
        ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions beyond the end of mList are ignored instead of being read from the list.
        if (position >= mList.size()) {
            return;
        }
        Object obj = mList.get(position);
        if (obj instanceof Ipc.IpcInfo) {
            Intent intent = new Intent();
            Ipc.IpcInfo r = (Ipc.IpcInfo) obj;
            NvrDB db = new NvrDB();
            // The NVR is looked up by the current mainframe code plus the camera's NVR id. Without
            // a match no stream address can be built.
            Nvr.NvrInfo nvr = db.getNvrById(ConnMfManager.getLast().getMainframeCode(),r.getNvrId());
            db.dispose();
            if(nvr == null){
                AndroidUtil.showToast(mContext,R.string.security_manual_query_not_find_nvr);
                return;
            }
            String rtsp = "rtsp://" + nvr.getAdminName() + ":" + JavaUtil.makeMD5(nvr.getAdminPassword()) + "@" + nvr.getLocalAddress() + ":" + r.getLocalPort() + "/" + r.getSrespath();
            // When ConnMfManager.getLastUseNet() is true, the host is the mainframe's internet
            // address and the port is the camera's internet port; otherwise the local address
            // above is used. The player also receives the NVR and camera objects.
            intent.putExtra("type", ConnMfManager.getLastUseNet() ? ("rtsp://" + nvr.getAdminName() + ":" + JavaUtil.makeMD5(nvr.getAdminPassword()) + "@" + ConnMfManager.getLast().getInternetAddress() + ":" + r.getInternetPort() + "/" + r.getSrespath()) : rtsp);
            intent.putExtra("info", nvr);
            intent.putExtra("string", r);
            intent.setClass(mContext, VideoPlayerActivity.class);
            startActivity(intent);
        } else if (obj instanceof EzDevice.EzDeviceModel) {
            // The EZ player starts only after a token arrives. The token is installed in EZOpenSDK
            // before EzLiveActivity is launched.
            Common.getTokenWithCallback(mContext, new RequestCallBack() {
                @Override
                public void onSuccess(Object object) {
                    EZOpenSDK.getInstance().setAccessToken((String) object);
                    EzDevice.EzDeviceModel model = (EzDevice.EzDeviceModel) obj;
                    Intent intent = new Intent();
                    intent.putExtra("info", model);
                    intent.setClass(mContext, EzLiveActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onFailer(Object object) {

                }
            });

        } else {
            AndroidUtil.showToast(mContext,"not support");
        }

    }

    @Override
    public void onClick(View v) {
        // A tap on the empty-state view is a manual retry of the same load as a pull.
        if (v.getId() == R.id.not_content_layout) {
            ptrl.autoRefresh();
        }
    }

}
