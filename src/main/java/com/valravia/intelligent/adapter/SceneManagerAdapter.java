/*
 * Shows scenes as swipeable rows, each a SlideMenuLayout joining a content view with the scene
 * icon and name to a menu view holding edit and delete controls. New rows are built once, and
 * their ViewHolder is stored as the slide layout's tag. Recycled rows are closed and given their
 * new position before bind fills them from the Scene.
 */
package com.valravia.intelligent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.widget.SlideMenuLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SceneManagerAdapter extends BaseAdapter {
	private Context mContext;
	private List<Scene> mDatas;
	private ImageLoader mImageLoader;
	private OnDeleteSceneListener mOnDeleteSceneListener;

	public void setListener(OnDeleteSceneListener onDeleteSceneListener) {
		mOnDeleteSceneListener = onDeleteSceneListener;
	}

	public SceneManagerAdapter(Context mContext, List<Scene> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
		// The image loader comes from the application-wide instance, so all rows share it.
		mImageLoader = ApplicationContext.getInstance().getImageLoader();
	}

	@Override
	public int getCount() {
		// There is no null check here, so the list passed to the constructor must not be null.
		return mDatas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mDatas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		SlideMenuLayout slideMenu;
		if (null == convertView) {
			View contentView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_slide_scene, parent, false);
			View menuView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_slide_scene_menu, parent, false);
			holder = new ViewHolder();
			holder.roomSceneIcon = (ImageView) contentView.findViewById(R.id.room_scene_icon);
			holder.roomSceneName = (TextView) contentView.findViewById(R.id.room_scene_name);
			holder.roomSceneEdit = menuView.findViewById(R.id.room_scene_edit);
			holder.roomSceneDel = menuView.findViewById(R.id.room_scene_del);
			slideMenu = new SlideMenuLayout(contentView, menuView);
			slideMenu.setPosition(position);
			slideMenu.setTag(holder);
		} else {
			slideMenu = (SlideMenuLayout) convertView;
			holder = (ViewHolder) slideMenu.getTag();
			// Closing the menu on reuse keeps a menu swiped open on one scene from appearing on
			// the scene this row now shows.
			slideMenu.closeMenu();
			slideMenu.setPosition(position);
		}
		bind(holder, position);
		return slideMenu;
	}

	private void bind(ViewHolder holder, int position) {
		Scene scene = mDatas.get(position);
		// The picture is loaded into the icon by the shared image loader using the application's
		// localImageOptions.
		mImageLoader.displayImage(scene.getPic(), holder.roomSceneIcon, ApplicationContext.getInstance().localImageOptions);
		holder.roomSceneName.setText(scene.getName());
	}

	static class ViewHolder {
		ImageView roomSceneIcon;
		TextView roomSceneName;
		View roomSceneEdit;
		View roomSceneDel;
	}

	/**
	 * 点击删除某个场景的回调
	 */
	public interface OnDeleteSceneListener {
		/**
		 * The callback carries no scene or position.
		 */
		void onDeleteScene();
	}
}
