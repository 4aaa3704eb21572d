/*
 * Shows one room: a header with the area name, a tabbed pager of room pages, and a strip of sensor
 * readings that scrolls by itself. getInstance packs the area and an optional shortcut device or
 * media entry into the arguments. onCreateView unpacks them, builds the pager and lets
 * jumpFragment pick the starting tab. Whenever the fragment resumes, or becomes visible after
 * creation, initSensor reads the area's sensor devices, fetches their status in the background,
 * and setSensorView fills the strip and starts a timer that scrolls it; onPause cancels that
 * timer.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.pager.RoomPagerAdapter;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.Tpd;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.MyAppUtil;
import com.valravia.intelligent.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 房间fragment
 * 
 */
@SuppressLint("InflateParams") public class RoomFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager mPager;
    private PagerSlidingTabStrip mTabs;
    private RoomPagerAdapter mAdapter;
    private ImageView roomBack;
    private TextView roomName;
    private ScrollView mSensorScrollView;
    private LinearLayout mSensorLayout;
    private Timer mSensorTimer;
    /**
     * Milliseconds, used as both the first delay and the period of the sensor timer.
     */
    private long SENSOR_INTERVAL = 5000;

    private Area mArea;

    // 捷径的设备
    private Device mShortCutDevice;

    // 捷径的多媒体
    private Tpd mShortCutTpd;

    /**
     * The keys "info", "action" and "user" must match the ones onCreateView reads. The area must
     * not be null, because its name is shown at once. Device and tpd may be null; when both are,
     * jumpFragment selects nothing and the pager keeps its default page.
     */
    public static RoomFragment getInstance(Area area, Device device, Tpd tpd) {
        RoomFragment fragment = new RoomFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", area);
        bundle.putSerializable("action", device);
        bundle.putSerializable("user", tpd);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_room, null);

        // 接收动作数据
        Bundle bundle = getArguments();
        // getArguments gives null if the fragment was not built through getInstance, so these
        // reads rely on that factory.
        mArea = (Area) bundle.get("info");
        mShortCutDevice = (Device) bundle.get("action");
        mShortCutTpd = (Tpd) bundle.get("user");

        roomBack = (ImageView) view.findViewById(R.id.room_back);
        roomName = (TextView) view.findViewById(R.id.room_name);
        roomBack.setOnClickListener(this);
        roomName.setOnClickListener(this);
        roomName.setText(mArea.getAreaName());

        mTabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        // A limit of 100 keeps up to 100 pages on each side alive, so room pages are not destroyed
        // when the user swipes away from them.
        mPager.setOffscreenPageLimit(100);
        mAdapter = new RoomPagerAdapter(mContext, getChildFragmentManager(), mArea, mShortCutDevice);
        mPager.setAdapter(mAdapter);
        mTabs.setViewPager(mPager);

        mSensorScrollView = (ScrollView) view.findViewById(R.id.sensor_scroll_view);
        // 禁止手动滚动传感器列表
        mSensorScrollView.setOnTouchListener(new View.OnTouchListener() {

            // Returning true consumes every touch, so the user cannot drag the strip; it moves
            // only through RollSeneorAnimation's scrollTo calls.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mSensorLayout = (LinearLayout) view.findViewById(R.id.sensor_layout);

        // Must run after setAdapter, so the pages exist when setCurrentItem is called.
        jumpFragment();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skipped while mIsCreated is false, because the sensor path ends by changing views that
        // onCreateView has not yet looked up.
        if (isVisibleToUser && mIsCreated) {
            initSensor();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        initSensor();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancel stops further ticks. Nulling the field keeps setSensorView from cancelling a
        // timer that has already stopped.
        if (mSensorTimer != null) {
            mSensorTimer.cancel();
            mSensorTimer = null;
        }
    }

    /**
     * 跳转fragment方法
     */
    private void jumpFragment() {
        // Checks every page against the shortcut and selects each match, so if several pages
        // match, the last one wins. A device shortcut takes priority; tpd is checked only when
        // device is null. Example: type 0x0B with subType 0x03 selects the
        // RoomLavoFreshAirFragment page, while any other subType selects RoomFreshAirFragment.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (null != mShortCutDevice) {
                if (mAdapter.getItem(i) instanceof RoomLightCurtainFragment) {
                    if (mShortCutDevice.getType() == 0x01 || mShortCutDevice.getType() == 0x04 || mShortCutDevice.getType() == 0x0D)
                        mPager.setCurrentItem(i);
                } else if (mAdapter.getItem(i) instanceof RoomDaliFragment) {
                    if (mShortCutDevice.getType() == 0x14)
                        mPager.setCurrentItem(i);

                } else if (mAdapter.getItem(i) instanceof RoomAirFragment) {
                    if (mShortCutDevice.getType() == 0x02)
                        mPager.setCurrentItem(i);
                } else if (mAdapter.getItem(i) instanceof RoomFloorHeatingFragment) {
                    if (mShortCutDevice.getType() == 0x03)
                        mPager.setCurrentItem(i);
                } else if (mAdapter.getItem(i) instanceof RoomVideoFragment) {
                    if (mShortCutDevice.getType() == 0x05)
                        mPager.setCurrentItem(i);
                } else if (mAdapter.getItem(i) instanceof RoomBGMFragment) {
                    if (mShortCutDevice.getType() == 0x06)
                        mPager.setCurrentItem(i);
                } else if (mAdapter.getItem(i) instanceof RoomFreshAirFragment) {
                    if (mShortCutDevice.getType() == 0x0B && mShortCutDevice.getSubType() != 0x03)
                        mPager.setCurrentItem(i);
                } else if (mAdapter.getItem(i) instanceof RoomLavoFreshAirFragment) {
                    if (mShortCutDevice.getType() == 0x0B && mShortCutDevice.getSubType() == 0x03)
                        mPager.setCurrentItem(i);
                } else if (mAdapter.getItem(i) instanceof RoomMeetingHostFragment) {
                    if (mShortCutDevice.getType() == 0x10)
                        mPager.setCurrentItem(i);
                } else if (mAdapter.getItem(i) instanceof RoomOtherFragment) {
                    if (mShortCutDevice.getType() == 0xFF)
                        mPager.setCurrentItem(i);
                }
            } else if (null != mShortCutTpd) {
                // Only tpd types 5 and 6 map to a page; any other type leaves the pager where it
                // is.
                if (mAdapter.getItem(i) instanceof RoomHMDControlFragment) {
                    if (mShortCutTpd.getTpdType() == 5)
                        mPager.setCurrentItem(i);

                } else if (mAdapter.getItem(i) instanceof RoomBackAudioFragment) {
                    if (mShortCutTpd.getTpdType() == 6)
                        mPager.setCurrentItem(i);

                }
            }

        }
    }

    private void initSensor() {
        DeviceDB db = new DeviceDB();
        // Reads this area's devices under the last mainframe code, filtered by 7. If the list is
        // empty, no request is sent and the strip and any running timer stay unchanged.
        List<Device> devices = db.getDevice(ConnMfManager.getLastMainframeCode(), mArea.getAreaId(), 7);
        // The database is released right after the read, before the asynchronous request starts.
        db.dispose();
        if (ListUtils.isEmpty(devices)) {
            return;
        }

        // The ids keep the order of the device list and are sent as the single element of the
        // task's argument array.
        int[] ids = new int[devices.size()];
        for (int i = 0; i < devices.size(); i++) {
            ids[i] = devices.get(i).getDeviceId();
        }

        getSensorData(ids);
    }

    private void getSensorData(int[] ids) {
        ICSAsyncTaskManager.getInstance().executeTask(7, mContext,
                new ICSAsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(Object obj) {
                        // The success object is cast to ICSDevicesStatus, so task 7 must deliver
                        // that type. A failure does nothing, and the previous readings and timer
                        // stay in place.
                        ICSDevicesStatus deviceStatus = (ICSDevicesStatus) obj;
                        List<ICSDevicesStatus.ICSDeviceStatus> deviceStatusList = deviceStatus.getDevstatus();
                        if (ListUtils.isEmpty(deviceStatusList)) {
                            return;
                        }

                        // Flattens every device's status list into one list. A device that reports
                        // three statuses therefore fills three cells.
                        List<ICSStatus> statuses = new ArrayList<ICSStatus>();
                        for (int i = 0; i < deviceStatusList.size(); i++) {
                            statuses.addAll(deviceStatusList.get(i).getStatus());
                        }

                        if (ListUtils.isEmpty(statuses)) {
                            return;
                        }

                        setSensorView(statuses);
                    }

                    @Override
                    public void onFailListener(Object obj) {

                    }
                }, new Object[]{ids});
    }

    private void setSensorView(final List<ICSStatus> list) {
        final int count = list.size();
        // Rounds up to the number of two-cell blocks. Example: 5 statuses give 5 / 2 = 2, and the
        // odd remainder makes 3 blocks.
        int sendorBlock = count / 2;
        if (count % 2 != 0) {
            sendorBlock += 1;
        }
        final int blockCount = sendorBlock;
        // The callback may arrive off the UI thread, so all view changes are posted to it.
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Clears the old cells so that repeated refreshes replace the readings instead of
                // piling them up.
                mSensorLayout.removeAllViews();
                int i = 0;
                while (i < count) {
                    ICSStatus status1 = null;
                    ICSStatus status2 = null;

                    if (count < i + 1) {
                        break;
                    } else {
                        status1 = list.get(i);
                    }

                    // Each pass adds two 20dp cells, so one pass takes the same 40dp that
                    // SensorTimerTask scrolls on each tick.
                    TextView tv1 = new TextView(mContext);
                    tv1.setText(MyAppUtil.getSensorShowString(mContext, status1));
                    tv1.setGravity(Gravity.CENTER);
                    tv1.setHeight(ScreenUtil.dip2px(20));
                    tv1.setTextColor(mContext.getResources().getColor(R.color.color_2e3135));
                    tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    tv1.getPaint().setFakeBoldText(true);

                    TextView tv2 = new TextView(mContext);
                    tv2.setText("");
                    tv2.setGravity(Gravity.CENTER);
                    tv2.setHeight(ScreenUtil.dip2px(20));
                    tv2.setTextColor(mContext.getResources().getColor(R.color.color_2e3135));
                    tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    tv2.getPaint().setFakeBoldText(true);

                    // With an odd count, the last pass leaves tv2 as an empty string, so the final
                    // block still has full height.
                    if (count > i + 1) {
                        status2 = list.get(i + 1);
                        tv2.setText(MyAppUtil.getSensorShowString(mContext, status2));
                    }
                    mSensorLayout.addView(tv1);
                    mSensorLayout.addView(tv2);

                    i += 2;
                }

                mSensorLayout.postInvalidate();
            }
        });

        // A result that comes after onPause starts no timer; onResume asks again and starts it.
        if (!isResumed()) {
            return;
        }
        // Replacing any earlier timer keeps repeated refreshes from running several scrolling
        // tickers at once.
        if (mSensorTimer != null) {
            mSensorTimer.cancel();
        }
        mSensorTimer = new Timer();
        // blockCount is fixed when the timer is created; a later refresh with a different count
        // needs a new timer, which this method creates.
        mSensorTimer.scheduleAtFixedRate(new SensorTimerTask(blockCount), SENSOR_INTERVAL, SENSOR_INTERVAL);
    }

    /**
     * 点击事件监听器
     * 
     */
    @Override
    public void onClick(View view) {
        // The back icon and the room title do the same thing: both return through
        // RoomTabFragment.backFragment.
        switch (view.getId()) {
        case R.id.room_back:
        case R.id.room_name:
            RoomTabFragment.backFragment();
            break;
        default:
            break;
        }
    }

    /**
     * Runs on the Timer's own thread, so the scroll is posted to the UI thread. pageCount is the
     * number of 40dp blocks in the strip.
     */
    private class SensorTimerTask extends TimerTask {
        private int pageCount;

        public SensorTimerTask(int dataCount) {
            pageCount = dataCount;
        }

        @Override
        public void run() {
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    int currentY = mSensorScrollView.getScrollY();
                    int targetY = 0;
                    // At the last block's offset, the target falls back to 0 and the strip wraps
                    // to the top. Example: with 3 blocks and step s, the offsets go 0, s, 2s, then
                    // back to 0.
                    if (currentY != ScreenUtil.dip2px(40) * (pageCount - 1)) {
                        targetY = currentY + ScreenUtil.dip2px(40);
                    }

                    RollSeneorAnimation animation = new RollSeneorAnimation(mSensorScrollView, currentY, targetY);
                    // The 300 ms animation is much shorter than the 5000 ms tick, so each step
                    // finishes before the next one starts.
                    animation.setDuration(300);
                    animation.setFillAfter(true);
                    mSensorScrollView.startAnimation(animation);
                }
            });

        }
    }

    /**
     * Moves the view's scroll position instead of applying a transform, stepping linearly from
     * start to start + delta.
     */
    private class RollSeneorAnimation extends Animation {

        private int start;
        private int delta;
        private View scrollView;

        private RollSeneorAnimation(ScrollView scrollView, int start, int end) {
            this.start = start;
            this.delta = end - start;
            this.scrollView = scrollView;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            int y = 0;
            // The last frame sets the exact end, because integer truncation in earlier frames can
            // leave the view short. Example: with start 0 and delta 80, time 0.5 gives 40, and
            // time 1.0 gives exactly 80.
            if (interpolatedTime < 1.0f) {
                y = start + (int) (delta * interpolatedTime);
            } else {
                y = start + delta;
            }
            scrollView.scrollTo(0, y);
        }
    }
}
