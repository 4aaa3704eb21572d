/*
 * A confirm dialog that lists the devices of one area for the last connected mainframe and lets
 * the user tick exactly one. It leaves out devices of subtype 769, and picks each row's icon by
 * matching the first comma-separated part of the device description against localized names.
 * onItemClick keeps a single checked row, and the OK button passes the first checked device to the
 * listener. The dialog cannot be cancelled with back, so only the two buttons close it.
 */
package com.valravia.intelligent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.ChooseDeviceAdapter;
import com.valravia.intelligent.adapter.ChooseDeviceAdapter.ChooseDevice;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择设备
 */
public class ChooseDeviceDialog extends Dialog implements OnClickListener, OnItemClickListener {
	private Context mContext;
	
	private ListView mListView;
	
	private ChooseDeviceAdapter mAdapter;
	
	private TextView mOKBtn, mCancelBtn;
	
	private List<ChooseDevice> mList;
	
	private OnConfirmListener listener;
	
	/**
	 * The area whose devices are loaded in getData.
	 */
	private int mAreaId;
	
	public interface OnConfirmListener {
		void onConfirm(Device choose);
		void onCancel();
	}

	public ChooseDeviceDialog(Context context, int areaId) {
		super(context, R.style.ConfirmDialog);
		this.mContext = context;
		this.mAreaId = areaId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(1);
		setContentView(R.layout.dialog_choose_mainframe);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = ScreenUtil.getScreenWidth();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Back and outside taps do not close the dialog, so the caller hears of the result only
		// through OK or Cancel.
		setCancelable(false);

		initViewAndListenerAndData();
	}

	private void initViewAndListenerAndData() {
		// Must run before the adapter is built, since the adapter is given mList.
		getData();
		mListView = (ListView) findViewById(R.id.list_view);
		mAdapter = new ChooseDeviceAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mOKBtn = (TextView) findViewById(R.id.dialog_ok_btn);
		mCancelBtn = (TextView) findViewById(R.id.dialog_cancel_btn);
		mOKBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		// Done after setOnClickListener, which makes a view clickable again; OK stays inactive
		// until a row is tapped.
		mOKBtn.setClickable(false);
	}
	
	private void getData() {
		Resources resource = mContext.getResources();
		mList = new ArrayList<ChooseDevice>();
		DeviceDB db = new DeviceDB();
		String mfCode = ConnMfManager.getLastMainframeCode();
		List<Device> list = db.getDevice(mfCode, mAreaId, 5);
		// The DB helper is disposed as soon as the list is read.
		db.dispose();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSubType() != 769) {
				// JavaUtil.extendsObject turns the Device into a ChooseDevice, and the result is
				// cast back.
				ChooseDevice device = (ChooseDevice) JavaUtil.extendsObject(new ChooseDevice(), list.get(i));
				
				// pick the icon from the device name (first part of the description)
				String[] details = device.getDeviceDes().split(",");
				// Only this check lowercases the name and strips its whitespace, so " Apple TV" is
				// compared as "appletv". The checks below are case-sensitive substring matches on
				// the raw text, and the first match wins, so their order decides ties.
				if (details[0].toLowerCase().replaceAll("\\s*", "").contains(resource.getString(R.string.room_video_menu_appletv).toLowerCase())) {
					device.setIcon(R.drawable.room_shortcut_movie_apple);
				} else if (details[0].contains(resource.getString(R.string.room_video_menu_xiaomi))) {
					device.setIcon(R.drawable.room_shortcut_movie_xiaomi);
				} else if (details[0].contains(resource.getString(R.string.room_video_menu_leshi))) {
					device.setIcon(R.drawable.room_shortcut_movie_letv);
				} else if (details[0].contains(resource.getString(R.string.room_video_menu_tianmao))) {
					device.setIcon(R.drawable.room_shortcut_movie_tianmao);
				} else if (details[0].contains(resource.getString(R.string.room_video_menu_dvd))) {
					device.setIcon(R.drawable.room_shortcut_movie_player);
				} else if (details[0].contains(resource.getString(R.string.room_video_menu_huashu))) {
					device.setIcon(R.drawable.room_shortcut_movie_settopbox);
				} else if (details[0].contains(resource.getString(R.string.room_video_menu_amplifier))) {
					device.setIcon(R.drawable.room_shortcut_movie_amplifier);
				} else if (details[0].contains(resource.getString(R.string.room_video_menu_tv))) {
					device.setIcon(R.drawable.room_shortcut_movie_tv);
				} else if (details[0].contains(resource.getString(R.string.room_video_menu_projector))) {
					device.setIcon(R.drawable.room_shortcut_movie_projector);
				} else {
					// A name that matches none of the listed types gets the generic movie icon.
					device.setIcon(R.drawable.room_shortcut_movie);
				}
				mList.add(device);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.dialog_ok_btn:
			// Picks the first checked device. If no device is checked, or no listener is set, the
			// dialog stays open.
			if (!ListUtils.isEmpty(mList)) {
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).isCheck()) {
						if (listener != null) {
							dismiss();
							listener.onConfirm(mList.get(i));
							return;
						}
					}
				}
			}
			break;
		case R.id.dialog_cancel_btn:
			dismiss();
			if (listener != null) {
				listener.onCancel();
			}
			break;
		}
	}

	public void setListener(OnConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// OK is enabled before the range check, so a tap on a row past the end also enables it.
		mOKBtn.setClickable(true);
		if (position > mList.size() - 1) {
			return;
		}
		// All flags are cleared before one is set, so at most one device is checked at a time.
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setCheck(false);
		}
		mList.get(position).setCheck(true);
		mAdapter.notifyDataSetChanged();
	}
}
