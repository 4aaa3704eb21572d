/*
 * Runs a manual playback query: the user picks a start time, an end time and a camera, then the OK
 * button opens playback for that camera and time window. getData asynchronously fetches the cloud
 * device list, merges it after the locally stored cameras into mIpcList, and fills the location
 * picker with their names; a broadcast triggers the same refresh. The three pickers expand and
 * collapse with ChangeHeightAnimation, and opening one collapses any other that is still visible.
 * The picker callbacks onChange and onChanged write mStartTime, mEndTime and mIpc, which the OK
 * branch of onClick then reads to choose the playback screen.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.VideoPlayerActivity;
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
import com.valravia.intelligent.utils.DateFormatUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.utils.callback.RequestCallBack;
import com.valravia.intelligent.widget.DateTimePickerScrollView;
import com.valravia.intelligent.widget.SecurityManualQueryAreaScrollView;
import com.lannevik.EzPlayBackActivity;
import com.videogo.openapi.EZOpenSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 安防-->手动查询
 * 
 */
public class SecurityManualQueryFragment extends BaseFragment implements View.OnClickListener,
        DateTimePickerScrollView.OnDateTimeChangeListener, SecurityManualQueryAreaScrollView.OnScrollChangeListener {
    /**
     * Labels showing the chosen start, end and camera; they are rewritten whenever a picker
     * reports a change.
     */
    private TextView mStartTimeTV, mEndTimeTV, mLocationTV;

    /**
     * Length in milliseconds of every expand and collapse animation in this fragment.
     */
    private static final int DURATION = 300;

    /** 时间生成调整器 */
    private DateTimePickerScrollView mStartTimeSV, mEndTimeSV;
    /**
     * Location picker; its positions index mIpcList directly, because the name list it shows is
     * built in the same order.
     */
    private SecurityManualQueryAreaScrollView mLoactionSV;
    private View mStartLine, mEndLine, mLoctionLine;

    /**
     * Full expanded height in pixels shared by all three pickers: the end height of every show
     * animation and the start height of every hide animation. It is set once in onCreateView from
     * ScreenUtil.dip2px(160).
     */
    private int DTPSVHeight;

    /** 安防布局的三个区域 */
    private LinearLayout mStartTimeLayout, mEndTimeLayout, mLocationLayout;

    /**
     * The chosen window; onChange replaces these instances, and the OK button compares and sends
     * them as epoch milliseconds.
     */
    private Calendar mStartTime, mEndTime;

    /**
     * Refetches the device list when the action string arrives; it is registered in onCreateView
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.valravia.inteligent.broadcast.action_1".equals(intent.getAction())) {
                Log.i("----", "---刷新萤石设备列表---");
                getData();
            }
        }
    };

    /**
     * Finds the views, wires the click and picker listeners, sets the default one hour window,
     * starts the device fetch and registers the refresh receiver.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        // Inflated without a parent, so this call does not apply the root's XML layout attributes;
        // the lint warning about that is suppressed above.
        View view = inflater.inflate(R.layout.fram_security_manual_query, null);

        mStartTimeSV = (DateTimePickerScrollView) view.findViewById(R.id.start_time_sv);
        mEndTimeSV = (DateTimePickerScrollView) view.findViewById(R.id.end_time_sv);
        mLoactionSV = (SecurityManualQueryAreaScrollView) view.findViewById(R.id.location_sv);

        mStartTimeLayout = (LinearLayout) view.findViewById(R.id.start_time_layout);
        mEndTimeLayout = (LinearLayout) view.findViewById(R.id.end_time_layout);
        mLocationLayout = (LinearLayout) view.findViewById(R.id.location_layout);

        mStartLine = view.findViewById(R.id.start_line);
        mEndLine = view.findViewById(R.id.end_line);
        mLoctionLine = view.findViewById(R.id.location_line);

        mStartTimeLayout.setOnClickListener(this);
        mEndTimeLayout.setOnClickListener(this);
        mLocationLayout.setOnClickListener(this);

        mStartTimeTV = (TextView) view.findViewById(R.id.start_time);
        mEndTimeTV = (TextView) view.findViewById(R.id.end_time);
        mLocationTV = (TextView) view.findViewById(R.id.location);

        view.findViewById(R.id.manual_query_ok_btn).setOnClickListener(this);

        // 默认开始时间为当前时间往前一个小时
        mStartTime = Calendar.getInstance();
        // Calendar.add with a negative amount also crosses midnight, so at 00:20 the start becomes
        // 23:20 of the previous day.
        mStartTime.add(Calendar.HOUR_OF_DAY, -1);
        mStartTimeSV.setTime(mStartTime);
        mStartTimeSV.init();
        mStartTimeSV.chooseDefault();
        mStartTimeSV.setOnDateTimeChangeListener(this);

        // 默认结束时间为当前时间
        mEndTime = Calendar.getInstance();
        mEndTimeSV.setTime(mEndTime);
        mEndTimeSV.init();
        // The end picker starts GONE, so its first tap in onClick takes the show branch.
        mEndTimeSV.setVisibility(View.GONE);
        mEndTimeSV.setOnDateTimeChangeListener(this);

        // Location picks come back through onChanged with a position into mIpcList.
        mLoactionSV.setOnChangeListener(this);

        // Both labels show the defaults before any picker has reported a change.
        mStartTimeTV.setText(DateFormatUtil.long2DateString(mStartTime.getTimeInMillis(),
                "yyyy-MM-dd  HH:mm"));

        mEndTimeTV.setText(DateFormatUtil.long2DateString(mEndTime.getTimeInMillis(),
                "yyyy-MM-dd  HH:mm"));

        DTPSVHeight = (ScreenUtil.dip2px(160.0F));

        // The list must exist before getData, because the success callback clears it and adds to
        // it.
        mIpcList = new ArrayList<Object>();

        // The result arrives later through the listener, so mIpc stays null until then unless the
        // user picks first.
        getData();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valravia.inteligent.broadcast.action_1");
        // Registered on the host activity, so the activity must still be available when onDestroy
        // unregisters it.
        getActivity().registerReceiver(mBroadcastReceiver, filter);

        return view;
    };

    /**
     * Mixed list: Ipc.IpcInfo entries from IpcDB first, then EzDevice.EzDeviceModel entries from
     * the server response.
     */
    private List<Object> mIpcList;

    /**
     * Names in the same order as mIpcList; rebuilt on each successful fetch that yields at least
     * one entry.
     */
    private List<String> mIpcNameList;

    /**
     * Currently selected device; the OK branch chooses the playback path from its runtime type.
     */
    private Object mIpc;

    @Override
    public void onDestroy() {
        // Unregistered before super so the activity reference is still valid.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Fetches the device list for the last mainframe code. On success it rebuilds mIpcList,
     * restores the selection and label, and reinitialises the location picker; on failure it shows
     * a toast.
     */
    private void getData() {

        // Passed to the task as an argument together with task id 87.
        String code = ConnMfManager.getLastMainframeCode();

        ServerAsyncTaskManager.getInstance().executeTask(87, mContext,
                new ServerAsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(BaseModel model) {
                        // A null model goes to the else branch below and shows a failure toast.
                        EzDevice cmd = (EzDevice) model;

                        if (cmd != null) {
                            Log.i("--", "---getEzList----" + cmd.getEzList().size());
                            if (mIpcList != null) {
                                mIpcList.clear();
                            }
                            // Local cameras for the current mainframe come first, so with 2 local
                            // and 3 cloud devices, positions 0 and 1 are local and 2 to 4 are
                            // cloud.
                            IpcDB db = new IpcDB();
                            mIpcList.addAll(db.getIpcByCode(ConnMfManager
                                    .getLast().getMainframeCode()));
                            db.dispose();

                            if (cmd != null && !ListUtils.isEmpty(cmd.getEzList())) {
                                mIpcList.addAll(cmd.getEzList());
                            }

                            // With no entries the picker gets an empty list and mIpc and the label
                            // are not changed.
                            if (!ListUtils.isEmpty(mIpcList)) {
                                mIpcNameList = new ArrayList<String>();
                                // A saved position is kept only while it passes this test,
                                // otherwise the first entry is chosen. For example, with 3
                                // entries, positions 0 to 2 are kept and position 3 falls back to
                                // 0.
                                if (mIpcList.size() > currentPosition) {
                                    // Entries of any other type leave the label as it was.
                                    mIpc = mIpcList.get(currentPosition);
                                    if (mIpc instanceof Ipc.IpcInfo) {
                                        mLocationTV.setText(((Ipc.IpcInfo) mIpc).getIpcName());
                                    } else if (mIpc instanceof EzDevice.EzDeviceModel) {
                                        mLocationTV.setText(((EzDevice.EzDeviceModel) mIpc).getDeviceName());
                                    }

                                } else {
                                    mIpc = mIpcList.get(0);
                                    if (mIpc instanceof Ipc.IpcInfo) {
                                        mLocationTV.setText(((Ipc.IpcInfo) mIpc).getIpcName());
                                    } else if (mIpc instanceof EzDevice.EzDeviceModel) {
                                        mLocationTV.setText(((EzDevice.EzDeviceModel) mIpc).getDeviceName());
                                    }
                                }

                                // Same order as mIpcList, so the position the picker later reports
                                // maps straight back to the device.
                                for (int i = 0; i < mIpcList.size(); i++) {
                                    Object o = mIpcList.get(i);
                                    if (o instanceof Ipc.IpcInfo) {
                                        mIpcNameList.add(((Ipc.IpcInfo) o).getIpcName());
                                    } else if (o instanceof EzDevice.EzDeviceModel) {
                                        mIpcNameList.add(((EzDevice.EzDeviceModel) o).getDeviceName());
                                    } else if (o instanceof EzDevice.EzDeviceModel) {
                                        mIpcNameList.add(((EzDevice.EzDeviceModel) o).getDeviceName());
                                    }
                                }

                                // Reinitialised on every successful refresh, including those sent
                                // by the broadcast.
                                mLoactionSV.init(mIpcNameList);

                            } else {
                                mLoactionSV.init(new ArrayList<String>());
                            }

                        } else {
                            // 获取失败
                            AndroidUtil.showToast(mContext,
                                    R.string.commom_tip_4);
                        }
                    }

                    @Override
                    public void onFailListener(BaseModel model) {
                        // Prefers the server's error code when a model came back; otherwise shows
                        // a generic connection failure.
                        if (model != null) {
                            AndroidUtil.showErrorToast(mContext,
                                    model.getCode());
                        } else {
                            AndroidUtil.showToast(mContext,
                                    R.string.server_connection_failure);
                        }
                    }
                }, true, code, "");

    }

    /**
     * Expands the location picker from 0 to DTPSVHeight over DURATION.
     */
    private void showThird(ChangeHeightAnimation caAnimation) {
        ChangeHeightAnimation caha;
        caha = new ChangeHeightAnimation(mLoactionSV, 0, DTPSVHeight);
        caha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at the start so the growth from zero height can be seen.
                mLoactionSV.setVisibility(View.VISIBLE);
                mLoctionLine.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs only once the picker has reached its full height.
                mLoactionSV.chooseDefault();
            }
        });
        caha.setDuration(DURATION);
        mLoactionSV.startAnimation(caha);
    }

    /**
     * Collapses the location picker from DTPSVHeight to 0 over DURATION.
     */
    private void hideThird(ChangeHeightAnimation caAnimation) {
        ChangeHeightAnimation caha;
        caha = new ChangeHeightAnimation(mLoactionSV, DTPSVHeight, 0);
        caha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set to GONE only after the shrink, so until then onClick still sees it as
                // visible.
                mLoactionSV.setVisibility(View.GONE);
                mLoctionLine.setVisibility(View.GONE);
            }
        });
        caha.setDuration(DURATION);
        mLoactionSV.startAnimation(caha);
    }

    /**
     * The three layout clicks toggle their picker and collapse the other two; the OK button checks
     * the window and selection, then opens playback.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_time_layout:
                // Stops any running height animation on this picker before its visibility is read.
                mStartTimeSV.clearAnimation();
                // 获取调整器的状态
                if (mStartTimeSV.getVisibility() == View.GONE) {
                    showFirst(null);
                    if (mEndTimeSV.getVisibility() != View.GONE) {
                        hideSecond(null);
                    }
                    if (mLoactionSV.getVisibility() != View.GONE) {
                        hideThird(null);
                    }
                } else {
                    hideFirst(null);
                }
                break;
            case R.id.end_time_layout:
                // Reloads mEndTime into the picker, because a start change may have replaced it
                // with start plus one hour.
                mEndTimeSV.setTime(mEndTime);
                mEndTimeSV.clearAnimation();
                // 获取调整器的状态
                if (mEndTimeSV.getVisibility() == View.GONE) {
                    showSecond(null);
                    if (mStartTimeSV.getVisibility() != View.GONE) {
                        hideFirst(null);
                    }
                    if (mLoactionSV.getVisibility() != View.GONE) {
                        hideThird(null);
                    }
                } else {
                    hideSecond(null);
                }
                break;
            case R.id.location_layout:
                mLoactionSV.clearAnimation();
                // 获取调整器的状态
                if (mLoactionSV.getVisibility() == View.GONE) {
                    showThird(null);
                    if (mStartTimeSV.getVisibility() != View.GONE) {
                        hideFirst(null);
                    }
                    if (mEndTimeSV.getVisibility() != View.GONE) {
                        hideSecond(null);
                    }
                } else {
                    hideThird(null);
                }
                break;
            case R.id.manual_query_ok_btn:
                // Compares whole seconds, and end must be strictly later: two times inside the
                // same second, such as 13:30:00.400 and 13:30:00.900, are rejected.
                if (mEndTime.getTimeInMillis() / 1000 > mStartTime
                        .getTimeInMillis() / 1000) {
                    if (mIpc == null) {
                        AndroidUtil.showToast(getActivity(),
                                R.string.security_manual_query_not_select_location);
                    } else {
                        // A local camera plays through its NVR, looked up by mainframe code and
                        // the camera's NVR id.
                        if (mIpc instanceof Ipc.IpcInfo) {
                            Ipc.IpcInfo info = (Ipc.IpcInfo) mIpc;
                            Nvr.NvrInfo nvr;
                            NvrDB db = new NvrDB();
                            nvr = db.getNvrById(ConnMfManager
                                    .getLast().getMainframeCode(),
                                    info.getNvrId());
                            db.dispose();
                            if (nvr == null) {
                                AndroidUtil.showToast(getActivity(),
                                        R.string.security_manual_query_not_find_nvr);
                            } else {
                                // VideoPlayerActivity gets the NVR, both times in epoch
                                // milliseconds, the channel and the camera itself.
                                Intent intent = new Intent();
                                intent.putExtra("action", true);
                                intent.putExtra("info", nvr);
                                intent.putExtra("start_time_key",
                                        mStartTime.getTimeInMillis());
                                intent.putExtra("end_time_key",
                                        mEndTime.getTimeInMillis());
                                intent.putExtra("id", info.getChannel());
                                intent.putExtra("string", info);
                                intent.setClass(getActivity(), VideoPlayerActivity.class);
                                startActivity(intent);
                            }
                        } else if (mIpc instanceof EzDevice.EzDeviceModel) {
                            // A cloud device needs an access token first; it is set on EZOpenSDK
                            // before playback starts. mIpc is read when the callback fires, not
                            // when OK was pressed, and on failure nothing is shown.
                            Common.getTokenWithCallback(mContext, new RequestCallBack() {

                                @Override
                                public void onSuccess(Object obj) {
                                    String token = (String) obj;
                                    EZOpenSDK.getInstance().setAccessToken(
                                            token);
                                    Intent intent = new Intent();
                                    intent.putExtra("start_time_key",
                                            mStartTime.getTimeInMillis());
                                    intent.putExtra("end_time_key",
                                            mEndTime.getTimeInMillis());
                                    intent.putExtra("info", (EzDevice.EzDeviceModel) mIpc);
                                    intent.setClass(getActivity(), EzPlayBackActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onFailer(Object obj) {

                                }
                            });

                        } else {
                            // Neither device type matched, so no playback is started.
                            AndroidUtil.showToast(mContext, "not support");
                        }
                    }
                } else {
                    // Shown for an end time that is equal to or earlier than the start, by whole
                    // seconds.
                    AndroidUtil.showToast(getActivity(),
                            R.string.security_manual_end_time_error);
                }
                break;
        }
    }

    /**
     * A start change also moves the end to start plus one hour, replacing any end the user set:
     * start 09:15 gives end 10:15. An end change updates only the end.
     */
    @Override
    public void onChange(DateTimePickerScrollView v, Calendar c) {
        Log.i("---", "----onChange----" + c.getTime());
        if (v == mStartTimeSV) {
            mStartTime = c;
            mStartTimeTV.setText(DateFormatUtil.long2DateString(mStartTime.getTimeInMillis(),
                    "yyyy-MM-dd HH:mm"));

            // 调整预览调整开始时间，则设置结束时间为开始时间+1H
            Calendar c2 = Calendar.getInstance();
            // A fresh Calendar gets a copy of the time, so adding the hour does not move
            // mStartTime.
            c2.setTime(c.getTime());
            c2.add(Calendar.HOUR_OF_DAY, 1);
            mEndTimeTV.setText(DateFormatUtil.long2DateString(c2.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
            mEndTime = c2;
        } else if (v == mEndTimeSV) {
            mEndTime = c;
            mEndTimeTV.setText(DateFormatUtil.long2DateString(mEndTime.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
        }
    }

    /**
     * Last position picked in the location picker; getData reuses it after a refresh.
     */
    private int currentPosition = 0;

    /**
     * The position indexes mIpcList, which getData fills in the same order as the names shown in
     * the picker.
     */
    @Override
    public void onChanged(SecurityManualQueryAreaScrollView v,
            int position) {
        
        mIpc = mIpcList.get(position);
        if (mIpc instanceof Ipc.IpcInfo) {
            mLocationTV.setText(((Ipc.IpcInfo) mIpc).getIpcName());
        } else if (mIpc instanceof EzDevice.EzDeviceModel) {
            mLocationTV.setText(((EzDevice.EzDeviceModel) mIpc).getDeviceName());
        } else  {
            // Any entry that is neither device type still becomes mIpc, with this fallback label.
            mLocationTV.setText("unknown device");
        }
        
        // Stored so a later refresh in getData can restore the same position.
        currentPosition = position;
    }

    /**
     * Expands the start picker the same way showThird expands the location picker, making its line
     * visible too.
     */
    private void showFirst(ChangeHeightAnimation caAnimation) {
        ChangeHeightAnimation caha;
        caha = new ChangeHeightAnimation(mStartTimeSV, 0, DTPSVHeight);
        caha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mStartLine.setVisibility(View.VISIBLE);
                mStartTimeSV.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mStartTimeSV.chooseDefault();
            }
        });
        caha.setDuration(DURATION);
        mStartTimeSV.startAnimation(caha);
    }

    /**
     * Collapses the start picker; it and its line become GONE only when the shrink ends.
     */
    private void hideFirst(ChangeHeightAnimation caAnimation) {
        ChangeHeightAnimation caha;
        caha = new ChangeHeightAnimation(mStartTimeSV, DTPSVHeight, 0);
        caha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mStartTimeSV.setVisibility(View.GONE);
                mStartLine.setVisibility(View.GONE);
            }
        });
        caha.setDuration(DURATION);
        mStartTimeSV.startAnimation(caha);
    }

    /**
     * Expands the end picker from 0 to DTPSVHeight, then calls chooseDefault once it is fully
     * open.
     */
    private void showSecond(ChangeHeightAnimation caAnimation) {
        ChangeHeightAnimation caha;
        caha = new ChangeHeightAnimation(mEndTimeSV, 0, DTPSVHeight);
        caha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mEndTimeSV.setVisibility(View.VISIBLE);
                mEndLine.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mEndTimeSV.chooseDefault();
            }
        });
        caha.setDuration(DURATION);
        mEndTimeSV.startAnimation(caha);
    }

    /**
     * Collapses the end picker; while it shrinks, onClick still treats it as visible.
     */
    private void hideSecond(ChangeHeightAnimation caAnimation) {
        ChangeHeightAnimation caha;
        caha = new ChangeHeightAnimation(mEndTimeSV, DTPSVHeight, 0);
        caha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mEndTimeSV.setVisibility(View.GONE);
                mEndLine.setVisibility(View.GONE);
            }
        });
        caha.setDuration(DURATION);
        mEndTimeSV.startAnimation(caha);
    }

    /**
     * Animates a view's height by rewriting its layout params on every frame. For 0 to 320 pixels,
     * interpolated time 0.5 gives 160.
     */
    private static class ChangeHeightAnimation extends Animation {
        private int delta;
        private int start;
        private View view;

        private ChangeHeightAnimation(View view, int startHeight, int endHeight) {
            this.start = startHeight;
            this.delta = endHeight - startHeight;
            this.view = view;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            int height;
            // Pins every value of 1 or more, including interpolator overshoot, to the exact end
            // height, which avoids truncation from the int cast.
            if (interpolatedTime < 1.0f) {
                height = start + (int) (delta * interpolatedTime);
            } else {
                height = start + delta;
            }
            // Changing the params in place takes effect only after requestLayout triggers a new
            // measure; the view must already have layout params.
            view.getLayoutParams().height = height;
            view.requestLayout();
        }
    }

}
