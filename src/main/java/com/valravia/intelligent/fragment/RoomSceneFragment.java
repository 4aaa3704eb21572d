/*
 * Builds and shows one room's scene list. refreshList reads the room's mode, eink and voice
 * devices and its stored scenes into mList. It drops entries whose names are on a fixed list to
 * form mData, and hands both lists to the adapter. getSceneMapping then queries each room-mode
 * entry asynchronously; on a result of 1 it flags the entry as mapped and posts a redraw through
 * mHandler. A tap on a row calls a control method chosen by the entry's entity and voice flags,
 * while the buttons open editors or run show/hide animations tracked by isShow.
 */
package com.valravia.intelligent.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.RoomHuyinActivity;
import com.valravia.intelligent.activities.SceneEditActivity;
import com.valravia.intelligent.activities.VoiceEditActivity;
import com.valravia.intelligent.adapter.RoomSceneAdapter;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.db.SceneDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.model.SceneEdit;
import com.valravia.intelligent.model.SceneRoomMode;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.widget.SlideMenuListView;

import java.util.ArrayList;
import java.util.List;

public class RoomSceneFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Static handle to the fragment whose view is alive; it is null before onCreateView and after
	 * onDestroyView.
	 */
	public static RoomSceneFragment INSTANCE;

	private SlideMenuListView mListView;
	private Button mImageAnim;
	private ImageView mSceneEditBtn;
	private ImageView mVoiceEditBtn;
	private RoomSceneAdapter mAdapter;
	/**
	 * Every entry for the room, in load order; mData holds the subset the rows show, and list
	 * positions index into it.
	 */
	private List<Object> mList;
	private Area mArea;
	private Button mHuyinBtn;

	private long prelongTim = 0;
	private long curTime = 0;

	// 是否已经展开
	private boolean isShow = false;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fram_room_scene, null);
		INSTANCE = this;
		// The fragment must be created with arguments holding an Area under "info", because
		// initView and refreshList both query by its area id.
		mArea = (Area) getArguments().getSerializable("info");
		initView(view);
		mSceneEditBtn.setOnClickListener(this);
		refreshList();
		
		initRunnable();
		
		getSceneMapping();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The handle is compared with this so that an older instance torn down after a newer one
		// was created does not clear the newer one's handle.
		if (INSTANCE == this) {
			INSTANCE = null;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Mappings are queried again each time the page becomes visible, but only once mIsCreated
		// is set, because the call walks mList.
		if(isVisibleToUser && mIsCreated)
		{
			getSceneMapping();
		}
	}
	private Runnable mRunnable;
	private Handler mHandler;
	private void initRunnable()
	{
		mRunnable = new Runnable() {
			
			@Override
			public void run() {
				// The adapter redraws from its lists. The SceneRoomMode objects flagged in
				// getSceneMapping are the same references held in mList and mData, so the flag
				// shows without rebuilding either list.
				mAdapter.notifyDataSetChanged();
			}
		};
		// The handler is created in onCreateView, so it is bound to the Looper of that thread, and
		// the refreshes the task callbacks post through it run there.
		mHandler = new Handler();
	}
	/**
	 * One task is issued per SceneRoomMode entry, passing its area and scene ids, and other entry
	 * types are skipped. Only a result equal to 1 sets the mapping flag; any other value or a
	 * failure leaves the entry unchanged. For example, three room modes lead to three tasks and up
	 * to three posted refreshes.
	 */
	private void getSceneMapping()
	{
		for(int i = 0 ; i < mList.size() ; i++)
		{
			if(mList.get(i) instanceof SceneRoomMode)
			{
				final SceneRoomMode scene = (SceneRoomMode) mList.get(i);
				ICSAsyncTaskManager.getInstance().executeTask(16, getActivity(), new ICSAsyncTaskManager.AsyncTaskListener(){

					@Override
					public void onSuccessListener(Object resultObject) {
						if((Integer)resultObject == 1)
						{
							scene.setMapping(true);
							mHandler.post(mRunnable);
						}
						
					}

					@Override
					public void onFailListener(Object resultObject) {
						
					}
				},scene.getAreaId(),scene.getSceneId());
			}
		}
	}

	private void initView(View view) {
		mImageAnim = (Button) view.findViewById(R.id.image_anim);
		mListView = (SlideMenuListView) view.findViewById(R.id.list_view);
		mSceneEditBtn = (ImageView) view.findViewById(R.id.secene_edit_btn);
		mVoiceEditBtn = (ImageView) view.findViewById(R.id.voice_edit_btn);
		mHuyinBtn = (Button) view.findViewById(R.id.huyin_panel_btn);

		mImageAnim.setOnClickListener(this);
		mSceneEditBtn.setOnClickListener(this);
		mVoiceEditBtn.setOnClickListener(this);
		mHuyinBtn.setOnClickListener(this);

		// 查询是否具备弧映设备并设置按钮的显示
		DeviceDB db = new DeviceDB();
		// The huyin panel button stays visible if any of the three device queries for this area
		// returns a device. It is set to GONE, freeing its space, only when all three together
		// return none.
		List<Device> deviceList = db.getDevice(ConnMfManager.getLastMainframeCode(), mArea.getAreaId(),
				17);
		deviceList.addAll(db.getDevice(ConnMfManager.getLastMainframeCode(), mArea.getAreaId(),
				18));
		deviceList.addAll(db.getDevice(ConnMfManager.getLastMainframeCode(), mArea.getAreaId(),
				19));
		db.dispose();
		if (ListUtils.isEmpty(deviceList)) {
			mHuyinBtn.setVisibility(View.GONE);
		}

	}

	private List<Object> mData;

	/**
	 * Rebuilds mList from scratch in a fixed order: mode devices, then eink devices, then voice
	 * devices. Each device is wrapped as an entity SceneRoomMode with the device id as its scene
	 * id and the device description as its name. The method then filters again, replaces the
	 * adapter and restarts the mapping queries, and because it is public it can reload the list
	 * from outside.
	 */
	public void refreshList() {
		// 以实体场景的模式添加到列表中
		DeviceDB db = new DeviceDB();
		List<Device> modeList = db.getDevice(ConnMfManager.getLast().getMainframeCode(),
				mArea.getAreaId(), 0);
		List<Device> einkList = db.getDevice(ConnMfManager.getLast().getMainframeCode(),
				mArea.getAreaId(), 12);
		List<Device> voiceList = db.getDevice(ConnMfManager.getLast().getMainframeCode(),
				mArea.getAreaId(), 14);
		db.dispose();
		mList = new ArrayList<Object>();
		for (int i = 0; i < modeList.size(); i++) {
			SceneRoomMode room = new SceneRoomMode();
			room.setSceneId(modeList.get(i).getDeviceId());
			room.setAreaId(mArea.getAreaId());
			room.setMainframeCode(ConnMfManager.getLast().getMainframeCode());
			room.setName(modeList.get(i).getDeviceDes());
			room.setEntity(true);
			mList.add(room);
		}
		//组成eink instance
		for(int i = 0 ; i < einkList.size() ; i++)
		{
			SceneRoomMode room = new SceneRoomMode();
			room.setSceneId(einkList.get(i).getDeviceId());
			room.setAreaId(mArea.getAreaId());
			room.setMainframeCode(ConnMfManager.getLast().getMainframeCode());
			room.setName(einkList.get(i).getDeviceDes());
			room.setEntity(true);
			// Eink entries also keep the device subtype as einkType. They stay entity entries
			// without the voice flag, so a tap routes them to ctrlEntityScene.
			room.setEink(true);
			room.setEinkType(einkList.get(i).getSubType());
			mList.add(room);
		}
		for(int i = 0 ; i < voiceList.size() ; i++)
		{
			SceneRoomMode room = new SceneRoomMode();
			room.setSceneId(voiceList.get(i).getDeviceId());
			room.setAreaId(mArea.getAreaId());
			room.setMainframeCode(ConnMfManager.getLast().getMainframeCode());
			room.setName(voiceList.get(i).getDeviceDes());
			room.setEntity(true);
			// Voice entries are entity entries with the voice flag set, which onItemClick routes
			// to ctrlVoiceScene.
			room.setVoice(true);
			mList.add(room);
		}

		// 获取当前房间的场景列表,添加到列表中
		SceneDB sceneDB = new SceneDB();
		// Stored scenes are appended after all device entries, so they follow them in both mList
		// and mData.
		mList.addAll(sceneDB.getSceneByAreaId(ConnMfManager.getLast().getMainframeCode(),
				mArea.getAreaId()));
		sceneDB.dispose();
		// 过滤数据先
		setData();
		// The adapter receives both the full list and the filtered one; row positions follow
		// mData, as onItemClick reads them.
		mAdapter = new RoomSceneAdapter(getActivity(), mList, mData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		// 看下场景是否有做映射关系
		getSceneMapping();
	}

	/**
	 * 过滤掉报警、传感器及指纹等场景，不添加到数据源
	 */
	private void setData() {
		// Names must match exactly: an entry named "门磁" is dropped while "门磁 1" is kept. Order is
		// preserved, so an mList of [A, 门磁, B] gives an mData of [A, B]. An empty mList leaves
		// mData empty rather than null.
		mData = new ArrayList<Object>();
		List<String> nameMatchList = new ArrayList<String>();
		nameMatchList.add("燃气泄漏报警");
		nameMatchList.add("人体感应器");
		nameMatchList.add("紧急按钮");
		nameMatchList.add("漏水报警");
		nameMatchList.add("烟雾报警");
		nameMatchList.add("门磁");
		nameMatchList.add("窗磁");
		nameMatchList.add("男主人指纹");
		nameMatchList.add("女主人指纹");
		nameMatchList.add("儿子指纹");
		nameMatchList.add("女儿指纹");
		if (ListUtils.isEmpty(mList))
			return;
		for (int i = 0; i < mList.size(); i++) {
			if (!nameMatchList.contains(((Scene) mList.get(i)).getName())) {
				mData.add(mList.get(i));
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.image_anim:
			intent = new Intent();
			SceneEdit sceneEdit = new SceneEdit();
			sceneEdit.setArea(mArea);
			// Opens the scene editor with a new SceneEdit that holds only this area, along with
			// action 3.
			intent.putExtra("info", sceneEdit);
			intent.setClass(getActivity(), SceneEditActivity.class);
			intent.putExtra("action", 3);
			startActivity(intent);
			break;
		case R.id.voice_edit_btn:
			intent = new Intent();
			intent.setClass(getActivity(), VoiceEditActivity.class);
			startActivity(intent);
			isShow = !isShow;
			animHide();
			animHideScence();
			animHideVoice();
			break;
		case R.id.secene_edit_btn:
			// Both edit buttons flip isShow; this one then runs the show or the hide animations on
			// all three buttons, as isShow now says, while the voice one always hides them.
			isShow = !isShow;
			if (isShow) {
				animShow();
				animShowScence();
				animShowVoice();
			} else {
				animHide();
				animHideScence();
				animHideVoice();
			}
			break;
		// 进入弧映面板
		case R.id.huyin_panel_btn:
			intent = new Intent();
			intent.setClass(getActivity(), RoomHuyinActivity.class);
			intent.putExtra("info", mArea);
			startActivity(intent);

			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mData, not mList. With mData of [A, B] built from [A, 门磁, B], tapping
		// row 1 picks B.
		Scene scene = (Scene) mData.get(position);
		// Entity entries go to ctrlVoiceScene when flagged as voice and to ctrlEntityScene
		// otherwise, which covers mode and eink devices. Entries that are not entities go to
		// ctrlScene.
		if (scene.isEntity()) {
			if(scene.isVoice()){
				ICSControl.ctrlVoiceScene(getActivity(), scene, null);
			}else{
				ICSControl.ctrlEntityScene(getActivity(), scene, null);
			}
		} else {
			ICSControl.ctrlScene(getActivity(), scene, null);
		}
	}

	/**
	 * Each animation helper loads a fresh Animator from its resource on every call and targets one
	 * button. The plain show/hide pair drives mImageAnim, the _center pair mSceneEditBtn, and the
	 * _right pair mVoiceEditBtn.
	 */
	private void animShow() {
		Animator anim = AnimatorInflater.loadAnimator(mContext,
				R.animator.anim_scence_show);
		anim.setTarget(mImageAnim);
		anim.start();
	}

	private void animHide() {
		Animator anim = AnimatorInflater.loadAnimator(mContext,
				R.animator.anim_scence_hide);
		anim.setTarget(mImageAnim);
		anim.start();
	}

	private void animShowScence() {
		Animator anim = AnimatorInflater.loadAnimator(mContext,
				R.animator.anim_scence_show_center);
		anim.setTarget(mSceneEditBtn);
		anim.start();
	}

	private void animHideScence() {
		Animator anim = AnimatorInflater.loadAnimator(mContext,
				R.animator.anim_scence_hide_center);
		anim.setTarget(mSceneEditBtn);
		anim.start();
	}

	private void animShowVoice() {
		Animator anim = AnimatorInflater.loadAnimator(mContext,
				R.animator.anim_scence_show_right);
		anim.setTarget(mVoiceEditBtn);
		anim.start();
	}

	private void animHideVoice() {
		Animator anim = AnimatorInflater.loadAnimator(mContext,
				R.animator.anim_scence_hide_right);
		anim.setTarget(mVoiceEditBtn);
		anim.start();
	}
}
