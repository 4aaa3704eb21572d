/*
 * Shows scene entries as a single-choice list. Each row's icon is drawn through the shared image
 * loader, and a cancel-mapping control appears on rows whose scene is mapped. A row tap either
 * hands an e-ink scene to the listener, or marks that scene as the only chosen one, repaints the
 * list and reports the position. Tapping the cancel control on an entity scene asks for
 * confirmation, then runs background task 18 with the scene's area and scene ids, and clears the
 * mapped flag only on success. The scene list is held by reference, so the chosen and mapped flags
 * set here are also visible to the caller.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.model.SceneRoomMode;
import com.valravia.intelligent.utils.AndroidUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MappingSceneAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * getCount and getItem treat a null list as empty, but bind and the click listeners index it
	 * directly.
	 */
	private List<SceneRoomMode> mDatas;
	/**
	 * May stay null; every callback call is guarded by a null check.
	 */
	private OnMappingAdapterItemClickListener listener;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;

	public MappingSceneAdapter(Context context, List<SceneRoomMode> datas) {
		super();
		mContext = context;
		mDatas = datas;
		// Loader and display options come from the application-wide instance, so all rows share
		// the same scene icon options.
		mImageLoader = ApplicationContext.getInstance().getImageLoader();
		options = ApplicationContext.getInstance().sceneIconOptions;
	}

	@Override
	public int getCount() {
		if (mDatas == null)
			return 0;
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		if (mDatas == null)
			return null;
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false gives the row the parent's
			// layout params without adding it; the holder is tagged on the view so a recycled row
			// skips the lookups.
			view = LayoutInflater.from(mContext).inflate(R.layout.list_item_mapping_scene, parent, false);

			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.mapping_scene_icon);
			holder.name = (TextView) view.findViewById(R.id.mapping_scene_name);
			holder.mappingflag = view.findViewById(R.id.mapping_scene_cancel_mapping_btn);
			holder.enter = (ImageView) view.findViewById(R.id.enter_iv);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		bind(view, holder, position);
		return view;
	}

	private void bind(View view, ViewHolder holder, int position) {
		// Listeners are rebuilt on every bind because a recycled row may now show a different
		// position.
		view.setOnClickListener(new OnMappingItemClickListener(position));
		// Hidden first so a recycled row that showed a mapped scene does not keep the control; it
		// is shown again below only when isMapping is true.
		holder.mappingflag.setVisibility(View.GONE);
		SceneRoomMode surporttedScene = mDatas.get(position);
		// Default icon URI, used when the scene is neither e-ink nor voice, and kept for an e-ink
		// scene whose type is neither 1 nor 2.
		String uri = "drawable://2131231530";
		// E-ink is checked before voice, so a scene flagged as both takes this branch and shows
		// the enter arrow.
		if (surporttedScene.isEink()) {
			if (surporttedScene.getEinkType() == 1) {
				uri = "drawable://2131231496";
			} else if (surporttedScene.getEinkType() == 2) {
				uri = "drawable://2131231494";
			}
			holder.enter.setVisibility(View.VISIBLE);
		} else if (surporttedScene.isVoice()) {
			uri = "drawable://2131231532";
			holder.enter.setVisibility(View.GONE);
		} else {
			holder.enter.setVisibility(View.GONE);
		}
		String name = surporttedScene.getName();
		if (surporttedScene.isMapping()) {
			holder.mappingflag.setVisibility(View.VISIBLE);
		}
		mImageLoader.displayImage(uri, holder.icon, options);
		holder.name.setText(name);
		// Chosen rows get the tinted background; others clear it with resource 0 so a recycled
		// chosen row is not left tinted.
		if (surporttedScene.isChoose()) {
			view.setBackgroundColor(mContext.getResources().getColor(R.color.color_f3f3f4));
		} else {
			view.setBackgroundResource(0);

		}
		holder.mappingflag.setOnClickListener(new OnCancelMappingBtnClickListener(position));
	}

	public void setListener(OnMappingAdapterItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * E-ink scenes go to onEinkClick and return early, leaving every choose flag untouched. For
	 * any other scene, all flags are cleared, this one is set, the list is redrawn and onItemClick
	 * gets the position; for example, tapping row 2 after row 0 leaves only row 2 chosen.
	 */
	public class OnMappingItemClickListener implements View.OnClickListener {
		private int position;

		public OnMappingItemClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			if (mDatas.get(position).isEink()) { // 如果是墨水屏模式以及情景
				if (listener != null) {
					listener.onEinkClick(mDatas.get(position));
				}
				return;
			}
			for (int i = 0; i < mDatas.size(); i++) {
				mDatas.get(i).setChoose(false);
			}
			mDatas.get(position).setChoose(true);
			notifyDataSetChanged();
			if (listener != null) {
				listener.onItemClick(position);
			}
		}
	}

	/**
	 * Only scenes whose isEntity is true get the confirm dialog; for any other scene the tap just
	 * redraws the list.
	 */
	class OnCancelMappingBtnClickListener implements View.OnClickListener {
		private int position;

		public OnCancelMappingBtnClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			notifyDataSetChanged();
			if (mDatas.get(position) instanceof SceneRoomMode) {
				final SceneRoomMode scene = mDatas.get(position);
				if (scene.isEntity()) {
					ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
					confirmDialog.setTitleText(mContext.getResources()
							.getString(R.string.scene_cancel_mapping_scene_confirm));
					confirmDialog.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {

						@Override
						public void onOKBtnClick(Dialog dialog) {
							// The dialog is dismissed as soon as the task is started, not when it
							// finishes. The result arrives later through this listener, which
							// clears the mapped flag and redraws only on success, so a failure
							// leaves the cancel control visible.
							ICSAsyncTaskManager.getInstance().executeTask(18, mContext,
									new ICSAsyncTaskManager.AsyncTaskListener() {

								@Override
								public void onSuccessListener(Object result) {
									AndroidUtil.showToast(mContext, R.string.scene_cancel_mapping_scene_success);
									scene.setMapping(false);
									notifyDataSetChanged();
								}

								@Override
								public void onFailListener(Object errorMsg) {
									AndroidUtil.showToast(mContext, R.string.scene_cancel_mapping_scene_failed);
								}
							}, scene.getAreaId(), scene.getSceneId());
							dialog.dismiss();
						}

						@Override
						public void onCancelBtnClick(Dialog dialog) {
							dialog.dismiss();
						}
					});
					confirmDialog.show();
				}
			}
		}
	}

	/**
	 * Caches the row's child views so bind does not search the layout again.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView name;
		View mappingflag;
		ImageView enter;
	}

	/**
	 * Row callbacks: e-ink scenes go to onEinkClick, and all others go to onItemClick after the
	 * choice has been updated.
	 */
	public interface OnMappingAdapterItemClickListener {
		void onItemClick(int position);

		void onEinkClick(SceneRoomMode room);
	}
}
