/*
 * Draws a 3x3 grid of circles inside a square and records, in order, each circle the finger enters
 * during one touch. onSizeChanged computes the centers and hit radius, hitPoint adds an unvisited
 * circle under the finger, and onDraw paints the circles, the segments between visited points,
 * and, while touching, a line to the finger. On the up, the path becomes a digit string that is
 * compared with mKey to pick the error color and is then handed to the listener. A runnable clears
 * the path after CLEAR_DELAY; a new down or detaching the view cancels it.
 */
package com.valravia.intelligent.widget.gesturepwd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格。手指抬起时把经过的点（编号 "0"~"8"，按经过顺序）拼成字符串交给
 * OnGestureFinishListener。设置了 key 且绘制结果与 key 不同时，本次轨迹以错误颜色显示。
 */
public class GestureLockView extends View {

	private static final int COLOR_NORMAL = Color.parseColor("#CBCBCB");
	private static final int COLOR_SELECTED = Color.parseColor("#6B93CB");
	private static final int COLOR_ERROR = Color.parseColor("#E05555");

	/** 抬起手指后轨迹保留的时间 */
	private static final long CLEAR_DELAY = 800;

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Centers of the nine points; point i sits in column i % 3 and row i / 3.
	 */
	private final float[] mCenterX = new float[9];
	private final float[] mCenterY = new float[9];
	/**
	 * Sets both the drawn ring size and the hit-test distance.
	 */
	private float mRadius;

	/** 已经过的点，按顺序 */
	private final List<Integer> mPath = new ArrayList<Integer>();
	/**
	 * The last finger position, where the trailing line ends.
	 */
	private float mMoveX, mMoveY;
	private boolean mTouching;
	/**
	 * Set only on the up, and cleared together with the path.
	 */
	private boolean mError;

	private String mKey;

	private OnGestureFinishListener mListener;

	/**
	 * Posted after each finished gesture, so the result stays visible for a while.
	 */
	private final Runnable mClearRunnable = new Runnable() {
		@Override
		public void run() {
			clearGesture();
		}
	};

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnGestureFinishListener(OnGestureFinishListener listener) {
		mListener = listener;
	}

	/**
	 * 设置正确的手势，用于显示绘制结果对错；空字符串表示不比较
	 */
	public void setKey(String key) {
		mKey = key;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: 600x800 becomes 600x600. If one side measured 0, the other side is used, so
		// 600x0 also becomes 600x600.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 正方形
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		if (size == 0) {
			size = Math.max(getMeasuredWidth(), getMeasuredHeight());
		}
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The grid is a centered square of side min(w, h) split into three cells. Example: 900x900
		// gives 300px cells, centers at 150, 450 and 750, and a hit radius of 90.
		float side = Math.min(w, h);
		float cell = side / 3f;
		float left = (w - side) / 2f;
		float top = (h - side) / 2f;
		for (int i = 0; i < 9; i++) {
			mCenterX[i] = left + cell * (i % 3) + cell / 2f;
			mCenterY[i] = top + cell * (i / 3) + cell / 2f;
		}
		mRadius = cell * 0.3f;
		// Stroke widths scale with the cell size, with floors of 2px and 3px on small views; a
		// 300px cell gives 7.5 and 15.
		mCirclePaint.setStrokeWidth(Math.max(2f, cell / 40f));
		mLinePaint.setStrokeWidth(Math.max(3f, cell / 20f));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int activeColor = mError ? COLOR_ERROR : COLOR_SELECTED;
		for (int i = 0; i < 9; i++) {
			// contains(i) boxes the int, so this checks for point i in the path, not for a list
			// index.
			boolean selected = mPath.contains(i);
			int color = selected ? activeColor : COLOR_NORMAL;
			mCirclePaint.setColor(color);
			// The style is switched for each circle: a stroked ring at the full radius, then a
			// filled dot at a third of it.
			mCirclePaint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(mCenterX[i], mCenterY[i], mRadius, mCirclePaint);
			mCirclePaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(mCenterX[i], mCenterY[i], mRadius / 3f, mCirclePaint);
		}
		if (mPath.isEmpty()) {
			return;
		}
		mLinePaint.setColor(activeColor);
		for (int i = 1; i < mPath.size(); i++) {
			int from = mPath.get(i - 1);
			int to = mPath.get(i);
			canvas.drawLine(mCenterX[from], mCenterY[from], mCenterX[to], mCenterY[to], mLinePaint);
		}
		// The trailing line is drawn only while the finger is down.
		if (mTouching) {
			int last = mPath.get(mPath.size() - 1);
			canvas.drawLine(mCenterX[last], mCenterY[last], mMoveX, mMoveY, mLinePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new gesture cancels the pending clear and wipes the previous result at once.
			removeCallbacks(mClearRunnable);
			clearGesture();
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the moves.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mTouching = true;
			mMoveX = x;
			mMoveY = y;
			hitPoint(x, y);
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mTouching) {
				mMoveX = x;
				mMoveY = y;
				hitPoint(x, y);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// An up or cancel that arrives with no active gesture is ignored.
			if (!mTouching) {
				return true;
			}
			mTouching = false;
			// A touch that entered no point reports nothing to the listener.
			if (mPath.isEmpty()) {
				invalidate();
				return true;
			}
			StringBuilder sb = new StringBuilder();
			for (Integer index : mPath) {
				// Digits are appended in visit order, so top-left, center, then bottom-right gives
				// "048".
				sb.append(index);
			}
			String result = sb.toString();
			// A null or empty key means no comparison, so the path then never takes the error
			// color.
			mError = !TextUtils.isEmpty(mKey) && !mKey.equals(result);
			invalidate();
			// The clear is posted rather than run now, so the path stays on screen for CLEAR_DELAY
			// ms after the listener is called.
			postDelayed(mClearRunnable, CLEAR_DELAY);
			if (mListener != null) {
				mListener.OnGestureFinish(result);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/**
	 * 手指落在未经过的点内时把它加入轨迹
	 */
	private void hitPoint(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - mCenterX[i];
			float dy = y - mCenterY[i];
			// A circle's radius is 0.3 of a cell and centers are a full cell apart, so at most one
			// circle matches a point. A circle already in the path is never added twice.
			if (dx * dx + dy * dy <= mRadius * mRadius && !mPath.contains(i)) {
				mPath.add(i);
				return;
			}
		}
	}

	/**
	 * This also ends any touch, so later moves and ups are ignored until the next down.
	 */
	private void clearGesture() {
		mPath.clear();
		mError = false;
		mTouching = false;
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		// A pending clear is dropped so it does not run after the view leaves the window.
		removeCallbacks(mClearRunnable);
		super.onDetachedFromWindow();
	}
}
