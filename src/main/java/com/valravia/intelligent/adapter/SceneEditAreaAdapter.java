/*
 * Lists a scene's areas, where each row is either a floor header or an area entry with a summary
 * of its device operations. bind marks an area as chosen when it has any device or third-party
 * operations. It then turns each operation into a line of text: device operations look up their
 * Device record in DeviceDB under the last connected mainframe, and third-party operations use
 * their own name and command. The joined lines go into a details text that starts collapsed.
 * Tapping the hint layout or the area name expands or collapses it.
 */
package com.valravia.intelligent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.SceneEdit;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.model.TpdSceneOperation;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.MyAppUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneEditAreaAdapter extends BaseAdapter {
	
	private List<SceneEdit.SceneEditArea> mDatas;
	private Context mContext;

	public SceneEditAreaAdapter( Context mContext, List<SceneEdit.SceneEditArea> mDatas) {
		super();
		this.mContext = mContext;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not check for a null list.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_scene_choose_area, parent, false);

			holder = new ViewHolder();
			
			holder.sceneAreaChoose = (CheckBox) convertView.findViewById(R.id.scene_area_choose);
			holder.sceneAreaName = (TextView) convertView.findViewById(R.id.scene_area_name);
			holder.sceneAreaDevDetails = (TextView) convertView.findViewById(R.id.scene_area_dev_details);
			holder.sceneDevDetailsLayout = (LinearLayout) convertView.findViewById(R.id.scene_dev_details_layout);
			holder.sceneDetailsHintLayout = (LinearLayout) convertView.findViewById(R.id.scene_details_hint_layout);
			holder.sceneDevDetailsTv = (TextView) convertView.findViewById(R.id.scene_dev_details_tv);
			holder.sceneDevDetailsIv = (ImageView) convertView.findViewById(R.id.scene_dev_details_iv);
			holder.floorName = (TextView) convertView.findViewById(R.id.floor_name);
			holder.areaLayout = convertView.findViewById(R.id.area_layout);
			holder.floorLayout = convertView.findViewById(R.id.floor_layout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

			
		}
		bind(holder, position);

		return convertView;
	}

	/**
	 * Every view state is set in both branches, because rows are reused between positions.
	 */
	private void bind(ViewHolder holder, int position) {
		// 获取数据
		SceneEdit.SceneEditArea data = mDatas.get(position);
		
		if(data.isFloor()){
			holder.areaLayout.setVisibility(View.GONE);
			holder.floorLayout.setVisibility(View.VISIBLE);
			// The area name is also written to sceneAreaName below, whether the row is a floor or
			// an area.
			holder.floorName.setText(data.getArea().getAreaName());
		}else{
			holder.areaLayout.setVisibility(View.VISIBLE);
			holder.floorLayout.setVisibility(View.GONE);
		}
		
		// 设置区域名称
		holder.sceneAreaName.setText(data.getArea().getAreaName());

		// Resets the toggle text and icon to the collapsed state, since a reused row may have been
		// left expanded.
		holder.sceneDevDetailsTv.setText(R.string.scene_add_scene_details);
		holder.sceneDevDetailsIv.setImageResource(R.drawable.sce_unfold_back);
		// An area with no operations of either kind is shown unchecked. Its details hint is
		// INVISIBLE, so it keeps its space, and its click listeners are removed.
		if (ListUtils.isEmpty(data.getDevInfo()) && ListUtils.isEmpty(data.getTpdDevInfo())) {
			holder.sceneAreaChoose.setChecked(false);
			holder.sceneAreaDevDetails.setVisibility(View.GONE);
			holder.sceneDevDetailsLayout.setVisibility(View.INVISIBLE);
			holder.sceneDetailsHintLayout.setOnClickListener(null);
			holder.sceneAreaName.setOnClickListener(null);
			holder.sceneAreaName.setClickable(false);
		} else {
			holder.sceneAreaChoose.setChecked(true);
			// The details start collapsed on every bind; only a click expands them.
			holder.sceneAreaDevDetails.setVisibility(View.GONE);
			holder.sceneDevDetailsLayout.setVisibility(View.VISIBLE);
			
			String nowDetails = "";
			List<String> detailsList = new ArrayList<String>();
			String devDetails = "";
			if(!ListUtils.isEmpty(data.getDevInfo())){
				// One database helper serves the whole loop and is disposed after it.
				DeviceDB deviceDB = new DeviceDB();
				for(int i = 0; i < data.getDevInfo().size(); i++){
					SceneOperation sop = data.getDevInfo().get(i);
					int devId = sop.getDeviceId();
					// The result is used without a null check, so each operation's device must
					// exist for the current mainframe.
					Device device = deviceDB.getDeviceById(ConnMfManager.getLast().getMainframeCode(), devId);
					// 类型6的设备只显示开关操作
					if(device.getType() == 6 && !sop.getKeyword().contains("power")){
						continue;
					}
					devDetails = MyAppUtil.getOpertionDevice(mContext, device, sop.getKeyword(), sop.getValue());
					// Operations that give empty text add no line.
					if(devDetails.length() > 0){
						detailsList.add(devDetails);
					}
				}	
				deviceDB.dispose();
			}
			if(!ListUtils.isEmpty(data.getTpdDevInfo())){
				for(int i = 0; i < data.getTpdDevInfo().size(); i++){
					TpdSceneOperation tsop = data.getTpdDevInfo().get(i);
					
					devDetails = MyAppUtil.getTpdOpertionDevice(mContext, tsop.getDeviceName(), tsop.getCmd(), tsop.getArg());
					if(devDetails.length() > 0){
						detailsList.add(devDetails);
					}
					// Audio playback also lists its settings. Each array element adds a volume
					// line and a play-count line when those keys are present, so
					// [{"volume":5,"playtimes":2}] adds two lines after the playback line.
					if(tsop.getCmd().equals("playstealsaudio")){
						try {
							JSONArray jsonArray = new JSONArray(tsop.getArg());
							for(int j = 0 ; j < jsonArray.length(); j++){
								try {
									JSONObject jsonObject = jsonArray.getJSONObject(j);
									List<Object> temp = new ArrayList<Object>();
									if(!jsonObject.isNull("volume")){
										int volume = jsonObject.getInt("volume");
										// The same one-element list is reused for both calls, so
										// it is cleared before each one.
										temp.clear();
										temp.add(volume);
										devDetails = MyAppUtil.getTpdOpertionDevice(mContext, tsop.getDeviceName(), "setvolume", temp);
										if(devDetails.length() > 0){
											detailsList.add(devDetails);
										}
									}
									if(!jsonObject.isNull("playtimes")){
										int playtimes = jsonObject.getInt("playtimes");
										temp.clear();
										temp.add(playtimes);
										devDetails = MyAppUtil.getTpdOpertionDevice(mContext, tsop.getDeviceName(), "playtimes", temp);
										if(devDetails.length() > 0){
											detailsList.add(devDetails);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Joins the lines with a newline after each one; for example, ["A","B"] becomes
			// "A\nB\n" here and "A\nB" after the trim below.
			for(int i = 0; i < detailsList.size(); i++){
				if(detailsList.get(i).length() > 0){
					nowDetails = nowDetails + detailsList.get(i) + "\n";
				}
			}
			if(!TextUtils.isEmpty(nowDetails)){
				nowDetails = nowDetails.substring(0, nowDetails.length() - 1);
			}
			holder.sceneAreaDevDetails.setText(nowDetails);
			// A single listener serves both the hint layout and the area name, so either tap
			// toggles the same details.
			OnDetailsLayoutClickListener listener = new OnDetailsLayoutClickListener(holder);
			holder.sceneDetailsHintLayout.setOnClickListener(listener);
			holder.sceneAreaName.setOnClickListener(listener);
		}
	}
	
	private class OnDetailsLayoutClickListener implements View.OnClickListener {
		ViewHolder holder;
		
		
		public OnDetailsLayoutClickListener(ViewHolder holder) {
			super();
			this.holder = holder;
		}


		@Override
		public void onClick(View v) {
			// Uses the details' current visibility as the toggle state, so the text, icon and
			// visibility always change together.
			if(holder.sceneAreaDevDetails.getVisibility() == View.GONE){
				holder.sceneAreaDevDetails.setVisibility(View.VISIBLE);
				holder.sceneDevDetailsTv.setText(R.string.scene_add_scene_pack_up_details);
				holder.sceneDevDetailsIv.setImageResource(R.drawable.sce_unfold);
			}else{
				holder.sceneAreaDevDetails.setVisibility(View.GONE);
				holder.sceneDevDetailsTv.setText(R.string.scene_add_scene_details);
				holder.sceneDevDetailsIv.setImageResource(R.drawable.sce_unfold_back);
			}
			
		}
		
	}
	
	static class ViewHolder {
		CheckBox sceneAreaChoose;
		TextView sceneAreaName;
		TextView sceneAreaDevDetails;
		LinearLayout sceneDevDetailsLayout;
		LinearLayout sceneDetailsHintLayout;
		TextView sceneDevDetailsTv;
		ImageView sceneDevDetailsIv;
		TextView floorName;
		View areaLayout;
		View floorLayout;
	}

}
