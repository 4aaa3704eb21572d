/*
 * Displays or edits one device's authorization on the current mainframe: its alias, its rooms
 * grouped by floor, and the scenes it may control. The device arrives as the serializable extra
 * item and the mode as type. With type 0 the screen is a read-only view; any other value keeps the
 * add controls and adds a save button. Rooms and scenes are resolved against the local area and
 * scene databases and changed through selection screens that return their lists to
 * onActivityResult. Saving runs an authority task that sends the zones, scenes and alias to the
 * device's target IP.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.AuthorityDeviceConfigItemGalleryGridAdapter;
import com.valravia.intelligent.adapter.AuthorityDeviceConfigItemSceneGridAdapter;
import com.valravia.intelligent.adapter.AuthoritySelectGalleryAdapter.GalleryBean;
import com.valravia.intelligent.api.AuthorityAsyncTaskManager;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.db.SceneDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.AuthorizeDevice.Device;
import com.valravia.intelligent.model.AuthorizeUdpModel;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.LogUtil;
import com.valravia.intelligent.widget.MessuredHeightGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主控授权-设备授权-编辑授权设备
 */
public class AuthorityDeviceConfigActivity extends BaseActivity implements
		View.OnClickListener {

	private View layout_container, layout_top_container;

	private TextView tv_name;
	private EditText et_name;
	private ImageView iv_add_gallery, iv_add_scene;
	private MessuredHeightGridView scene_grid;

	/**
	 * This adapter is bound once to tempSceneList, so loadScene refills that list in place and
	 * then notifies; putting a new list object in the field would leave the grid showing the old
	 * one.
	 */
	private AuthorityDeviceConfigItemSceneGridAdapter v_grid_adapter;
	/**
	 * Holds one bean per floor with that floor's authorized rooms; the list is also sent to, and
	 * returned from, the gallery selection screen.
	 */
	private List<GalleryBean> galleryBeanList = new ArrayList<>();
	/**
	 * Authorized scene IDs; replaced by the device's own list on load and by the list returned
	 * from scene selection.
	 */
	private List<Integer> sceneIds = new ArrayList<>();
	private List<Scene> tempSceneList = new ArrayList<>();
	/**
	 * The device being viewed or edited, taken from the item extra; saving dereferences it, so it
	 * must be present.
	 */
	private Device item;

	private LinearLayout layout_gallery_container;

	//0为查看，1为编辑
	private String type = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authority_device_config);
		onBack();
		onClose(this);

		initView();

		// If extras exist but carry no type key, getString returns null, which does not equal 0,
		// so the screen opens in edit mode; with no extras at all, type stays 0.
		if (getIntent() != null) {
			item = (Device) getIntent().getSerializableExtra("item");
			if (getIntent().getExtras() != null)
				type = getIntent().getExtras().getString("type");
		}

		if ("0".equals(type)) {
			//查看授权设备详情
			setTitleText(R.string.title_authority_config_detail);
			iv_add_scene.setVisibility(View.GONE);
			iv_add_gallery.setVisibility(View.GONE);
			layout_top_container.setVisibility(View.GONE);
		} else {
			showTitleRightTextBtn(this, R.string.title_right_btn_save, R.color.color_2e3135);
			setTitleText(R.string.title_authority_config);
			if (item != null) {
				tv_name.setText(item.getAlias());
			}
		}

		loadGalleryAndScene();
	}

	private void initView() {
		iv_add_scene = (ImageView) findViewById(R.id.iv_add_scene);
		iv_add_gallery = (ImageView) findViewById(R.id.iv_add_gallery);
		et_name = (EditText) findViewById(R.id.et_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		layout_container = findViewById(R.id.layout_container);
		layout_top_container = findViewById(R.id.layout_top_container);
		scene_grid = (MessuredHeightGridView) findViewById(R.id.scene_grid);
		layout_gallery_container = (LinearLayout) findViewById(R.id.layout_gallery_container);

		iv_add_scene.setOnClickListener(this);
		iv_add_gallery.setOnClickListener(this);
		layout_container.setOnClickListener(this);
		et_name.setOnClickListener(this);

		// The cursor stays hidden until the field or its container is tapped.
		et_name.setCursorVisible(false);

		v_grid_adapter = new AuthorityDeviceConfigItemSceneGridAdapter(mContext, tempSceneList);
		scene_grid.setAdapter(v_grid_adapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_add_gallery:
			// Request code 1: the selection screen receives the current floors and rooms and
			// returns the new list under mList.
			showActivity(new Intent(mContext, AuthoritySelectGalleryActivity.class).putExtra("mList", (Serializable) galleryBeanList), 1);
			break;
		case R.id.iv_add_scene:
			// Request code 2 carries the current scene IDs the same way.
			showActivity(new Intent(mContext, AuthoritySelectSceneActivity.class).putExtra("mList", (Serializable) sceneIds), 2);
			break;
		case R.id.layout_container:
		case R.id.et_name:
			et_name.setCursorVisible(true);
			break;
		case R.id.title_right_btn:
			// Flattens the rooms of every floor into one list of area IDs; floors holding rooms 3
			// and 5 and room 8 give zoneIds [3, 5, 8].
			List<Integer> zoneIds = new ArrayList<>();
			for (GalleryBean bean : galleryBeanList)
				for (Area area : bean.getRooms())
					zoneIds.add(area.getAreaId());
			// A blank or whitespace-only name keeps the device's current alias.
			String alias = et_name.getText().toString().trim().isEmpty() ? item.getAlias() : et_name.getText().toString().trim();
			// Joins the last connected mainframe's admin name and password as name##password.
			String token = ConnMfManager.getLast().getAdminName() + "##" + ConnMfManager.getLast().getAdminPassword();
			// Task 2 receives the target IP, the token, the zone and scene IDs, the alias, the
			// user's phone and the device serial. On success the serial is returned with result
			// code 1 before the screen closes.
			AuthorityAsyncTaskManager.getInstance().executeTask(2, mContext, new AuthorityAsyncTaskManager.AsyncTaskListener() {
				@Override
				public void onSuccessListener(AuthorizeUdpModel result) {
					setResult(1, new Intent().putExtra("id", item.getSn()));
					finish();
				}

				@Override
				public void onFailListener(AuthorizeUdpModel result) {
					AndroidUtil.showErrorToast(mContext, result.getResult());
				}
			}, item.getTargetIp(), token, zoneIds, sceneIds, alias, SharedUserManager.getUser().getPhone(), item.getSn());
			break;
		}
	}

	/**
	 * Linear search that returns true as soon as any area in list has this ID.
	 */
	public boolean ifContains(List<Area> list, int areaId) {
		for (Area area : list) {
			if (area.getAreaId() == areaId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first area with this ID, or null when none matches.
	 */
	public Area getAreaWithAreaId(List<Area> list, int areaId) {
		for (Area area : list) {
			if (area.getAreaId() == areaId) {
				return area;
			}
		}
		return null;
	}

	private void loadGalleryAndScene() {
		// Builds one gallery bean per floor of the last mainframe that holds at least one of the
		// device's area IDs.
		if (item != null && item.getAreaIds() != null) {
			LogUtil.i("---", "---- item.getAreaIds()-------" + item.getAreaIds());
			List<GalleryBean> beanList = new ArrayList<>();
			AreaDB areaDB = new AreaDB();
			// Each area DB is opened and disposed per query: once for the floor list and once for
			// each floor below.
			List<Integer> floors = areaDB.getFloor(ConnMfManager.getLastMainframeCode());
			areaDB.dispose();
			for (int floor : floors) {
				GalleryBean itemBean = new GalleryBean();
				List<Area> list = new ArrayList<>();
				AreaDB db = new AreaDB();
				List<Area> areas = db.getAreaByFloor(ConnMfManager.getLastMainframeCode(), floor);
				db.dispose();
				// Collects the device's area IDs found on this floor, in the device's order, and
				// takes the floor name from the matched area.
				for (int areaId : item.getAreaIds()) {
					if (ifContains(areas, areaId)) {
						Area area = getAreaWithAreaId(areas, areaId);
						itemBean.setFloorName(getString(R.string.room_floor, String.valueOf(area.getFloor())));
						list.add(area);
						itemBean.setRooms(list);
					}
				}
				// Rooms stay null unless a match was found, so floors without an authorized area
				// are left out. With floors 1 and 2, device areas 4 and 9, floor 1 holding areas 4
				// and 5 and floor 2 holding 7, only floor 1 is kept, with area 4.
				if (itemBean.getRooms() != null) {
					beanList.add(itemBean);
				}
			}

			// Refilled in place rather than replaced.
			galleryBeanList.clear();
			galleryBeanList.addAll(beanList);
			loadGallery();
		}
		if (item != null && item.getSceneIds() != null ) {
			// From here sceneIds refers to the list that the device returns.
			sceneIds = item.getSceneIds();
			loadScene();
		}
	}

	private void loadGallery() {
		// Rebuilds the container from scratch: one inflated row per floor, with its name and a
		// grid of its rooms.
		layout_gallery_container.removeAllViews();
		for (int i =0; i< galleryBeanList.size(); i++) {
			GalleryBean bean = galleryBeanList.get(i);

			View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_authority_device_config_gallery_item, null, false);
			TextView tv_floor_name = (TextView) view.findViewById(R.id.tv_floor_name);
			MessuredHeightGridView s_grid = (MessuredHeightGridView) view.findViewById(R.id.v_grid);

			tv_floor_name.setText(bean.getFloorName());
			s_grid.setAdapter(new AuthorityDeviceConfigItemGalleryGridAdapter(mContext, bean.getRooms()));

			layout_gallery_container.addView(view);
		}
	}

	private void loadScene() {
		tempSceneList.clear();

		// Loads the scenes stored under area ID 0 for the last mainframe and keeps, in database
		// order, those whose ID is in sceneIds.
		SceneDB sceneDB = new SceneDB();
		List<Scene> list = sceneDB.getSceneByAreaId(ConnMfManager.getLast()
				.getMainframeCode(), 0);
		sceneDB.dispose();

		for (int i = 0; i < list.size(); i++) {
			Scene temp = list.get(i);
			if (isContains(sceneIds, temp.getSceneId())) {
				tempSceneList.add(temp);
			}
		}

		v_grid_adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is handled; any other result, such as backing out of a selection
		// screen, leaves the current lists untouched.
		if (resultCode == 1) {
			switch (requestCode) {
				case 1:
					galleryBeanList.clear();
					// The field now points at the returned list, which loadGallery reads.
					galleryBeanList = (ArrayList<GalleryBean>) data.getSerializableExtra("mList");
					loadGallery();
					break;
				case 2:

					sceneIds.clear();
					// Scenes are handled the same way; loadScene then filters against the new IDs.
					sceneIds = (ArrayList<Integer>) data.getSerializableExtra("mList");

					loadScene();
					break;
				default:
					break;
			}
		}
	}

	private boolean isContains(List<Integer> numbers, Integer integer) {
		for (Integer number : numbers) {
			// equals compares Integer values, whereas == would compare references and could miss
			// equal IDs outside the small cached range.
			if (integer.equals(number)) {
				return true;
			}
		}
		return false;
	}
}
