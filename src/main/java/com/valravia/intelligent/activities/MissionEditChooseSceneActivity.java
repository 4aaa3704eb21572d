/*
 * Builds an expandable list of the current mainframe's scenes, grouped by floor and area, and
 * returns the scene the user picks. onCreate reads the incoming scene from the "info" extra and
 * loads areas from AreaDB and scenes from SceneDB. It fills two structures: mGroups, a flat list
 * of floor header rows and area rows, and mChildren, which maps each area id string to that area's
 * scenes. Both structures and the preselected scene go to MissionChooseSceneAdapter. The title's
 * right button returns the adapter's current choice under the same "info" key.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.MissionChooseSceneAdapter;
import com.valravia.intelligent.adapter.MissionChooseSceneAdapter.FloorArea;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.db.SceneDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MissionEditChooseSceneActivity extends BaseActivity implements View.OnClickListener {
	private ExpandableListView mListView;
	
	/**
	 * Mixes floor header rows (setFloor(true), no area id set) with area rows, in display order;
	 * the adapter gets this same list instance.
	 */
	private List<FloorArea> mGroups = new ArrayList<FloorArea>();
	/**
	 * Keyed by area id as a string, for example area 12 under "12"; global scenes are under "0",
	 * and floor header rows have no entry.
	 */
	private Map<String, List<Scene>> mChildren = new HashMap<String, List<Scene>>();
	
	private MissionChooseSceneAdapter mAdapter;
	
	/**
	 * May be null when the caller sends no scene; it is only handed to the adapter.
	 */
	private Scene mScene;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mission_edit_choose_scene);
		onBack();
		setTitleText(R.string.title_edit_mission_choose_scene);
		showTitleRightTextBtn(this);
		
		mScene = (Scene) getIntent().getSerializableExtra("info");
		
		mListView = (ExpandableListView) findViewById(R.id.list_view);
        
		AreaDB areaDB = new AreaDB();
		// Both database reads use the mainframe from ConnMfManager.getLast(), so areas and scenes
		// come from the same mainframe.
		List<Area> areas = areaDB.getAllArea(ConnMfManager.getLast().getMainframeCode());
		areaDB.dispose();
		SceneDB scenedb = new SceneDB();
		// Area id 0 fetches scenes not tied to a room; they get their own header row plus an area
		// row with id 0, but only when at least one such scene exists.
		List<Scene> scenes = scenedb.getSceneByAreaId(ConnMfManager.getLast().getMainframeCode(), 0);
		if (!ListUtils.isEmpty(scenes)) {
			FloorArea floorArea = new FloorArea();
            floorArea.setFloor(true);
            floorArea.setAreaName(getString(R.string.mission_choose_scene_global));
            mGroups.add(floorArea);
            
            FloorArea area = new FloorArea();
            area.setAreaId(0);
            area.setAreaName(getString(R.string.mission_choose_scene_global));
            mGroups.add(area);
            mChildren.put("0", scenes);
		}
		
		// A floor header is added only when an area's floor differs from the previous area's. For
		// floors [1, 1, 2] the rows are: header 1, area, area, header 2, area. Areas that do not
		// arrive grouped by floor therefore get repeated headers.
		for (int i = 0; i < areas.size(); i++) {
			Area area = areas.get(i);
			
			if (i == 0) {
				FloorArea floorArea = new FloorArea();
                floorArea.setFloor(true);
                floorArea.setAreaName(getString(R.string.room_floor, area.getFloor()));
                mGroups.add(floorArea);
			} else {
				Area preAera = areas.get(i - 1);
				if (area.getFloor() != preAera.getFloor()) {
					FloorArea floorArea = new FloorArea();
					floorArea.setFloor(true);
					floorArea.setAreaName(getString(R.string.room_floor, area.getFloor()));
					mGroups.add(floorArea);
				}
			}
			FloorArea curArea = new FloorArea();
			curArea.setAreaId(area.getAreaId());
			curArea.setAreaName(area.getAreaName());
			mGroups.add(curArea);
			
			// Each area gets an entry in mChildren, whatever the query returns; the scenes
			// variable from the global query is overwritten here.
			scenes = scenedb.getSceneByAreaId(ConnMfManager.getLast().getMainframeCode(), area.getAreaId());
			mChildren.put(area.getAreaId() + "", scenes);
		}
		// One SceneDB instance serves every query and is disposed only after the loop has
		// finished.
		scenedb.dispose();
		
        mAdapter = new MissionChooseSceneAdapter(mContext, mGroups, mChildren, mScene);
        mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_right_btn:
				Intent it = new Intent();
				// The result reuses the input key "info", so the caller reads the picked scene the
				// same way it sent the old one.
				it.putExtra("info", mAdapter.getChooseScene());
				setResult(RESULT_OK, it);
				finish();
				break;
			default:
				break;
		}
	}
}
