/*
 * Draws a temperature dial: a ring track with a gap at the bottom, a coloured progress arc over
 * it, and a filled knob at the arc's end that shows the current value. mCurrentAngle is the shared
 * state: touch handling and SlidingAnimation frames write it, and draw turns it back into an
 * integer value with getValue. draw also records the knob bounds and ring radius that the next
 * touch's hit test and checkLegal read, so touch handling depends on an earlier draw. Listeners
 * get onValueChange during drags and when an animation ends, and get onValueChanged when the
 * finger is released.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valravia.intelligent.R;

/**
 * 空调板块使用的环形拖动控件
 */
public class AirTempCtrlRoundSlide extends View {

    private RectF mRectF;
    private Paint mPaint;

    private OnValueChangeListener onValueChangeListener;

    /**
     * This is the inset from each view edge to the track, set to 1.3 × the knob radius (45 gives
     * 58 after int truncation), so the knob centred on the track stays inside the view.
     */
    private int mPanding = 0;
    private int mWidth, mHeight;                                //View的宽高，在onMeasure()中更新
    private float mCurrentAngle = 0;                            //当前显示进度的角度
    private int mMaxAngle = 250;                                //最大角度
    private int mStartAngle;                                    //圆环起始角度
    private Paint mPaintText;                                   //绘制文字
    /**
     * draw overwrites this from mCurrentAngle each time it runs, so after a drag it holds the
     * dragged value.
     */
    private int mCurrentValue = 18;                             //显示的数值
    private float mShowTextSize = 48;                          //中间进度百分比的字符串的字体
    private RectF mRectFSliding;                                  // 绘制小圆的矩形
    private Paint mPaintSliding;
    private int mSlidingRadius = 45;                            //滑动时，小圆的半径
    private int mStrokeWidth = 15;                              //滑动时空心圆的宽度
    /**
     * draw sets this from the track rectangle's width and checkLegal reads it; it stays 0 until
     * the first draw while not closed.
     */
    private int mRadius = 0;                                    //滑动时空心圆的半径
    private int mMinValue = 16;                                 //最小值
    private int mMaxValue = 30;                                 //最大值

    private int mLineColor = 0xFFF3F3F3;                        //底下线的颜色
    private int mProgressColor = 0xFF4FD2C2;                    //进度条的颜色
    private int mSlidingColor = 0xFF4FD2C2;                     //小圆的颜色

    /**
     * draw writes these and the ACTION_DOWN hit test reads them; while closed, draw returns before
     * updating them.
     */
    private int mSlidingLeft, mSlidingTop, mSlidingRight, mSlidingBottom;    //滑动圆的范围大小（正方形的四个坐标）

    private float mPressMultiple = 1.3f;

    private boolean mIsClose;

    public AirTempCtrlRoundSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs);
        init();
    }

    public OnValueChangeListener getOnValueChangeListener() {
        return onValueChangeListener;
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    public int getMinValue() {
        return mMinValue;
    }

    public void setMinValue(int minValue) {
        mMinValue = minValue;
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
    }

    /**
     * This is true from a touch down on the knob until release, cancel, or a move off the ring.
     * While it is set, draw enlarges the text and animation frames leave mCurrentAngle unchanged.
     */
    private boolean mIsMove;                    //是否拖动

    /**
     * 读取xml文件中的属性值(attrs.xml)
     * @param context
     * @param attrs
     */
    private void readAttrs(Context context, AttributeSet attrs) {
        // Attributes are read by raw index into R.styleable.AirTempCtrlRoundSlide, so each index
        // must match that attribute's position in the array; attributes not set in XML keep the
        // field defaults.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AirTempCtrlRoundSlide);

        mMaxAngle = a.getInt(1, mMaxAngle);
        mShowTextSize = a.getDimension(7, mShowTextSize);
        mSlidingRadius = (int) a.getDimension(6, mSlidingRadius);
        mLineColor = a.getColor(0, mLineColor);
        mProgressColor = a.getColor(4, mProgressColor);
        mSlidingColor = a.getColor(5, mSlidingColor);

        a.recycle();    //TypedArray属于共享，用后必须recycle一下，供其它地方使用
    }

    /**
     * 初始化
     */
    private void init() {
        // This has to run after readAttrs so that a knob radius from XML also sizes the padding.
        mPanding = (int) (mSlidingRadius * mPressMultiple);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);

        mPaintSliding = new Paint();
        mPaintSliding.setAntiAlias(true);
        mPaintSliding.setStyle(Paint.Style.FILL);   //设置填充类型
        mPaintSliding.setColor(mSlidingColor);
        mPaintSliding.setShadowLayer(5, 0, 0, 0x1e000000);  //添加阴影
        setLayerType(View.LAYER_TYPE_SOFTWARE, mPaintSliding); //关掉硬件加速

        mPaintText = new Paint();
        mPaintText.setColor(Color.WHITE);
        mPaintText.setTextSize(mShowTextSize);

        // Android arc angles run clockwise from 3 o'clock, so this centres the gap on the bottom
        // (90°). With 250° the gap is 110°, the start is 55 + 90 = 145°, and the arc ends at 35°.
        mStartAngle = (360 - mMaxAngle) / 2 + 90;  //计算起始角度
    }

    /**
     * This overrides draw rather than onDraw and paints its own white background before the track.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);              //背景色

        //1、画底部滑动路径
        int left = mStrokeWidth / 2 + mPanding;
        // Insetting by half the stroke plus the padding keeps the whole stroke inside the view.
        // The rectangle follows both width and height, so a non-square view draws an elliptical
        // track.
        int top = mStrokeWidth / 2 + mPanding;
        int right = mWidth - mStrokeWidth / 2 - mPanding;
        int bottom = mHeight - mStrokeWidth / 2 - mPanding;

        mRectF = new RectF(left, top, right, bottom);    //底部滑动圆圈区域
        mPaint.setColor(mLineColor);    //底部滑动圆圈颜色
        canvas.drawArc(mRectF, mStartAngle, mMaxAngle, false, mPaint);  //绘制底部滑动点圆弧路径

        // In the closed state only the track is drawn; the progress arc, knob and text are
        // skipped.
        if (mIsClose) return;

        //2、画当前温度进度线
        mPaint.setColor(mProgressColor);  //设置已选中部分的颜色
        canvas.drawArc(mRectF, mStartAngle, mCurrentAngle, false, mPaint);  //绘制已选中的进度

        //3、画小圆滑动块
        mRadius = (right - left) / 2;                   // 滑块移动路径的半径
        // Local x holds the sine and y the cosine, so y drives the horizontal bounds below. The
        // knob centre is therefore (left + r + r·cos θ, top + r + r·sin θ), with θ = mStartAngle +
        // mCurrentAngle. At angle 0, θ = 145°, cos ≈ −0.82 and sin ≈ 0.57, which puts the knob at
        // the lower-left start of the track.
        int x = (int) (mRadius * Math.sin((mCurrentAngle + mStartAngle) * (Math.PI / 180)));
        int y = (int) (mRadius * Math.cos((mCurrentAngle + mStartAngle) * (Math.PI / 180)));

        mSlidingLeft = mRadius + y - mSlidingRadius + mPanding + mStrokeWidth / 2;
        mSlidingTop = mRadius + x - mSlidingRadius + mPanding + mStrokeWidth / 2;
        mSlidingRight = mRadius + y + mSlidingRadius + mPanding + mStrokeWidth / 2;
        mSlidingBottom = mRadius + x + mSlidingRadius + mPanding + mStrokeWidth / 2;

        mRectFSliding = new RectF(mSlidingLeft, mSlidingTop, mSlidingRight, mSlidingBottom);  //用于定义的圆弧的形状和大小的界限
        // A 360° sweep with useCenter set fills the whole oval, so the knob is drawn as a disc.
        canvas.drawArc(mRectFSliding, 0, 360, true, mPaintSliding);    //根据进度画圆弧

        //4、计算中间字符串的显示位置 -----------
        mCurrentValue = getValue(mCurrentAngle);
        mPaintText.setTextSize(mShowTextSize);
        if(mIsMove){
            mPaintText.setTextSize((int) (mShowTextSize * mPressMultiple));  //拖动时字符串放大
        }
        String centerText = mCurrentValue + "°";
        Rect bounds = new Rect(mSlidingLeft, mSlidingTop,mSlidingRight,mSlidingBottom); //文字显示区域为定位点区域
        Paint.FontMetricsInt fontMetrics = mPaintText.getFontMetricsInt();  //返回画笔的度量
        int topY = bounds.top;
        // This centres the text vertically in the knob. Half of (knob height − text height) below
        // the top gives the text's top edge, and subtracting the negative fontMetrics.top moves
        // down to the baseline.
        int baseline = topY + (bounds.bottom - bounds.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        mPaintText.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(centerText, bounds.centerX(), baseline, mPaintText);
    }

    public void setIsClose(boolean isClose) {
        mIsClose = isClose;
    }

    /**
     * 由当前绘制的角度换算成实际数值
     * @return 对应的当前数值
     */
    private int getValue(float currentAngle) {
        // The value truncates toward the minimum. With 16..30 over 250°, 125° gives 0.5 × 14 = 7,
        // so 23; 240° gives 13.44, truncated to 13, so 29; only the full 250° reaches 30.
        return (int) ((currentAngle / mMaxAngle) * (mMaxValue - mMinValue)) + mMinValue;
    }

    /**
     * 由当前数值换算角度
     * @return 对应的角度值
     */
    private float getAngle(float value) {
        // value is a float, so the division is floating point. With 16..30 over 250°, 23 gives
        // 7/14 × 250 = 125°.
        return ((value - mMinValue) / (mMaxValue - mMinValue)) * mMaxAngle;
    }

    /**
     * 设置当前温度
     * @param value
     */
    public void setCurrentValue(int value) {
        value = Math.max(mMinValue, value);  //防止小于最小值
        value = Math.min(mMaxValue, value);  //防止大于最大值
        mCurrentValue = value;
        // This sets the angle immediately, with no animation, listener call or invalidate; the
        // change appears on the next draw.
        mCurrentAngle = getAngle(mCurrentValue);
    }

    /**
     * 设置当前温度；以动画形式移动到该位置，并触发onValueChange()方法
     * @param value
     */
    public void setValueMove(int value) {
        value = Math.max(mMinValue, value);  //防止小于最小值
        value = Math.min(mMaxValue, value);  //防止大于最大值

        // The start comes from the angle of mCurrentValue, which draw refreshes from the arc,
        // rather than from mCurrentAngle itself.
        float start = getAngle(mCurrentValue);
        mCurrentValue = value;
        float end = getAngle(mCurrentValue);

        SlidingAnimation animation = new SlidingAnimation(start, end);
        // The animation takes 4 ms per degree: 18 → 23 on 16..30 moves from about 35.7° to 125°,
        // about 89°, in roughly 357 ms.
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

        // The cast makes the division floating point. For 23 on 16..30 this gives 125°, animated
        // up from 0 over 500 ms.
        float end = (float) (mCurrentValue - mMinValue) / (mMaxValue - mMinValue) * mMaxAngle;

        SlidingAnimation animation = new SlidingAnimation(0, end);
        animation.setDuration((int) (4 * end));
        startAnimation(animation);
    }

    /**
     * 滑动动画
     */
    private class SlidingAnimation extends Animation {
        /**
         * Both are in degrees; each frame sets mCurrentAngle to start plus delta scaled by
         * progress.
         */
        private float start;
        private float delta;

        private SlidingAnimation(float f, float t) {
            this.start = f;
            this.delta = t - f;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Frames are dropped while a drag is active, so the drag wins. If the drag is still
            // active on the last frame, the final angle and the listener call are skipped too.
            if(mIsMove) return;
            if (interpolatedTime < 1.0f) {
                // Intermediate frames step in whole degrees; the last frame sets the exact end
                // angle.
                mCurrentAngle = start + (int) (delta * interpolatedTime);  //根据增加的百分百设置显示的进度
                invalidate();
            } else {
                mCurrentAngle = start + delta;
                // This is the only call that passes isSliding true, and onValueChanged is not
                // called here.
                if (onValueChangeListener != null) {
                    onValueChangeListener.onValueChange(AirTempCtrlRoundSlide.this , getValue(mCurrentAngle), true);
                }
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

        // With EXACTLY the given size is used. Otherwise getMeasuredWidth returns the previous
        // measured size, which is 0 before the first measure pass.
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

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {  //获取事件类型
            case MotionEvent.ACTION_DOWN:
                // The hit area is the knob square from the last draw, widened by half the knob
                // radius on each side (22.5 px for radius 45). Returning true claims the rest of
                // the gesture.
                if (x >= mSlidingLeft - mSlidingRadius * 0.5 && x <= mSlidingRight + mSlidingRadius * 0.5
                        && y >= mSlidingTop - mSlidingRadius * 0.5 && y <= mSlidingBottom + mSlidingRadius * 0.5) { //判断是否按在滑块范围内
                    mIsMove = true;
                    refresh((int) x, (int) y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:    //Multi-touch
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsMove) {
                    // A move outside the ring tolerance ends the drag and returns false, and later
                    // moves do nothing until a new down on the knob.
                    if (checkLegal(x, y)) {   //判定滑动合法
                        refresh((int) x, (int) y);
                        if (onValueChangeListener != null) {
                            onValueChangeListener.onValueChange(AirTempCtrlRoundSlide.this, getValue(mCurrentAngle), false);
                        }
                        return true;
                    } else {
                        mIsMove = false;
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsMove) {
                    refresh((int) x, (int) y);
                    mIsMove = false;
                }
                // This runs for every up or cancel that reaches here, whether or not a drag was
                // active. It calls onValueChange and then onValueChanged, both with isSliding
                // false.
                if (onValueChangeListener != null) {    /** ------获得滑块移动停止时候的数值 --------*/
                    onValueChangeListener.onValueChange(AirTempCtrlRoundSlide.this, getValue(mCurrentAngle), false);
                    onValueChangeListener.onValueChanged(AirTempCtrlRoundSlide.this, getValue(mCurrentAngle), false);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 判定是否拖动合法，且按住滑块离开滑动轴合法
     *@param x
     * @param y
     * @return
     */
    private boolean checkLegal(float x, float y) {
        // A touch is accepted when its distance from the track centre is within 0.7 × mRadius of
        // the ring. With mRadius 200 the accepted band is 60 to 340 px from the centre.
        float _x = mRectF.centerX();
        float _y = mRectF.centerY();
        int length = (int) Math.sqrt(Math.pow((x - _x), 2) + Math.pow((y - _y), 2));
        int flex = (int) (mRadius * 0.7);
        return Math.abs(mRadius - length) <= flex;
    }

    /**
     * @param touchX 触摸点X
     * @param touchY 触摸点Y
     */
    private void refresh(int touchX, int touchY) {
        // A touch at exactly x = 0 or y = 0 leaves the angle unchanged but still triggers a
        // redraw.
        if (touchX != 0 && touchY != 0) {
            // Touch angles above mMaxAngle fall in the gap. Near the start (under 10°) they snap
            // to 0; otherwise the clamp below sends them to the end. For example, a touch giving
            // 300° sets 0 when the arc is at 5°, but sets 250 when it is at 200°.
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
        // These are integer halves of the view size, so the centre can sit half a pixel off
        // mRectF's centre.
        float _x = mWidth / 2;   //视图中心点的X值
        float _y = mHeight / 2;  //视图中心点的Y值


        // Flipping the y difference makes atan2 return the mathematical angle, counter-clockwise
        // from 3 o'clock, in −180..180, truncated to whole degrees.
        int tempAngle = (int) (((float) Math.atan2(_y - touchY, touchX - _x) * 180) / Math.PI);  //用户触摸点（touchX , touchY）与视图中心点（_x，_y）连线的角度（反正切）
        // This converts to the clockwise screen angle in 0..359: −30 becomes 30, and 90 (straight
        // up) becomes 270.
        if (tempAngle <= 0) {
            tempAngle = Math.abs(tempAngle);
        } else {
            tempAngle = 360 - tempAngle;
            tempAngle = Math.abs(tempAngle);
        }
        // Adding 360 keeps the value positive after subtracting mStartAngle, which gives the
        // clockwise offset from the track start in 0..359. Straight up gives (270 + 360 − 145) %
        // 360 = 125, the middle of a 250° track.
        tempAngle = tempAngle + 360;
        return (tempAngle - mStartAngle) % 360;  //当前的进度对应的角度
    }

    /**
     * 滑动监听
     */
    public interface OnValueChangeListener {

        /**
         * 值改变时响应
         *
         * @param slideCircle   View
         * @param currentValue  当前值
         */
        void onValueChange(AirTempCtrlRoundSlide slideCircle, int currentValue, boolean isSliding);

        /**
         * 移动结束时响应
         *
         * @param slideCircle   View
         * @param currentValue  当前值
         */
        void onValueChanged(AirTempCtrlRoundSlide slideCircle, int currentValue, boolean isSliding);

    }

}
