/*
 * Wraps an inflated layout holding an arc progress bar with title, value and unit labels, and
 * passes its setters through to them. setMinMaxValue both caches the range and hands it to the
 * arc. open and close switch all three labels between a dark and a gray text color, and both
 * rewrite the value label.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;

public class FreshAirArcProgressBarView extends FrameLayout {

    // 最小值、最大值
    private int mMaxVal, mMinVal;
    // 提示部分
    private TextView mTitle;
    // 数值部分
    private TextView mValue;
    // 单位部分
    private TextView mUnit;
    // 圆弧进度条
    private ArcProgressBar mArcProgressBar;

    public FreshAirArcProgressBarView(Context context) {
        this(context, null);
    }

    @SuppressLint("InflateParams")
    public FreshAirArcProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so any layout parameters on the layout's root are dropped and
        // addView gives it FrameLayout's defaults.
        View view = inflater.inflate(
                R.layout.view_fresh_air_arc_progress_bar, null);
        mArcProgressBar = (ArcProgressBar) view
                .findViewById(R.id.arc_progress_bar);
        mTitle = (TextView) view.findViewById(R.id.fresh_air_title);
        mValue = (TextView) view.findViewById(R.id.fresh_air_value);
        mUnit = (TextView) view.findViewById(R.id.fresh_air_unit);
        addView(view);
    }

    public void isFloorHeatingView(){

    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    public void setValueText(String text) {
        mValue.setText(text);
    }

    public void setUnitText(String text) {
        mUnit.setText(text);
    }

    public void setMinMaxValue(int min, int max) {
        mMinVal = min;
        mMaxVal = max;
        mArcProgressBar.setMinValue(min);
        mArcProgressBar.setMaxValue(max);
    }

    public int getMinVal() {
        return mMinVal;
    }

    public int getMaxVal() {
        return mMaxVal;
    }

    public void setCurrentValue(int currentVal) {
        mArcProgressBar.setCurrentValue(currentVal);
    }

    public void setBgColor(int color) {
        mArcProgressBar.setBgColor(color);
    }

    /**
     * 设置进度部分的颜色
     *
     * @param color 颜色值
     */
    public void setProgressColor(int color) {
        mArcProgressBar.setProgressColor(color);
    }

    /**
     * 关闭设备，显示为灰色
     */
    public void close() {
        // Empties the arc to the cached minimum, which stays 0 until setMinMaxValue has been
        // called.
        mArcProgressBar.setCurrentValue(mMinVal);

        mTitle.setTextColor(getResources().getColor(R.color.color_96989a));
        mValue.setTextColor(getResources().getColor(R.color.color_96989a));
        mUnit.setTextColor(getResources().getColor(R.color.color_96989a));
        mValue.setText("N/A");

    }

    /**
     * 打开设备
     */
    public void open(int value, int currentValue, int progressColor) {

        // The label and the arc are set separately: value is only text, with -1 shown as N/A,
        // while currentValue moves the arc. For example open(25, 25, color) shows 25 and fills the
        // arc to 25.
        if (value == -1) {
            mValue.setText("N/A");
        } else {
            mValue.setText("" + value);
        }

        mArcProgressBar.setCurrentValue(currentValue);
        mArcProgressBar.setProgressColor(progressColor);

        // Restores the dark text color that close replaced with gray.
        mTitle.setTextColor(getResources().getColor(R.color.color_2e3135));
        mValue.setTextColor(getResources().getColor(R.color.color_2e3135));
        mUnit.setTextColor(getResources().getColor(R.color.color_2e3135));
    }
}
