/*
 * Shows a room's video controls: a horizontal strip of scenes for one area, and a content frame
 * that holds one device control panel at a time. Choices from the menu dialog come back as input
 * or output device callbacks. The device description is normalised and matched against string
 * resources to pick a panel type, and each start method builds a fresh panel that addContentLayout
 * swaps in. A shortcut device passed in the arguments is opened once, when the fragment first
 * becomes visible. A vertical drag shifts the content frame's top margin to reveal or hide the
 * strip.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.MainActivity;
import com.valravia.intelligent.adapter.RoomVideoSceneAdapter;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.db.SceneDB;
import com.valravia.intelligent.dialog.RoomVideoMenuDialog;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.model.SceneRoomMode;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class RoomVideoFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		RoomVideoMenuDialog.OnVideoDevChangeListener, MainActivity.MyOnTouchListener {
	/**
	 * Panel currently shown in the content frame; addContentLayout removes it before adding the
	 * next one, and setUserVisibleHint forwards visibility to it.
	 */
	private Fragment mOldFragment;

	/**
	 * Each panel field holds the last instance made by its start method; every start call replaces
	 * it with a new fragment.
	 */
	private RoomVideoStbFragment mRoomVideoStbFragment;
	private RoomVideoHuashuFragment mRoomVideoHuaShuFragment;
	private RoomVideoTVFragment mRoomVideoTVFragment;
	private RoomVideoXiaomiFragment mRoomVideoXiaomiFragment;
	private RoomVideoTianmaoFragment mRoomVideoTianmaoFragment;
	private RoomVideoLeshiFragment mRoomVideoLeshiFragment;
	private RoomVideoDVDFragment mRoomVideoDVDFragment;
	private RoomVideoAppleFragment mRoomVideoAppleFragment;
	private RoomVideoProjectorFragment mRoomVideoProjectorFragment;
	private RoomVideoProPlayerFragment mRoomVideoProPlayerFragment;
	private RoomVideoProNetPlayerFragment mRoomVideoProNetPlayerFragment;
	
	private RoomVideoAmplifierFragment mRoomVideoAmplifierFragment;
	
	/**
	 * Set the first time jumpFragment handles the shortcut device, so the shortcut is opened at
	 * most once per fragment instance.
	 */
	private boolean mJumpFlag;
	/**
	 * Device from the "action" argument; null when the fragment was opened without a shortcut,
	 * which makes jumpFragment do nothing.
	 */
	private Device mShortCutDevice;

	/**
	 * Points to the fragment whose view currently exists; set in onCreateView and cleared in
	 * onDestroyView.
	 */
	public static RoomVideoFragment INSTANCE;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared only when it still points here, so a newer instance that has already set itself
		// is not wiped by an older one being destroyed.
		if (INSTANCE == this) {
			INSTANCE = null;
		}
	}

	private View mMenuBtn;
	private RoomVideoMenuDialog mMenuDialog;

	private View mMenuLayout;
	private HorizontalListView mSceneListView;
	private FrameLayout mLayout;

	private Device mMatrix;
	private Device mAmplifier;

	private RoomVideoSceneAdapter mAdapter;
	/**
	 * Entity scenes first, then the area's ordinary scenes; adapter positions index straight into
	 * this list in onItemClick.
	 */
	private List<Object> mList;

	/**
	 * Strip height in pixels, measured lazily on the first drag move; while it is 0 a drag cannot
	 * open the strip.
	 */
	private int sceneListViewHeight;

	/**
	 * Raw screen Y at ACTION_DOWN; moveY is the finger's offset from it, positive downward.
	 */
	private int y;
	private int moveY;

	/**
	 * True while the strip is revealed, meaning the content frame's top margin equals the strip
	 * height.
	 */
	private boolean isOpen;

	private int mDeviceCount;

	public RoomVideoFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		INSTANCE = this;
		View view = inflater.inflate(R.layout.fram_room_video, null);
		Bundle bundle = getArguments();
		// The arguments bundle must exist or this throws; a missing area id falls back to 0 and is
		// passed on to both the dialog and initData.
		int id = bundle.getInt("id", 0);
		mShortCutDevice = (Device) bundle.getSerializable("action");
		mMenuLayout = view.findViewById(R.id.room_video_menu_layout);
		mMenuBtn = view.findViewById(R.id.room_video_menu_btn);
		mMenuBtn.setOnClickListener(this);

		mSceneListView = (HorizontalListView) view.findViewById(R.id.list_view);
		mLayout = (FrameLayout) view.findViewById(R.id.content);
		mMenuDialog = new RoomVideoMenuDialog(getActivity(), R.style.dialog, id);
		mMenuDialog.setOnVideoDevChangeListener(this);
		initData(id);
		// The strip stays hidden until the first panel is shown, because addContentLayout is what
		// makes it visible.
		mSceneListView.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Builds the scene list for area id from two tables, each read through a short-lived DB object
	 * that is disposed straight after the query.
	 */
	private void initData(int id) {
		DeviceDB deviceDB = new DeviceDB();
		List<Device> scenes = deviceDB.getEntityScene(ConnMfManager.getLastMainframeCode(), id);
		deviceDB.dispose();

		mList = new ArrayList<Object>();
		// Each entity device row becomes a SceneRoomMode marked as an entity, with the device id
		// as its scene id and the device description as its name.
		for (int i = 0; i < scenes.size(); i++) {
			SceneRoomMode mode = new SceneRoomMode();
			mode.setSceneId(scenes.get(i).getDeviceId());
			mode.setAreaId(id);
			mode.setMainframeCode(ConnMfManager.getLast().getMainframeCode());
			mode.setName(scenes.get(i).getDeviceDes());
			mode.setEntity(true);
			mList.add(mode);
		}

		SceneDB sceneDB = new SceneDB();
		mList.addAll(sceneDB.getSceneByAreaId(ConnMfManager.getLast().getMainframeCode(), id));
		sceneDB.dispose();

		mAdapter = new RoomVideoSceneAdapter(mContext, mList);

		mSceneListView.setAdapter(mAdapter);
		mSceneListView.setOnItemClickListener(this);
	}

	/**
	 * Every start method follows the same steps: a new panel receives the device under "info" and
	 * is handed to addContentLayout.
	 */
	public void startHuashu(Device device) {
		mRoomVideoHuaShuFragment = new RoomVideoHuashuFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", device);
		mRoomVideoHuaShuFragment.setArguments(bundle);
		addContentLayout(mRoomVideoHuaShuFragment);
	}
	
	public void startTv(Device device) {
		mRoomVideoTVFragment = new RoomVideoTVFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", device);
		mRoomVideoTVFragment.setArguments(bundle);
		addContentLayout(mRoomVideoTVFragment);
	}

	public void startXiaomi(Device device) {
		mRoomVideoXiaomiFragment = new RoomVideoXiaomiFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", device);
		mRoomVideoXiaomiFragment.setArguments(bundle);
		addContentLayout(mRoomVideoXiaomiFragment);
	}

	public void startTianmao(Device device) {
		mRoomVideoTianmaoFragment = new RoomVideoTianmaoFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", device);
		mRoomVideoTianmaoFragment.setArguments(bundle);
		addContentLayout(mRoomVideoTianmaoFragment);
	}

	public void startLeshi(Device device) {
		mRoomVideoLeshiFragment = new RoomVideoLeshiFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", device);
		mRoomVideoLeshiFragment.setArguments(bundle);
		addContentLayout(mRoomVideoLeshiFragment);
	}

	public void startDVD(Device device) {
		mRoomVideoDVDFragment = new RoomVideoDVDFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", device);
		mRoomVideoDVDFragment.setArguments(bundle);
		addContentLayout(mRoomVideoDVDFragment);
	}

	public void startApple(Device device) {
		mRoomVideoAppleFragment = new RoomVideoAppleFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", device);
		mRoomVideoAppleFragment.setArguments(bundle);
		addContentLayout(mRoomVideoAppleFragment);
	}
	
	public void startProjector(Device device) {
		mRoomVideoProjectorFragment = new RoomVideoProjectorFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", device);
		mRoomVideoProjectorFragment.setArguments(bundle);
		addContentLayout(mRoomVideoProjectorFragment);
	}
	
	public void startAmplifier(Device device) {
		mRoomVideoAmplifierFragment = new RoomVideoAmplifierFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", device);
		mRoomVideoAmplifierFragment.setArguments(bundle);
		addContentLayout(mRoomVideoAmplifierFragment);
	}
	
	public void startProPlayer(Device device) {
		mRoomVideoProPlayerFragment = new RoomVideoProPlayerFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", device);
		mRoomVideoProPlayerFragment.setArguments(bundle);
		addContentLayout(mRoomVideoProPlayerFragment);
	}
	
	public void startProNetPlayer(Device device) {
		mRoomVideoProNetPlayerFragment = new RoomVideoProNetPlayerFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", device);
		mRoomVideoProNetPlayerFragment.setArguments(bundle);
		addContentLayout(mRoomVideoProNetPlayerFragment);
	}
	
	public void startStbPlayer(Device device) {
		mRoomVideoStbFragment = new RoomVideoStbFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", device);
		mRoomVideoStbFragment.setArguments(bundle);
		addContentLayout(mRoomVideoStbFragment);
	}

	/**
	 * Shows fragment in the content frame and removes the previous one. The scene strip becomes
	 * visible even when the fragment is already current.
	 */
	private void addContentLayout(Fragment fragment) {
		mSceneListView.setVisibility(View.VISIBLE);
		if(mOldFragment == fragment)
			return;

		// The outgoing panel's listener is released here, and the incoming one gets this fragment
		// as its listener further down, so only the visible panel is linked to it.
		if(mOldFragment instanceof RoomVideoBaseFragment){
			((RoomVideoBaseFragment)mOldFragment).delListener();
		}
		
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// The fade-out applies to the removed panel and the fade-in to the added one within the
		// same transaction.
		transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		// 先移除
		if (mOldFragment != null && mOldFragment.isAdded()) {
			transaction.remove(mOldFragment);
		}
		// 记录老的
		mOldFragment = fragment;
		// 判断添加过没
		if (fragment.isAdded()) {
			// 判断隐藏过没
			if (fragment.isHidden()) {
				transaction.show(fragment);
			} else {
				transaction.show(fragment);
			}
		} else {
			// New panels are placed in the content frame, which is the same view that onTouch
			// moves.
			transaction.add(R.id.content, fragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		
		if(fragment instanceof RoomVideoBaseFragment){
			((RoomVideoBaseFragment)fragment).setListener(this);
		}
		// commit schedules the transaction, so isAdded on the new panel becomes true only after it
		// runs.
		transaction.commit();

	}

	/**
	 * Returns the current panel only while it is actually visible, otherwise null.
	 */
	public Fragment getVisibleFragment() {
		if (mOldFragment != null && mOldFragment.isVisible()) {
			return mOldFragment;
		} else {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.room_video_menu_btn:
			mMenuDialog.show();
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (mOldFragment != null) {
			mOldFragment.setUserVisibleHint(isVisibleToUser);
		}
		// setUserVisibleHint, onViewCreated and onHiddenChanged can each trigger jumpFragment;
		// mJumpFlag makes sure only the first of these acts.
		if (isVisibleToUser && mIsCreated) {
			jumpFragment();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mIsVisible && mIsCreated) {
			jumpFragment();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if(mIsCreated){
				jumpFragment();
			}
		}
	}

	@Override
	public void onVideoInputDevChanged(Device device) {
		// Keeps the text before the first comma, lowercases it and strips all whitespace, so "Foo
		// Bar,2" becomes "foobar".
		String deviceDes = device.getDeviceDes().split(",")[0].toLowerCase().replaceAll("\\s*", "");
		// Only this resource is lowercased before the check, so the other resources match only if
		// they are already stored lowercase with no spaces. The checks run in order and the first
		// match wins; contains branches accept extra text, while equals branches need an exact
		// match.
		if (deviceDes.contains(getResources().getString(R.string.room_video_menu_appletv).toLowerCase())) {
			startApple(device);
		} else if (deviceDes.contains(getResources().getString(R.string.room_video_menu_xiaomi))) {
			startXiaomi(device);
		} else if (deviceDes.contains(getResources().getString(R.string.room_video_menu_leshi))) {
			startLeshi(device);
		} else if (deviceDes.contains(getResources().getString(R.string.room_video_menu_tianmao))) {
			startTianmao(device);
		} else if (deviceDes.equals(getResources().getString(R.string.room_video_menu_dvd))) {
			startDVD(device);
		} else if (deviceDes.equals(getResources().getString(R.string.room_video_menu_huashu))) {
			startHuashu(device);
		} else if (deviceDes.contains(getResources().getString(R.string.room_video_menu_huawei))) {
			// no panel for this device
		} else if (deviceDes.contains(getResources().getString(R.string.room_video_menu_amplifier))) {
			startAmplifier(device);
		} else if (deviceDes.contains(getResources().getString(R.string.room_video_menu_satellite))) {
			// no panel for this device
		}else if (deviceDes.equals(getResources().getString(R.string.room_video_menu_pro_player))) {
			startProPlayer(device);
		} else if (deviceDes.equals(getResources().getString(R.string.room_video_menu_pro_net_player))) {
			startProNetPlayer(device);
		} else if (deviceDes.equals(getResources().getString(R.string.room_video_menu_stb))) {
			startStbPlayer(device);
		}
	}

	@Override
	public void onVideoOutputDevChanged(Device device) {
		// Output devices match only by exact equality; an unmatched description leaves the current
		// panel in place.
		String deviceDes = device.getDeviceDes().split(",")[0].toLowerCase().replaceAll("\\s*", "");
		if (deviceDes.equals(getResources().getString(R.string.room_video_menu_tv))) {
			startTv(device);
		} else if (deviceDes.equals(getResources().getString(R.string.room_video_menu_projector))) {
			startProjector(device);
		}
	}

	private void jumpFragment(){
		if(!mJumpFlag && mShortCutDevice != null){
			// The flag is set before dispatch, so a shortcut whose sub type or description matches
			// nothing is still not retried.
			mJumpFlag = true;
			// sub types 257/258 are video inputs, 513/514 are video outputs
			if(mShortCutDevice.getSubType() == 257 || mShortCutDevice.getSubType() == 258){
				onVideoInputDevChanged(mShortCutDevice);
			}else if(mShortCutDevice.getSubType() == 513 || mShortCutDevice.getSubType() == 514){
				onVideoOutputDevChanged(mShortCutDevice);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every element of mList is cast to Scene here, so both the SceneRoomMode entries and the
		// SceneDB results must be Scene instances or this throws ClassCastException.
		Scene scene = (Scene) mList.get(position);
		// Entity scenes go through the voice or entity control depending on isVoice; all other
		// scenes use the plain scene control.
		if (scene.isEntity()) {
			if (scene.isVoice()) {
				ICSControl.ctrlVoiceScene(getActivity(), scene, null);
			}else{
				ICSControl.ctrlEntityScene(getActivity(), scene, null);
			}
		} else {
			ICSControl.ctrlScene(getActivity(), scene, null);
		}
		vibrate();
	}

	@Override
	public boolean onTouch(MotionEvent ev) {
		// Assumes the content frame sits in a RelativeLayout; its top margin is the only value
		// this handler changes.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			y = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			moveY = (int) ev.getRawY() - y;
			int mgTop=0;
			if (!isOpen) {
				// Snaps on release when closed: with a height of 120, a 70 px downward drag
				// reaches the half mark of 60 and opens to margin 120, while a 50 px drag falls
				// back to 0.
				if (sceneListViewHeight > 0 && moveY >= sceneListViewHeight / 2) {
					mgTop = sceneListViewHeight;
					isOpen = true;
				} else {
					mgTop = 0;
					isOpen = false;
				}
			} else {
				// Snaps on release when open: with a height of 120, dragging up 70 closes, but
				// dragging up 30 or dragging downward keeps it open.
				if (-moveY < sceneListViewHeight / 2) {
					mgTop = sceneListViewHeight;
					isOpen = true;
				} else {
					mgTop = 0;
					isOpen = false;
				}
			}
			layoutParams.setMargins(0, mgTop, 0, 0);
			mLayout.setLayoutParams(layoutParams);
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured here rather than at creation because the strip starts GONE with height 0;
			// until it is shown and measured, the margin stays 0.
			if (sceneListViewHeight == 0) {
				sceneListViewHeight = mSceneListView.getHeight();
			}
			moveY = (int) ev.getRawY() - y;
			int margTop = 0;
			if (!isOpen) {
				// While closed, the margin follows the finger clamped to the range 0 to height,
				// and an upward drag leaves it at 0.
				if (moveY > 0 && moveY <= sceneListViewHeight) {
					margTop = moveY;
				} else if (moveY > sceneListViewHeight) {
					margTop = sceneListViewHeight;
				}
				layoutParams.setMargins(0, margTop, 0, 0);
				mLayout.setLayoutParams(layoutParams);
			} else {
				// While open, only upward drags within the strip height move the frame; with a
				// height of 120, dragging up 40 gives a margin of 80.
				if (-moveY > 0 && -moveY <= sceneListViewHeight) {
					margTop = sceneListViewHeight + moveY;
					layoutParams.setMargins(0, margTop, 0, 0);
					mLayout.setLayoutParams(layoutParams);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
