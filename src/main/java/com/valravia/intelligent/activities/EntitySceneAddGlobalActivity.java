/*
 * Lets the user pick which devices of the current mainframe act as entity scenes, grouped by area.
 * setValue builds one flat list of area header rows and device rows from the local databases, and
 * pre-checks the devices already saved. Tapping a device row toggles it. The title-bar button
 * replaces the stored entity scenes of that mainframe with the checked rows and returns RESULT_OK.
 */
package com.valravia.intelligent.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.EntitySceneAddGlobalAdapter;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.db.EntitySceneDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.SceneRoomMode;
import com.valravia.intelligent.utils.MyAppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EntitySceneAddGlobalActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView                         mListView;
	private EntitySceneAddGlobalAdapter      mAdapter;
	/**
	 * Header rows carry only an Area; device rows carry only a SceneRoomMode. The click and save
	 * code tells the two kinds apart this way.
	 */
	private List<EntitySceneAddGlobalAdapter.AreaScene> mList; // 区域及实体情景列表
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entity_scene_add_global);

		onBack();
        setTitleText(getResources().getString(R.string.title_entnty_scene_add_global));
        showTitleRightTextBtn(this);
        mListView = (ListView)findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);
        setValue();
	}

	private void setValue() {
        mList = new ArrayList<EntitySceneAddGlobalAdapter.AreaScene>();

        // 从数据库中获取当前主机下的区域
        AreaDB areaDB = new AreaDB();
        DeviceDB deviceDB = new DeviceDB();
        List<Area> areaList = areaDB.getAllArea(ConnMfManager.getLastMainframeCode());
        areaDB.dispose();

        // 然后查询出已保存的实体情景，然后存储在Hashmap中
        EntitySceneDB entitySceneDB = new EntitySceneDB();
        List<Device> deviceSceneList = entitySceneDB.getAll(ConnMfManager.getLastMainframeCode());
        entitySceneDB.dispose();
        // The map is keyed by device id, so each device row can find its saved state with one
        // lookup.
        HashMap<Integer, Device> sceneMap = new HashMap<Integer, Device>();
        for (int i = 0; i < deviceSceneList.size(); i++)
        	sceneMap.put(deviceSceneList.get(i).getDeviceId(), deviceSceneList.get(i));

        // 遍历当前主机下的所有区域
        for (int j = 0; j < areaList.size(); j++) {
            Area area = areaList.get(j);
            EntitySceneAddGlobalAdapter.AreaScene as = new EntitySceneAddGlobalAdapter.AreaScene();
            as.setArea(area);

            // 查询出当前区域所有的实体情景
            boolean isAdd = false;
            // Devices are read per area with a last argument of 0. deviceDB stays open across the
            // whole loop and is disposed after it.
            List<Device> deviceList = deviceDB.getDevice(ConnMfManager.getLast().getMainframeCode(), area.getAreaId(), 0);
            for (int i = 0; i < deviceList.size(); i++) {
            	// Devices for which MyAppUtil.deleteAlarmDeviceName returns false are left out of
            	// the list.
            	if (!MyAppUtil.deleteAlarmDeviceName(deviceList.get(i).getDeviceDes()))
            		continue;

            	if (!isAdd) {
            		isAdd = true;
                    mList.add(as);
            	}

                EntitySceneAddGlobalAdapter.AreaScene scene = new EntitySceneAddGlobalAdapter.AreaScene();
                SceneRoomMode rmScene = new SceneRoomMode();
                // The scene id is the device id, which is what makes the sceneMap lookup below
                // match saved entries.
                rmScene.setSceneId(deviceList.get(i).getDeviceId());
                rmScene.setAreaId(deviceList.get(i).getAreaId());
                rmScene.setMainframeCode(deviceList.get(i).getMainframeCode());
                rmScene.setName(deviceList.get(i).getDeviceDes());
                rmScene.setEntity(true);
                scene.setScene(rmScene);

                // 然后比较是否相同，相同的情况下，设置选中
                if (sceneMap.containsKey(rmScene.getSceneId()))
                    scene.setCheck(true);

                mList.add(scene);
            }
        }

        deviceDB.dispose();
    	mAdapter = new EntitySceneAddGlobalAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
        if (v.getId() == R.id.title_right_btn) {
            // 保存选择的情景模式
            EntitySceneDB entitySceneDB = new EntitySceneDB();
            // All stored entity scenes for the mainframe are deleted first and only checked rows
            // are re-added, so unchecking a device removes it. For example, saved {1,2} with only
            // 2 and 3 checked leaves {2,3}.
            entitySceneDB.deleteByMainframeCode(ConnMfManager.getLastMainframeCode());
            for (int j = 0; j < mList.size(); j++) {
            	// Header rows have no scene and are skipped.
            	if (mList.get(j).getScene() == null)
            		continue;

                if (mList.get(j).isCheck())
                	entitySceneDB.add(mList.get(j).getScene());
            }
            entitySceneDB.dispose();
            setResult(RESULT_OK);
            finish();
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions past the data, such as a list footer, are ignored.
		if (position > mList.size() - 1)
			return;

		EntitySceneAddGlobalAdapter.AreaScene scene = mList.get(position);
		// Header rows cannot be toggled.
		if (scene.getArea() != null)
			return;

		scene.setCheck(!scene.isCheck());
		mAdapter.notifyDataSetChanged();
	}

}
