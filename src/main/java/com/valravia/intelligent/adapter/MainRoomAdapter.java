/*
 * Renders each area of the main room list as a full-width tile with its picture, name, a
 * floor-light marker and up to five shortcut slots, and turns taps into navigation or device
 * commands. getView reuses a row's ViewHolder, sizes the tile, then bind fills it from the
 * MainItemArea at that position. setShortcut clears all five slots, then routes each shortcut
 * through showShortcut to the device, Tpd or entity variant, which sets the icon, label and click
 * listener. Inner listener classes capture a position or an area and then switch the
 * RoomTabFragment page, send ICSControl commands or call MyRoomFragment. The constructor publishes
 * the adapter through the static instance field.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.fragment.MyRoomFragment;
import com.valravia.intelligent.fragment.RoomFragment;
import com.valravia.intelligent.fragment.RoomTabFragment;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.MainItemArea;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.model.Shortcut;
import com.valravia.intelligent.model.Tpd;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.MyAppUtil;
import com.valravia.intelligent.utils.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainRoomAdapter extends BaseAdapter {
	private Context mContext;
	private List<MainItemArea> mDatas;
	private int screenWidth;
	/**
	 * Set by every constructor call, so it holds the most recently built adapter, and it stays
	 * null until one is built.
	 */
	public static MainRoomAdapter instance;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public MainRoomAdapter(Context mContext, List<MainItemArea> mDatas) {
		super();
		this.mContext = mContext;
		this.mDatas = mDatas;
		screenWidth = ScreenUtil.getScreenWidth();
		// Lets other code reach this adapter through getInstance() without holding a reference to
		// it.
		MainRoomAdapter.instance = this;
		mImageLoader = ApplicationContext.getInstance().getImageLoader();
		options = ApplicationContext.getInstance().roomBgOptions;
	}

	public static MainRoomAdapter getInstance() {
		return instance;
	}


	@Override
	public int getCount() {

		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {

		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so the views are looked up once per inflated row and kept in a tag,
		// and later calls reuse that holder.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_main_area, parent, false);
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView.findViewById(R.id.room_pic);
			holder.picShade = convertView.findViewById(R.id.room_pic_shade);
			holder.light = (ImageView) convertView
					.findViewById(R.id.room_light);
			holder.name = (TextView) convertView.findViewById(R.id.room_name);
			holder.roomLayout = convertView.findViewById(R.id.room_layout);
			holder.shortcut1 = (ImageView) convertView.findViewById(R.id.room_shortcut1);
			holder.shortcut2 = (ImageView) convertView.findViewById(R.id.room_shortcut2);
			holder.shortcut3 = (ImageView) convertView.findViewById(R.id.room_shortcut3);
			holder.shortcut4 = (ImageView) convertView.findViewById(R.id.room_shortcut4);
			holder.shortcut5 = (ImageView) convertView.findViewById(R.id.room_shortcut5);
			holder.shortcut1Layout = convertView.findViewById(R.id.room_shortcut1_layout);
			holder.shortcut2Layout = convertView.findViewById(R.id.room_shortcut2_layout);
			holder.shortcut3Layout = convertView.findViewById(R.id.room_shortcut3_layout);
			holder.shortcut4Layout = convertView.findViewById(R.id.room_shortcut4_layout);
			holder.shortcut5Layout = convertView.findViewById(R.id.room_shortcut5_layout);
			holder.shortcut1Text = (TextView) convertView.findViewById(R.id.room_shortcut1_text);
			holder.shortcut2Text = (TextView) convertView.findViewById(R.id.room_shortcut2_text);
			holder.shortcut3Text = (TextView) convertView.findViewById(R.id.room_shortcut3_text);
			holder.shortcut4Text = (TextView) convertView.findViewById(R.id.room_shortcut4_text);
			holder.shortcut5Text = (TextView) convertView.findViewById(R.id.room_shortcut5_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, not only on inflation, so a recycled row is also resized to the
		// current screen width.
		caclImageSize(holder);
		bind(holder, position);

		return convertView;
	}

	static class ViewHolder {
		ImageView pic;
		ImageView light;
		View picShade;
		ImageView bg;
		TextView name;
		View roomLayout;
		ImageView shortcut1;
		ImageView shortcut2;
		ImageView shortcut3;
		ImageView shortcut4;
		ImageView shortcut5;
		View shortcut1Layout;
		View shortcut2Layout;
		View shortcut3Layout;
		View shortcut4Layout;
		View shortcut5Layout;
		TextView shortcut1Text;
		TextView shortcut2Text;
		TextView shortcut3Text;
		TextView shortcut4Text;
		TextView shortcut5Text;
	}

	/**
	 * Makes the tile as wide as the screen with height at 80% of the width; for example a width of
	 * 1080 gives (int)(1080 * 0.8) = 864.
	 */
	private void caclImageSize(ViewHolder holder) {
		ViewGroup.LayoutParams param = holder.roomLayout.getLayoutParams();
		param.width = screenWidth;
		param.height = (int) (param.width * 0.8);
		holder.roomLayout.setLayoutParams(param);
	}

	private void bind(ViewHolder holder, int position) {
		// Guards against a position past the end of the list; in that case the row keeps whatever
		// the recycled view last showed.
		if (position < mDatas.size()) {
			MainItemArea area = mDatas.get(position);
			holder.name.setText(area.getAreaName());
			MyAppUtil.displayImage(mImageLoader, area.getAreaPic(), holder.pic,
					options);
			if (area.isLightOn()) {
				holder.light.setVisibility(View.VISIBLE);
			} else {
				holder.light.setVisibility(View.GONE);
			}
			setShortcut(holder, position);
			// New listeners are made on every bind so that each one captures this row's position
			// rather than the position of a row this view showed earlier.
			holder.pic.setOnClickListener(new OnRoomClickListener(position));
			holder.pic
					.setOnLongClickListener(new OnRoomLongClickListener(position));
			holder.light
					.setOnLongClickListener(new OnRoomLongClickListener(position));
		}
	}

	private void setShortcut(ViewHolder holder, int position) {
		// Every slot is reset first because a recycled row may still carry the icons, labels and
		// listeners of the area it showed before.
		holder.shortcut1.setVisibility(View.INVISIBLE);
		holder.shortcut2.setVisibility(View.INVISIBLE);
		holder.shortcut3.setVisibility(View.INVISIBLE);
		holder.shortcut4.setVisibility(View.INVISIBLE);
		holder.shortcut5.setVisibility(View.INVISIBLE);
		holder.shortcut1Text.setText("");
		holder.shortcut2Text.setText("");
		holder.shortcut3Text.setText("");
		holder.shortcut4Text.setText("");
		holder.shortcut5Text.setText("");
		holder.shortcut1Layout.setOnClickListener(null);
		holder.shortcut2Layout.setOnClickListener(null);
		holder.shortcut3Layout.setOnClickListener(null);
		holder.shortcut4Layout.setOnClickListener(null);
		holder.shortcut5Layout.setOnClickListener(null);
		holder.shortcut1Layout.setClickable(false);
		holder.shortcut2Layout.setClickable(false);
		holder.shortcut3Layout.setClickable(false);
		holder.shortcut4Layout.setClickable(false);
		holder.shortcut5Layout.setClickable(false);
		MainItemArea area = mDatas.get(position);
		List<Shortcut> shortcutList = area.getShortcutList();
		if (!ListUtils.isEmpty(shortcutList)) {
			// Only indices 0 to 4 have a slot; with seven shortcuts, the sixth and seventh are
			// skipped.
			for (int i = 0; i < shortcutList.size(); i++) {
				if (i == 0) {
					showShortcut(shortcutList, area, holder.shortcut1,
							holder.shortcut1Layout, holder.shortcut1Text, i);
				} else if (i == 1) {
					showShortcut(shortcutList, area, holder.shortcut2,
							holder.shortcut2Layout, holder.shortcut2Text, i);
				} else if (i == 2) {
					showShortcut(shortcutList, area, holder.shortcut3,
							holder.shortcut3Layout, holder.shortcut3Text, i);
				} else if (i == 3) {
					showShortcut(shortcutList, area, holder.shortcut4,
							holder.shortcut4Layout, holder.shortcut4Text, i);
				} else if (i == 4) {
					showShortcut(shortcutList, area, holder.shortcut5,
							holder.shortcut5Layout, holder.shortcut5Text, i);
				}
			}
		}
	}

	private void showShortcut(List<Shortcut> shortcutList, MainItemArea area,
			ImageView imageView, View layout, TextView textView, int i) {
		// Priority is device, then Tpd, then an entity id other than -1; a shortcut matching none
		// of these leaves its slot hidden with no listener.
		if (shortcutList.get(i).getDevice() != null) {
			showDevShortcut(shortcutList.get(i).getDevice(), area, imageView,
					layout, textView);
		} else if (shortcutList.get(i).getTpd() != null) {
			showTpdShortcut(shortcutList.get(i).getTpd(), area, imageView,
					layout, textView);
		} else if (shortcutList.get(i).getEntityId() != -1) {
			showEntityShortcut(shortcutList.get(i).getEntityDev(), shortcutList
					.get(i).getOpenDevice(), area, imageView, layout, textView);
		}
	}

	private void showDevShortcut(Device dev, MainItemArea area,
			ImageView imageView, View layout, TextView textView) {
		imageView.setVisibility(View.VISIBLE);
		// The listener gets the device and a null Tpd, so a tap opens the room page focused on
		// this device.
		layout.setOnClickListener(new OnclickListener(area, dev, null));
		// The label defaults to the device description; only some types below replace an empty
		// description with a string resource.
		String text = dev.getDeviceDes();
		switch (dev.getType()) {
		case 1:// 灯光
			imageView.setImageResource(R.drawable.room_shortcut_light_show);
			break;
		case 2:// 空调
			imageView.setImageResource(R.drawable.room_shortcut_air_show);
			if (TextUtils.isEmpty(text)) {
				text = mContext.getString(R.string.device_type_2);
			}
			break;
		case 3:// 地暖
			imageView.setImageResource(R.drawable.room_shortcut_floorheating_show);
			if (TextUtils.isEmpty(text)) {
				text = mContext.getString(R.string.device_type_3);
			}
			break;
		case 4:// 窗帘
			imageView.setImageResource(R.drawable.room_shortcut_curtain_show);
			break;
		case 5: {// 影音
			String deviceDes = dev.getDeviceDes();
			// The description is split on commas: the first part picks the icon and the last part
			// becomes the label. For example "A B,C" gives the icon key "A B" and the label "C",
			// while a description with no comma is used whole for both.
			String[] split = deviceDes.split(",");
			String lowerCase = split[0].toLowerCase();
			// Only the first comparison uses this lower-cased, whitespace-free form; the later
			// checks match the raw first part and are case-sensitive.
			String trim = lowerCase.replaceAll("\\s*", "");
			if (trim.contains(mContext.getResources().getString(
					R.string.room_video_menu_appletv).toLowerCase())) {
				imageView
						.setImageResource(R.drawable.room_shortcut_movie_apple_show);
			} else if (split[0].contains(mContext.getResources().getString(
					R.string.room_video_menu_xiaomi))) {
				imageView
						.setImageResource(R.drawable.room_shortcut_movie_xiaomi_show);
			} else if (split[0].contains(mContext.getResources().getString(
					R.string.room_video_menu_leshi))) {
				imageView
						.setImageResource(R.drawable.room_shortcut_movie_letv_show);
			} else if (split[0].contains(mContext.getResources().getString(
					R.string.room_video_menu_tianmao))) {
				imageView
						.setImageResource(R.drawable.room_shortcut_movie_tianmao_show);
			} else if (split[0].contains(mContext.getResources().getString(
					R.string.room_video_menu_dvd))) {
				imageView
						.setImageResource(R.drawable.room_shortcut_movie_player_show);
			} else if (split[0].contains(mContext.getResources().getString(
					R.string.room_video_menu_huashu))) {
				imageView
						.setImageResource(R.drawable.room_shortcut_movie_settopbox_show);
			} else if (split[0].contains(mContext.getResources().getString(
					R.string.room_video_menu_amplifier))) {
				imageView
						.setImageResource(R.drawable.room_shortcut_movie_amplifier_show);
			} else if (split[0].contains(mContext.getResources().getString(
					R.string.room_video_menu_tv))) {
				imageView
						.setImageResource(R.drawable.room_shortcut_movie_tv_show);
			} else if (split[0].contains(mContext.getResources().getString(
					R.string.room_video_menu_projector))) {
				imageView
						.setImageResource(R.drawable.room_shortcut_movie_projector_show);
			} else {
				imageView.setImageResource(R.drawable.room_shortcut_movie_show);
			}
			text = split[split.length - 1];
		}
			break;
		case 6:// 音乐
			imageView
					.setImageResource(R.drawable.room_shortcut_local_music_show);

			break;
		case 255:// 其他
			imageView.setImageResource(R.drawable.room_shortcut_other_show);
			break;
		case 16:
			imageView.setImageResource(R.drawable.room_shortcut_other_show);
			break;
		case 11:// 新风
			// The subtype chooses between two fresh-air icons, and each has its own fallback title
			// for an empty description.
			if (dev.getSubType() == 3) {// 立光新风
				imageView
						.setImageResource(R.drawable.room_shortcut_fresh_air_lavo_show);
				if (TextUtils.isEmpty(text)) {
					text = mContext
							.getString(R.string.room_pager_title_lavo_fresh_air);
				}
			} else {
				imageView
						.setImageResource(R.drawable.room_shortcut_fresh_air_show);
				if (TextUtils.isEmpty(text)) {
					text = mContext
							.getString(R.string.room_pager_title_fresh_air);
				}
			}
			break;
		case 13:
			if (dev.getSubType() == 1) {
				imageView.setImageResource(R.drawable.room_shortcut_cdmv_show);

			} else if (dev.getSubType() == 2) {
				imageView.setImageResource(R.drawable.room_shortcut_cdma_show);
			}
			break;
		default:

			break;
		}
		textView.setText(text);
	}

	private void showTpdShortcut(Tpd tpd, MainItemArea area,
			ImageView imageView, View layout, TextView textView) {
		imageView.setVisibility(View.VISIBLE);
		// Same screen as the device shortcut, but opened with the Tpd and a null device.
		layout.setOnClickListener(new OnclickListener(area, null, tpd));
		textView.setText(tpd.getTpdName());
		// Only Tpd types 5 and 6 set an icon here; other types leave the image view as it was.
		switch (tpd.getTpdType()) {
		case 5:
			imageView.setImageResource(R.drawable.room_shortcut_tpd_hmd_show);
			break;
		case 6:
			imageView.setImageResource(R.drawable.room_shortcut_tpd_bs_show);
			break;
		default:
			break;
		}
	}

	private void showEntityShortcut(Device device, Device openDev,
			MainItemArea area, ImageView imageView, View layout,
			TextView textView) {
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.room_shortcut_panel);
		// The entity device is the scene that gets triggered, and openDev, when present, is the
		// device the room page then opens on.
		layout.setOnClickListener(new OnEntitySceneclickListener(area, device,
				openDev));
		textView.setText(device.getDeviceDes());
	}

	private void showSceneShortcut(Scene scene, Device openDev,
			MainItemArea area, ImageView imageView) {
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.room_shortcut_panel);
		imageView
				.setOnClickListener(new OnSceneclickListener(area, scene, openDev));
	}

	/**
	 * Opens the room page for the tapped area and first records the tap in AreaDB under the last
	 * mainframe code.
	 */
	private class OnRoomClickListener implements View.OnClickListener {
		int position;

		public OnRoomClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.room_pic:
				AreaDB areaDb = new AreaDB();
				areaDb.clickArea(ConnMfManager.getLastMainframeCode(),
						mDatas.get(position).getAreaId());
				// The AreaDB instance is used for this single write and then disposed.
				areaDb.dispose();
				// The casts to Area rely on each MainItemArea in the list being an Area at
				// runtime.
				RoomTabFragment.changeFragment(RoomFragment.getInstance(
						(Area) mDatas.get(position), null, null),
						(Area) mDatas.get(position));
				break;
			}
		}

	}

	/**
	 * Handles long presses on the picture, which asks MyRoomFragment to change the image, and on
	 * the light marker, which turns the area's lights off.
	 */
	private class OnRoomLongClickListener implements View.OnLongClickListener {
		int position;

		public OnRoomLongClickListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {

			MainItemArea mainItemArea = mDatas.get(position);
			switch (v.getId()) {
			case R.id.room_pic:
				// 更换图片
				if (MyRoomFragment.getInstance() != null) {
					MyRoomFragment.getInstance().changeImage(position);
				}

				break;
			case R.id.room_light:
				// 关闭地灯
				mainItemArea.setLightOn(false);
				// The result of compareLightCtrl decides whether one zone-level close is sent or
				// one command per light device.
				if (MyAppUtil.compareLightCtrl()) {

					ctrlZoneLight(mainItemArea);

				} else {
					ctrlDeviceLight(mainItemArea);
				}
				// Refreshes this adapter, whose row was pressed.
				MainRoomAdapter.this.notifyDataSetChanged();
				if (MyRoomFragment.getInstance() != null) {
					MyRoomFragment.getInstance().refreshTimer();
				}
				AndroidUtil.showToast(mContext,
						R.string.my_room_close_floor_light);
				break;
			}

			// Returns true for every view so that the long press is consumed and no click follows
			// it.
			return true;
		}

	}

	private void ctrlZoneLight(MainItemArea area) {
		ICSControl.closeZoneLight(mContext, area.getAreaId());
	}

	private void ctrlDeviceLight(MainItemArea area) {
		// Lights with subtype 2 are dimmed to level 0, and all others get a "poweroff" command.
		for (int i = 0; i < area.getLights().size(); i++) {
			Device device = area.getLights().get(i);
			if (device.getSubType() == 2) {
				ICSControl.ctrlDeviceDim(mContext, device.getDeviceId(), "dim",
						0);
			} else {
				ICSControl.ctrlDevice(mContext, device.getDeviceId(),
						"poweroff");
			}
		}
	}

	/**
	 * 快捷方式点击事件
	 */
	private class OnclickListener implements View.OnClickListener {

		private MainItemArea area;
		private Device dev;
		private Tpd tpd;

		public OnclickListener(MainItemArea area, Device dev, Tpd tpd) {
			this.area = area;
			this.dev = dev;
			this.tpd = tpd;
		}

		@Override
		public void onClick(View v) {
			// Exactly one of dev or tpd is non-null, depending on which show method created this
			// listener.
			RoomTabFragment.changeFragment(RoomFragment.getInstance(area, dev,
					tpd), area);
		}

	}

	/**
	 * 快捷面板点击
	 */
	private class OnSceneclickListener implements View.OnClickListener {

		private MainItemArea area;
		private Device dev;
		private Scene scene;

		public OnSceneclickListener(MainItemArea area, Scene scene, Device dev) {
			this.area = area;
			this.dev = dev;
			this.scene = scene;
		}

		@Override
		public void onClick(View v) {
			// The scene is triggered before any navigation, and the room page opens only when an
			// extra device was supplied.
			ICSControl.ctrlScene(mContext, scene, null);
			if (dev != null) {
				RoomTabFragment.changeFragment(RoomFragment.getInstance(area,
						dev, null), area);
			}

		}

	}

	/**
	 * 快捷入户面板点击
	 */
	private class OnEntitySceneclickListener implements View.OnClickListener {

		private MainItemArea area;
		private Device dev;
		private Device entityScene;

		public OnEntitySceneclickListener(MainItemArea area,
				Device entityScene, Device dev) {
			this.area = area;
			this.dev = dev;
			this.entityScene = entityScene;
		}

		@Override
		public void onClick(View v) {
			// The entity scene is sent first; when no device to open was given, the tap only
			// triggers the scene and stays on this page.
			ICSControl.ctrlEntityScene(mContext, entityScene, null);
			if (dev != null) {
				RoomTabFragment.changeFragment(RoomFragment.getInstance(area,
						dev, null), area);
			}

		}

	}

}
