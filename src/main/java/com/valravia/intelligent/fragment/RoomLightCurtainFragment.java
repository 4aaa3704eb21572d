/*
 * Shows the lights and other devices of one area, keeps their on-screen state current by polling,
 * and can turn that state into a draft scene. onCreateView loads three device queries from the
 * local database into one DeviceExtend list, which is shared with the adapter. While the page is
 * visible, selStatusRun sends every device id in the list to the async task manager as task 7. Its
 * callbacks merge the reported abilities into those same objects, refresh the adapter and schedule
 * the next poll through refreshSelStatusRun. The footer button builds a SceneEdit from the list's
 * current values and opens SceneEditActivity.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.SceneEditActivity;
import com.valravia.intelligent.adapter.RoomLightCurtainAdapter;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.SceneEdit;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间中的情景控制
 */
public class RoomLightCurtainFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Area passed in the "info" argument; every device query and the new scene are scoped to it.
	 */
	private Area mArea;
	private View mNewSceneBtn;
	private ListView mListView;
	private RoomLightCurtainAdapter mAdapter;
	/**
	 * Rows backing the adapter: all lights first, then type-4 devices, then type-13 devices, in
	 * that order. The poll updates these objects in place, so the adapter and getSceneData read
	 * the same values.
	 */
	private List<DeviceExtend> mList;
	private List<Device> mLightList;
	private List<Device> mCurtainList;
	private List<Device> mCdmList;
	/**
	 * If the "info" argument holds no Area, this returns null before any list, adapter or footer
	 * is created. In that case mList stays null.
	 */
	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		
		View v = inflater.inflate(R.layout.fram_room_light_curtain, null);
		mArea = (Area)getArguments().getSerializable("info");
		if(mArea==null){
			return null;
		}
		mListView = (ListView)v.findViewById(R.id.list_view);
		mList = new ArrayList<>();
		// The database helper is disposed straight after the three queries. Only the returned
		// lists are used after that.
		DeviceDB db = new DeviceDB();
		// All three queries use the mainframe code from ConnMfManager.getLast() together with this
		// area's id.
		mLightList = db.getLight(ConnMfManager.getLast().getMainframeCode(), mArea.getAreaId());
		mCurtainList = db.getDevice(ConnMfManager.getLast().getMainframeCode(),mArea.getAreaId(),4);
		mCdmList = db.getDevice(ConnMfManager.getLast().getMainframeCode(),mArea.getAreaId(),13);
		db.dispose();
		// Each light starts as "poweroff", so the power comparison in the poll and the keyword in
		// getSceneData have a value before the first status arrives.
		for(int i = 0 ; i < mLightList.size() ; i++){
			DeviceExtend dex = new DeviceExtend();
			dex.setAreaId(mLightList.get(i).getAreaId());
			dex.setDeviceDes(mLightList.get(i).getDeviceDes());
			dex.setDeviceId(mLightList.get(i).getDeviceId());
			dex.setMainframeCode(mLightList.get(i).getMainframeCode());
			dex.setSubType(mLightList.get(i).getSubType());
			dex.setType(mLightList.get(i).getType());
			dex.setPower("poweroff");
			mList.add(dex);
		}
		
		for(int i = 0 ; i < mCurtainList.size() ; i++){
			DeviceExtend dex = new DeviceExtend();
			dex.setAreaId(mCurtainList.get(i).getAreaId());
			dex.setDeviceDes(mCurtainList.get(i).getDeviceDes());
			dex.setDeviceId(mCurtainList.get(i).getDeviceId());
			dex.setMainframeCode(mCurtainList.get(i).getMainframeCode());
			dex.setSubType(mCurtainList.get(i).getSubType());
			dex.setType(mCurtainList.get(i).getType());
			dex.setPower("poweroff");
			mList.add(dex);
		}

		// Unlike the other two groups, these rows get mode 0 and no power value.
		for(int i = 0 ; i < mCdmList.size() ; i++){
			DeviceExtend dex = new DeviceExtend();
			dex.setAreaId(mCdmList.get(i).getAreaId());
			dex.setDeviceDes(mCdmList.get(i).getDeviceDes());
			dex.setDeviceId(mCdmList.get(i).getDeviceId());
			dex.setMainframeCode(mCdmList.get(i).getMainframeCode());
			dex.setSubType(mCdmList.get(i).getSubType());
			dex.setType(mCdmList.get(i).getType());
			dex.setMod(0);
			mList.add(dex);
		}
		
		// The adapter receives this fragment as its click listener and shares mList. Because of
		// that, changes made in place appear once notifyDataSetChanged is called.
		mAdapter = new RoomLightCurtainAdapter(mContext, mList, this);
		mListView.setAdapter(mAdapter);
		
		View foot = inflater.inflate(R.layout.list_foot_light_curtain, null);
		mNewSceneBtn = foot.findViewById(R.id.room_light_curtain_new_scene_btn);
		mNewSceneBtn.setOnClickListener(this);
		mListView.addFooterView(foot);

		return v;
	}
	
	
	
	/**
	 * Starts polling when the page becomes visible after its view exists. Removing the callback
	 * first keeps at most one run pending, and the 1 ms delay runs it on a later pass of the
	 * message loop.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser && mIsCreated){
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}



	/**
	 * Covers a page that is already visible when its view is created, where no later visibility
	 * change would start the poll.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(mIsVisible && mIsCreated){
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.postDelayed(selStatusRun, 1);
		}
	}
	
	/**
	 * Created with the thread of the code that builds the fragment, so the poll and its
	 * rescheduling run on that thread.
	 */
	private Handler mSelStatusHan = new Handler();
	/**
	 * Runs one poll cycle. The next cycle is only scheduled from the task callbacks, so an early
	 * return here (empty list or hidden page) ends the chain until visibility starts it again.
	 */
	Runnable selStatusRun = new Runnable() {
		public void run() {
			
			//查询设备信息
			if(ListUtils.isEmpty(mList)){
				return;
			}
			
			if (!mIsVisible) {
				return;
			}
			
			int[] devices = new int[mList.size()];
			for (int i = 0; i < devices.length; i++) {
				devices[i] = mList.get(i).getDeviceId();
			}
			// The cast passes the whole id array as one argument. Ids are in mList order.
			ICSAsyncTaskManager.getInstance().executeTask(7, getActivity(), new ICSAsyncTaskManager.AsyncTaskListener() {
				
				@Override
				public void onSuccessListener(Object result) {
					// Rescheduling comes before the result is parsed, so the next poll is already
					// posted even if the parsing below throws.
					refreshSelStatusRun();
					ICSDevicesStatus status = (ICSDevicesStatus) result;
					List<ICSDevicesStatus.ICSDeviceStatus> dss = status.getDevstatus();
					if(!ListUtils.isEmpty(dss)){
						int count = 0;
						// Each reported device is matched to mList by a linear search on id; the
						// first match wins and ids with no row are ignored.
						for (int i = 0; i < dss.size(); i++) {
							ICSDevicesStatus.ICSDeviceStatus ds = dss.get(i);
							boolean isUpdate = false;
							DeviceExtend dex = null;
							int index = 0;
							for (int j = 0; j < mList.size(); j++) {
								if(ds.getDevid()==mList.get(j).getDeviceId()){
									dex = mList.get(j);
									index = j;
									break;
								}
							}
							if(dex!=null){
								List<ICSStatus> ss = ds.getStatus();
								for (int j = 0; j < ss.size(); j++) {
									// For the two skipped type/subtype pairs, power comes from dim
									// instead. Null or unchanged power values leave the row
									// untouched.
									if(ss.get(j).getAbility().equals("power")){
										if(dex.getType()==1&&dex.getSubType()==2){
											//调光灯只看dim
											continue;
										}
										if(dex.getType()==4&&dex.getSubType()==2){
											//电机也是只看dim
											continue;
										}
										if(ss.get(j).getValue()==null){
											continue;
										}
										if(ss.get(j).getValue().equals(dex.getPower())){
											continue;
										}
										isUpdate = true;
										dex.setPower(ss.get(j).getValue());
									}else if(ss.get(j).getAbility().equals("dim")){
										// Type 13 keeps the raw number, and other types go through
										// ICSControl.getShowValue. Integer.parseInt throws on a
										// null or non-numeric value, and this branch has no null
										// check like the power branch.
										int dim = 0;
										if(dex.getType()==13){
											dim = Integer.parseInt(ss.get(j).getValue());
										}else{
											dim = ICSControl.getShowValue(Integer.parseInt(ss.get(j).getValue()));
										}
										if(dim!=dex.getDim()){
											isUpdate = true;
											dex.setDim(dim);
										}
										//调光灯
										if(dex.getType()==1&&dex.getSubType()==2){
											if(dim==0){
												if("poweroff".equals(dex.getPower())){
													continue;
												}else{
													isUpdate = true;
													dex.setPower("poweroff");
												}
											}else{
												if("poweron".equals(dex.getPower())){
													continue;
												}else{
													isUpdate = true;
													dex.setPower("poweron");
												}
											}
										}
									}else if(ss.get(j).getAbility().equals("level")){
										//纱帘
										int level = ICSControl.getShowValue(Integer.parseInt(ss.get(j).getValue()));
										// The level value is stored in the same dim field,
										// converted like dim for non-13 types.
										if(level==dex.getDim()){
											continue;
										}
										isUpdate = true;
										dex.setDim(level);
									}else if(ss.get(j).getAbility().equals("red")){
										int v =Integer.parseInt(ss.get(j).getValue());
										if(v==dex.getRed()){
											continue;
										}
										isUpdate = true;
										dex.setRed(v);
									}else if(ss.get(j).getAbility().equals("green")){
										int v =Integer.parseInt(ss.get(j).getValue());
										if(v==dex.getGreen()){
											continue;
										}
										isUpdate = true;
										dex.setGreen(v);
									}else if(ss.get(j).getAbility().equals("blue")){
										int v =Integer.parseInt(ss.get(j).getValue());
										if(v==dex.getBlue()){
											continue;
										}
										isUpdate = true;
										dex.setBlue(v);
									}else if(ss.get(j).getAbility().equals("mode")){
										// "mode" stores the raw number in mod. The three flag
										// abilities below store R.id button ids in the same field,
										// so mod holds whichever was reported last. A flag value
										// other than 1 leaves mod as it is.
										if(Integer.parseInt(ss.get(j).getValue())==dex.getMod()){
											continue;
										}
										isUpdate = true;
										dex.setMod(Integer.parseInt(ss.get(j).getValue()));
									}else if(ss.get(j).getAbility().equals("colortemp")){
										int c = Integer.parseInt(ss.get(j).getValue());
										if (dex.getColorTemp() == c) {
											continue;
										}
										isUpdate = true;
										dex.setColorTemp(c);
									} else if (ss.get(j).getAbility().equals("brightness")) {
										int brightness = Integer.parseInt(ss.get(j).getValue());
										if (dex.getBrightness() == brightness) {
											continue;
										}
										isUpdate = true;
										dex.setBrightness(brightness);
									} else if (ss.get(j).getAbility().equals("breathe")) {
										if (Integer.parseInt(ss.get(j).getValue()) == 1) {
											if (dex.getMod() == R.id.mode_breathe_btn) {
												continue;
											}
											isUpdate = true;
											dex.setMod(R.id.mode_breathe_btn);
										}
									} else if (ss.get(j).getAbility().equals("colorful")) {
										if (Integer.parseInt(ss.get(j).getValue()) == 1) {
											if (dex.getMod() == R.id.mode_colorful_btn) {
												continue;
											}
											isUpdate = true;
											dex.setMod(R.id.mode_colorful_btn);
										}
									} else if (ss.get(j).getAbility().equals("normal")) {
										if (Integer.parseInt(ss.get(j).getValue()) == 1) {
											if (dex.getMod() == R.id.mode_normal_btn) {
												continue;
											}
											isUpdate = true;
											dex.setMod(R.id.mode_normal_btn);
										}
									}
								}
							}
							// count is the number of rows that changed, so the adapter is notified
							// at most once per poll and only when something differs.
							if(isUpdate){
								mList.set(index, dex);
								count++;
							}
						}
						
						if(count>0){
							mAdapter.notifyDataSetChanged();
						}
						
					}
					if (!mIsVisible) {
						return;
					}
					
					if (getActivity() != null && !getActivity().isFinishing()) {
						return;
					}

				}
				
				@Override
				public void onFailListener(Object result) {
					// A failed request also reschedules, so polling continues after errors.
					refreshSelStatusRun();
				}
			}, (Object)devices);
		}
	};
	
	
	/**
	 * Cancels only a pending run. A request already in flight still calls refreshSelStatusRun,
	 * which posts again if the page is visible.
	 */
	public void removeCallbacks() {
		mSelStatusHan.removeCallbacks(selStatusRun);
	}

	/**
	 * Clearing before posting keeps a single pending poll. Nothing is posted while the page is
	 * hidden or its activity is missing or finishing, which is what ends the polling chain.
	 */
	public void refreshSelStatusRun() {
		mSelStatusHan.removeCallbacks(selStatusRun);
		if (!mIsVisible) {
			return;
		}
		
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		
		mSelStatusHan.postDelayed(selStatusRun, 5000L);
	}
	
	
	/*********************************************新建场景*************************************************/
	@Override
	public void onClick(View v) {
		// Wraps the one area's operations in a SceneEdit and opens the editor with it under "info"
		// and action 5.
		if(v.getId()==R.id.room_light_curtain_new_scene_btn){
			SceneEdit se = new SceneEdit();
			SceneEdit.SceneEditArea sea = getSceneData();
			List<SceneEdit.SceneEditArea> seas = new ArrayList<SceneEdit.SceneEditArea>();
			seas.add(sea);
			se.setSceneEditArea(seas);
			se.setArea(mArea);
			Intent intent = new Intent();
			intent.setClass(mContext, SceneEditActivity.class);
			intent.putExtra("info", se);
			intent.putExtra("action", 5);
			startActivity(intent);
		}
	}
	
	
	/**
	 * Only type 1 rows produce operations; rows of other types, or type 1 rows with another
	 * subtype, add nothing. The power operation so (keyword = current power, value 1) is added for
	 * subtypes 1, 3 and 4, each time after that subtype's other operations. Subtype 2 adds only a
	 * dim operation.
	 */
	private SceneEdit.SceneEditArea getSceneData(){
		SceneEdit.SceneEditArea sea = new SceneEdit.SceneEditArea();
		sea.setArea(mArea);
		List<SceneOperation> operations = new ArrayList<SceneOperation>();
		for (int i = 0; i < mList.size(); i++) {
			DeviceExtend dex = mList.get(i);
			if(dex.getType()==1){
				SceneOperation so = new SceneOperation();
				so.setMainframeCode(dex.getMainframeCode());
				so.setDeviceId(dex.getDeviceId());
				so.setDeviceName(dex.getDeviceDes());
				so.setKeyword(dex.getPower());
			
				if(dex.getSubType()==1){
					//普通灯
					so.setValue(1);
					operations.add(so);
				}else{
					if(dex.getSubType()==2){
						//调光灯
						if(dex.getPower().equals("poweron")){
							SceneOperation so2 = new SceneOperation();
							so2.setMainframeCode(dex.getMainframeCode());
							so2.setDeviceId(dex.getDeviceId());
							so2.setKeyword("dim");
							so2.setValue(ICSControl.getCtrlValue(dex.getDim()));
							so2.setDeviceName(dex.getDeviceDes());
							operations.add(so2);
						}else{
							SceneOperation so3 = new SceneOperation();
							so3.setMainframeCode(dex.getMainframeCode());
							so3.setDeviceId(dex.getDeviceId());
							so3.setKeyword("dim");
							so3.setValue(0);
							so3.setDeviceName(dex.getDeviceDes());
							operations.add(so3);
						}
					}else if(dex.getSubType()==3){
						// Order is brightness, red, green, blue, then the mode flag, then power,
						// all with the values last merged by the poll.
						SceneOperation so5 = new SceneOperation();
						so5.setMainframeCode(dex.getMainframeCode());
						so5.setDeviceId(dex.getDeviceId());
						so5.setDeviceName(dex.getDeviceDes());
						so5.setKeyword("brightness");
						so5.setValue(dex.getBrightness());
						operations.add(so5);

						SceneOperation so8 = new SceneOperation();
						so8.setMainframeCode(dex.getMainframeCode());
						so8.setDeviceId(dex.getDeviceId());
						so8.setDeviceName(dex.getDeviceDes());
						so8.setKeyword("red");
						so8.setValue(dex.getRed());
						operations.add(so8);

						SceneOperation so6 = new SceneOperation();
						so6.setMainframeCode(dex.getMainframeCode());
						so6.setDeviceId(dex.getDeviceId());
						so6.setDeviceName(dex.getDeviceDes());
						so6.setKeyword("green");
						so6.setValue(dex.getGreen());
						operations.add(so6);

						SceneOperation so7 = new SceneOperation();
						so7.setMainframeCode(dex.getMainframeCode());
						so7.setDeviceId(dex.getDeviceId());
						so7.setDeviceName(dex.getDeviceDes());
						so7.setKeyword("blue");
						so7.setValue(dex.getBlue());
						operations.add(so7);
						
						SceneOperation so9 = new SceneOperation();
						so9.setMainframeCode(dex.getMainframeCode());
						so9.setDeviceId(dex.getDeviceId());
						so9.setDeviceName(dex.getDeviceDes());
						// Only the two button ids map to their own keywords. Anything else in mod,
						// including 0 or a raw "mode" number, becomes "normal".
						switch (dex.getMod()) {
						case R.id.mode_breathe_btn:
							so9.setKeyword("breathe");
							break;
						case R.id.mode_colorful_btn:
							so9.setKeyword("colorful");
							break;
						default:
							so9.setKeyword("normal");
							break;
						}
						so9.setValue(1);
						operations.add(so9);
						
						so.setValue(1);
						operations.add(so);
					} else if (dex.getSubType() == 4) {
						// Order is brightness, then colortemp, then power.
						SceneOperation so5 = new SceneOperation();
						so5.setMainframeCode(dex.getMainframeCode());
						so5.setDeviceId(dex.getDeviceId());
						so5.setDeviceName(dex.getDeviceDes());
						so5.setKeyword("brightness");
						so5.setValue(dex.getBrightness());
						operations.add(so5);

						SceneOperation so6 = new SceneOperation();
						so6.setMainframeCode(dex.getMainframeCode());
						so6.setDeviceId(dex.getDeviceId());
						so6.setDeviceName(dex.getDeviceDes());
						so6.setKeyword("colortemp");
						so6.setValue(dex.getColorTemp());
						operations.add(so6);

						so.setValue(1);
						operations.add(so);
					}
				
				}
			}
		}
		// The list may be empty when the area has no type 1 rows; the area entry is still returned
		// and opened.
		sea.setDevInfo(operations);
		return sea;
	}
	


	
}
