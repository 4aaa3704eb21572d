/*
 * Shows the current mainframe's alarm records in a pull-to-refresh list, lets an admin select and
 * delete them, and opens video playback around a tapped alarm's time. Loading chains two server
 * tasks: the alarm page comes back first and is kept in a field, then the EZ device list is
 * fetched, and each record is wrapped into a parallel selection list that the adapter displays.
 * mList and mListCheck are kept index-aligned, and toggling, counting and deletion all rely on
 * that. Edit mode has no flag of its own; it is read from whether the edit button is hidden.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.VideoPlayerActivity;
import com.valravia.intelligent.adapter.ChooseIpcAdapter;
import com.valravia.intelligent.adapter.ChooseIpcAdapter.ChooseIpc;
import com.valravia.intelligent.adapter.SecurityAlarmRecordAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.api.ServerAsyncTaskManager.AsyncTaskListener;
import com.valravia.intelligent.db.IpcDB;
import com.valravia.intelligent.db.NotCheckedAlarmDB;
import com.valravia.intelligent.db.NvrDB;
import com.valravia.intelligent.dialog.ChooseIpcDialog;
import com.valravia.intelligent.dialog.ChooseIpcDialog.OnChooseIpcListener;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.dialog.ConfirmDialog.OnConfirmDialogClickListener;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.Alarm;
import com.valravia.intelligent.model.Alarm.AlarmRecord;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.EzDevice;
import com.valravia.intelligent.model.EzDevice.EzDeviceModel;
import com.valravia.intelligent.model.Ipc.IpcInfo;
import com.valravia.intelligent.model.Nvr.NvrInfo;
import com.valravia.intelligent.model.User.UserType;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.Common;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.callback.RequestCallBack;
import com.lannevik.EzPlayBackActivity;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.videogo.openapi.EZOpenSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SecurityAlarmRecordFragment extends BaseFragment implements OnClickListener, OnChooseIpcListener,OnRefreshListener{
    
    private PullToRefreshLayout ptrl;
    
    private ListView mListView;
    
    /**
     * Alarm records in list order as the server returned them; the last entry's id is the cursor
     * for loading more.
     */
    private List<AlarmRecord> mList;
    
    /**
     * Selection wrappers for mList, one per record at the same index; the adapter shows this list,
     * and packageData rebuilds it after each load.
     */
    private List<AlarmRecordCheck> mListCheck;
    
    private SecurityAlarmRecordAdapter mAdapter;
    
    /**
     * Bottom bar with the edit, select-all, delete and done buttons; getInternetdata shows it only
     * to an admin when there are records.
     */
    private View mAlarmEditLayout;
    
    private View mBtnDel;
    
    private TextView mBtnAllSelect,mBtnEdit,mBtnComplete;
    private ImageView mNotAlarm;
    
    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fram_security_alarm_record, null);
        ptrl = ((PullToRefreshLayout) contentView.findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(this);
        mListView = (ListView) contentView.findViewById(R.id.content_view);
        mList = new ArrayList<AlarmRecord>();
        mListCheck = new ArrayList<AlarmRecordCheck>();
        mAdapter = new SecurityAlarmRecordAdapter(getActivity(),mListCheck, this);
        mListView.setAdapter(mAdapter);
        mAlarmEditLayout = contentView.findViewById(R.id.alarm_edit_layout);
        mBtnDel = contentView.findViewById(R.id.btn_del);
        mBtnAllSelect = (TextView) contentView.findViewById(R.id.btn_all_select);
        mBtnEdit = (TextView) contentView.findViewById(R.id.btn_edit);
        mBtnComplete = (TextView) contentView.findViewById(R.id.btn_complete);
        mNotAlarm = (ImageView) contentView.findViewById(R.id.not_alarm);
        mAlarmEditLayout.setVisibility(View.GONE);
        mBtnDel.setOnClickListener(this);
        mBtnAllSelect.setOnClickListener(this);
        mBtnEdit.setOnClickListener(this);
        mBtnComplete.setOnClickListener(this);
        return contentView;
    }
    
    private AsyncTaskListener getMainifestAlarmListener;
    private AsyncTaskListener getEzListListner;
    
    /**
     * Loads alarms for the current mainframe: an id of 0 replaces the list as a refresh, and any
     * other id is sent as the cursor and its results are appended. The alarm task's listener
     * stores its result in the alarm field and then starts the EZ-list task. That second listener
     * merges the alarms and finishes the pull gesture, so the list changes only after both
     * requests succeed. A failure in either task finishes the gesture with status 1.
     */
    public void getInternetdata(final long id){
    	// Hidden while loading; the success path decides again whether to show it.
    	mAlarmEditLayout.setVisibility(View.GONE);
    	//获取EZ列表
        getEzListListner = new AsyncTaskListener() {
            @Override
            public void onSuccessListener(BaseModel model) {
                final EzDevice device = (EzDevice) model;
                //获取数据成功 更新界面
				if (device != null) {
					Log.i("--", "---getEzList----"+device.getEzList().size());
					// A refresh replaces the records and clears the stored not-checked alarms for
					// this mainframe; a load-more appends instead.
					if (id == 0) {
						mList.clear();
						mList.addAll(alarm.getAlarms());
						if (device == null) {
							packageData(null);
						} else {
							packageData(device.getEzList());
						}
						ptrl.refreshFinish(0);
						NotCheckedAlarmDB.clear(ConnMfManager
								.getLastMainframeCode());
					}else{
						mList.addAll(alarm.getAlarms());
						if (device == null) {
							packageData(null);
						} else {
							packageData(device.getEzList());
						}
						ptrl.loadmoreFinish(0);
					}
					
					//权限控制
					if (!ListUtils.isEmpty(mList)&&ConnMfManager.getLast().getUserType()==UserType.ADMIN) {
						mBtnAllSelect.setText(R.string.btn_all_select);
						mAlarmEditLayout.setVisibility(View.VISIBLE);
						mBtnDel.setVisibility(View.GONE);
						mBtnAllSelect.setVisibility(View.GONE);
						mBtnEdit.setVisibility(View.VISIBLE);
						mBtnComplete.setVisibility(View.GONE);
					} else {
						mAlarmEditLayout.setVisibility(View.GONE);
					}
					
					//显示无警报图标
					if (!ListUtils.isEmpty(mList)) {
						mNotAlarm.setVisibility(View.GONE);
					}else{
						mNotAlarm.setVisibility(View.VISIBLE);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					// Reached when the EZ task succeeds without a model: show a toast and finish
					// the gesture with status 1.
					AndroidUtil.showToast(mContext,R.string.commom_tip_4);
					if (id == 0) {
						ptrl.refreshFinish(1);
					} else {
						ptrl.loadmoreFinish(1);
					}
				}
            }
            
            @Override
            public void onFailListener(BaseModel model) {
                if (model != null) {
                    AndroidUtil.showErrorToast(mContext,model.getCode());
                }
                if (id == 0) {
					ptrl.refreshFinish(1);
				} else {
					ptrl.loadmoreFinish(1);
				}
            }
        };
    	//调用获取萤石的自动，查询对应ms的所有萤石监控点
        getMainifestAlarmListener = new AsyncTaskListener() {
            @Override
            public void onSuccessListener(BaseModel model) {
                // Kept in a field because the EZ-list listener, which runs afterwards, reads the
                // alarms from it.
                alarm = (Alarm) model;
		        ServerAsyncTaskManager.getInstance().executeTask(87, mContext,
		        		getEzListListner, false, ConnMfManager.getLastMainframeCode(),"");
            }
            
            @Override
            public void onFailListener(BaseModel model) {
                if (model != null) {
                    AndroidUtil.showErrorToast(mContext,model.getCode());
                }
                if (id == 0) {
					ptrl.refreshFinish(1);
				} else {
					ptrl.loadmoreFinish(1);
				}
            }
        };
        
        // Task 24 starts the chain with the mainframe code, the user id, the cursor id and 20;
        // task 87 follows from its listener.
        ServerAsyncTaskManager.getInstance().executeTask(24, mContext,
				getMainifestAlarmListener, ConnMfManager.getLast().getMainframeCode(), SharedUserManager.getUser()
						.getId(), id , 20);
		
    }
    
    private Alarm alarm;
    
    /**
     * Asks the host SecurityFragment, if one has been created, to redraw its tab strip.
     */
    private void clearAlarm(){
    	if (SecurityFragment.getInstance()!=null) {
    		SecurityFragment.getInstance().refreshAlarm();
		}
    }
    
    /**
     * Called with a tapped row's position. In edit mode it toggles that row's check and updates
     * the buttons. Otherwise it fetches the EZ device list and gathers the cameras in the alarm's
     * area, both from the local IPC table and from EZ devices. With one camera it plays back
     * directly, with several it offers a chooser, and with none it shows a toast.
     */
    public void onItemClick(int position){
    	if (position<mList.size()) {
        	if (isEditStauts()) {
        		// The bound is checked against mList but mListCheck is indexed; this holds because
        		// packageData keeps both lists the same length.
        		mListCheck.get(position).setCheck(!mListCheck.get(position).isCheck());
        		mAdapter.notifyDataSetChanged();
        		changeAllSelStauts();
			} else {
				// Stored for playBackByMs, playBackByEz and the chooser's onConfirm, which all
				// take the alarm time from it.
				mAlarmRecordSel = mList.get(position);
				
				final String mainframeCode = ConnMfManager.getLastMainframeCode();
				ServerAsyncTaskManager.getInstance().executeTask(87, mContext, new AsyncTaskListener() {
					
					@Override
					public void onSuccessListener(BaseModel model) {
						EzDevice ezdevice = (EzDevice) model;
						
						List<Object> ipcObjList = new ArrayList<Object>();
						IpcDB db = new IpcDB();
						List<IpcInfo> ipcInfo = db.getIpcByAreaId(ConnMfManager
								.getLastMainframeCode(), mAlarmRecordSel.getAreaId());
						db.dispose();
						if (ipcInfo.size() > 0) {
							ipcObjList.addAll(ipcInfo);
						}

						if (ezdevice != null) {
							List<EzDeviceModel> objList = getDevListWithArea(ezdevice.getEzList(), mAlarmRecordSel.getAreaId());
							if (!ListUtils.isEmpty(objList)) {
								ipcObjList.addAll(objList);
							}
						}

						if (ListUtils.isEmpty(ipcObjList)) {
							AndroidUtil.showToast(mContext, "没有任何摄像头");
						} else {
							// Several cameras: each is wrapped as a ChooseIpc holding either an
							// IPC or an EZ node, and onConfirm plays back the one picked.
							if (ipcObjList.size() > 1) {
								List<ChooseIpc> lstIpc = new ArrayList<ChooseIpcAdapter.ChooseIpc>();
								for (Object object : ipcObjList) {
									ChooseIpc choose = new ChooseIpc();
									if (object instanceof IpcInfo) {
										choose.setIpcInfo((IpcInfo) object);
									} else if (object instanceof EzDeviceModel) {
										choose.setEzNode((EzDeviceModel) object);
									}
									lstIpc.add(choose);
								}
								ChooseIpcDialog dialog = new ChooseIpcDialog(mContext, lstIpc);
								dialog.setListener(SecurityAlarmRecordFragment.this);
								dialog.show();
							} else {
								Object object = ipcObjList.get(0);
								if (object instanceof IpcInfo) {
									playBackByMs((IpcInfo) object);
								} else if (object instanceof EzDeviceModel) {
									playBackByEz((EzDeviceModel) object);
								} else {
									AndroidUtil.showToast(mContext, "error not support");
								}
							}
						}
					}
					
					@Override
					public void onFailListener(BaseModel model) {
						
						 if (model != null) {
			                    AndroidUtil.showErrorToast(mContext,model.getCode());
			                }else{
			                	AndroidUtil.showToast(mContext, R.string.server_connection_failure);
			                }
			     		
					}
				}, true, mainframeCode,"");
				
			}
		}
    }
    
    private boolean isFirstIn = true;
    
    @Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Auto-refreshes once, the first time the inherited flags show the fragment both visible
		// and created; clearing isFirstIn stops later repeats.
		if (mIsVisible && mIsCreated && isFirstIn) {
			ptrl.autoRefresh();
			isFirstIn = false;
		}
	}
    

    /**
     * 选择播放哪个摄像头
     */
	@Override
	public void onConfirm(ChooseIpcDialog dialog, ChooseIpc choose) {
		
		if (choose != null) {
			if (choose.getIpcInfo() != null) {
				playBackByMs(choose.getIpcInfo());
			} else if (choose.getEzNode() != null) {
				playBackByEz(choose.getEzNode());
			} else {
				AndroidUtil.showToast(mContext, "not support");
			}
		}
		// The dialog is closed even when no choice arrives.
		dialog.cancel();
	}
	
    /**
     * Plays back a locally stored camera through its NVR, and does nothing if the NVR is not
     * found. The window spans one minute on each side of the alarm: an alarm at 1,000,000 ms gives
     * a start of 940,000 and an end of 1,060,000.
     */
    private void playBackByMs(IpcInfo item){
    	NvrDB db = new NvrDB();
		NvrInfo nvrInfo = db.getNvrById(ConnMfManager
				.getLastMainframeCode(), item.getNvrId());
		db.dispose();
		if (nvrInfo != null) {
			long start = mAlarmRecordSel.getAlarmTime()-60*1000;
			long end = mAlarmRecordSel.getAlarmTime()+60*1000;
			int channelId = item.getChannel();
			Intent intent = new Intent();
			intent.putExtra("action", true);
			intent.putExtra("info", nvrInfo);
			intent.putExtra("start_time_key", start);
			intent.putExtra("end_time_key", end);
			// The camera's channel goes under the id key, and the camera itself under the string
			// key.
			intent.putExtra("id", channelId);
			intent.putExtra("string", item);
			intent.setClass(mContext, VideoPlayerActivity.class);
			startActivity(intent);
		}
    }
    
    
    /**
     * Fetches an access token and sets it on the EZ SDK before opening the EZ playback screen with
     * the same two-minute window around the alarm. The failure callback does nothing.
     */
    private void playBackByEz(final EzDeviceModel item){
    	Common.getTokenWithCallback(mContext, new RequestCallBack() {
			
			@Override
			public void onSuccess(Object t) {
				String token = (String) t;
				EZOpenSDK.getInstance().setAccessToken(token);
		    	
				Intent intent = new Intent(mContext, EzPlayBackActivity.class);
				
				long start = mAlarmRecordSel.getAlarmTime()-60*1000;
				long end = mAlarmRecordSel.getAlarmTime()+60*1000;
				
				Calendar start_calendar = Calendar.getInstance();
				Calendar end_calendar = Calendar.getInstance();
				start_calendar.setTimeInMillis(start);
				end_calendar.setTimeInMillis(end);
				
				intent.putExtra("start_time_key", start);
				intent.putExtra("end_time_key", end);
				intent.putExtra("info", item);
				
				startActivity(intent);
				
			}
			
			@Override
			public void onFailer(Object t) {
				
			}
		});
    	
    }
    
    @Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    	getInternetdata(0);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The last record's id is the cursor. With an empty list it stays 0, so getInternetdata
		// treats the load-more as a refresh and replaces the list.
		long id = 0;
		if (!ListUtils.isEmpty(mList)) {
			id = mList.get(mList.size() - 1).getId();
		}
		getInternetdata(id);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Counts the checked rows for the confirmation title; deletion runs only after OK.
		case R.id.btn_del:
			ConfirmDialog dialog = new ConfirmDialog(mContext);
			int count=0;
			for (int i = 0; i < mListCheck.size(); i++) {
				if (mListCheck.get(i).isCheck()) {
					count++;
				}
			}
			dialog.setTitleText(mContext.getResources().getString(R.string.security_del_alarm_confirm_num,String.valueOf(count)));
			dialog.setListener(new OnConfirmDialogClickListener() {

				@Override
				public void onOKBtnClick(Dialog dialog) {
					dialog.dismiss();
					delAlarmData();
				}

				@Override
				public void onCancelBtnClick(Dialog dialog) {
					dialog.dismiss();
				}
			});

			dialog.show();

			break;
		// Entering edit mode: isEditStauts reads the hidden edit button. Pulling is disabled so
		// that a reload, which rebuilds the selection list, cannot run in the middle of an edit.
		case R.id.btn_edit:
			mBtnEdit.setVisibility(View.GONE);
			mBtnAllSelect.setVisibility(View.VISIBLE);
			mBtnComplete.setVisibility(View.VISIBLE);
			ptrl.disablePull();
			mAdapter.notifyDataSetChanged();
			break;
		// Leaving edit mode restores the edit button and pull gestures; the checks stay as they
		// are.
		case R.id.btn_complete:
			mBtnEdit.setVisibility(View.VISIBLE);
			mBtnAllSelect.setVisibility(View.GONE);
			mBtnComplete.setVisibility(View.GONE);
			ptrl.activatePull();
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_all_select:
			allSelect();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Collects the checked rows by index from both aligned lists and sends their ids with task 71.
	 * Only on success does it remove them locally, re-enable pulling and auto-refresh, and that
	 * refresh also returns the edit bar to its non-edit state.
	 */
	private void delAlarmData(){
		final List<Integer> ids = new ArrayList<Integer>();
		final List<AlarmRecordCheck> delCheck = new ArrayList<AlarmRecordCheck>();
		final List<AlarmRecord> del = new ArrayList<Alarm.AlarmRecord>();
		for (int i = 0; i < mListCheck.size(); i++) {
			if (mListCheck.get(i).isCheck()) {
				delCheck.add(mListCheck.get(i));
				// Uses the same index into mList, relying on the two lists staying aligned.
				del.add(mList.get(i));
				ids.add(mListCheck.get(i).getId());
			}
		}
		AsyncTaskListener delListener = new AsyncTaskListener() {
			
			@Override
			public void onSuccessListener(BaseModel model) {
				for (int i = 0; i < delCheck.size(); i++) {
					// Removes by object rather than by index, so earlier removals do not shift
					// later ones.
					mListCheck.remove(delCheck.get(i));
				}
				for (int i = 0; i < del.size(); i++) {
					mList.remove(del.get(i));
				}
				
				changeAllSelStauts();

				mAdapter.notifyDataSetChanged();
				AndroidUtil.showToast(mContext, getString(R.string.security_del_alarm_hint,String.valueOf(delCheck.size())));
				ptrl.activatePull();
				ptrl.autoRefresh();
			}
			
			@Override
			public void onFailListener(BaseModel model) {
				AndroidUtil.showErrorToast(mContext, model);
			}
		};
		
		ServerAsyncTaskManager.getInstance().executeTask(71, 
				mContext, delListener, ConnMfManager.getLastMainframeCode(), SharedUserManager.getUser().getId(), ids);
	}
	
	/**
	 * The button's own label holds the state. If it reads select-all, every row is checked and the
	 * label flips to deselect-all; otherwise every row is unchecked and the label flips back.
	 */
	private void allSelect(){
		if (mBtnAllSelect.getText().equals(getString(R.string.btn_all_select))) {
			mBtnAllSelect.setText(R.string.btn_all_not_select);
			for (int i = 0; i < mListCheck.size(); i++) {
				mListCheck.get(i).setCheck(true);
			}
			mAdapter.notifyDataSetChanged();
			changeDelCompleteStauts();
		} else {
			mBtnAllSelect.setText(R.string.btn_all_select);
			for (int i = 0; i < mListCheck.size(); i++) {
				mListCheck.get(i).setCheck(false);
			}
			mAdapter.notifyDataSetChanged();
			changeDelCompleteStauts();
		}
	}
	
	/**
	 * Rebuilds mListCheck from scratch with one wrapper per record at the same index, after
	 * attaching to each record the EZ devices in its area. Three records, for example, give
	 * exactly three wrappers in the same order.
	 */
	private void packageData(List<EzDeviceModel> ezDevices){
		mListCheck.clear();
		for (int i = 0; i < mList.size(); i++) {
			AlarmRecord record = mList.get(i);
			List<EzDeviceModel> eds = getDevListWithArea(ezDevices, record.getAreaId());
			record.setEzNodes(eds);
			AlarmRecordCheck recordCheck = (AlarmRecordCheck) JavaUtil
					.extendsObject(new AlarmRecordCheck(), mList.get(i));
			mListCheck.add(recordCheck);
		}
	}
	private AlarmRecord mAlarmRecordSel;
	
	/**
	 * Edit mode is inferred from the edit button being GONE rather than from a flag.
	 */
	public boolean isEditStauts(){
		return mBtnEdit.getVisibility()==View.GONE;
	}
	
	/**
	 * Any unchecked row sets the label to select-all. Only when every row is checked, or the list
	 * is empty, does it read deselect-all.
	 */
	public void changeAllSelStauts(){
		changeDelCompleteStauts();
		for (int i = 0; i < mListCheck.size(); i++) {
			if (!mListCheck.get(i).isCheck()) {
				mBtnAllSelect.setText(R.string.btn_all_select);
				return ;
			}
		}
		mBtnAllSelect.setText(R.string.btn_all_not_select);
	}
	
	/**
	 * At least one checked row shows delete in place of done; with none checked, done is shown and
	 * delete is hidden.
	 */
	public void changeDelCompleteStauts(){
		for (int i = 0; i < mListCheck.size(); i++) {
			if (mListCheck.get(i).isCheck()) {
				mBtnDel.setVisibility(View.VISIBLE);
				mBtnComplete.setVisibility(View.GONE);
				return ;
			}
		}
		mBtnDel.setVisibility(View.GONE);
		mBtnComplete.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns a new list of the devices whose area id equals areaid, empty when none match.
	 */
	private List<EzDeviceModel> getDevListWithArea(List<EzDeviceModel> ezs, int areaid){
		List<EzDeviceModel> res = new ArrayList<EzDeviceModel>();
		for (EzDeviceModel ezDeviceModel : ezs) {
			if (ezDeviceModel.getAreaId() == areaid) {
				res.add(ezDeviceModel);
			}
		}
		return res;
	}
	
	/**
	 * An alarm record with a selection flag, built from each record by packageData; its id is what
	 * delAlarmData sends for deletion.
	 */
	public static class AlarmRecordCheck extends AlarmRecord {

		private static final long serialVersionUID = 1L;

		private boolean isCheck;

		public boolean isCheck() {
			return isCheck;
		}

		public void setCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}
	}

}
