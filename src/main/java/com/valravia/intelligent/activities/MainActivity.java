/*
 * Runs the app's main screen: four tab images sit over a ViewPager whose pages 0 to 3 are room,
 * security, mission and setting. A tap on a tab goes through onClick, which moves the pager and
 * calls chooseFram. A swipe goes through onPageSelected, which maps the page back to a tab id.
 * Both paths end in changeBtnImage, which redraws the icons. mCurrentTab holds the selected tab's
 * view id, and the cached security flag gates the security page for both taps and swipes. Touches
 * are also handed to registered listeners before normal dispatch.
 */
package com.valravia.intelligent.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.pager.MainPagerAdapter;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.db.NotCheckedAlarmDB;
import com.valravia.intelligent.dialog.SingleButtonConfirmDialog;
import com.valravia.intelligent.fragment.RoomFragment;
import com.valravia.intelligent.fragment.RoomTabFragment;
import com.valravia.intelligent.manager.AppManager;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedPrefManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.EzAccount;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Set in onCreate to the newest instance, so getInstance returns null until the first onCreate
     * has run.
     */
    private static MainActivity instance;

    /**
     * Cached result of the security area lookup: 0 means not yet checked, -1 means no area was
     * found and 1 means one was found. Once it is nonzero the database is never queried again.
     */
    private int security = 0;

    private ImageView mMainTabMyRoom;
    private ImageView mMainTabSecurity;
    private ImageView mMainTabMission;
    private ImageView mMainTabSetting;
    /**
     * Holds a tab's view id such as R.id.main_tab_security, not a pager index; onPageSelected
     * converts between the two.
     */
    private int mCurrentTab;

    public static EzAccount mEzAccount;
    private long mClickMyRoomFragmentTime;
    private int mStartAction;
    private ViewPager viewPager;
    private MainPagerAdapter mainPagerAdapter;

    /**
     * Initial capacity only; the list grows past 10, and null entries are skipped when touches are
     * dispatched.
     */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AppManager.checkUpgrade(mContext);
        mainPagerAdapter = new MainPagerAdapter(mContext, getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);


        viewPager.setAdapter(mainPagerAdapter);
        viewPager.setOnPageChangeListener(this);

		instance = this;
		// Restores the tab id written by onSaveInstanceState under the same "CurrentTab" key; a
		// fresh start selects the room tab.
		if (savedInstanceState != null) {
			mCurrentTab = savedInstanceState.getInt("CurrentTab");
		} else {
			mCurrentTab = R.id.main_tab_my_room;
		}

        /*
         * 拿到各个图片控件.
         */
        mMainTabMyRoom = (ImageView) findViewById(R.id.main_tab_my_room);
        mMainTabSecurity = (ImageView) findViewById(R.id.main_tab_security);
        mMainTabMission = (ImageView) findViewById(R.id.main_tab_mission);
        mMainTabSetting = (ImageView) findViewById(R.id.main_tab_setting);

        /**
         * 设置tab按钮的监听事件.
         */
        mMainTabMyRoom.setOnClickListener(this);
        mMainTabSecurity.setOnClickListener(this);
        mMainTabMission.setOnClickListener(this);
        mMainTabSetting.setOnClickListener(this);

        /**
         * 得到主界面上面的跳转标记，看是那个跳转过来的，替换到对应的fragment就好了.
         */
        mStartAction = getIntent().getIntExtra("action", 0);

        // action 1 opens the security tab
        if (mStartAction == 1) {
            // chooseFram runs before setCurrentItem so that the onPageSelected(1) callback finds
            // security already current and does not run the role check again.
            chooseFram(R.id.main_tab_security);
            viewPager.setCurrentItem(1);
        } else {
            chooseFram(mCurrentTab);
        }

        /*
         * 手势解锁.
         * */
        if (SharedPrefManager.getGestureOpen(mContext)) {
            showActivity(UnlockGesturePasswordActivity.class);
        }
    }

    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Updates only the icons and mCurrentTab; callers move the pager themselves when a tap, not a
     * swipe, started the change.
     */
    private void chooseFram(int currentTab) {
        changeBtnImage(currentTab);
        mCurrentTab = currentTab;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("CurrentTab", mCurrentTab);
    }

    @Override
    public void onClick(View v) {
        Log.w(MainActivity.class.getSimpleName(), "onClick: " + v.getId());
        switch (v.getId()) {
            case R.id.main_tab_my_room: {
                if (mCurrentTab != R.id.main_tab_my_room) {//防止重复划出
                    viewPager.setCurrentItem(0);
                    chooseFram(R.id.main_tab_my_room);
                } else {
                    //已经在tab上，检查current fragment，如果是room fragment,则按返回
                    if (RoomTabFragment.getCurrentFragment() != null
                            && RoomTabFragment.getCurrentFragment() instanceof RoomFragment) {
                        RoomTabFragment.backFragment();
                    } else {
                        Fragment fragment = mainPagerAdapter.getItem(viewPager.getCurrentItem());
                        if (fragment instanceof RoomTabFragment) {
                            RoomTabFragment tempFragment = ((RoomTabFragment) fragment);
                            // A second tap on the already selected room tab within 200 ms counts
                            // as a double tap: taps at 1000 and 1150 ms differ by 150, so the list
                            // scrolls to the top.
                            if (System.currentTimeMillis() - mClickMyRoomFragmentTime < 200) {
                                tempFragment.mMyRoomFragment.scroll2Top();
                            }
                        }
                    }
                }
                // Recorded on every room tab tap, including the first, so the next tap can be
                // measured against it.
                mClickMyRoomFragmentTime = System.currentTimeMillis();
            }
            break;
            case R.id.main_tab_security: {
                if (mCurrentTab != R.id.main_tab_security) {//防止重复划出
                    // Only the first security tap or swipe queries AreaDB, and the database is
                    // disposed right after the lookup. Later taps reuse the cached answer, so a -1
                    // result shows the error dialog every time.
                    if (security == 0) {
                        AreaDB areaDB = new AreaDB();
                        Area oldAreaModel = areaDB.getAreaById(ConnMfManager.getLastMainframeCode(), Area.SECURITY_ROLE_ID);
                        areaDB.dispose();
                        if (oldAreaModel == null) {
                            security = -1;
                        } else {
                            security = 1;
                        }
                    }

                    if (security == -1) {
                        SingleButtonConfirmDialog confirmWithCheck = new SingleButtonConfirmDialog(mContext);
                        confirmWithCheck.setTitleText(R.string.security_role_error);
                        confirmWithCheck.show();
                    } else {
                        // Steps the room tab back out of a RoomFragment before the page changes,
                        // the same step a repeated room tab tap takes.
                        backMainRoom();
                        // ViewPager calls onPageSelected(1) from inside this call; mCurrentTab is
                        // not yet security, so onClick is entered again, finds the cached flag set
                        // to 1, and selects the tab before this outer call finishes.
                        viewPager.setCurrentItem(1);
                        chooseFram(R.id.main_tab_security);
                    }
                }
            }
            break;
            case R.id.main_tab_mission: {
                if (mCurrentTab != R.id.main_tab_mission) {//防止重复划出
                    backMainRoom();
                    viewPager.setCurrentItem(2);
                    chooseFram(R.id.main_tab_mission);
                }
            }
            break;
            case R.id.main_tab_setting: {
                if (mCurrentTab != R.id.main_tab_setting) {//防止重复划出
                    backMainRoom();
                    viewPager.setCurrentItem(3);
                    chooseFram(R.id.main_tab_setting);
                }
            }
            break;
        }
        Log.e(MainActivity.class.getSimpleName(), "viewPager: " + viewPager.getAdapter().getCount());
    }

    private void backMainRoom() {
        if (RoomTabFragment.getCurrentFragment() != null
                && RoomTabFragment.getCurrentFragment() instanceof RoomFragment) {
            RoomTabFragment.backFragment();
        }
    }

    /**
     * Resets all four icons to their plain images, then swaps in the selected image for newTab.
     * The security icon has an extra variant driven by unchecked alarms: with 3 unchecked and
     * newTab security, main_tab_security_not_checked_sel is shown.
     */
    private void changeBtnImage(int newTab) {
        int notChecked = NotCheckedAlarmDB.getNotCheckedNum(ConnMfManager.getLastMainframeCode());
        mMainTabMyRoom.setImageResource(R.drawable.main_tab_my_room);
        if (notChecked > 0) {
            mMainTabSecurity.setImageResource(R.drawable.main_tab_security_not_checked);
        } else {
            mMainTabSecurity.setImageResource(R.drawable.main_tab_security);
        }
        mMainTabMission.setImageResource(R.drawable.main_tab_mission);
        mMainTabSetting.setImageResource(R.drawable.main_tab_setting);
        switch (newTab) {
            case R.id.main_tab_my_room:
                mMainTabMyRoom.setImageResource(R.drawable.main_tab_my_room_sel);
                break;
            case R.id.main_tab_security:
                if (notChecked > 0) {
                    mMainTabSecurity.setImageResource(R.drawable.main_tab_security_not_checked_sel);
                } else {
                    mMainTabSecurity.setImageResource(R.drawable.main_tab_security_sel);
                }
                break;
            case R.id.main_tab_mission:
                mMainTabMission.setImageResource(R.drawable.main_tab_mission_sel);
                break;
            case R.id.main_tab_setting:
                mMainTabSetting.setImageResource(R.drawable.main_tab_setting_sel);
                break;

        }
        Log.e(MainActivity.class.getSimpleName(), "changeBtnImage: " + newTab);
    }

    private void addContentLayout(Fragment content, int fragmentId) {

    }

	public void changeMainframeConn() {
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the whole task to the background instead of finishing this activity;
            // returning true consumes the key.
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded, and only to the fragment of the current page;
        // other result codes stop after super.
        if (resultCode == Activity.RESULT_OK) {
            Fragment fragment = mainPagerAdapter.getItem(viewPager.getCurrentItem());
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Can be called from any thread: the icon redraw is posted to the UI thread and reuses the
     * current tab, for example after the unchecked alarm count changes.
     */
    public void refreshTabImage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeBtnImage(mCurrentTab);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page indexes match the setCurrentItem calls in onClick: 0 room, 1 security, 2 mission, 3
        // setting.
        switch (position) {
            case 0:
                chooseFram(R.id.main_tab_my_room);
                break;
            case 1:
                // A swipe onto the security page takes the same role check as a tap on its tab and,
                // when that fails, goes back to the page it came from.
                if (mCurrentTab != R.id.main_tab_security) {
                    onClick(mMainTabSecurity);
                    // If the role check failed, mCurrentTab is unchanged, so the pager returns to
                    // page 2 when mission was current and to page 0 otherwise.
                    if (mCurrentTab != R.id.main_tab_security)
                        viewPager.setCurrentItem(mCurrentTab == R.id.main_tab_mission ? 2 : 0);
                }
                break;
            case 2:
                chooseFram(R.id.main_tab_mission);
                break;
            case 3:
                chooseFram(R.id.main_tab_setting);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every registered listener sees each touch before the view tree does. Their return values
        // are ignored, so they cannot consume the event.
        for (MyOnTouchListener listener : onTouchListeners) {
            if (listener != null) {
                listener.onTouch(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * There is no duplicate check, so a listener registered twice is called twice per touch; each
     * unregister call removes only one entry.
     */
    public void registerMyOnTouchListener(MyOnTouchListener listener) {
        onTouchListeners.add(listener);
    }

    public void unregisterMyOnTouchListener(MyOnTouchListener listener) {
        onTouchListeners.remove(listener);
    }

	/**
	 * Implemented by code that needs raw touches on the whole screen; the boolean it returns has
	 * no effect on dispatch.
	 */
	public interface MyOnTouchListener {
		public boolean onTouch(MotionEvent ev);
	}
}
