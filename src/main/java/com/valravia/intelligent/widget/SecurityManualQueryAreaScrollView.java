/*
 * Shows a list of strings as a vertical picker inside a ProScrollView and snaps to the nearest row
 * when a scroll ends. init builds one fixed-height row per entry, plus blank rows above and below,
 * so the first and last entries can reach the middle position. When ProScrollView reports the last
 * scroll, the Y offset is stored and a posted task rounds it to a row. That row is highlighted
 * through chooseIpc, the view slides there with an animation, and the listener is told. init must
 * have filled the rows before chooseDefault or any scroll snap runs, because both read child 0 and
 * the highlighted row.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.utils.ListUtils;

import java.util.List;

public class SecurityManualQueryAreaScrollView extends LinearLayout {
	/**
	 * Initializers run in order, so 5 shown rows give 4 blank rows and 2 at the top; changing
	 * mShowSize changes both derived counts.
	 */
	private int mShowSize = 5;
	private int mNullSize = mShowSize - 1;
	private int mTopNullSize = mNullSize / 2;

	private ProScrollView mIpcSV;

	private LinearLayout mIpcLayout;

	private LinearLayout.LayoutParams mLayoutParams;
	private List<String> mIpcList;

	private int mIndex;

	private int textSize = 14;
	private int textHigeht = 32;

	private int mDuration = 300;

	/**
	 * The last scroll offset reported when scrolling stopped; it picks the snap row and is where
	 * the slide animation starts.
	 */
	int mIpcScrollY;

	private Handler mUpdateViewHandler = new Handler();
	private Runnable mUpdateAreaRunnable;

	private OnScrollChangeListener listener;

	@SuppressLint("InflateParams")
	public SecurityManualQueryAreaScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRunnble();
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_sec_man_query_scroll, null);
		mIpcSV = (ProScrollView) view.findViewById(R.id.ipc_sv);
		mIpcLayout = (LinearLayout) view.findViewById(R.id.ipc_layout);

		mIpcSV.setOnScrollListener(new ProScrollView.OnScrollListener() {

			@Override
			public void onScroll(int x, int y) {

			}

			@Override
			public void onLastScroll(int x, int y) {
				// The snap is posted rather than run inside the scroll callback, so it happens on
				// a later turn of the handler's queue.
				mIpcScrollY = y;
				mUpdateViewHandler.post(mUpdateAreaRunnable);
			}

			@Override
			public void onFirstScroll(int x, int y) {

			}
		});
		setOrientation(HORIZONTAL);
		addView(view);
		// One params object is shared by every row, giving each the full width and a height of
		// 32dp in pixels.
		mLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				dip2px(getContext(), textHigeht));
	}

	public void init(List<String> ipcList) {
		if (ipcList == null) {
			return;
		}
		this.mIpcList = ipcList;

		mIpcLayout.removeAllViews();
		// With 3 entries i runs from -2 to 4, making 7 rows; child index i + 2 holds entry i, and
		// rows for -2, -1, 3 and 4 stay blank.
		for (int i = 0 - mTopNullSize; i < mIpcList.size() + mTopNullSize; i++) {
			TextView itemText = new TextView(getContext());
			itemText.setLayoutParams(mLayoutParams);
			itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			itemText.setTextColor(getResources().getColor(
					R.color.manual_query_choose_date));
			itemText.setGravity(Gravity.CENTER);
			String text = "";
			if (i >= 0 && i < mIpcList.size()) {
				text += mIpcList.get(i);
			}
			itemText.setText(text);
			mIpcLayout.addView(itemText);
		}
	}

	/**
	 * mIndex starts at 0, so before any scroll this highlights the first entry.
	 */
	public void chooseDefault() {
		chooseIpc(mIndex);
	}

	private void initRunnble() {
		mUpdateAreaRunnable = new Runnable() {
			@Override
			public void run() {
				// Rounds to the nearest row: with rows 90px high, Y 200 gives position 2 with
				// remainder 20 < 45, while Y 230 gives remainder 50 and moves to 3.
				int ipcItemHeight = mIpcLayout.getChildAt(0).getHeight();
				int position = mIpcScrollY / ipcItemHeight;
				int remind = mIpcScrollY % ipcItemHeight;
				if (remind >= ipcItemHeight / 2) {
					position++;
				}
				chooseIpc(position);
				
				// Position is still snapped and highlighted for an empty list, but the listener
				// only hears about non-empty ones.
				if (listener != null&&!ListUtils.isEmpty(mIpcList)) {
					listener.onChanged(SecurityManualQueryAreaScrollView.this, position);
				}
			}
		};
	}

	private void chooseIpc(int index) {
		// Resets the previous row using the old mIndex before it is overwritten; the offset
		// mTopNullSize skips the top blank rows.
		TextView choosedIpc = (TextView) mIpcLayout.getChildAt(mIndex
				+ mTopNullSize);
		if (choosedIpc != null) {
			choosedIpc.setTextColor(getResources().getColor(
					R.color.manual_query_choose_date));
		}
		mIndex = index;
		// index must be a valid entry so that index + 2 is an existing child row.
		choosedIpc = (TextView) mIpcLayout.getChildAt(index + mTopNullSize);
		choosedIpc.setTextColor(getResources().getColor(
				R.color.manual_query_choose_date_sel));

		// Posted to the scroll view, so the row height is read when the task runs rather than
		// during this call.
		mIpcSV.post(new Runnable() {

			@Override
			public void run() {
				int itemHeight = mIpcLayout.getChildAt(0).getHeight();
				// Scrolling to index times the row height puts child index + 2, which holds entry
				// index, two rows below the top edge.
				int dest = index * itemHeight;
				SlidingAnimation ipcSA = new SlidingAnimation(mIpcSV, mIpcScrollY, dest);
				ipcSA.setDuration(mDuration);
				ipcSA.setFillAfter(true);
				ipcSA.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						mIpcSV.setIsOtherSliding(true);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mIpcSV.setIsOtherSliding(false);
						mIpcSV.clearAnimation();
					}
				});
				ipcSA.setInterpolator(new DecelerateInterpolator());
				mIpcSV.startAnimation(ipcSA);
			}
		});
	}

	/**
	 * Moves the scroll view itself on each frame instead of applying a transformation, scrolling
	 * from startY by delta scaled by the interpolated time.
	 */
	private static class SlidingAnimation extends Animation {
		private ScrollView sv;
		private int startY;
		private int delta;

		private SlidingAnimation(ScrollView sv, int fromYDelta,
				int toYDelta) {
			startY = fromYDelta;
			delta = toYDelta - fromYDelta;
			this.sv = sv;
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			int offset = 0;
			// From 200 to 180, delta is -20 and t 0.5 gives 190; at t 1 the exact target is used,
			// so int truncation cannot stop short.
			if (interpolatedTime < 1.0f) {
				offset = startY + (int) (delta * interpolatedTime);
			} else {
				offset = startY + delta;
			}
			sv.scrollTo(0, offset);
		}
	}
	
	public void setOnChangeListener(OnScrollChangeListener l) {
		this.listener = l;
	}
	
	public interface OnScrollChangeListener {
		void onChanged(SecurityManualQueryAreaScrollView v, int selectIndex);
	}
	
	/**     
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)    
     */  
    public static int dip2px(Context context, float dpValue) {    
            // Adding 0.5 rounds to the nearest pixel: 32dp at density 1.5 gives 48.5, cast to 48.
            final float scale = context.getResources().getDisplayMetrics().density;  
            return (int) (dpValue * scale + 0.5f);  
    }
}
