/*
 * Shows a full-screen popup listing the videos a device reports and plays the one tapped. init
 * inflates the list, starts a load through getData and at once shows itself on the Activity's
 * decor view, so the context must be an Activity. getData requests "getposterlist" status for the
 * device's tpd id, and the success callback parses each matching entry's JSON array of title and
 * path objects into videoName, the same list the adapter shows. The attribute constructor calls
 * init immediately; the device constructor waits for showPopupWindow, which opens or closes the
 * popup on each call.
 */
package com.valravia.intelligent.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.RoomHmdVideoListAdapter;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Tpd;
import com.valravia.intelligent.model.ics.ICSTpdStatus;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopWindowHmdVideoList extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private Context mContext = null;
    private Button hmd_close_pop;
    private PullToRefreshLayout ptrl;
    private ListView videoList;
    private RoomHmdVideoListAdapter adapter;
    /**
     * Shared by reference with the adapter, so clearing and refilling it followed by
     * notifyDataSetChanged updates the rows on screen.
     */
    private List<RoomHmdVideoListAdapter.HMDPlayList> videoName = new ArrayList<>();
    private RoomHmdVideoListAdapter.HMDPlayList hmdPlayList;
    private JSONArray jsonObjects = new JSONArray();
    /**
     * Only the first getData call starts the pull-to-refresh animation itself; later loads come
     * from the user's pull.
     */
    private boolean isFirstIn = true;
    int lastId = 0;
    private Area mArea;
    private Tpd mDevice;
    /**
     * When flag is true, each load also sends "localquery" to deviceId.
     */
    private boolean flag;
    private int deviceId;

    public PopWindowHmdVideoList(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PopWindowHmdVideoList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public PopWindowHmdVideoList(Context context, Tpd mDevice, int deviceId, boolean flag) {
        super(context);
        mContext = context;
        this.mDevice = mDevice;
        this.deviceId = deviceId;
        this.flag = flag;
    }

    private void init() {
        //加载布局
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.window_hmd_video_list, null);
        //设置动画效果
        setAnimationStyle(R.style.popwindow_hmd_anim_style);
        hmd_close_pop = (Button) contentView.findViewById(R.id.hmd_close_pop);
        hmd_close_pop.setOnClickListener(this);
        ptrl = (PullToRefreshLayout) contentView.findViewById(R.id.hmd_refresh_view);
        ptrl.setOnRefreshListener(this);
        videoList = (ListView) contentView.findViewById(R.id.hmd_content_view);
        videoList.setOnItemClickListener(this);
        // The load starts before the adapter is created; the adapter is then built on the same
        // videoName list.
        getData(0);
        adapter = new RoomHmdVideoListAdapter(mContext, videoName);
        videoList.setAdapter(adapter);
        setContentView(contentView);
        //设置弹窗的宽度
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹窗的高度
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹窗可获取焦点
        setFocusable(true);
        //设置弹窗背景
        setBackgroundDrawable(new ColorDrawable(0));
        //刷新弹窗
        update();
        // The cast fails for any context that is not an Activity.
        View parentView = ((Activity) mContext).getWindow().getDecorView();
        showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Each opening runs init again, rebuilding the views and reloading the list.
     */
    public void showPopupWindow() {
        if (!this.isShowing()) {
            init();
        } else {
            this.dismiss();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.hmd_content_view:
                // The tapped row is highlighted before the play command is sent.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                sendVideoInfo(position);
                break;
        }
    }

    /**
     * Sends "playposter" to the device with the title and path of the chosen entry.
     */
    private void sendVideoInfo(int position) {
        hmdPlayList = videoName.get(position);
        HashMap map = new HashMap<>();
        map.put("title", hmdPlayList.getName());
        map.put("path", hmdPlayList.getPath());
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "playposter", map);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hmd_close_pop:
                this.dismiss();
                break;
        }
    }

    private void getData(final int id) {
        if (isFirstIn) {
            ptrl.autoRefresh();
            isFirstIn = false;
        }
        // The attribute constructors set no device: there is nothing to ask, so the load fails.
        if (mDevice == null) {
            ptrl.refreshFinish(PullToRefreshLayout.FAIL);
            return;
        }
        List<Object> list = new ArrayList<>();
        list.add(0);
        list.add(900);
        list.add("");
        ICSControl.getTpdStatus(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(Object object) {
                ICSTpdStatus icsTpdStatus = (ICSTpdStatus) object;
                List<ICSTpdStatus.ICSTpdDevStatus> infos = icsTpdStatus.getInfo();
                if (!ListUtils.isEmpty(infos)) {
                    for (int i = 0; i < infos.size(); i++) {
                        // Only status entries whose devid equals this device's tpd id are read.
                        if (infos.get(i).getDevid() == mDevice.getTpdId()) {
                            List<ICSTpdStatus.ICSTpdInfo> lists = infos.get(i).getQueryinfo();
                            if (!ListUtils.isEmpty(lists)) {
                                for (int j = 0; j < lists.size(); j++) {
                                    String result = lists.get(j).getTpdinfo();
                                    if (!TextUtils.isEmpty(result)) {
                                        try {
                                            // Each non-empty tpdinfo string replaces the whole
                                            // list, so when several parse, the last one wins. A
                                            // parse error before clear keeps the old list; one
                                            // inside the loop leaves the rows added so far.
                                            JSONArray jsonObject = new JSONArray(result);
                                            jsonObjects = jsonObject;
                                            videoName.clear();
                                            for (int k = 0; k < jsonObjects.length(); k++) {
                                                RoomHmdVideoListAdapter.HMDPlayList hmdPlayList = new RoomHmdVideoListAdapter.HMDPlayList();
                                                JSONObject jo = jsonObjects.getJSONObject(k);
                                                // A missing or null title or path is left unset on
                                                // that row.
                                                if (!jo.isNull("title")) {
                                                    hmdPlayList.setName(jo.getString("title"));
                                                }
                                                if (!jo.isNull("path")) {
                                                    hmdPlayList.setPath(jo.getString("path"));
                                                }
                                                videoName.add(hmdPlayList);
                                            }
                                            adapter.notifyDataSetChanged();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (!ListUtils.isEmpty(videoName)) {
                    adapter.notifyDataSetChanged();
                }
                // Success is reported even when no entry matched and the list is unchanged.
                ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
            }

            @Override
            public void onFailListener(Object object) {
                ptrl.refreshFinish(PullToRefreshLayout.FAIL);
            }

        }, "getposterlist", list);
        // Sent right after the request is issued, without waiting for its reply.
        if (flag) {
            ICSControl.ctrlDevice(mContext, deviceId, "localquery");
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getData(0);
    }

    /**
     * There is no paging, so load-more ends at once.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        ptrl.loadmoreFinish(0);
    }
}
