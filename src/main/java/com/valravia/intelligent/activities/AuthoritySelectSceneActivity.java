/*
 * Lets the user pick scenes and returns the chosen scene ids. loadScene reads the current
 * mainframe's scenes for area id 0 into mList and checks those whose id is in the list received
 * under the "mList" extra. Rows toggle on tap, the all button checks or clears every row, and the
 * confirm button returns the checked ids with result code 1. isAllSelect tracks which action the
 * all button performs next and drives its label.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.AuthoritySelectSceneAdapter;
import com.valravia.intelligent.db.SceneDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Scene;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AuthoritySelectSceneActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mListView;
	private List<AuthoritySelectSceneAdapter.SubCtrlSceneBean> mList = new ArrayList<AuthoritySelectSceneAdapter.SubCtrlSceneBean>();
	private AuthoritySelectSceneAdapter mAdapter;
	/**
	 * Previously selected scene ids from the caller, used only to pre-check rows in loadScene.
	 */
	private List<Integer> sceneIds;
	private TextView tv_choose_all;
	/**
	 * True when every row is checked, so the next tap on tv_choose_all clears all rows instead of
	 * checking them.
	 */
	private boolean isAllSelect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authority_select_scene);
		setTitleText(R.string.title_authority_select_scene);
		showTitleRightTextBtn(this, R.string.title_right_btn_confirm, R.color.color_2e3135);
		onBack();
		onClose(this);

		// 获取选中列表
		sceneIds = (ArrayList<Integer>) getIntent().getSerializableExtra("mList");

		mAdapter = new AuthoritySelectSceneAdapter(mContext, mList);

		mListView = (ListView) findViewById(R.id.list_view);
		tv_choose_all = (TextView) findViewById(R.id.tv_choose_all);
		tv_choose_all.setOnClickListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		loadScene();
	}

	/**
	 * 加载场景
	 */
	private void loadScene() {
		SceneDB sceneDB = new SceneDB();
		List<Scene> scenes = sceneDB.getSceneByAreaId(ConnMfManager.getLast().getMainframeCode(), 0);
		sceneDB.dispose();
		for(Scene item:scenes){
			AuthoritySelectSceneAdapter.SubCtrlSceneBean bean = new AuthoritySelectSceneAdapter.SubCtrlSceneBean();
			bean.setName(item.getName());
			bean.setSceneId(item.getSceneId());
			if(isContains(sceneIds,item.getSceneId())){
				bean.setChecked(true);
			}else{
				bean.setChecked(false);
			}
			mList.add(bean);
		}
		mAdapter.notifyDataSetChanged();
		// An empty list counts as all selected, so with no scenes the button starts in its
		// clear-all state.
		if(isAllSelected(mList)){
			isAllSelect = true;
			tv_choose_all.setText(getString(R.string.btn_all_not_select));
		}else{
			isAllSelect = false;
			tv_choose_all.setText(getString(R.string.btn_all_select));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_right_btn:
				// Ids are collected in list order, which is the order the scenes came back from
				// SceneDB.
				List<Integer> list = new ArrayList<Integer>();
				for (int i = 0; i < mList.size(); i ++) {
					AuthoritySelectSceneAdapter.SubCtrlSceneBean bean = mList.get(i);
					if (bean.isChecked()) {
						list.add(bean.getSceneId());
					}
				}

				Intent intent = new Intent();
				intent.putExtra("mList", (Serializable) list);
				setResult(1, intent);
				finish();
			  break;

			case R.id.tv_choose_all:
				// Sets every row to the same state, then flips isAllSelect and the label to match.
				if(isAllSelect){
					for (int i = 0; i < mList.size(); i ++) {
						AuthoritySelectSceneAdapter.SubCtrlSceneBean bean = mList.get(i);
						bean.setChecked(false);
						mList.set(i,bean);
					}
					isAllSelect = false;
					tv_choose_all.setText("全选");
				}else{
					for (int i = 0; i < mList.size(); i ++) {
						AuthoritySelectSceneAdapter.SubCtrlSceneBean bean = mList.get(i);
						bean.setChecked(true);
						mList.set(i,bean);
					}
					isAllSelect = true;
					tv_choose_all.setText("全不选");
				}
				mAdapter.notifyDataSetChanged();
				break;
			default: break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(position>=mList.size()){
			return;
		}
		AuthoritySelectSceneAdapter.SubCtrlSceneBean sceneBean = mList.get(position);
		sceneBean.setChecked(!sceneBean.isChecked());
		mList.set(position,sceneBean);
		mAdapter.notifyDataSetChanged();
		// After the toggle, isAllSelect and the label are recomputed from the whole list, so
		// checking the last unchecked row switches the button to clear-all.
		for(int i=0;i<mList.size();i++){
			if(isAllSelected(mList)){
				isAllSelect = true;
				tv_choose_all.setText("全不选");
			}else{
				isAllSelect = false;
				tv_choose_all.setText("全选");
			}
		}
	}

	private boolean isAllSelected(List<AuthoritySelectSceneAdapter.SubCtrlSceneBean> mList){
		for(int i=0;i<mList.size();i++){
			AuthoritySelectSceneAdapter.SubCtrlSceneBean item = mList.get(i);
			if(!item.isChecked()){
				return false;
			}
		}
		return true;
	}

	private boolean isContains(List<Integer> mList,Integer SceneId){
		for(Integer item:mList){
			// Integer.equals compares values, so ids match by number rather than by boxed-object
			// identity.
			if(SceneId.equals(item)){
				return true;
			}
		}
		return false;
	}
}
