/*
 * Shows one area's device controls as tabbed pages and scrolls a strip of sensor readings.
 * onCreate reads the Area, plus an optional shortcut Device or Tpd, from the intent and builds the
 * pager. jumpFragment then moves to the page matching the shortcut. Each onResume loads the area's
 * type-7 devices from DeviceDB, asks ICS task 7 for their status and lays out the readings two per
 * row. setSensorView then starts a Timer that scrolls the strip one row every five seconds,
 * wrapping to the top. onPause cancels that timer, and mResumed stops a late reply from starting a
 * new one.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.valravia.intelligent.fragment.RoomAirFragment;
import com.valravia.intelligent.fragment.RoomBGMFragment;
import com.valravia.intelligent.fragment.RoomBackAudioFragment;
import com.valravia.intelligent.fragment.RoomDaliFragment;
import com.valravia.intelligent.fragment.RoomFloorHeatingFragment;
import com.valravia.intelligent.fragment.RoomFreshAirFragment;
import com.valravia.intelligent.fragment.RoomHMDControlFragment;
import com.valravia.intelligent.fragment.RoomLavoFreshAirFragment;
import com.valravia.intelligent.fragment.RoomLightCurtainFragment;
import com.valravia.intelligent.fragment.RoomOtherFragment;
import com.valravia.intelligent.fragment.RoomVideoFragment;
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

public class RoomActivity extends BaseActivity implements View.OnClickListener {

    private PagerSlidingTabStrip mTabs;
    private ViewPager mPager;
    private RoomPagerAdapter mAdapter;
    private Area mArea;
    private Device mShortCutDevice;
    private Tpd mShortCutTpd;
    private ScrollView mSensorScrollView;
    private LinearLayout mSensorLayout;
    private TextView roomName;
    private ImageView roomBack;
    private Timer mSensorTimer;
    private long SENSOR_INTERVAL = 5000;
    private boolean mResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mArea = (Area) intent.getSerializableExtra("info");
        mShortCutDevice = (Device) intent.getSerializableExtra("action");
        mShortCutTpd = (Tpd) intent.getSerializableExtra("user");
        // Without an Area nothing can be built, so the activity closes before any layout is set.
        if(mArea  == null){
            finish();
            return;
        }
        setContentView(R.layout.activity_room);
        roomBack = (ImageView) findViewById(R.id.room_back);
        roomName = (TextView) findViewById(R.id.room_name);
        roomBack.setOnClickListener(this);
        roomName.setOnClickListener(this);
        roomName.setText(mArea.getAreaName());
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 100 keeps every realistic page alive, so device fragments are not destroyed
        // and rebuilt while swiping between tabs.
        mPager.setOffscreenPageLimit(100);
        mAdapter = new RoomPagerAdapter(mContext,getSupportFragmentManager(),mArea,mShortCutDevice);
        mPager.setAdapter(mAdapter);
        mTabs.setViewPager(mPager);

        mSensorScrollView = (ScrollView) findViewById(R.id.sensor_scroll_view);
        mSensorScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch means the user cannot scroll the sensor strip by hand.
                // Only the timer animation moves it.
                return true;
            }
        });
        mSensorLayout = (LinearLayout) findViewById(R.id.sensor_layout);
        jumpFragment();

    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        // Sensor status is requested once per resume. The timer only scrolls what that request
        // returned and does not fetch again.
        initSensor();
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        if (mSensorTimer!=null) {
            // Clearing the field as well as cancelling lets the next setSensorView see null and
            // create a fresh Timer.
            mSensorTimer.cancel();
            mSensorTimer = null;
        }
    }

    // Select the page that matches the shortcut device or tpd type
    private void jumpFragment(){
        // Every page is checked and setCurrentItem is called on each match, so if several pages
        // match, the last one wins. A shortcut Device is checked before a Tpd, and the Tpd is
        // ignored when both are present.
        for(int i=0;i<mAdapter.getCount();i++){
            if(null != mShortCutDevice){
                if(mAdapter.getItem(i) instanceof RoomLightCurtainFragment){
                    if(mShortCutDevice.getType() == 1
                            || mShortCutDevice.getType() == 4
                            || mShortCutDevice.getType() == 13){
                        mPager.setCurrentItem(i);
                    }

                } else if(mAdapter.getItem(i) instanceof RoomDaliFragment) {
                    if(mShortCutDevice.getType() == 20){
                        mPager.setCurrentItem(i);
                    }

                } else if(mAdapter.getItem(i) instanceof RoomAirFragment){
                    if(mShortCutDevice.getType() == 2){
                        mPager.setCurrentItem(i);
                    }

                } else if(mAdapter.getItem(i) instanceof RoomFloorHeatingFragment){
                    if(mShortCutDevice.getType() == 3){
                        mPager.setCurrentItem(i);
                    }

                } else if(mAdapter.getItem(i) instanceof RoomVideoFragment){
                    if(mShortCutDevice.getType() == 5){
                        mPager.setCurrentItem(i);
                    }

                } else if(mAdapter.getItem(i) instanceof RoomBGMFragment){
                    if(mShortCutDevice.getType() == 6){
                        mPager.setCurrentItem(i);
                    }

                } else if(mAdapter.getItem(i) instanceof RoomFreshAirFragment){
                    // Type 11 is split by subtype: subtype 3 selects RoomLavoFreshAirFragment, and
                    // every other subtype selects RoomFreshAirFragment.
                    if(mShortCutDevice.getType() == 11 && mShortCutDevice.getSubType()!=3){
                        mPager.setCurrentItem(i);
                    }

                } else if(mAdapter.getItem(i) instanceof RoomLavoFreshAirFragment){
                    if(mShortCutDevice.getType() == 11 && mShortCutDevice.getSubType()==3){
                        mPager.setCurrentItem(i);
                    }

                } else if(mAdapter.getItem(i) instanceof RoomOtherFragment){
                    if(mShortCutDevice.getType() == 255){
                        mPager.setCurrentItem(i);
                    }

                }
            } else if(null != mShortCutTpd){
                if(mAdapter.getItem(i) instanceof RoomHMDControlFragment){
                    if(mShortCutTpd.getTpdType() == 5){
                        mPager.setCurrentItem(i);
                    }

                } else if(mAdapter.getItem(i) instanceof RoomBackAudioFragment){
                    if(mShortCutTpd.getTpdType() == 6){
                        mPager.setCurrentItem(i);
                    }

                }
            }
        }
    }

    private void initSensor() {
        DeviceDB deviceDB = new DeviceDB();
        // device type 7: sensors
        List<Device> deviceList = deviceDB.getDevice(ConnMfManager.getLastMainframeCode(),mArea.getAreaId(), 7);
        deviceDB.dispose();
        if (ListUtils.isEmpty(deviceList)) {
            return;
        }
        int[] ids = new int[deviceList.size()];
        for (int i = 0; i < deviceList.size(); i++) {
            ids[i] = deviceList.get(i).getDeviceId();
        }
        getSensorData(ids);
    }

    private void getSensorData(int[] ids) {
        ICSAsyncTaskManager.getInstance().executeTask(7,mContext, new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(Object result) {
                // The status lists of all devices are flattened into one list in device order.
                // This flat list is what setSensorView pairs into rows.
                List<ICSStatus> list = null;
                ICSDevicesStatus devicesStatus = (ICSDevicesStatus) result;
                List<ICSDevicesStatus.ICSDeviceStatus> deviceStatusList = devicesStatus.getDevstatus();
                if (!ListUtils.isEmpty(deviceStatusList)) {
                    list = new ArrayList<>();
                    for (int i = 0; i < deviceStatusList.size(); i++) {
                        list.addAll(deviceStatusList.get(i).getStatus());
                    }
                }
                // An empty or missing status list leaves the previous sensor views unchanged.
                // Failures are also ignored, so the strip keeps its last readings.
                if (!ListUtils.isEmpty(deviceStatusList)) {
                    setSensorView(list);
                }
            }

            @Override
            public void onFailListener(Object result) {

            }
        },new Object[]{ids});
    }

    private void setSensorView(List<ICSStatus> list) {
        final int count = list.size();
        // The row count is count divided by two, rounded up. For example, 5 readings give 2 with a
        // remainder, so 3 rows. The last row has an empty second cell.
        int pageCount = count / 2;
        if (count % 2 != 0)
            pageCount++;
        final int finalPageCount = pageCount;
        // Views and the timer are changed inside runOnUiThread, so these UI changes run on the
        // main thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mSensorLayout.removeAllViews();
                // Two sensor values per row
                for (int i = 0; i < count; i++) {
                    if (count < i + 1)
                        break;
                    ICSStatus cur = list.get(i);
                    TextView val1 = new TextView(mContext);
                    val1.setText(MyAppUtil.getSensorShowString(mContext, cur));
                    val1.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    val1.setHeight(ScreenUtil.dip2px(20));
                    val1.setTextColor(getResources().getColor(R.color.color_2e3135));
                    val1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    val1.getPaint().setFakeBoldText(true);
                    TextView val2 = new TextView(mContext);
                    val2.setText("");
                    val2.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    val2.setHeight(ScreenUtil.dip2px(20));
                    val2.setTextColor(getResources().getColor(R.color.color_2e3135));
                    val2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    val2.getPaint().setFakeBoldText(true);
                    if (count > i + 1) {
                        ICSStatus twin = list.get(i + 1);
                        val2.setText(MyAppUtil.getSensorShowString(mContext, twin));
                    }
                    mSensorLayout.addView(val1);
                    mSensorLayout.addView(val2);
                    i++;
                }
                mSensorLayout.postInvalidate();
                // Both conditions are needed: the null check stops repeated replies from stacking
                // timers, and mResumed stops a reply arriving after onPause from restarting the
                // scroll.
                if (mResumed && mSensorTimer == null) {
                    mSensorTimer = new Timer();
                    mSensorTimer.scheduleAtFixedRate(new SensorTimerTask(finalPageCount), SENSOR_INTERVAL, SENSOR_INTERVAL);
                }
            }
        });
    }

    /**
     * Each tick scrolls the strip down by one 36dp row, or back to 0 once it reaches the last
     * row's offset of 36dp × (pageCount − 1). For example, with 3 rows and 36dp equal to 108 px,
     * the offsets cycle 0 → 108 → 216 → 0. With one row the target is always 0.
     */
    private class SensorTimerTask extends TimerTask {

        private int pageCount;

        public SensorTimerTask(int pageCount) {
            this.pageCount = pageCount;
        }

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Timer ticks run on the Timer's own thread, so the scroll position is read
                    // and the animation started inside runOnUiThread.
                    int curY = mSensorScrollView.getScrollY();
                    int desY = curY;
                    if (curY != ScreenUtil.dip2px(36) * (pageCount - 1)) {
                        desY += ScreenUtil.dip2px(36);
                    } else {
                        desY = 0;
                    }
                    RollSeneorAnimation animation = new RollSeneorAnimation(mSensorScrollView, curY, desY);
                    animation.setDuration(300);
                    // Fill-after keeps the final scroll offset in place after the 300 ms animation
                    // ends.
                    animation.setFillAfter(true);
                    mSensorScrollView.startAnimation(animation);
                }
            });
        }

    }

    /**
     * Animates the ScrollView's scroll offset rather than transforming the view. Each frame calls
     * scrollTo with start + delta × progress. For example, start 108, end 216, progress 0.5 gives
     * 162.
     */
    private class RollSeneorAnimation extends Animation {

        private int start;
        private int delta;
        private View target;

        private RollSeneorAnimation(ScrollView v, int startVal, int endVal) {
            start = startVal;
            delta = endVal - startVal;
            target = v;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            int ret;
            // The final frame uses start + delta exactly, so truncation in the int cast cannot
            // leave the view a pixel short. The next tick compares against this exact offset.
            if (interpolatedTime < 1.0f) {
                ret = start + (int) (delta * interpolatedTime);
            } else {
                ret = start + delta;
            }
            target.scrollTo(0, ret);
        }

    }

    @Override
    public void onClick(View v) {
        // Both the back arrow and the room name simply close the activity.
        switch (v.getId()){
            case R.id.room_back:
            case R.id.room_name:
                finish();
                break;
            default:
                break;
        }
    }
}
