/*
 * Builds the air-conditioner panel by inflating a layout with opened and closed sub-layouts, a
 * temperature label, two level icons and an AirTempCtrlRoundSlide, and registers itself as the
 * slider's listener. Slider value callbacks update the label and choose one of three icon levels,
 * and touch releases are forwarded to OnTempChangeListener. open, close and isOpen switch the
 * sub-layouts and the slider's closed flag together, and isOpen reads the state back from the
 * opened layout's visibility.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;

/**
 * 空调板块的View
 */
public class AirTempCtrlView extends FrameLayout implements AirTempCtrlRoundSlide.OnValueChangeListener {

    private RelativeLayout mAirOpened;           // 空调打开的布局
    private RelativeLayout mAirClosed;           // 空调关闭的布局
    private TextView mAirTempText;               // 空调当前温度
    private AirTempCtrlRoundSlide mAirTempControl;      // 空调温度控制
    private View mAirOpenedTempIcon;             // 空调打开图标
    private View mAirClosedTempIcon;             // 空调关闭图标

    /**
     * These are the idle and active drawables for the three levels. isFloorHeatingView replaces
     * the whole set, and onAttachedToWindow and later callbacks then use the new set.
     */
    private int m1Normal = R.drawable.room_air_temp_1;
    private int m1Activ = R.drawable.room_air_temp_1_activ;
    private int m2Normal = R.drawable.room_air_temp_2;
    private int m2Activ = R.drawable.room_air_temp_2_activ;
    private int m3Normal = R.drawable.room_air_temp_3;
    private int m3Activ = R.drawable.room_air_temp_3_activ;

    private OnTempChangeListener onTempChangeListener;

    public OnTempChangeListener getOnTempChangeListener() {
        return onTempChangeListener;
    }

    public void setOnTempChangeListener(OnTempChangeListener onTempChangeListener) {
        this.onTempChangeListener = onTempChangeListener;
    }

    public AirTempCtrlView(Context context) {
        this(context, null);
    }

    @SuppressLint("InflateParams")
    public AirTempCtrlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated without a parent, so layout parameters on its root are ignored,
        // and it is then added to this FrameLayout.
        View v = LayoutInflater.from(context).inflate(R.layout.view_temp_on_off_button, null);

        mAirOpened = (RelativeLayout) v.findViewById(R.id.room_air_opened);
        mAirClosed = (RelativeLayout) v.findViewById(R.id.room_air_closed);
        mAirTempText = (TextView) v.findViewById(R.id.room_air_temp_text);
        mAirTempControl = (AirTempCtrlRoundSlide) v.findViewById(R.id.room_air_temp_control);
        mAirOpenedTempIcon = v.findViewById(R.id.room_air_opened_temp_icon);
        mAirClosedTempIcon = v.findViewById(R.id.room_air_closed_temp_icon);

        mAirTempControl.setOnValueChangeListener(this);

        addView(v);
        init();
    }

    /**
     * This only changes the slider's range: the current value is not re-clamped, and nothing is
     * redrawn until the next draw or open.
     */
    public void setMinMaxValue(int min, int max) {
        mAirTempControl.setMinValue(min);
        mAirTempControl.setMaxValue(max);
    }

    public void isFloorHeatingView() {
        m1Normal = R.drawable.room_floorheating_1;
        m1Activ = R.drawable.room_floorheating_1_activ;
        m2Normal = R.drawable.room_floorheating_2;
        m2Activ = R.drawable.room_floorheating_2_activ;
        m3Normal = R.drawable.room_floorheating_3;
        m3Activ = R.drawable.room_floorheating_3_activ;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 默认显示第一档图标
        mAirOpenedTempIcon.setBackgroundResource(m1Activ);
        mAirClosedTempIcon.setBackgroundResource(m1Normal);
    }

    private void init() {
        mAirClosed.setVisibility(View.VISIBLE);     // 空调关闭布局可见
        mAirOpened.setVisibility(View.GONE);        // 空调开启布局不可见
        mAirTempControl.setIsClose(true);           //为true时，空调环形拖动控件隐藏圆圈和滑块
        mAirTempControl.invalidate();
    }

    @Override
    public void onValueChange(AirTempCtrlRoundSlide airTempCtrlRoundSlide, int currentValue, boolean isSliding) {
        if (airTempCtrlRoundSlide == mAirTempControl) {
            mAirTempText.setText(currentValue + "");
            // The range is split into rounded thirds. For 16..30, 14/3 = 4.67 rounds to 5, so
            // values above 26 show level 3, 22..26 show level 2, and 16..21 show level 1.
            int offset = Math.round((airTempCtrlRoundSlide.getMaxValue() - airTempCtrlRoundSlide.getMinValue()) * 1f/3);
            if(currentValue > airTempCtrlRoundSlide.getMinValue() + offset *2){          //大
                mAirOpenedTempIcon.setBackgroundResource(m3Activ);
                mAirClosedTempIcon.setBackgroundResource(m3Normal);
            }else if(currentValue > airTempCtrlRoundSlide.getMinValue() + offset){      //中
                mAirOpenedTempIcon.setBackgroundResource(m2Activ);
                mAirClosedTempIcon.setBackgroundResource(m2Normal);
            }else{                                                                      //小
                mAirOpenedTempIcon.setBackgroundResource(m1Activ);
                mAirClosedTempIcon.setBackgroundResource(m1Normal);
            }
        }
    }

    @Override
    public void onValueChanged(AirTempCtrlRoundSlide airTempCtrlRoundSlide, int currentValue, boolean isSliding) {
        // The slider calls onValueChanged only on touch release and only with isSliding false, so
        // every release is forwarded; animated changes reach only onValueChange.
        if (onTempChangeListener != null && !isSliding) {
            onTempChangeListener.onTempChange(this, currentValue);
        }
    }

    public void open() {
        mAirClosed.setVisibility(GONE);
        mAirOpened.setVisibility(VISIBLE);
        mAirTempControl.setIsClose(false);
        // The slider animates from 0 up to its current value, and the label and icons update when
        // the animation ends.
        mAirTempControl.open();
    }

    public void open(int temp) {
        mAirClosed.setVisibility(GONE);
        mAirOpened.setVisibility(VISIBLE);
        mAirTempControl.setIsClose(false);
        mAirTempControl.open(temp);
    }

    /**
     * The slider animates to the clamped temperature, and the label and icons follow at the end,
     * but OnTempChangeListener is not called.
     */
    public void setTemp(int temp) {
        mAirTempControl.setValueMove(temp);
    }

    public void close() {
        mAirClosed.setVisibility(View.VISIBLE);
        mAirOpened.setVisibility(View.GONE);
        // With the flag set, the slider draws only its track on the next draw.
        mAirTempControl.setIsClose(true);
        mAirTempControl.invalidate();
    }

    public boolean isOpen(){
        return mAirOpened.getVisibility() == VISIBLE;
    }

    public interface OnTempChangeListener {

        void onTempChange(AirTempCtrlView viewStatus, int temp);

    }

}
