/*
 * Shows and edits the general attributes of the scene held in
 * SceneEditActivity.INSTANCE.mSceneinfo: its name, its icon and a summary of every delayed
 * operation. The icon picker popup reports choices through onIconChanged, which updates both the
 * image and the shared scene info. Tapping the delay row hands control to the activity's delay
 * editor. The summary text is rebuilt from the shared scene info on each resume and each time the
 * fragment is shown again.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.SceneEditActivity;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.SceneEdit;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.model.TpdSceneOperation;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.MyAppUtil;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.PopWindowSceneIcon;

import java.util.List;

public class SceneEditAttribute extends BaseFragment implements View.OnClickListener,
		PopWindowSceneIcon.OnIconChangedListener {

	public EditText mSceneName;
	public ImageView mSceneIcon;
	private PopWindowSceneIcon mSceneIconWindow;
	private TextView mDlytimeText;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fram_scene_edit_attribute, null);

		LinearLayout dlytimeLayout = (LinearLayout) view
				.findViewById(R.id.scene_attribute_dlytime_layout);
		dlytimeLayout.setOnClickListener(this);
		mDlytimeText = (TextView) view
				.findViewById(R.id.scene_attribute_dlytime_text);

		mSceneName = (EditText) view.findViewById(R.id.scene_name);
		mSceneIcon = (ImageView) view.findViewById(R.id.scene_icon);
		mSceneIcon.setOnClickListener(this);

		// Without the activity instance, the name starts blank and no icon is set.
		if (SceneEditActivity.INSTANCE != null) {
			if (!TextUtils.isEmpty(SceneEditActivity.INSTANCE.mSceneinfo
					.getSceneName())) {
				mSceneName.setText(SceneEditActivity.INSTANCE.mSceneinfo
						.getSceneName());
			}
			if (!TextUtils.isEmpty(SceneEditActivity.INSTANCE.mSceneinfo
					.getIcon())) {
				// Going through onIconChanged also writes the icon back, so a scene with no icon
				// gets "scene_icon_1" stored in its info.
				this.onIconChanged(SceneEditActivity.INSTANCE.mSceneinfo
						.getIcon());
			} else {
				this.onIconChanged("scene_icon_1");
			}
		}

		// The popup spans the full screen width.
		mSceneIconWindow = new PopWindowSceneIcon(getActivity());
		mSceneIconWindow.setListener(this);
		mSceneIconWindow.setWidth(ScreenUtil.getScreenWidth());

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scene_icon:
			// Drops the picker below the icon, shifted 8 dp left and 3 dp down.
			mSceneIconWindow.showAsDropDown(mSceneIcon,
					-ScreenUtil.dip2px(8.0f), ScreenUtil.dip2px(3.0f));
			break;
		case R.id.scene_attribute_dlytime_layout:
			if (SceneEditActivity.INSTANCE != null) {
				// The keyboard is closed first so it does not stay open over the delay editor.
				AndroidUtil.hideSoftInput(mContext, mSceneName);
				SceneEditActivity.INSTANCE.startDlytime();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onIconChanged(String icon) {
		// The icon string is a drawable resource name, resolved to an id through the activity.
		mSceneIcon.setImageResource(AndroidUtil
				.getDrawableId(getActivity(), icon));
		if (SceneEditActivity.INSTANCE != null) {
			SceneEditActivity.INSTANCE.mSceneinfo.setIcon(icon);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Delays can change while this fragment is hidden, so the summary is rebuilt each time it
		// reappears.
		if (!hidden) {
			showDlyTimeText();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		showDlyTimeText();
	}

	/**
	 * Builds one line per operation with a positive delay, across all areas, and sets the result
	 * on the delay row; when there are none, the hint text is shown instead.
	 */
	private void showDlyTimeText() {
		String dlyTimeText = "";
		if (SceneEditActivity.INSTANCE != null) {
			List<SceneEdit.SceneEditArea> sceneEditArea = SceneEditActivity.INSTANCE.mSceneinfo
					.getSceneEditArea();
			// One DeviceDB serves every lookup in the scan and is disposed once it finishes.
			DeviceDB deviceDb = new DeviceDB();
			for (int i = 0; i < sceneEditArea.size(); i++) {
				List<SceneOperation> devInfo = sceneEditArea.get(i)
						.getDevInfo();
				for (int j = 0; j < devInfo.size(); j++) {
					SceneOperation item = devInfo.get(j);
					// Only device operations whose keyword starts with one of these action
					// prefixes are listed; other delayed operations are left out.
					if (item.getDlytime() > 0
							&& (item.getKeyword().startsWith("poweron")
									|| item.getKeyword().startsWith("poweroff")
									|| item.getKeyword().startsWith("close")
									|| item.getKeyword().startsWith("stop")
									|| item.getKeyword().startsWith("open")
									|| item.getKeyword().startsWith("power")
									|| item.getKeyword().startsWith("lock")
									|| item.getKeyword().startsWith("unlock")
									|| item.getKeyword().startsWith("dim") || item
									.getKeyword().startsWith("level"))) {
						int deviceId = item.getDeviceId();
						Device deviceById = deviceDb.getDeviceById(ConnMfManager.getLast().getMainframeCode(), deviceId);
						String opeStr = MyAppUtil.getOpertionDevice(mContext,
								deviceById, item.getKeyword(), item.getValue());
						// The delay is held in milliseconds and shown in seconds as a double: 1500
						// gives "1.5s" and 2000 gives "2.0s".
						opeStr += "  "
								+ mContext.getString(R.string.delay)
								+ ((double) item.getDlytime() / 1000.0) + "s";
						if (opeStr.length() > 0) {
							dlyTimeText += opeStr + "\n";
						}
					}
				}
				List<TpdSceneOperation> tpdDevInfo = sceneEditArea.get(i)
						.getTpdDevInfo();
				// An area may have no tpd operations, so this list is null-checked, whereas
				// devInfo is read directly.
				if (tpdDevInfo != null) {
					for (int j = 0; j < tpdDevInfo.size(); j++) {
						TpdSceneOperation item = tpdDevInfo.get(j);
						// Tpd operations count only when their command starts with "setdevstat";
						// their line uses the device name stored in the operation itself.
						if (item.getDlytime() > 0
								&& item.getCmd().startsWith("setdevstat")) {
							int deviceId = item.getDevId();
							deviceDb.getDeviceById(ConnMfManager.getLast().getMainframeCode(), deviceId);
							String opeStr = MyAppUtil.getTpdOpertionDevice(
									mContext, item.getDeviceName(),
									item.getCmd(), item.getArg());
							opeStr += "  "
									+ mContext.getString(R.string.delay)
									+ ((double) item.getDlytime() / 1000.0)
									+ "s";
							if (opeStr.length() > 0) {
								dlyTimeText += opeStr + "\n";
							}
						}
					}
				}
			}
			deviceDb.dispose();
		}

		if (TextUtils.isEmpty(dlyTimeText)) {
			dlyTimeText = mContext.getString(R.string.scene_add_scene_dlytime_hint);
		} else {
			// Drops the newline after the last line.
			dlyTimeText = dlyTimeText.substring(0, dlyTimeText.length() - 1);
		}
		mDlytimeText.setText(dlyTimeText);
	}

}
