/*
 * Shows a bottom popup that edits a color dimmable light's RGB color with a color wheel and its
 * brightness with a seek bar. setDevice stores the device and calls changeState, which attaches
 * one of two listener pairs. The live pair sends commands to the device through ICSControl,
 * throttled to one per 150 ms, while the scene pair rebuilds the device's operations and passes
 * them to SceneEditActivity.INSTANCE. changeState then converts the device's stored color to hue
 * and saturation to place the wheel selector. The red, green and blue fields are shared by the
 * listeners, setViewValue and sendRGB; setDevice needs a non-null device, since changeState reads
 * its color and dim.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.SceneEditActivity;
import com.valravia.intelligent.model.CtrlInfo;
import com.valravia.intelligent.model.Devctrl;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.utils.ICSControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PopWindowCDMControl extends PopupWindow implements android.view.View.OnClickListener {
    private CustomSeekBar lightCpb;
    private ImageView popupDelete;
    private View layout;
    private TextView viewColor;
    private TextView textColor;
    private GradientDrawable gradientDrawable;
    public DeviceExtend device = null;
    private ColorPickView myColorPick;
    private Context mContext = null;
    /**
     * Selector position in wheel pixels; changeState adds the big circle radius to both, so white
     * lands on (radius, radius), the wheel's center.
     */
    private int x = 0;
    private int y = 0;
    /**
     * Last brightness step handled during a drag, rounded down to a multiple of 4. Zero means no
     * step was recorded since the last release, so the next step is never skipped as a duplicate.
     */
    private int lastDim = 0;
    /**
     * Current color, white until changeState copies the device's values; the color listeners
     * overwrite it before painting or sending.
     */
    private int red = 255;
    private int green = 255;
    private int blue = 255;
    /**
     * Times in milliseconds of the last color send and the last brightness step, used by the 150
     * ms throttles.
     */
    private long preRGBTime = 0;
    private long preDimTime = 0;
    /**
     * Set in setDevice; true routes edits into the scene editor instead of to the device.
     */
    private boolean isScene;

    public PopWindowCDMControl(Context context) {
        this(context, null);
    }

    public PopWindowCDMControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopWindowCDMControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.window_cdm_color, null);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        setContentView(view);
        setTouchable(true);
        setOutsideTouchable(true);// 外部可以点击
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);// popupwindow 获取焦点
        lightCpb = (CustomSeekBar) view.findViewById(R.id.cdm_cpb);
        myColorPick = (ColorPickView) view.findViewById(R.id.color_picker_view1);
        popupDelete = (ImageView) view.findViewById(R.id.popup_delete);
        popupDelete.setOnClickListener(this);
        layout = view.findViewById(R.id.layout);
        layout.setOnClickListener(this);
        viewColor = (TextView) view.findViewById(R.id.cirlcle_color);
        // The circle's background is cast to GradientDrawable so setViewValue can recolor it in
        // place.
        gradientDrawable = (GradientDrawable) viewColor.getBackground();
        textColor = (TextView) view.findViewById(R.id.text_color);

    }

    /**
     * Paints the swatch and label from the shared fields; 255, 128, 0 gives the text "RGB:  255
     * 128  0".
     */
    private void setViewValue() {
        gradientDrawable.setColor(Color.rgb(red, green, blue));
        textColor.setText("RGB:" + "  " + red + "  " + green + "  " + blue);
    }

    private void changeState() {
        // New listeners replace the previous pair, so switching between live and scene use takes
        // effect on each setDevice.
        if (isScene) {
            myColorPick.setOnColorChangedListener(new OnScenceColorChangeListener());
            lightCpb.setOnSeekBarChangeListener(new OnLightScenceProgressChangeListener());
        } else {
            lightCpb.setOnSeekBarChangeListener(new OnLightProgressChangeListener());
            myColorPick.setOnColorChangedListener(new OnColorChangeListener());
        }
        red = device.getRed();
        green = device.getGreen();
        blue = device.getBlue();
        // Hue and saturation set the selector's angle and its distance from the center; the
        // brightness entry is not used. Pure red (255, 0, 0) has hue 0 and saturation 1, so degree
        // is 270, x becomes the radius and y becomes 0, the top of the wheel.
        float[] colors = rgb2hsb(red, green, blue);
        int mbitmapWidth = myColorPick.getBigCircle();
        float degree = 270 - colors[0];
        double distance = colors[1] * mbitmapWidth;
        x = (int) (distance * Math.cos(degree * Math.PI / 180));
        y = (int) (distance * Math.sin(degree * Math.PI / 180));
        x = x + mbitmapWidth;
        y = y + mbitmapWidth;
        myColorPick.setSelectorPoint(x, y);

        // A focused bar keeps its position instead of being reset to the device's stored dim.
        if (!lightCpb.isFocused()) {
            lightCpb.setProgress(device.getDim());
            lightCpb.postInvalidate();
        }
        setViewValue();
    }

    /**
     * Anchors the popup to the bottom edge with no offset, at the full width set in init.
     */
    public void show() {
        View parentView = LayoutInflater.from(mContext).inflate(R.layout.fram_room_light_curtain, null);
        showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Always builds a single device command with red, green and blue in that order, but sends it
     * only when more than 150 ms have passed since the last send or isLast is true. With a send at
     * t, a call at t+100 is skipped and one at t+200 is sent; skipped values are not queued.
     */
    private void sendRGB(boolean isLast) {
        Devctrl devctrl = new Devctrl();
        devctrl.setDevid(device.getDeviceId());
        CtrlInfo ctrlInfo1 = new CtrlInfo();
        ctrlInfo1.setKeyword("red");
        ctrlInfo1.setValue(red);
        CtrlInfo ctrlInfo2 = new CtrlInfo();
        ctrlInfo2.setKeyword("green");
        ctrlInfo2.setValue(green);
        CtrlInfo ctrlInfo3 = new CtrlInfo();
        ctrlInfo3.setKeyword("blue");
        ctrlInfo3.setValue(blue);
        List<CtrlInfo> list = new ArrayList<>();
        list.add(ctrlInfo1);
        list.add(ctrlInfo2);
        list.add(ctrlInfo3);
        devctrl.setCtrlinfo(list);
        List<Devctrl> devctrls = new ArrayList<>();
        devctrls.add(devctrl);
        long time = System.currentTimeMillis();
        if (time - preRGBTime > 150 || isLast) {
            preRGBTime = time;
            setViewValue();
            ICSControl.ctrlDevice(mContext, devctrls);
        }
    }

    /**
     * Toggles: when the popup is already showing it is dismissed and the new device is ignored,
     * though isScene is still updated.
     */
    public void setDevice(DeviceExtend device, boolean isScene) {
        this.isScene = isScene;
        if (!this.isShowing()) {
            this.device = device;
            changeState();
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the outer layout or the delete icon both close the popup.
            case R.id.layout:
            case R.id.popup_delete:
                this.dismiss();
                break;
        }
    }

    private class OnLightProgressChangeListener implements CustomSeekBar.OnCustomSeekBarChangeListener {

        @Override
        public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags go on; setProgress calls from changeState fall through.
            if (fromUser) {
                if (device == null) return;
                device.setDim(progress);
                // Rounds down to a multiple of 4, so progress 13 and 14 both give 12, and the
                // second returns here without sending.
                int newDim = progress / 4 * 4;
                if (lastDim != 0) if (lastDim == newDim) return;
                long currentTime = System.currentTimeMillis();
                // preDimTime moves on every new step, sent or not, so a command goes out only when
                // more than 150 ms separate two consecutive steps; the exact value follows on
                // release.
                if (currentTime - preDimTime > 150)
                    ICSControl.ctrlCdmDeviceDim(mContext, device.getDeviceId(), "dim", newDim);
                preDimTime = currentTime;
                lastDim = newDim;
            }
        }

        @Override
        public void onStartTrackingTouch(CustomSeekBar seekBar) {
        }

        /**
         * Sends the unrounded progress unconditionally on release and resets lastDim so the first
         * step of the next drag is not skipped.
         */
        @Override
        public void onStopTrackingTouch(CustomSeekBar seekBar) {
            int value = seekBar.getProgress();
            device.setDim(value);
            ICSControl.ctrlCdmDeviceDim(mContext, device.getDeviceId(), "dim", value);
            lastDim = 0;
        }

    }

    /**
     * Live color edits: the device model keeps the new color so a later changeState restores the
     * selector, and only the final change bypasses the throttle.
     */
    private class OnColorChangeListener implements ColorPickView.OnColorChangedListener {

        @Override
        public void onColorChange(int color) {
            red = Color.red(color);
            green = Color.green(color);
            blue = Color.blue(color);
            setViewValue();
            if (device != null) {
                device.setRed(red);
                device.setGreen(green);
                device.setBlue(blue);
                sendRGB(false);
            }
        }

        @Override
        public void onColorLastChange(int color) {
            red = Color.red(color);
            green = Color.green(color);
            blue = Color.blue(color);
            setViewValue();
            if (device != null) {
                device.setRed(red);
                device.setGreen(green);
                device.setBlue(blue);
                sendRGB(true);
            }
        }
    }

    /**
     * Scene color edits send nothing to the device; every change, unthrottled, rebuilds the scene
     * operations.
     */
    private class OnScenceColorChangeListener implements ColorPickView.OnColorChangedListener {

        @Override
        public void onColorChange(int color) {
            red = Color.red(color);
            green = Color.green(color);
            blue = Color.blue(color);
            setViewValue();
            if (device != null) {
                device.setRed(red);
                device.setGreen(green);
                device.setBlue(blue);
                changeInfoByCdm(device);
            }
        }

        @Override
        public void onColorLastChange(int color) {
            red = Color.red(color);
            green = Color.green(color);
            blue = Color.blue(color);
            setViewValue();
            if (device != null) {
                device.setRed(red);
                device.setGreen(green);
                device.setBlue(blue);
                changeInfoByCdm(device);
            }
        }
    }

    /**
     * Scene brightness is recorded only when the drag ends, not while it moves.
     */
    private class OnLightScenceProgressChangeListener implements CustomSeekBar.OnCustomSeekBarChangeListener {

        @Override
        public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(CustomSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(CustomSeekBar seekBar) {
            device.setDim(seekBar.getProgress());
            changeInfoByCdm(device);
        }
    }

    /**
     * Builds the operations for one device and hands them to the scene editor for the device's
     * area. Mode is 0 when dim is not above 0. Otherwise mod 0, 1 and 2 map to 2, 1 and 0, and any
     * other mod leaves the value unset.
     */
    private void changeInfoByCdm(DeviceExtend ds) {
        List<SceneOperation> sds = new ArrayList<>();
        SceneOperation so = new SceneOperation();
        so.setMainframeCode(ds.getMainframeCode());
        so.setDeviceId(ds.getDeviceId());
        so.setDeviceName(ds.getDeviceDes());
        if (ds.getDim() > 0) {
            so.setKeyword("mode");
            if (ds.getMod() == 0)
                so.setValue(2);
            else if (ds.getMod() == 1) {
                so.setValue(1);
            } else if (ds.getMod() == 2) {
                so.setValue(0);
            }
        } else {
            so.setKeyword("mode");
            so.setValue(0);
        }
        // Only sub types 1 and 2 add operations, in the order mode, dim, red, green, blue; any
        // other sub type passes an empty list to the editor.
        if (ds.getSubType() == 2 || ds.getSubType() == 1) {
            sds.add(so);
            SceneOperation so1 = new SceneOperation();
            SceneOperation so2 = new SceneOperation();
            SceneOperation so3 = new SceneOperation();
            SceneOperation so4 = new SceneOperation();
            so1.setMainframeCode(ds.getMainframeCode());
            so1.setDeviceId(ds.getDeviceId());
            so1.setKeyword("dim");
            so1.setValue(ds.getDim());
            so1.setDeviceName(ds.getDeviceDes());
            so2.setMainframeCode(ds.getMainframeCode());
            so2.setDeviceId(ds.getDeviceId());
            so2.setKeyword("red");
            so2.setValue(ds.getRed());
            so2.setDeviceName(ds.getDeviceDes());
            so3.setMainframeCode(ds.getMainframeCode());
            so3.setDeviceId(ds.getDeviceId());
            so3.setKeyword("green");
            so3.setValue(ds.getGreen());
            so3.setDeviceName(ds.getDeviceDes());
            so4.setMainframeCode(ds.getMainframeCode());
            so4.setDeviceId(ds.getDeviceId());
            so4.setKeyword("blue");
            so4.setValue(ds.getBlue());
            so4.setDeviceName(ds.getDeviceDes());
            sds.add(so1);
            sds.add(so2);
            sds.add(so3);
            sds.add(so4);
        }
        // INSTANCE is a static reference; when it is null the operations are dropped.
        if (SceneEditActivity.INSTANCE != null) {
            SceneEditActivity.INSTANCE.changeInfo(ds.getAreaId(), ds.getDeviceId(), sds);
        }
    }

    /**
     * Returns hue in degrees from 0 up to 360, then saturation and value from 0 to 1. For (255,
     * 128, 0): max 255 and min 0 give value 1 and saturation 1, and hue is 128 × 60 / 255 ≈ 30.1.
     */
    private float[] rgb2hsb(int r, int g, int b) {
        float h = 0, s, v;
        // 排序
        int[] temp = {r, g, b};
        Arrays.sort(temp);
        int rgbMax = temp[2];
        int rgbMin = temp[0];
        // V为RGB最大值的对应色深
        v = rgbMax / 255f;
        if (rgbMax == 0) {
            // r,g,b均为0时
            s = 0;
        } else {
            s = (rgbMax - rgbMin) / (float) rgbMax;
        }
        // When red ties for the maximum, the red branches win over green and blue. Adding 360 in
        // the second branch keeps hue positive: (255, 0, 128) gives −30.1 + 360 ≈ 329.9.
        if (rgbMax == r && g >= b) {
            // max就是r,g>b
            h = 0 + (g - b) * 60f / (rgbMax - rgbMin);
        } else if (rgbMax == r && g < b) {
            // max就是r,b>g
            h = (g - b) * 60f / (rgbMax - rgbMin) + 360;
        } else if (rgbMax == g) {
            // max就是g
            h = (b - r) * 60f / (rgbMax - rgbMin) + 120;
        } else if (rgbMax == b) {
            h = (r - g) * 60f / (rgbMax - rgbMin) + 240;
        }
        float[] arr = new float[3];
        arr[0] = h;
        arr[1] = s;
        arr[2] = v;
        return arr;
    }
}
