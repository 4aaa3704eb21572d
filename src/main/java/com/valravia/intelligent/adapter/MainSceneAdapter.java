/*
 * Binds the main screen's list of scenes to icon-and-name cells, in which a tap runs the scene.
 * The last list entry is treated as the way into SceneManageActivity: it shows the custom-scene
 * button icon and opens that activity instead of running a scene. Other scenes are sent through
 * ICSControl as voice, entity or plain scenes depending on their flags.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.SceneManageActivity;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ICSControl;

import java.util.List;

public class MainSceneAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<Scene> mDatas;
	
	public MainSceneAdapter(Context mContext, List<Scene> mDatas) {
		super();
		this.mContext = mContext;
		this.mDatas = mDatas;
	}


	@Override
	public int getCount() {
		
		return mDatas==null?0:mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mDatas==null?null:mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			// A new row's views are looked up once and kept in the tag, and recycled rows reuse
			// that holder.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_main_scene, parent, false);
			holder = new ViewHolder();
			holder.mainSceneIv = (ImageView) convertView.findViewById(R.id.main_scene_iv);
			holder.mainSceneText = (TextView) convertView.findViewById(R.id.main_scene_text);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		bind(holder, position);

		return convertView;
	}
	
	static class ViewHolder{
		ImageView mainSceneIv;
		TextView mainSceneText;
	}
	
	private void bind(ViewHolder holder, int position) {
		holder.mainSceneIv.setOnClickListener(new OnIconClickListener(position));
		Scene scene = mDatas.get(position);
		// The last position always gets the custom-scene button icon, whatever that Scene holds,
		// so callers are expected to put a placeholder entry at the end of the list.
		if(position == mDatas.size()-1){
			holder.mainSceneIv.setImageResource(R.drawable.my_room_custom_scene_btn);
		}else if(scene.isEntity()){
			holder.mainSceneIv.setImageResource(R.drawable.scene_icon_panel);
		}else{
			// A plain scene's icon is found through AndroidUtil.getDrawableId from the name stored
			// in its pic field.
			holder.mainSceneIv.setImageResource(AndroidUtil.getDrawableId(mContext,
					scene.getPic()));
		}
		
		holder.mainSceneText.setText(scene.getName());
	}
	
	private class OnIconClickListener implements View.OnClickListener{
	   
		private int position;
		
		public OnIconClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Scene scene = mDatas.get(position);
			// The last entry is checked first, so it opens scene management and never runs as a
			// scene.
			if(position == mDatas.size()-1){
				
				Intent intent = new Intent();
				intent.setClass(mContext, SceneManageActivity.class);
				mContext.startActivity(intent);
			}else if(position < mDatas.size()){
				// Entity scenes go to the voice or the entity control call depending on isVoice;
				// all others use ctrlScene.
				if(scene.isEntity()){
					if(scene.isVoice()){
						ICSControl.ctrlVoiceScene(mContext, scene, null);
					}else{
						ICSControl.ctrlEntityScene(mContext, scene, null);
					}
				}else{
					ICSControl.ctrlScene(mContext, scene, null);
				}
			}
		}
		
	}

}
