/*
 * A vertical volume slider dialog that shows the current value as text and passes each slider
 * event on to an optional listener. The public field pro is applied to the slider each time the
 * dialog starts. setLoaction anchors the window to the bottom-right corner of the screen.
 */
package com.valravia.intelligent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.CustomVerticalSeekBar;

public class ChangeVolumeDialog extends Dialog implements CustomVerticalSeekBar.OnSeekBarChangeListener{

	private CustomVerticalSeekBar seekBar;

	private TextView volumeText;
	
	/**
	 * The progress shown when the dialog starts, 50 by default. Set it before show(), because
	 * onStart copies it to the slider.
	 */
	public int pro = 50;
	
	private OnVerticalSeekBarChangeListener mListener;
	
	public interface OnVerticalSeekBarChangeListener {
		/**
		 * These are the same three callbacks as the slider's own listener, passed on unchanged.
		 */
		void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekBar seekBar);

		void onStopTrackingTouch(SeekBar seekBar);
	}
	public ChangeVolumeDialog(Context context) {
		super(context, R.style.ConfirmDialog);
	}

	public ChangeVolumeDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(1);
		this.setContentView(R.layout.activity_change_volume_dialog);

		seekBar = (CustomVerticalSeekBar) findViewById(R.id.vol_sb);
		volumeText = (TextView) findViewById(R.id.dialog_volume);
		seekBar.setOnSeekBarChangeListener(this);
	}

	public void setLoaction(int x, int y) {
		Window w = getWindow();
		WindowManager.LayoutParams layoutParams = w.getAttributes();
		// With BOTTOM|RIGHT gravity, x and y are offsets from the bottom-right corner, so the
		// extra 15dp moves the window further left.
		w.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		layoutParams.x = x + ScreenUtil.dip2px(15.0f);
		layoutParams.y = y ;
		w.setAttributes(layoutParams);
		w.setBackgroundDrawableResource(R.drawable.dialog_change_floor_bg);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The label shows the raw progress, so a value of 37 is shown as "37".
		volumeText.setText(String.valueOf(progress));
		if (mListener != null) {
			mListener.onProgressChanged(seekBar, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (mListener != null) {
			mListener.onStartTrackingTouch(seekBar);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mListener != null) {
			mListener.onStopTrackingTouch(seekBar);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every show, so the slider resets to pro. Slider moves do not write back to pro,
		// and the caller must update it to keep the value.
		seekBar.setProgress(pro);
		seekBar.postInvalidate();
	}
	
	public void setOnSeekBarChangeListener(OnVerticalSeekBarChangeListener mListener) {
		this.mListener = mListener;
	}
}
