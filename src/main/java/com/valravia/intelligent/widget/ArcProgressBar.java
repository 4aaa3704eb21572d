/*
 * Draws a progress ring with no knob: a background arc of mMaxAngle degrees with its gap centred
 * at the bottom, and a progress arc over it whose sweep is proportional to the value within
 * mMinValue..mMaxValue. Values set from code are shown through SlidingAnimation, which writes
 * mCurrentAngle on each frame and redraws. Range, stroke width, angle and colours come from XML
 * attributes, and the range and colours can also be changed later through setters. It does not
 * override touch handling and reports nothing back.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valravia.intelligent.R;

/**
 * 环形控件
 */

public class ArcProgressBar extends View {

    private RectF mRectF;
    private Paint mPaint;

    private int mWidth, mHeight;                                //View的宽高，在onMeasure()中更新
    private float mCurrentAngle = 0;                            //当前显示进度的角度
    private int mMaxAngle = 250;                                //最大角度
    private int mStartAngle;                                    //圆环起始角度
    private int mCurrentValue = 18;                             //显示的数值
    private Paint mPaintSliding;
    private int mStrokeWidth = 15;                              //滑动时空心圆的宽度
    private int mMinValue = 16;                                 //最小值
    private int mMaxValue = 30;                                 //最大值

    private int mBgColor = 0xFFF3F3F3;                        //底下线的颜色
    private int mProgressColor = 0xFF4FD2C2;                    //进度条的颜色

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs);
        init();
    }

    /**
     * This redraws but keeps mCurrentAngle, so the arc reflects the new range only after the next
     * value is set.
     */
    public void setMinValue(int minValue) {
        mMinValue = minValue;
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    public void setBgColor(int color){
        mBgColor = color;
        invalidate();
    }

    public void setProgressColor(int color){
        mProgressColor = color;
        invalidate();
    }

    /**
     * 读取xml文件中的属性值(attrs.xml)
     * @param context
     * @param attrs
     */
    private void readAttrs(Context context, AttributeSet attrs) {
        // Attributes are read by raw index into R.styleable.ArcProgressBar, so each index must
        // match the attribute's position in the array; unset attributes keep the defaults.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ArcProgressBar);

        mMaxAngle = a.getInt(1, mMaxAngle);
        mStrokeWidth = (int) a.getDimension(5, mStrokeWidth);
        mMinValue = a.getInt(3, mMinValue);
        mMaxValue = a.getInt(2, mMaxValue);
        mBgColor = a.getColor(0, mBgColor);
        mProgressColor = a.getColor(4, mProgressColor);

        a.recycle();    //TypedArray属于共享，用后必须recycle一下，供其它地方使用
    }

    /**
     * 初始化
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The stroke width is fixed here from the XML value; no setter changes it later.
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);

        mPaintSliding = new Paint();
        mPaintSliding.setAntiAlias(true);
        mPaintSliding.setStyle(Paint.Style.FILL);   //设置填充类型
        mPaintSliding.setShadowLayer(5, 0, 0, 0x1e000000);  //添加阴影
        // The whole view is drawn in a software layer that uses this paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mPaintSliding); //关掉硬件加速

        // With the default 250° the start is 145° and the arc ends at 35°, leaving a 110° gap
        // centred on the bottom.
        mStartAngle = (360 - mMaxAngle) / 2 + 90;  //计算起始角度
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);              //背景色

        //画底部滑动路径
        int left = mStrokeWidth / 2;
        // The inset is only half the stroke, so the stroke's outer edge touches the view edges.
        int top = mStrokeWidth / 2;
        int right = mWidth - mStrokeWidth / 2;
        int bottom = mHeight - mStrokeWidth / 2;

        mRectF = new RectF(left, top, right, bottom);    //底部滑动圆圈区域
        mPaint.setColor(mBgColor);    //底部滑动圆圈颜色
        canvas.drawArc(mRectF, mStartAngle, mMaxAngle, false, mPaint);  //绘制底部滑动点圆弧路径

        //画当前温度进度线
        mPaint.setColor(mProgressColor);  //设置已选中部分的颜色
        // The progress arc sweeps clockwise from the same start angle over the background arc.
        canvas.drawArc(mRectF, mStartAngle, mCurrentAngle, false, mPaint);  //绘制已选中的进度
    }

    /**
     * 由当前数值换算角度
     * @return 对应的角度值
     */
    private float getAngle(float value) {
        // With 16..30 over 250°, 23 gives 7/14 × 250 = 125°.
        return ((value - mMinValue) / (mMaxValue - mMinValue)) * mMaxAngle;
    }

    /**
     * 设置当前数值
     * @param value
     */
    public void setCurrentValue(int value) {
        value = Math.max(mMinValue, value);  //防止小于最小值
        value = Math.min(mMaxValue, value);  //防止大于最大值
        mCurrentValue = value;
        // The angle is set immediately, then setValueMove runs with equal start and end. That
        // zero-length animation's final frame writes the same angle and invalidates, which redraws
        // the view.
        mCurrentAngle = getAngle(mCurrentValue);
        setValueMove(value);
    }

    /**
     * 设置当前数值；以动画形式移动到该位置
     * @param value
     */
    public void setValueMove(int value) {
        value = Math.max(mMinValue, value);  //防止小于最小值
        value = Math.min(mMaxValue, value);  //防止大于最大值

        // The start is the angle of the previous mCurrentValue, so consecutive calls chain. Going
        // from 18 to 23 on 16..30 animates from about 35.7° to 125° at 4 ms per degree, roughly
        // 357 ms.
        float start = getAngle(mCurrentValue);
        mCurrentValue = value;
        float end = getAngle(mCurrentValue);

        SlidingAnimation animation = new SlidingAnimation(start, end);
        animation.setDuration((int) (4 * Math.abs(start - end)));
        startAnimation(animation);
    }

    /**
     * 以滑动动画形式显示进度
     */
    public void open() {
        open(mCurrentValue);
    }

    public void open(int value) {
        value = Math.max(mMinValue, value);  //防止小于最小值
        value = Math.min(mMaxValue, value);  //防止大于最大值
        mCurrentValue = value;

        // This always animates up from 0: 23 on 16..30 gives 125°, drawn over 500 ms.
        float end = (float) (mCurrentValue - mMinValue) / (mMaxValue - mMinValue) * mMaxAngle;

        SlidingAnimation animation = new SlidingAnimation(0, end);
        animation.setDuration((int) (4 * end));
        startAnimation(animation);
    }

    /**
     * 滑动动画
     */
    private class SlidingAnimation extends Animation {
        private float start;
        private float delta;

        private SlidingAnimation(float f, float t) {
            this.start = f;
            this.delta = t - f;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime < 1.0f) {
                // Intermediate frames step in whole degrees; the final frame sets the exact end
                // angle.
                mCurrentAngle = start + (int) (delta * interpolatedTime);  //根据增加的百分百设置显示的进度
                invalidate();
            } else {
                mCurrentAngle = start + delta;
                invalidate();
            }
        }
    }

    /**
     * 重新测量宽高，如果在xml中设置match_parent则会使用这个系统的widthSize和heightSize
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //设置宽高
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);  /** -------- 这两个是宽和高希望的尺寸大小 -----*/
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only EXACTLY specs give a size; otherwise the previous measured size is kept, which is 0
        // before the first measure pass.
        if (widthMode == MeasureSpec.EXACTLY) {      //判断是不是精确的值，就是setLayoutParams得来的值
            mWidth = widthSize;
        } else {
            mWidth = getMeasuredWidth();
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else {
            mHeight = getMeasuredHeight();
        }
        setMeasuredDimension(mWidth, mHeight);        //设置View测量大小

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        invalidate();
    }

    /**
     * @param touchX 触摸点X
     * @param touchY 触摸点Y
     */
    private void refresh(int touchX, int touchY) {
        // Points with x or y exactly 0 leave the angle unchanged. Angles in the gap snap to 0 when
        // the arc is under 10°, and are otherwise clamped to mMaxAngle.
        if (touchX != 0 && touchY != 0) {
            if (mCurrentAngle < 10 && getMoveAngle(touchX, touchY) > mMaxAngle) {
                mCurrentAngle = 0;
            } else {
                mCurrentAngle = getMoveAngle(touchX, touchY);  //设置当前进度,（触摸点与起点之间角度所占的百分比 = 当前进度的百分比）
            }
            mCurrentAngle = mCurrentAngle > mMaxAngle ? mMaxAngle : mCurrentAngle;  //重新赋值
        }
        invalidate();
    }

    /**
     * 根据触摸点获取相对于起始角度（Start Angle）的角度
     * 当前旋转的角度 = 视图中心点到点(touchX , touchY)的连线与X轴的角度 - 起始点的角度（Start Angle）
     * @param touchX 触摸点X
     * @param touchY 触摸点Y
     * @return 角度
     */
    private int getMoveAngle(float touchX, float touchY) {
        float _x = mWidth / 2;   //视图中心点的X值
        float _y = mHeight / 2;  //视图中心点的Y值


        // The touch is converted to a clockwise angle from 3 o'clock (screen y points down), then
        // to its offset from mStartAngle in 0..359. Straight above the centre gives (270 + 360 −
        // 145) % 360 = 125 with the default start.
        int tempAngle = (int) (((float) Math.atan2(_y - touchY, touchX - _x) * 180) / Math.PI);  //用户触摸点（touchX , touchY）与视图中心点（_x，_y）连线的角度（反正切）
        if (tempAngle <= 0) {
            tempAngle = Math.abs(tempAngle);
        } else {
            tempAngle = 360 - tempAngle;
            tempAngle = Math.abs(tempAngle);
        }
        tempAngle = tempAngle + 360;
        return (tempAngle - mStartAngle) % 360;  //当前的进度对应的角度
    }
}
