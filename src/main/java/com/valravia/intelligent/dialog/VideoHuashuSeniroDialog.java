/*
 * Bottom-sheet remote for one Device. onCreate wires the ten digit keys and the volume, channel
 * and mute buttons to one click handler. That handler vibrates, maps the tapped view id to a key
 * word and sends it with the device id through ICSControl.ctrlDevice. The theme comes from the
 * caller, while the window's slide animation, dimming, full width and transparent background are
 * set here.
 */
package com.valravia.intelligent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ScreenUtil;

/**
 * 华数机顶盒高级遥控：数字键、音量、频道和静音，从底部弹出
 */
public class VideoHuashuSeniroDialog extends Dialog implements View.OnClickListener {

	/**
	 * The array index is the digit that gets sent: the view at index i produces the key word "num"
	 * + i, so the ids must stay in order from 0 to 9.
	 */
	private static final int[] NUM_IDS = { R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4,
			R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9 };

	private Context mContext;
	private Device mDevice;

	public VideoHuashuSeniroDialog(Context context, int themeResId, Device device) {
		super(context, themeResId);
		this.mContext = context;
		this.mDevice = device;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_video_huashu_senior);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialog_bottom_enter_exit);
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		lp.width = ScreenUtil.getScreenWidth();
		dialogWindow.setAttributes(lp);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Each digit view must exist in dialog_video_huashu_senior, because findViewById is
		// dereferenced without a null check.
		for (int id : NUM_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.video_vol_up_btn).setOnClickListener(this);
		findViewById(R.id.video_vol_down_btn).setOnClickListener(this);
		findViewById(R.id.video_ch_up_btn).setOnClickListener(this);
		findViewById(R.id.video_ch_down_btn).setOnClickListener(this);
		findViewById(R.id.video_mute_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The button vibrates on every tap, before the id is resolved, even when the id maps to no
		// key word.
		AndroidUtil.btnVibrate(mContext);
		String keyword = null;
		switch (v.getId()) {
		case R.id.video_vol_up_btn:
			keyword = "volup";
			break;
		case R.id.video_vol_down_btn:
			keyword = "voldown";
			break;
		case R.id.video_ch_up_btn:
			keyword = "chup";
			break;
		case R.id.video_ch_down_btn:
			keyword = "chdown";
			break;
		case R.id.video_mute_btn:
			keyword = "mute";
			break;
		default:
			// 数字键 num0 ~ num9
			for (int i = 0; i < NUM_IDS.length; i++) {
				if (NUM_IDS[i] == v.getId()) {
					keyword = "num" + i;
					break;
				}
			}
			break;
		}
		if (keyword != null) {
			ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), keyword);
		}
	}
}
