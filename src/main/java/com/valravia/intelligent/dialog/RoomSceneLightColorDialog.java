/*
 * Shows the same bottom color-and-brightness panel as the live light dialog, but sends nothing to
 * a device. Every accepted change is written into the given DeviceExtend and handed to an optional
 * OnColorChangeListener. The listener fires on a mode click, on the final color of a wheel drag,
 * and when the brightness bar is released; moves during a wheel drag are ignored. With no polling,
 * the controls change only from the user's own input.
 */
package com.valravia.intelligent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.utils.MyAppUtil;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.ColorPickView;
import com.valravia.intelligent.widget.CustomSeekBar;

/**
 * 房间灯设置颜色、调节亮度
 */
public class RoomSceneLightColorDialog extends Dialog implements View.OnClickListener,ColorPickView.OnColorChangedListener, CustomSeekBar.OnCustomSeekBarChangeListener {

    private Context mContext;
    private DeviceExtend device; //设备信息
    private TextView viewColor;
    private TextView textColor;
    private GradientDrawable gradientDrawable;
    private CustomSeekBar lightCpb;
    private ColorPickView myColorPick;
    private Button breatheBtn; //呼吸
    private Button colorfulBtn; //彩光
    private Button normalBtn; //常亮

    private int x = 0;
    private int y = 0;

    public interface OnColorChangeListener{
        /**
         * Receives the same DeviceExtend instance after each change, so the caller reads the
         * updated fields directly.
         */
        void OnColorChange(DeviceExtend device);
    }

    /**
     * Optional; every call site checks for null.
     */
    private OnColorChangeListener listener;


    public RoomSceneLightColorDialog(Context context, int theme, DeviceExtend device) {
        super(context, theme);
        this.mContext = context;
        this.device = device;
    }

    /**
     * Only changes made after this call are reported.
     */
    public void setListener(OnColorChangeListener listener){
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setContentView; same layout and view ids as the live dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_light_color);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_bottom_enter_exit);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        lp.width = ScreenUtil.getScreenWidth();
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        findViewById(R.id.close_btn).setOnClickListener(this);

        viewColor = (TextView) findViewById(R.id.cirlcle_color);
        // The background must be a GradientDrawable for this cast; setViewValue recolors it.
        gradientDrawable = (GradientDrawable) viewColor.getBackground();
        textColor = (TextView) findViewById(R.id.text_color);
        lightCpb = (CustomSeekBar) findViewById(R.id.cdm_cpb);
        myColorPick = (ColorPickView) findViewById(R.id.color_picker_view);
        breatheBtn = (Button) findViewById(R.id.mode_breathe_btn);
        colorfulBtn = (Button) findViewById(R.id.mode_colorful_btn);
        normalBtn = (Button) findViewById(R.id.mode_normal_btn);

        myColorPick.setOnColorChangedListener(this);
        lightCpb.setOnSeekBarChangeListener(this);
        breatheBtn.setOnClickListener(this);
        colorfulBtn.setOnClickListener(this);
        normalBtn.setOnClickListener(this);

        // Stays last because it needs every view field above.
        setViewValue();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_btn:
                dismiss();
                break;
            case R.id.mode_breathe_btn:
            case R.id.mode_colorful_btn:
            case R.id.mode_normal_btn:
                changeMode(view.getId());
                break;
        }
    }

    /**
     * Stores the button id as the mode, reports it to the listener, then redraws the buttons; no
     * device command is sent.
     */
    private void changeMode(int mod) {
        this.device.setMod(mod);

        if(listener != null){
            listener.OnColorChange(device);
        }

        changeModeView();
    }

    /**
     * Highlights only the button whose id equals the stored mode; any other value leaves all three
     * unselected.
     */
    private void changeModeView() {
        breatheBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
        breatheBtn.setTextColor(mContext.getResources().getColorStateList(R.color.room_curtain_btn_text_color_selector));
        colorfulBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
        colorfulBtn.setTextColor(mContext.getResources().getColorStateList(R.color.room_curtain_btn_text_color_selector));
        normalBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
        normalBtn.setTextColor(mContext.getResources().getColorStateList(R.color.room_curtain_btn_text_color_selector));

        switch (device.getMod()) {
            case R.id.mode_breathe_btn:
                breatheBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
                breatheBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case R.id.mode_colorful_btn:
                colorfulBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
                colorfulBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case R.id.mode_normal_btn:
                normalBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
                normalBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
        }
    }

    private void setViewValue() {
        float[] hsb= MyAppUtil.rgb2hsb(device.getRed (),device.getGreen (),device.getBlue ());
        int bcr = myColorPick.getBigCircle();

        // The angle is 270 minus hue degrees, and hsb[1] scales the radius before the shift by
        // bcr. Example: hue 90, hsb[1] 0.5, bcr 100 gives angle 180, x = -50 + 100 = 50 and y = 0
        // + 100 = 100.
        float angle = 270 - hsb[0];
        double changeCoordinate = (double)( hsb[1] * bcr);

        x = (int)(changeCoordinate * Math.cos(angle * Math.PI / 180));
        y = (int)(changeCoordinate * Math.sin(angle * Math.PI / 180));
        x += bcr;
        y += bcr;

        myColorPick.setSelectorPoint(x,y);

        //seekbar不再拖动状态才赋值
        if(!lightCpb.isFocused()){
            lightCpb.setProgress(device.getBrightness ());
            lightCpb.postInvalidate();
        }

        gradientDrawable.setColor(Color.rgb(device.getRed (),device.getGreen (),device.getBlue ()));
        String str = "RGB:  " + device.getRed () + "  " + device.getGreen () + "  " + device.getBlue ();
        textColor.setText (str);

        changeModeView();
    }

    @Override
    public void onColorChange(int color) {

    }

    @Override
    public void onColorLastChange(int color) { //最后一次颜色变化
        // Stores the color, redraws and leaves colorful mode if set. In that case the listener is
        // called twice, once from changeMode with the new mode and once below with the color.
        device.setRed(Color.red(color));
        device.setGreen(Color.green(color));
        device.setBlue(Color.blue(color));

        setViewValue();

        if(device.getMod() == R.id.mode_colorful_btn){
            changeMode(R.id.mode_normal_btn);
        }

        if(listener != null){
            listener.OnColorChange(device);
        }
    }

    @Override
    public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(CustomSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(CustomSeekBar seekBar) {
        // Brightness is stored and reported only on release, not during the drag.
        device.setBrightness(seekBar.getProgress());
        if(listener != null){
            listener.OnColorChange(device);
        }
    }
}
