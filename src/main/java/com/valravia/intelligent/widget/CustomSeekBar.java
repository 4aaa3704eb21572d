/*
 * Wraps a plain SeekBar so that callers work in a range of their own choosing. The inner bar
 * counts from zero up to max minus min, and setProgress, getProgress and the change callback shift
 * values by the minimum. When a unit is set, two spacer views are weighted by progress so the
 * value label slides with the thumb. Touch and change events are forwarded to one optional
 * listener, with this widget as their source.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valravia.intelligent.R;

public class CustomSeekBar extends LinearLayout implements
		SeekBar.OnSeekBarChangeListener {

	private Context mContext;
	private ViewHolder mHolder;
	/**
	 * These defaults give a range of 0 to 100 until setMinMaxVal changes them.
	 */
	private int mMinVal = 0;
	private int mMaxVal = 100;
	private String mUnit;

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
	
	public CustomSeekBar(Context context) {
		this(context, null);
	}

	private void init() {
		View root = View.inflate(mContext, R.layout.view_custom_seek_bar, null);
		if (mHolder == null) {
			mHolder = new ViewHolder();
			mHolder.textView = (TextView) root.findViewById(R.id.text_view);
			mHolder.seekBar = (SeekBar) root.findViewById(R.id.seekBar);
			mHolder.left = root.findViewById(R.id.left);
			mHolder.right = root.findViewById(R.id.right);

			mHolder.seekBar.setOnSeekBarChangeListener(this);
			// The inner bar only counts up from zero, so its max is the width of the range; for
			// min 10 and max 50 it is 40.
			mHolder.seekBar.setMax(this.mMaxVal - this.mMinVal);
		}
		this.setOrientation(LinearLayout.VERTICAL);
		this.addView(root);
	}

	public String getUnit() {
		return mUnit;
	}

	public void setUnit(String mUnit) {
		this.mUnit = mUnit;
	}

	/**
	 * 设置最小值和最大值
	 * 
	 * @param minVal
	 * @param maxVal
	 */
	public void setMinMaxVal(int minVal, int maxVal) {
		this.mMinVal = minVal;
		this.mMaxVal = maxVal;
		if (mHolder != null && mHolder.seekBar != null) {
			mHolder.seekBar.setMax(this.mMaxVal - this.mMinVal);
		}
	}

	/**
	 * 设置进度值
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		// The argument is in the caller's range, so with min 10, setProgress(25) sets the inner
		// bar to 15.
		mHolder.seekBar.setProgress(progress - this.mMinVal);
	}

	/**
	 * 获取当前进度值
	 */
	public int getProgress() {
		if (mHolder != null && mHolder.seekBar != null) {
			// The inner value is shifted back into the caller's range, so inner 15 with min 10
			// returns 25; before the views exist this returns 0.
			return mHolder.seekBar.getProgress() + mMinVal;
		}
		return 0;
	}

	/**
	 * 当前文本的显示的权重
	 * 
	 * @param max
	 * @param progress
	 */
	private void setTextView(int max, int progress) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHolder.left
				.getLayoutParams();
		// The left spacer gets the inner progress and the right spacer gets the remainder; with
		// max 40 and progress 15 they get 15 and 25, which puts the label about three eighths of
		// the way along.
		layoutParams.weight = progress;
		mHolder.left.setLayoutParams(layoutParams);

		layoutParams = (LinearLayout.LayoutParams) mHolder.right
				.getLayoutParams();
		layoutParams.weight = max - progress;
		mHolder.right.setLayoutParams(layoutParams);

		progress += mMinVal;
		mHolder.textView.setText(progress + this.mUnit);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The label is only laid out and filled when a unit is set.
		if(!TextUtils.isEmpty(this.mUnit)) {
			setTextView(seekBar.getMax(), progress);
		}
		if (mListener != null) {
			mListener.onProgressChanged(this, this.getProgress(), fromUser);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mHolder != null && !TextUtils.isEmpty(this.mUnit)) {
			// The label is laid out for the current value as soon as the view is attached, not
			// only when a later change is reported.
			setTextView(mHolder.seekBar.getMax(), this.getProgress()
					- this.mMinVal);
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (mListener != null) {
			mListener.onStartTrackingTouch(this);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mListener != null) {
			mListener.onStopTrackingTouch(this);
		}
	}

	private static class ViewHolder {
		public TextView textView;
		public SeekBar seekBar;
		public View left;
		public View right;
	}

	public interface OnCustomSeekBarChangeListener {
		public void onProgressChanged(CustomSeekBar seekBar, int progress,
				boolean fromUser);

		public void onStartTrackingTouch(CustomSeekBar seekBar);

		public void onStopTrackingTouch(CustomSeekBar seekBar);
	}

	private OnCustomSeekBarChangeListener mListener;

	public void setOnSeekBarChangeListener(OnCustomSeekBarChangeListener listener) {
		mListener = listener;
	}

}
