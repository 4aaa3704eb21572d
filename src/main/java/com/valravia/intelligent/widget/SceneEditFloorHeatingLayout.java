/*
 * Builds one scene-editing row for a heating device: an enable checkbox, a power switch, and a ℃
 * slider limited to the given min and max. The enable box decides whether the switch is clickable,
 * and unchecking it also turns the switch off. Toggling the switch animates the slider's height
 * open or closed. Enable and power changes reach the OnStatusChangedListener. The slider reports
 * only its final value, when the finger lifts or the gesture is cancelled. The slider's full
 * height is captured once after the first layout, and the expand animation needs it.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Device;

public class SceneEditFloorHeatingLayout extends FrameLayout implements
		CompoundButton.OnCheckedChangeListener, CustomProgressBar.OnProgressChange {

	private TextView mDeviceName;
	private CheckBox mEnableCB, mSwitchCB;
	private CustomProgressBar mDimCPB;
	private boolean mPowerOn;
	private OnStatusChangedListener listener;
	/**
	 * Stays 0 until the first layout, and expanding is skipped while it is 0.
	 */
	private int mCPBHeight;
	private Device mDevice;
	private boolean mCanDim;
	private int mMin;
	private int mMax;

	public SceneEditFloorHeatingLayout(Context context, Device device,
			boolean canDim, int min, int max) {
		super(context);
		mDevice = device;
		mCanDim = canDim;
		mMin = min;
		mMax = max;
		init();
	}

	@SuppressLint("InflateParams")
	private void init() {
		// AbsListView layout params let the row be placed in a list.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT	));
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.view_scene_edit_floorheating, null);
		mDeviceName = (TextView) view.findViewById(R.id.device_name);
		mEnableCB = (CheckBox) view.findViewById(R.id.enable_cb);
		mSwitchCB = (CheckBox) view.findViewById(R.id.switch_cb);
		mDimCPB = (CustomProgressBar) view.findViewById(R.id.dim_cpb);
		mDimCPB.setMinVal(mMin);
		mDimCPB.setMaxVal(mMax);
		mDimCPB.setUnit("℃");
		if (!mCanDim) {
			mDimCPB.setVisibility(View.GONE);
		} else {
			ViewTreeObserver vto = mDimCPB.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// The listener removes itself, so the height is captured once, and the slider
					// is then shown or hidden to match mPowerOn.
					mDimCPB.getViewTreeObserver().removeOnGlobalLayoutListener(
							this);
					mCPBHeight = mDimCPB.getHeight();
					if (mPowerOn) {
						mDimCPB.setVisibility(View.VISIBLE);
					} else {
						mDimCPB.setVisibility(View.GONE);
					}
				}
			});
		}
		mSwitchCB.setOnCheckedChangeListener(this);
		// The switch cannot be clicked until the enable box is checked.
		mSwitchCB.setClickable(false);
		mEnableCB.setOnCheckedChangeListener(this);
		mEnableCB.setChecked(false);
		mDeviceName.setText(mDevice.getDeviceDes());
		mDimCPB.setOnProgressChange(this);
		addView(view);
	}

	/**
	 * When enable is false nothing else is applied. Otherwise the setChecked calls go through
	 * onCheckedChanged, so a listener already set is notified, and mPowerOn feeds the one-time
	 * layout check.
	 */
	public void setInitStatus(boolean enable, boolean power, int dim) {
		if (!enable) {
			mSwitchCB.setClickable(false);
		} else {
			mEnableCB.setChecked(enable);
			mSwitchCB.setChecked(power);
			mDimCPB.setCurrentVal(dim);
			mPowerOn = power;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Cancels any running height animation before a new one starts.
		mDimCPB.clearAnimation();
		switch (buttonView.getId()) {
		case R.id.switch_cb:
			if (isChecked) {
				if (mCanDim && mCPBHeight > 0) {
					mDimCPB.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mDimCPB
							.getLayoutParams();
					// Setting the height to 0 first makes the slider grow from nothing instead of
					// appearing at full height.
					params.height = 0;
					mDimCPB.setLayoutParams(params);
					Animation cha = new ChangeHeightAnimation(mDimCPB, 0,
							mCPBHeight);
					cha.setDuration(300);
					// fillAfter keeps the end state of the animation.
					cha.setFillAfter(true);
					mDimCPB.startAnimation(cha);
				}
			} else {
				if (mCanDim) {
					Animation cha = new ChangeHeightAnimation(mDimCPB,
							mCPBHeight, 0);
					cha.setDuration(300);
					cha.setFillAfter(true);
					mDimCPB.startAnimation(cha);
				}
			}
			break;
		case R.id.enable_cb:
			if (isChecked) {
				mSwitchCB.setClickable(true);
			} else {
				// Unchecking enable turns off a checked switch, which runs the switch branch,
				// collapses the slider and calls onPowerClick with false.
				mSwitchCB.setChecked(false);
				mSwitchCB.setClickable(false);
			}
			if (listener != null) {
				listener.onEnableClick(this, isChecked);
			}
			break;

		default:
			break;
		}
		// Runs only for power switch changes, with the switch's state.
		if (listener != null && buttonView.getId() == R.id.switch_cb) {
			listener.onPowerClick(this, isChecked);
		}
	}

	public void setOnStatusChangedListener(OnStatusChangedListener listener) {
		this.listener = listener;
	}

	public interface OnStatusChangedListener {
		void onEnableClick(View v, boolean enable);

		void onPowerClick(View v, boolean power);

		void onDimChanged(View v, int value);
	}

	/**
	 * Values in the middle of a drag are ignored.
	 */
	@Override
	public void OnChanged(int progress) {
	}

	@Override
	public void OnLastChanged(int progress) {
		if (listener != null) {
			listener.onDimChanged(this, progress);
		}
	}

	/**
	 * Changes a view's layout height each frame. For example, start 0 and end 120 give 60 at time
	 * 0.5, and the last frame sets the end height exactly.
	 */
	private class ChangeHeightAnimation extends Animation {

		private int start;
		private int delta;
		private View v;

		private ChangeHeightAnimation(View v, int start, int end) {
			this.start = start;
			this.delta = end - start;
			this.v = v;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			int height = 0;
			if (interpolatedTime < 1.0f) {
				height = start + (int) (delta * interpolatedTime);// 高度变化
			} else {
				height = start + delta;
			}
			// The cast requires the animated view's parent to be a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v
					.getLayoutParams();
			params.height = height;
			v.setLayoutParams(params);
		}

	}
}
