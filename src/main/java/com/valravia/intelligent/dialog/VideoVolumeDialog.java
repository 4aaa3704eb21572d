/*
 * Shows a small volume popup with a CustomSeekBar and a number label. Each progress change writes
 * the value into the label and forwards it, along with the touch start and stop events, to an
 * optional outer listener. onStart pushes the public pro field (default 50) into the bar, so
 * callers set pro before showing the dialog. setLoaction places the window relative to the
 * bottom-right corner.
 */
package com.valravia.intelligent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.CustomSeekBar;

public class VideoVolumeDialog extends Dialog implements CustomSeekBar.OnCustomSeekBarChangeListener {
	private TextView volumeText;
	private CustomSeekBar seekBar;
	public int pro = 50;

	public VideoVolumeDialog(Context context) {
		super(context, R.style.ConfirmDialog);
	}

	public VideoVolumeDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_video_volume);

		seekBar = (CustomSeekBar) this.findViewById(R.id.vol_sb);
		volumeText = (TextView) findViewById(R.id.dialog_volume);

		seekBar.setOnSeekBarChangeListener(this);

	}

	/**
	 * With RIGHT|BOTTOM gravity, x and y are offsets from the right and bottom edges, and x gets
	 * an extra 15dp.
	 */
	public void setLoaction(int x, int y) {
		Window window = this.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		window.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		layoutParams.x = x + ScreenUtil.dip2px(15);
		layoutParams.y = y;
		window.setAttributes(layoutParams);
		window.setBackgroundDrawableResource(R.drawable.dialog_change_floor_bg);
	}

	@Override
	protected void onStart() {
		super.onStart();
		setVol();
	}

	/**
	 * This needs seekBar to be bound, so it only works after onCreate has run.
	 */
	public void setVol() {
		seekBar.setProgress(pro);
		seekBar.postInvalidate();
	}

	/**
	 * This may be null, so every forwarding callback checks it first.
	 */
	private CustomSeekBar.OnCustomSeekBarChangeListener mListener;

	public void setOnSeekBarChangeListener(CustomSeekBar.OnCustomSeekBarChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {
		volumeText.setText(String.valueOf(progress));
		if (mListener != null) {
			mListener.onProgressChanged(seekBar, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(CustomSeekBar seekBar) {
		if (mListener != null) {
			mListener.onStartTrackingTouch(seekBar);
		}
	}

	@Override
	public void onStopTrackingTouch(CustomSeekBar seekBar) {
		if (mListener != null) {
			mListener.onStopTrackingTouch(seekBar);
		}
	}

}
