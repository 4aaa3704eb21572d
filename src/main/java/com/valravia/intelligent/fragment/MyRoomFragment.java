/*
 * Builds the home page for the last connected mainframe from local databases in onCreateView: the
 * floors, the rooms of the chosen floor with their lights and shortcuts, the global scenes, the
 * banners, the weather and the message dot. On first entry it asks the server for weather, banners
 * and shortcuts, and each success rereads local data only while mIsCreated is true. Two runnables
 * share mHandler: one rolls the banner pager, the other polls room light state while the fragment
 * is resumed and not hidden. The static getInstance exposes the live instance so that public
 * refreshers such as initScene, getShortcut, changeFloor and refreshTimer can be called from
 * outside.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.BaseActivity;
import com.valravia.intelligent.adapter.MainGridRoomAdapter;
import com.valravia.intelligent.adapter.MainRoomAdapter;
import com.valravia.intelligent.adapter.MainSceneAdapter;
import com.valravia.intelligent.adapter.pager.RollViewPagerAdapter;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.db.BannerDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.db.EntitySceneDB;
import com.valravia.intelligent.db.SceneDB;
import com.valravia.intelligent.db.ShortcutDB;
import com.valravia.intelligent.dialog.ChangeFloorDialog;
import com.valravia.intelligent.dialog.ChooseImageDialog;
import com.valravia.intelligent.manager.AppManager;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.MfMessageManager;
import com.valravia.intelligent.manager.SharedPrefManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.manager.WeatherManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.AreaShortcut;
import com.valravia.intelligent.model.Banner;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.MainItemArea;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.model.SceneRoomMode;
import com.valravia.intelligent.model.Shortcut;
import com.valravia.intelligent.model.Weather;
import com.valravia.intelligent.model.ics.ICSZoneLightStauts;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.Constant;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.MyAppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页：当前楼层的房间（列表或九宫格）、全局情景、房间快捷方式、天气、banner、主机消息提醒
 */
public class MyRoomFragment extends BaseFragment implements View.OnClickListener {

	/** ChooseImageDialog 选择系统图片的请求码 */
	private static final int REQUEST_SYS_IMAGE = 4374;
	/** banner 自动翻页间隔 */
	private static final int BANNER_ROLL_INTERVAL = 4000;

	/**
	 * Set in onCreateView and cleared in onDestroy; callers check it for null.
	 */
	private static MyRoomFragment instance;

	private ScrollView mScrollView;
	private TextView mFloorText;
	private TextView mMainframeName;
	private ImageView mChangeLayoutBtn;
	private View mMessageDot;
	private TextView mWeatherCity;
	private TextView mWeatherTmp;
	private TextView mWeatherTxt;
	private ViewPager mBannerPager;
	private GridView mSceneGrid;
	private GridView mRoomGrid;
	private View mRoomEmpty;

	/**
	 * Floor numbers from AreaDB for the current mainframe. initFloor replaces the list wholesale,
	 * and its size decides whether the floor picker opens.
	 */
	private List<Integer> mFloors = new ArrayList<Integer>();
	// 0 means every floor (AreaDB.getAreaByFloor)
	private int mFloor;
	/**
	 * The room adapters receive this same list object, so it is always cleared and refilled in
	 * place, never replaced.
	 */
	private List<MainItemArea> mRooms = new ArrayList<MainItemArea>();
	/**
	 * mSceneAdapter shares this list, so initScene rebuilds it in place.
	 */
	private List<Scene> mScenes = new ArrayList<Scene>();
	private MainSceneAdapter mSceneAdapter;
	private RollViewPagerAdapter mBannerAdapter;

	// 更换图片的房间
	private MainItemArea mChangeImageArea;

	/**
	 * One handler carries both mLightRunnable and mBannerRunnable. removeCallbacks for one of them
	 * leaves the other queued.
	 */
	private Handler mHandler = new Handler();
	/**
	 * This field outlives onDestroyView, so a view rebuilt on the same fragment does not trigger
	 * the server fetch again.
	 */
	private boolean mFirstIn = true;

	public static MyRoomFragment getInstance() {
		return instance;
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		instance = this;
		View view = inflater.inflate(R.layout.fram_my_room, null);

		mScrollView = (ScrollView) view.findViewById(R.id.my_room_scroll_view);
		mFloorText = (TextView) view.findViewById(R.id.my_room_floor);
		mMainframeName = (TextView) view.findViewById(R.id.my_room_mainframe_name);
		mChangeLayoutBtn = (ImageView) view.findViewById(R.id.my_room_change_layout);
		mMessageDot = view.findViewById(R.id.my_room_message_dot);
		mWeatherCity = (TextView) view.findViewById(R.id.my_room_weather_city);
		mWeatherTmp = (TextView) view.findViewById(R.id.my_room_weather_tmp);
		mWeatherTxt = (TextView) view.findViewById(R.id.my_room_weather_txt);
		mBannerPager = (ViewPager) view.findViewById(R.id.my_room_banner);
		mSceneGrid = (GridView) view.findViewById(R.id.my_room_scene_grid);
		mRoomGrid = (GridView) view.findViewById(R.id.my_room_grid);
		mRoomEmpty = view.findViewById(R.id.my_room_empty);

		mFloorText.setOnClickListener(this);
		mChangeLayoutBtn.setOnClickListener(this);
		view.findViewById(R.id.my_room_message).setOnClickListener(this);

		// ConnMfManager.getLast() is expected to return a mainframe here, because its name is read
		// without a null check.
		mMainframeName.setText(ConnMfManager.getLast().getMainframeName());

		// The adapter is created once per view. initScene only refills mScenes and notifies this
		// adapter, so initScene must not run before this line.
		mSceneAdapter = new MainSceneAdapter(mContext, mScenes);
		mSceneGrid.setAdapter(mSceneAdapter);

		// initFloor must run before initRoom because it settles mFloor, which initRoom uses to
		// choose the areas.
		initFloor();
		initRoom();
		initScene();
		initBanner();
		initWeather();
		changeMessageStatus();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 服务器数据只在第一次进入时刷新
		if (mFirstIn) {
			mFirstIn = false;
			getServerData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// jpush/Receiver sets the flag after a door-open notification; the badge is read again
		// when the home tab comes back.
		if (AppManager.HAVE_NEW_DOOR_OPEN_MESSAGE) {
			AppManager.HAVE_NEW_DOOR_OPEN_MESSAGE = false;
			changeMessageStatus();
		}
		// onResume also fires while the fragment is hidden behind another page of the room tab, so
		// polling starts only when the fragment is shown.
		if (!isHidden()) {
			startTimer();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the light poll stops here. mBannerRunnable is removed only in initBanner and
		// onDestroy.
		stopTimer();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hidden while a room or the message list is shown in the room tab.
		if (hidden) {
			stopTimer();
		} else {
			changeMessageStatus();
			startTimer();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopTimer();
		// The banner runnable is removed here as well, because stopTimer covers only the light
		// poll.
		mHandler.removeCallbacks(mBannerRunnable);
		// The static reference is cleared only if onCreateView of a newer instance has not already
		// replaced it.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_room_floor:
			showChangeFloorDialog(v);
			break;
		case R.id.my_room_change_layout:
			// 列表 / 九宫格 切换
			SharedPrefManager.setChangeLayout(!SharedPrefManager.getChangeLayout(mContext));
			setRoomAdapter();
			break;
		case R.id.my_room_message:
			// The current mainframe's messages are cleared before the dot is redrawn, so
			// checkNewMessage reports none and the dot is hidden.
			MfMessageManager.clearlMessage(ConnMfManager.getLastMainframeCode());
			AppManager.HAVE_NEW_DOOR_OPEN_MESSAGE = false;
			changeMessageStatus();
			RoomTabFragment.changeFragment(MainframeMsgFragment.getInstance(), null);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// MainActivity and RoomTabFragment forward RESULT_OK only.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SYS_IMAGE && data != null) {
			String imageUrl = data.getStringExtra(BaseActivity.STRING_KEY);
			// mChangeImageArea is set by changeImage before the picker opens. An empty image path
			// leaves the room unchanged.
			if (mChangeImageArea != null && !TextUtils.isEmpty(imageUrl)) {
				setAreaPic(mChangeImageArea, imageUrl);
			}
		}
	}

	/**
	 * 双击首页tab回到顶部
	 */
	public void scroll2Top() {
		if (mScrollView != null) {
			mScrollView.smoothScrollTo(0, 0);
		}
	}

	/**
	 * 长按房间图片：从系统图库选择房间背景
	 */
	public void changeImage(int position) {
		// A position at or past mRooms.size() is ignored, for example position 5 when 5 rooms are
		// listed.
		if (position >= mRooms.size()) {
			return;
		}
		mChangeImageArea = mRooms.get(position);
		ChooseImageDialog dialog = new ChooseImageDialog(mContext);
		dialog.showSysImage();
		dialog.show();
	}

	/**
	 * 关灯后重新计时，避免马上被旧的灯光状态覆盖
	 */
	public void refreshTimer() {
		// Removing the pending poll first means the next one comes a full interval later instead
		// of right away.
		stopTimer();
		// No poll is queued while the fragment is paused or hidden. onResume or
		// onHiddenChanged(false) restarts it.
		if (isResumed() && !isHidden()) {
			mHandler.postDelayed(mLightRunnable, Constant.DEVICE_STUTAS_REFRESH_INTERVAL);
		}
	}

	/**
	 * 主机消息（开门记录）红点
	 */
	public void changeMessageStatus() {
		// mMessageDot stays null until onCreateView runs, so earlier calls do nothing.
		if (mMessageDot == null) {
			return;
		}
		boolean hasNew = MfMessageManager.checkNewMessage(ConnMfManager.getLastMainframeCode());
		mMessageDot.setVisibility(hasNew ? View.VISIBLE : View.GONE);
	}

	/**
	 * 从本地数据库重新读取房间快捷方式
	 */
	public void getShortcut() {
		// One ShortcutDB serves every room and is disposed after the loop, and the adapter is
		// notified once at the end.
		ShortcutDB db = new ShortcutDB();
		for (int i = 0; i < mRooms.size(); i++) {
			MainItemArea area = mRooms.get(i);
			area.setShortcutList(db.getShortcut(ConnMfManager.getLastMainframeCode(), area.getAreaId()));
		}
		db.dispose();
		notifyRoomAdapter();
	}

	/**
	 * 全局情景：入户面板（实体情景）在前，区域 0 的情景在后，最后一格进入情景管理
	 */
	public void initScene() {
		String code = ConnMfManager.getLastMainframeCode();
		mScenes.clear();

		EntitySceneDB entitySceneDB = new EntitySceneDB();
		List<Device> entityList = entitySceneDB.getAll(code);
		entitySceneDB.dispose();
		for (int i = 0; i < entityList.size(); i++) {
			Device device = entityList.get(i);
			// A device for which MyAppUtil.deleteAlarmDevice returns false is skipped. The same
			// filter is applied to the area scenes below.
			if (!MyAppUtil.deleteAlarmDevice(device)) {
				continue;
			}
			// Each kept entity device is wrapped as a SceneRoomMode with the entity flag set, its
			// device id as the scene id and its description as the name.
			SceneRoomMode entity = new SceneRoomMode();
			entity.setSceneId(device.getDeviceId());
			entity.setAreaId(device.getAreaId());
			entity.setMainframeCode(code);
			entity.setName(device.getDeviceDes());
			entity.setEntity(true);
			mScenes.add(entity);
		}

		SceneDB sceneDB = new SceneDB();
		List<Scene> sceneList = sceneDB.getSceneByAreaId(code, Area.DEVICE_AREA_ID);
		sceneDB.dispose();
		for (int i = 0; i < sceneList.size(); i++) {
			if (MyAppUtil.deleteAlarmDevice(sceneList.get(i))) {
				mScenes.add(sceneList.get(i));
			}
		}

		// MainSceneAdapter shows the last item as the scene-manager button with this name.
		Scene custom = new Scene();
		custom.setName(getString(R.string.my_room_custom_scene));
		mScenes.add(custom);

		mSceneAdapter.notifyDataSetChanged();
	}

	/**
	 * 切换楼层（ChangeFloorDialog）
	 */
	public void changeFloor(Integer floor) {
		mFloor = floor;
		mFloorText.setText(getString(R.string.room_floor, mFloor));
		// The floor list is not reread here. initRoom loads the new floor's rooms and keeps the
		// light flag for any room that is still listed.
		initRoom();
	}

	private void initFloor() {
		AreaDB db = new AreaDB();
		mFloors = db.getFloor(ConnMfManager.getLastMainframeCode());
		db.dispose();
		// With no floors, mFloor 0 selects all rooms, and the label is hidden while INVISIBLE
		// keeps its space in the layout.
		if (ListUtils.isEmpty(mFloors)) {
			mFloor = 0;
			mFloorText.setVisibility(View.INVISIBLE);
		} else {
			// The current floor is kept across reloads if it still exists, otherwise the first
			// listed floor is used. Example: floors [2, 3] with mFloor 0 switches to floor 2.
			if (!mFloors.contains(mFloor)) {
				mFloor = mFloors.get(0);
			}
			mFloorText.setVisibility(View.VISIBLE);
			mFloorText.setText(getString(R.string.room_floor, mFloor));
		}
	}

	private void showChangeFloorDialog(View anchor) {
		// With fewer than two floors there is nothing to switch to, so the tap does nothing.
		if (ListUtils.getSize(mFloors) < 2) {
			return;
		}
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		ChangeFloorDialog dialog = new ChangeFloorDialog(mContext, R.style.ChangeFloorDialog, mFloors);
		// The dialog is placed just under the label, at the label's screen y plus its height minus
		// the status bar. Example: a label at y 300 that is 40 tall, with a 60-pixel status bar,
		// gives y 280.
		dialog.setLoaction(location[0], location[1] + anchor.getHeight() - AndroidUtil.getStatusBarHeight());
		dialog.show();
	}

	/**
	 * 读取当前楼层的房间、灯光和快捷方式
	 */
	private void initRoom() {
		String code = ConnMfManager.getLastMainframeCode();
		AreaDB areaDB = new AreaDB();
		List<Area> areas = areaDB.getAreaByFloor(code, mFloor);
		areaDB.dispose();

		// The on/off state is kept for rooms that are still listed, until the next status poll.
		List<Integer> lightOn = new ArrayList<Integer>();
		for (int i = 0; i < mRooms.size(); i++) {
			if (mRooms.get(i).isLightOn()) {
				lightOn.add(mRooms.get(i).getAreaId());
			}
		}

		mRooms.clear();
		DeviceDB deviceDB = new DeviceDB();
		ShortcutDB shortcutDB = new ShortcutDB();
		for (int i = 0; i < areas.size(); i++) {
			// The result is cast to MainItemArea and then given this room's lights, its shortcuts
			// and the carried light flag.
			MainItemArea item = (MainItemArea) JavaUtil.extendsObject(new MainItemArea(), areas.get(i));
			item.setLights(deviceDB.getLight(code, item.getAreaId()));
			item.setShortcutList(shortcutDB.getShortcut(code, item.getAreaId()));
			// Example: rooms 1 and 4 were lit and the new floor lists rooms 4 and 5, so only room
			// 4 starts lit.
			item.setLightOn(lightOn.contains(item.getAreaId()));
			mRooms.add(item);
		}
		deviceDB.dispose();
		shortcutDB.dispose();

		mRoomEmpty.setVisibility(mRooms.isEmpty() ? View.VISIBLE : View.GONE);
		// A new adapter is built on every reload rather than notified, which also applies the
		// current layout preference.
		setRoomAdapter();
	}

	/**
	 * SharedPrefManager.getChangeLayout: true 九宫格，false 大图列表
	 */
	private void setRoomAdapter() {
		if (SharedPrefManager.getChangeLayout(mContext)) {
			mRoomGrid.setNumColumns(3);
			mRoomGrid.setAdapter(new MainGridRoomAdapter(mContext, mRooms));
			mChangeLayoutBtn.setImageResource(R.drawable.my_room_layout_list);
		} else {
			mRoomGrid.setNumColumns(1);
			mRoomGrid.setAdapter(new MainRoomAdapter(mContext, mRooms));
			mChangeLayoutBtn.setImageResource(R.drawable.my_room_layout_grid);
		}
	}

	/**
	 * Works with either room adapter because both are cast to BaseAdapter. Before any adapter is
	 * set it does nothing.
	 */
	private void notifyRoomAdapter() {
		if (mRoomGrid != null && mRoomGrid.getAdapter() != null) {
			((BaseAdapter) mRoomGrid.getAdapter()).notifyDataSetChanged();
		}
	}

	private void initBanner() {
		BannerDB db = new BannerDB();
		List<Banner.BannerInfo> banners = db.getBanners();
		db.dispose();
		// Any roll already queued is removed first, so a reload after GET_BANNER does not leave
		// two runnables advancing the pager.
		mHandler.removeCallbacks(mBannerRunnable);
		if (ListUtils.isEmpty(banners)) {
			mBannerPager.setVisibility(View.GONE);
			return;
		}
		mBannerPager.setVisibility(View.VISIBLE);
		mBannerAdapter = new RollViewPagerAdapter(mContext, banners, true);
		mBannerPager.setAdapter(mBannerAdapter);
		// Starts far from 0 on a multiple of the page count, so the loop can go both ways.
		mBannerPager.setCurrentItem(mBannerAdapter.mSize * 1000, false);
		// Each roll posts the next one, so this single post starts a chain that repeats every
		// BANNER_ROLL_INTERVAL milliseconds.
		mHandler.postDelayed(mBannerRunnable, BANNER_ROLL_INTERVAL);
	}

	private void initWeather() {
		Weather.WeatherInfo info = WeatherManager.getWeatherInfo();
		// An empty city is treated as having no weather: the city line shows the placeholder and
		// the other two lines are blanked.
		if (TextUtils.isEmpty(info.getCity())) {
			mWeatherCity.setText(R.string.my_room_weather_none);
			mWeatherTmp.setText("");
			mWeatherTxt.setText("");
		} else {
			mWeatherCity.setText(info.getCity());
			mWeatherTmp.setText(getString(R.string.my_room_weather_tmp, info.getTmp()));
			mWeatherTxt.setText(info.getTxt());
		}
	}

	/**
	 * 天气、banner、快捷方式
	 */
	private void getServerData() {
		// Without a network all three requests are skipped, and because mFirstIn is already false
		// they are not tried again on this fragment.
		if (!AndroidUtil.isNetworkConnected(mContext)) {
			return;
		}
		// The code is captured once, so all three callbacks work on the mainframe that was current
		// when the requests started.
		final String code = ConnMfManager.getLastMainframeCode();
		ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.GET_WEATHER, mContext,
				new ServerAsyncTaskManager.AsyncTaskListener() {
					@Override
					public void onSuccessListener(BaseModel result) {
						// mIsCreated keeps a late reply from touching views after onDestroyView.
						if (mIsCreated) {
							initWeather();
						}
					}

					@Override
					public void onFailListener(BaseModel result) {
					}
				}, code);

		ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.GET_BANNER, mContext,
				new ServerAsyncTaskManager.AsyncTaskListener() {
					@Override
					public void onSuccessListener(BaseModel result) {
						if (mIsCreated) {
							initBanner();
						}
					}

					@Override
					public void onFailListener(BaseModel result) {
					}
				});

		Map<String, String> map = new HashMap<String, String>();
		map.put("mainframeCode", code);
		map.put("phone", SharedUserManager.getUser().getPhone());
		ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.GET_SHORTCUT, mContext,
				new ServerAsyncTaskManager.AsyncTaskListener() {
					@Override
					public void onSuccessListener(BaseModel result) {
						AreaShortcut.AreaShortcutList list = (AreaShortcut.AreaShortcutList) result;
						ShortcutDB db = new ShortcutDB();
						// The server list replaces this mainframe's stored shortcuts: all of them
						// are deleted, then each returned item is inserted. An empty reply leaves
						// none.
						db.deleteByMainframeCode(code);
						if (!ListUtils.isEmpty(list.getAreaShortcutList())) {
							for (int i = 0; i < list.getAreaShortcutList().size(); i++) {
								AreaShortcut item = list.getAreaShortcutList().get(i);
								Shortcut shortcut = new Shortcut();
								shortcut.setId(item.getId());
								shortcut.setMainframeCode(code);
								shortcut.setAreaId(item.getAreaId());
								shortcut.setDeviceId(item.getDeviceId());
								shortcut.setTpdId(item.getTpdId());
								shortcut.setEntityId(item.getEntityId());
								shortcut.setSceneId(item.getSceneId());
								shortcut.setOpenDevId(item.getOpenDevId());
								db.addShortcut(shortcut);
							}
						}
						db.dispose();
						// The database is written even when the view is gone. Only the screen
						// refresh waits for mIsCreated.
						if (mIsCreated) {
							getShortcut();
						}
					}

					@Override
					public void onFailListener(BaseModel result) {
					}
				}, map);
	}

	/**
	 * 更换房间背景：服务器保存后 AreaDB 已更新，重新读取房间
	 */
	private void setAreaPic(final MainItemArea area, String imageUrl) {
		ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.SET_USER_AREA_PIC, mContext,
				new ServerAsyncTaskManager.AsyncTaskListener() {
					@Override
					public void onSuccessListener(BaseModel result) {
						AndroidUtil.showToast(mContext, R.string.my_room_change_pic_success);
						if (mIsCreated) {
							initRoom();
						}
					}

					@Override
					public void onFailListener(BaseModel result) {
						// On failure the returned error is shown as a toast and the rooms are not
						// reloaded.
						AndroidUtil.showErrorToast(mContext, result);
					}
				}, ConnMfManager.getLastMainframeCode(), SharedUserManager.getUser().getId(), area.getAreaId(),
				imageUrl);
	}

	private void startTimer() {
		// Removing first keeps at most one poll chain queued, and post runs the first poll at once
		// instead of after an interval.
		stopTimer();
		mHandler.post(mLightRunnable);
	}

	private void stopTimer() {
		mHandler.removeCallbacks(mLightRunnable);
	}

	/**
	 * 每 5 秒查询一次房间灯光状态
	 */
	private Runnable mLightRunnable = new Runnable() {
		@Override
		public void run() {
			// The run is rescheduled before the checks, so skipped rounds still keep the chain
			// alive until stopTimer removes it.
			mHandler.postDelayed(this, Constant.DEVICE_STUTAS_REFRESH_INTERVAL);
			// Only while the room tab is the page shown, and without the no-network / 4G toasts
			// the task manager would give on every round.
			Fragment parent = getParentFragment();
			// On mobile data the poll runs only if ConnMfManager.getLastUseNet() is true. With no
			// parent fragment the visibility test is skipped.
			if (mContext == null || (parent != null && !parent.getUserVisibleHint())
					|| !AndroidUtil.isNetworkConnected(mContext)
					|| (AndroidUtil.isMobileConnected(mContext) && !ConnMfManager.getLastUseNet())) {
				return;
			}
			getLightStatus();
		}
	};

	private void getLightStatus() {
		ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ZONE_LIGHT_STATUS, mContext,
				new ICSAsyncTaskManager.AsyncTaskListener() {
					@Override
					public void onSuccessListener(Object obj) {
						if (!mIsCreated || obj == null) {
							return;
						}
						// A null zone list is read as all lights off, which switches every room
						// off.
						List<Integer> zones = ((ICSZoneLightStauts) obj).getZones();
						if (zones == null) {
							zones = new ArrayList<Integer>();
						}
						boolean changed = false;
						// Rooms are matched by area id against the lit zone ids, and the adapter
						// redraws only if a flag changed. Example: zones [2], with room 2 off and
						// room 3 on, flips both rooms and redraws once.
						for (int i = 0; i < mRooms.size(); i++) {
							boolean on = zones.contains(mRooms.get(i).getAreaId());
							if (mRooms.get(i).isLightOn() != on) {
								mRooms.get(i).setLightOn(on);
								changed = true;
							}
						}
						if (changed) {
							notifyRoomAdapter();
						}
					}

					@Override
					public void onFailListener(Object obj) {
					}
				});
	}

	private Runnable mBannerRunnable = new Runnable() {
		@Override
		public void run() {
			if (mBannerAdapter != null && mBannerPager != null) {
				// Advances one page with animation each time it runs. If the adapter or pager is
				// null at that moment, nothing is reposted and the chain ends.
				mBannerPager.setCurrentItem(mBannerPager.getCurrentItem() + 1);
				mHandler.postDelayed(this, BANNER_ROLL_INTERVAL);
			}
		}
	};
}
