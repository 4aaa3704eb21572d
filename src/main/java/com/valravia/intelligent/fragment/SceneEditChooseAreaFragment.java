/*
 * Shows the scene being edited as a list of floors and rooms and sends a tapped room to the edit
 * activity. The list is read from the activity's static INSTANCE when the view is built.
 * onItemClick ignores a tap when there is no activity, no adapter, a stale position or a floor
 * header; for any other row it calls startRoom with that area.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.SceneEditActivity;
import com.valravia.intelligent.adapter.SceneEditAreaAdapter;
import com.valravia.intelligent.model.SceneEdit;

/**
 * 情景编辑第一步：选择房间。列出 SceneEditActivity.INSTANCE.mSceneinfo 的楼层及区域
 * （区域有操作时勾选并可展开操作摘要），点击区域进入该房间的设备编辑。
 */
public class SceneEditChooseAreaFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	/** SceneEditActivity 在确认房间编辑后刷新；创建视图前为 null */
	public SceneEditAreaAdapter mAdapter;
	private ListView mListView;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fram_scene_edit_choose_area, null);
		mListView = (ListView) view.findViewById(R.id.list_view);
		// The adapter and click listener are set only when the edit activity and its scene info
		// both exist; otherwise the list stays empty and mAdapter stays null, which onItemClick
		// checks before reading it.
		if (SceneEditActivity.INSTANCE != null
				&& SceneEditActivity.INSTANCE.mSceneinfo != null) {
			// 与 mSceneinfo 共用同一列表，确认房间编辑后列表原地更新
			mAdapter = new SceneEditAreaAdapter(getActivity(),
					SceneEditActivity.INSTANCE.mSceneinfo.getSceneEditArea());
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(this);
		}
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Drops taps whose position is past the adapter's current count, e.g. position 5 when only
		// 5 items remain (indices 0 to 4).
		if (SceneEditActivity.INSTANCE == null || mAdapter == null
				|| position >= mAdapter.getCount()) {
			return;
		}
		// Floors and rooms share one list of SceneEditArea items and are told apart only by
		// isFloor.
		SceneEdit.SceneEditArea area = (SceneEdit.SceneEditArea) mAdapter.getItem(position);
		// 楼层标题不可进入
		if (area.isFloor()) {
			return;
		}
		SceneEditActivity.INSTANCE.startRoom(area);
	}
}
