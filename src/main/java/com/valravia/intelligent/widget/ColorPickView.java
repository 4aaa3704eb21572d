package com.valravia.intelligent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 圆形取色盘：圆心在 (r, r)，r 为 getBigCircle()。
 * 角度对应色相（正上方为红色，色相 = 270° - 角度，角度从 x 正方向顺时针计），到圆心的距离 / r 对应饱和度，亮度恒为 1。
 * 拖动时回调 onColorChange，抬起时回调 onColorLastChange。
 */
public class ColorPickView extends View {

    private static final int DEFAULT_RADIUS_DP = 110;
    private static final int SELECTOR_RADIUS_DP = 8;

    private int mBigCircle;
    private float mSelectorRadius;
    /** Selector position relative to the wheel's centre. */
    private float mSelectorX;
    private float mSelectorY;

    private Paint mWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSaturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSelectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnColorChangedListener mListener;

    public ColorPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBigCircle = (int) (DEFAULT_RADIUS_DP * density);
        mSelectorRadius = SELECTOR_RADIUS_DP * density;
        mSelectorPaint.setStyle(Paint.Style.STROKE);
        mSelectorPaint.setStrokeWidth(2 * density);
        mSelectorPaint.setColor(Color.DKGRAY);
        initShaders();
    }

    private void initShaders() {
        // Sweep gradients start on the positive x axis and run clockwise on screen, so the colour
        // at angle a has hue 270 - a.
        int[] colors = new int[13];
        for (int i = 0; i < colors.length; i++) {
            float angle = i * 30;
            colors[i] = Color.HSVToColor(new float[]{(270 - angle + 360) % 360, 1f, 1f});
        }
        mWheelPaint.setShader(new SweepGradient(mBigCircle, mBigCircle, colors, null));
        // White in the centre fading out to the rim: saturation grows with the distance.
        mSaturationPaint.setShader(new RadialGradient(mBigCircle, mBigCircle, mBigCircle,
                Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    /**
     * 色盘半径（px），也是圆心到控件左上角在 x、y 方向上的距离
     */
    public int getBigCircle() {
        return mBigCircle;
    }

    /**
     * 把选择点放到 (x, y)（控件坐标，圆心为 (r, r)）
     */
    public void setSelectorPoint(int x, int y) {
        mSelectorX = x - mBigCircle;
        mSelectorY = y - mBigCircle;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = mBigCircle * 2;
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    /**
     * A view given another size gets a wheel that fills its smaller side; the selector keeps its
     * place on the wheel.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int radius = Math.min(w, h) / 2;
        if (radius > 0 && radius != mBigCircle) {
            float scale = (float) radius / mBigCircle;
            mSelectorX *= scale;
            mSelectorY *= scale;
            mBigCircle = radius;
            initShaders();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(mBigCircle, mBigCircle, mBigCircle, mWheelPaint);
        canvas.drawCircle(mBigCircle, mBigCircle, mBigCircle, mSaturationPaint);
        canvas.drawCircle(mBigCircle + mSelectorX, mBigCircle + mSelectorY, mSelectorRadius, mSelectorPaint);
    }

    private int getColor() {
        double angle = Math.toDegrees(Math.atan2(mSelectorY, mSelectorX));
        float hue = (float) ((270 - angle) % 360 + 360) % 360;
        float saturation = (float) Math.min(1, Math.hypot(mSelectorX, mSelectorY) / mBigCircle);
        return Color.HSVToColor(new float[]{hue, saturation, 1f});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - mBigCircle;
        float y = event.getY() - mBigCircle;
        double distance = Math.hypot(x, y);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && distance > mBigCircle) {
            // A touch that starts outside the wheel is not for the picker.
            return false;
        }
        if (distance > mBigCircle) {
            // Dragged past the rim: the selector stays on the rim in the finger's direction.
            x = (float) (x * mBigCircle / distance);
            y = (float) (y * mBigCircle / distance);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                mSelectorX = x;
                mSelectorY = y;
                invalidate();
                if (mListener != null) {
                    mListener.onColorChange(getColor());
                }
                break;
            case MotionEvent.ACTION_UP:
                mSelectorX = x;
                mSelectorY = y;
                invalidate();
                if (mListener != null) {
                    mListener.onColorLastChange(getColor());
                }
                break;
        }
        return true;
    }

    public interface OnColorChangedListener {
        void onColorChange(int color);

        void onColorLastChange(int color);
    }
}
