/*
 * Shows a full-width panel at the bottom of the screen for one light, with a color wheel, a
 * brightness bar and three mode buttons, all read from and written back to the shared
 * DeviceExtend. Each user action updates that object first and then sends a command through
 * ICSControl. A mode click sends the mode keyword. A color pick sends red, green and blue, at most
 * once a second while dragging, plus the final value. Brightness goes out only when the bar is
 * released. From onStart until dismiss, a Handler polls the device every 5 seconds, copies the
 * reported values into the same object and redraws through setViewValue.
 */
package com.valravia.intelligent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.model.CtrlInfo;
import com.valravia.intelligent.model.Devctrl;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.MyAppUtil;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.ColorPickView;
import com.valravia.intelligent.widget.CustomSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间灯调色、调亮
 */
public class RoomLightColorDialog extends Dialog implements View.OnClickListener,ColorPickView.OnColorChangedListener, CustomSeekBar.OnCustomSeekBarChangeListener {

    private Context mContext;
    /**
     * Shared mutable state: the user handlers and the status poll both write it, and setViewValue
     * reads it. The mode is stored as the view id of the matching button.
     */
    private DeviceExtend device; //设备信息
    private TextView viewColor;
    private TextView textColor;
    private GradientDrawable gradientDrawable;
    private CustomSeekBar lightCpb;
    private ColorPickView myColorPick;
    private Button breatheBtn; //呼吸
    private Button colorfulBtn; //彩光
    private Button normalBtn; //常亮

    /**
     * Selector position on the wheel computed in setViewValue, with the wheel center at (bcr,
     * bcr).
     */
    private int x = 0;
    private int y = 0;
    private long preRGBTime = 0; //用于控制颜色变化的最小时间间隔

    public RoomLightColorDialog(Context context, int theme,DeviceExtend device) {
        super(context, theme);
        this.mContext = context;
        // Kept by reference, so every change made here is visible to the caller holding the same
        // object.
        this.device = device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView; the platform rejects it once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_light_color);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_bottom_enter_exit);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        lp.width = ScreenUtil.getScreenWidth();
        dialogWindow.setAttributes(lp);
        // Removes the default window background so only the layout's own drawing shows.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        findViewById(R.id.close_btn).setOnClickListener(this);

        viewColor = (TextView) findViewById(R.id.cirlcle_color);
        // The circle's background must be a GradientDrawable or this cast fails; setViewValue
        // recolors it in place.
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

        // Needs every view field above, so it stays last; it fills the controls before the first
        // poll reply.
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
     * Stores the clicked button id as the mode, sends the matching keyword for this device, then
     * redraws the buttons. An id outside the three cases still becomes the mode but sends nothing.
     */
    private void changeMode(int mod) {
        this.device.setMod(mod);
        switch (mod) {
            case R.id.mode_breathe_btn:
                ICSControl.ctrlDevice(mContext, device.getDeviceId(), "breathe");
                break;
            case R.id.mode_colorful_btn:
                ICSControl.ctrlDevice(mContext, device.getDeviceId(), "colorful");
                break;
            case R.id.mode_normal_btn:
                ICSControl.ctrlDevice(mContext, device.getDeviceId(), "normal");
                break;
        }
        changeModeView();
    }

    /**
     * Resets all three buttons to the unselected look, then highlights only the one whose id
     * equals the stored mode; a mode matching none leaves all three unselected.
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

    /**
     * Redraws every control from the device fields; called at creation, after each local color
     * pick and after each poll reply.
     */
    private void setViewValue() {
        float[] hsb= MyAppUtil.rgb2hsb(device.getRed (),device.getGreen (),device.getBlue ());
        int bcr = myColorPick.getBigCircle();

        // Treats hsb[0] as degrees and uses hsb[1] to scale the radius. Example: bcr 100, hue 0,
        // hsb[1] 1 gives angle 270, cos ≈ 0 and sin = -1, so x = 0 + 100 = 100 and y = -100 + 100
        // = 0.
        float angle = 270 - hsb[0];
        double changeCoordinate = (double)( hsb[1] * bcr);

        x = (int)(changeCoordinate * Math.cos(angle * Math.PI / 180));
        y = (int)(changeCoordinate * Math.sin(angle * Math.PI / 180));
        // Moves the point from center-origin to wheel coordinates, where the center is (bcr, bcr).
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

        // Mode buttons are redrawn here too, so a mode reported by the poll appears without a
        // click.
        changeModeView();
    }

    @Override
    public void onColorChange(int color) {//颜色变化时进行间隔控制
        long currentTime = System.currentTimeMillis();
        if((currentTime - preRGBTime) >= 1000){
            preRGBTime = currentTime;
            colorChange(color);
        }
    }

    @Override
    public void onColorLastChange(int color) { //最后一次颜色变化
        // Bypasses the throttle so the color the user stops on always reaches the device.
        colorChange(color);
    }

    @Override
    public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(CustomSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(CustomSeekBar seekBar) {
        // The released value is stored before sending, so redraws from setViewValue show it until
        // a poll reports otherwise.
        device.setBrightness(seekBar.getProgress());
        ICSControl.ctrlDeviceDim(mContext,device.getDeviceId(),"brightness",device.getBrightness ());
    }

    /**
     * Stores the color, redraws, leaves colorful mode if active, then sends RGB; in that case the
     * "normal" command goes out before the color values.
     */
    private void colorChange(int color){
        device.setRed(Color.red(color));
        device.setGreen(Color.green(color));
        device.setBlue(Color.blue(color));

        setViewValue();

        if(device.getMod() == R.id.mode_colorful_btn){
            changeMode(R.id.mode_normal_btn);
        }

        sendRGB();
    }

    //发送RGB值
    private void sendRGB(){
        Devctrl devctrl = new Devctrl();
        devctrl.setDevid (device.getDeviceId ());
        CtrlInfo cIRed = new CtrlInfo();
        cIRed.setKeyword ("red");
        cIRed.setValue (device.getRed ());
        CtrlInfo cIGreen = new CtrlInfo();
        cIGreen.setKeyword ("green");
        cIGreen.setValue (device.getGreen());
        CtrlInfo cIBlue = new CtrlInfo();
        cIBlue.setKeyword ("blue");
        cIBlue.setValue (device.getBlue ());

        List<CtrlInfo> ctrlInfos = new ArrayList<CtrlInfo>();
        ctrlInfos.add(cIRed);
        ctrlInfos.add(cIGreen);
        ctrlInfos.add(cIBlue);

        devctrl.setCtrlinfo(ctrlInfos);

        List<Devctrl> devctrls = new ArrayList<Devctrl>();
        devctrls.add(devctrl);

        ICSControl.ctrlDevice(mContext,devctrls);
    }

     //region 轮询设备状态
    private Handler mSelStatusHan = new Handler();
    Runnable selStatusRun = new Runnable() {
        public void run() {
            // Only this device is requested, yet the reply list is still searched by id below.
            int[] deviceIdArr = {device.getDeviceId()};
            ICSAsyncTaskManager.getInstance().executeTask(7, mContext, new ICSAsyncTaskManager.AsyncTaskListener() {
                @Override
                public void onSuccessListener(Object result) {
                    // While the dialog shows, the next poll is scheduled before parsing. If
                    // parseInt throws on a bad value, polling still continues, but setViewValue is
                    // skipped for that round. A reply after dismiss schedules nothing.
                    if (isShowing()) refreshSelStatusRun();
                    ICSDevicesStatus icsDevicesStatus = (ICSDevicesStatus) result;
                    List<ICSDevicesStatus.ICSDeviceStatus> list = icsDevicesStatus.getDevstatus();
                    // Stops at the first entry whose id matches; an empty list or no match changes
                    // no field, but the views are still redrawn.
                    if (!ListUtils.isEmpty(list)) {
                        for(int i = 0; i < list.size(); i++) {
                            ICSDevicesStatus.ICSDeviceStatus ics = list.get(i); //当前遍历ICSDeviceStatus
                            if(ics.getDevid() == device.getDeviceId()) { //当前轮询到的ICSDeviceStatus与点击的设备组件一致
                                List<ICSStatus> icsStatuses = ics.getStatus(); //当前轮询到的ICSDeviceStatus状态列表
                                // Each status names one ability and a string value parsed as an
                                // int; unknown abilities are ignored.
                                for (int j = 0; j < icsStatuses.size(); j++) { //遍历状态
                                    if (icsStatuses.get(j).getAbility().equals("brightness")) {//灯泡调光
                                        device.setBrightness(Integer.parseInt(icsStatuses.get(j).getValue()));
                                    } else if (icsStatuses.get(j).getAbility().equals("red")) { //红
                                        device.setRed(Integer.parseInt(icsStatuses.get(j).getValue()));
                                    } else if (icsStatuses.get(j).getAbility().equals ("green")) { //绿
                                        device.setGreen(Integer.parseInt(icsStatuses.get(j).getValue()));
                                    } else if (icsStatuses.get(j).getAbility().equals ("blue")) { //蓝
                                        device.setBlue(Integer.parseInt(icsStatuses.get(j).getValue()));
                                    } else if (icsStatuses.get(j).getAbility().equals ("breathe")) { //呼吸
                                        // Only a value of 1 sets a mode; other values leave the
                                        // stored mode unchanged, and if several modes report 1 the
                                        // last one in the list wins.
                                        if (Integer.parseInt(icsStatuses.get(j).getValue()) == 1) {
                                            device.setMod(R.id.mode_breathe_btn);
                                        }
                                    } else if (icsStatuses.get(j).getAbility().equals ("colorful")) { //彩光
                                        if (Integer.parseInt(icsStatuses.get(j).getValue()) == 1) {
                                            device.setMod(R.id.mode_colorful_btn);
                                        }
                                    } else if (icsStatuses.get(j).getAbility().equals("normal")) { //常亮
                                        if (Integer.parseInt(icsStatuses.get(j).getValue()) == 1) {
                                            device.setMod(R.id.mode_normal_btn);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // Runs after every successful reply, including one that arrives after dismiss.
                    setViewValue();
                }

                @Override
                public void onFailListener(Object result) {
                    // A failure changes no state; only the next poll is scheduled, and only while
                    // showing.
                    if (isShowing()) refreshSelStatusRun();
                }
            }, deviceIdArr);
        }
    };

    /**
     * Removing before posting keeps at most one pending poll even when onStart and a reply both
     * reschedule; the first poll runs 5000 ms after start.
     */
    public void refreshSelStatusRun(){
        mSelStatusHan.removeCallbacks(selStatusRun);
        mSelStatusHan.postDelayed(selStatusRun, 5000);
    }
    //endregion


    @Override
    protected void onStart() {
        super.onStart();

        // Started here rather than in onCreate, so a dialog shown again after dismiss resumes
        // polling.
        refreshSelStatusRun(); //轮询
    }

    @Override
    public void dismiss() {
        // Clears only the queued poll; it does not reach a request already sent.
        super.dismiss();

        //删除轮询线程
        mSelStatusHan.removeCallbacks(selStatusRun);
    }
}
