/*
 * Lists the area's background-audio units as TpdExtend rows, using the TPD records that getTpd
 * returns for the current mainframe and mAreaId with the arguments 1 and 6. Every row gets the
 * same five selectable sources and then takes its checked state, power, volume and source from the
 * scene's TPD operations in SceneEditRoomFragment.INSTANCE.mInfo. onCreateView publishes the
 * fragment in a static field. Other code reaches it through getInstance and calls
 * changeBackAudioInputDetail to push a new source detail into the matching row and adapter.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.SceneEditBackAudioAdapter;
import com.valravia.intelligent.db.TpdDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Tpd;
import com.valravia.intelligent.model.TpdExtend;
import com.valravia.intelligent.model.TpdSceneOperation;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneEditBackAudioFragment extends BaseFragment {

	private ListView mListView;
	/**
	 * Rows shown by the adapter; changeBackAudioInputDetail finds entries here by tpd id.
	 */
	private List<TpdExtend> mList;
	private int mAreaId;
	private SceneEditBackAudioAdapter mAdapter;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View mMainView = inflater
				.inflate(R.layout.fram_scene_edit_backaudio, null);
		mAreaId = getArguments().getInt("id", 0);
		mListView = (ListView) mMainView.findViewById(R.id.list_view);

		TpdDB tpdDB = new TpdDB();
		List<Tpd> tpds = tpdDB.getTpd(ConnMfManager.getLastMainframeCode(),
				mAreaId, 1, 6);
		// The database is closed right after the single query; the loop works only on the returned
		// list.
		tpdDB.dispose();
		mList = new ArrayList<TpdExtend>();
		for (Tpd tpd : tpds) {
			TpdExtend backAudio = (TpdExtend) JavaUtil.extendsObject(
					new TpdExtend(), tpd);
			// Two parallel lists: the label at each index belongs to the protocol keyword at the
			// same index, so both must be added in the same order. Index 0, "playcloudradio", is
			// the default source.
			List<String> inputIdList = new ArrayList<String>();
			List<String> inputKeywordList = new ArrayList<String>();
			inputIdList
					.add(getString(R.string.room_backaudio_input_radio));
			inputKeywordList.add("playcloudradio");
			inputIdList.add(getString(R.string.room_backaudio_input_fm));
			inputKeywordList.add("playlocalfm");
			inputIdList.add(getString(R.string.room_backaudio_input_local));
			inputKeywordList.add("playlocalmusic");
			inputIdList.add(getString(R.string.room_backaudio_input_collect));
			inputKeywordList.add("playfavlist");
			inputIdList.add(getString(R.string.room_backaudio_input_alarm));
			inputKeywordList.add("playstealsaudio");
			backAudio.setBgmInputList(inputIdList);
			backAudio.setBgmInputProtocolList(inputKeywordList);
			backAudio.setBgmInput(inputKeywordList.get(0));
			// 0 is off and 1 is on; a row starts off unless the scene says otherwise.
			backAudio.setSetdevstat(0);
			if (!ListUtils.isEmpty(SceneEditRoomFragment.INSTANCE.mInfo
					.getTpdDevInfo())) {
				for (int i = 0; i < SceneEditRoomFragment.INSTANCE.mInfo
						.getTpdDevInfo().size(); i++) {
					TpdSceneOperation operation = SceneEditRoomFragment.INSTANCE.mInfo
							.getTpdDevInfo().get(i);
					if (backAudio.getTpdId() == operation.getDevId()) { // 场景里有此设备
						backAudio.setCheck(true);
						// Numeric arguments may arrive as Double or Integer and both are read; any
						// other type leaves the value at 0.
						List<Object> objs = operation.getArg();
						// Only a first argument equal to 1 turns the unit on. For example, [1.0]
						// gives 1, while [0], [2] or an empty list give 0.
						if(operation.getCmd().equals("setdevstat")){
							int type = 0;
							if(!ListUtils.isEmpty(objs)){
								if(objs.get(0) instanceof Double){
									type = ((Double) objs.get(0)).intValue();
								}else if(objs.get(0) instanceof Integer){
									type = (Integer)objs.get(0);
								}
							}
							if(type == 1){	//开机
								backAudio.setSetdevstat(1);
							}else{
								backAudio.setSetdevstat(0);
							}
						}else if(operation.getCmd().equals("setvolume")){
							// The volume is the first argument and defaults to 0 when that
							// argument is missing or not numeric.
							int vol = 0;
							if(!ListUtils.isEmpty(objs)){
								if(objs.get(0) instanceof Double){
									vol = ((Double) objs.get(0)).intValue();
								}else if(objs.get(0) instanceof Integer){
									vol = (Integer) objs.get(0);
								}
							}
							backAudio.setBgmVol(vol);
						}else if(operation.getCmd().equals("playstealsaudio")){	//闹钟
							// Each element is read as a JSONObject holding optional volume,
							// playtimes, type, songname and songpath. For example, type "a" with
							// songname "b" gives "a-b". An element that is not an object throws
							// JSONException, which is logged and skipped, and a later element that
							// has a type restarts the name.
							JSONArray array = new JSONArray(objs);	//生成闹钟的JSONObject
							String playName = "";
							for(int j = 0;j<array.length();j++){
								 try {
									JSONObject jsonObject = array.getJSONObject(j);
									if(!jsonObject.isNull("volume")){
										backAudio.setBgmVol(jsonObject.getInt("volume"));
									}
									 if(!jsonObject.isNull("playtimes")){
		                                    backAudio.setPlayTimes(jsonObject.getInt("playtimes"));
		                                }
									 if(!jsonObject.isNull("type")){	//播放的音频类型
		                                    playName =jsonObject.getString("type");
		                                    backAudio.setSetdevstat(1);	//音频有type字段的话，说明一定是开机状态
		                                }
									 if(!jsonObject.isNull("songname")){
		                                    playName +="-"+jsonObject.getString("songname");	//音频名称
		                                }
		                                if(!jsonObject.isNull("songpath")){
		                                    playName +="-"+jsonObject.getString("songpath");	//音频路径
		                                }
								} catch (JSONException e) {
									e.printStackTrace();
								}	                              
							}
							
							// The command name doubles as the selected source keyword, matching an
							// entry of inputKeywordList.
							backAudio.setBgmInput(operation.getCmd());
							backAudio.setBgmInputDetail(playName);
						}else{
							String playName = "";
							if(!ListUtils.isEmpty(objs)){
								// Local music shows only a String first argument. Other commands
								// join every argument, each converted to text, with "-", e.g.
								// ["x","y"] gives "x-y".
								if(operation.getCmd().equals("playlocalmusic")){
									if(objs.get(0) instanceof String){
										playName = (String) objs.get(0);
									}
								}else{
									for(int j = 0;j<objs.size();j++){
										if(j==0){
											playName = String.valueOf(objs.get(j));
										}else{
											playName += "-" +String.valueOf(objs.get(j));
										}
									}
								}								
							}
							backAudio.setBgmInput(operation.getCmd());
							backAudio.setBgmInputDetail(playName);
						}						
					}
				}
			}
			mList.add(backAudio);
		}

		mAdapter = new SceneEditBackAudioAdapter(mContext, mList, mAreaId);
		mListView.setAdapter(mAdapter);
		// Set only after mList and mAdapter exist, so callers of getInstance find them ready.
		instance = this;
		return mMainView;
	}

	/**
	 * Refers to the fragment whose view was created most recently; null before any onCreateView.
	 */
	private static SceneEditBackAudioFragment instance;

	public static SceneEditBackAudioFragment getInstance() {
		return instance;
	}

	/**
	 * Copies only the input detail into the first row with the same tpd id and hands that row to
	 * the adapter. The list is redrawn even when no row matches.
	 */
	public void changeBackAudioInputDetail(TpdExtend device) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getTpdId() == device.getTpdId()) {
				mList.get(i).setBgmInputDetail(device.getBgmInputDetail());
				mAdapter.changeInfo(mList.get(i));
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * mIsCreated guards mAdapter, which exists only after onCreateView.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && mIsCreated) {
			mAdapter.notifyDataSetChanged();
		}
	}

}
