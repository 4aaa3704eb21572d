/*
 * Backs the floor-heating rows of the scene editor. Each DeviceExtend row has a select checkbox, a
 * power checkbox and a collapsible control area holding a temperature seek bar. When the device
 * lists both synhot and floorhot abilities, the control area also holds two heating-mode choices.
 * Listeners change the DeviceExtend in place and then call changeInfo, which rebuilds the device's
 * whole list of SceneOperation steps and hands it to SceneEditActivity.INSTANCE under mAreaId;
 * unselecting a device calls deleteInfo instead. The control area is 55 dp tall without the mode
 * choices and 110 dp with them, and power clicks animate it between that height and zero.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.SceneEditActivity;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.CustomSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择设备，地暖adapter
 */
public class SceneEditFloorHeatingAdapter extends BaseAdapter {

    private Context mContext;

    LayoutInflater layoutInflater;

    /** 设备列表 */
    private List<DeviceExtend> mDatas;

    /**
     * Area id passed unchanged with every changeInfo and deleteInfo call, so the activity files
     * the device's steps under this area.
     */
    private int mAreaId;

    public SceneEditFloorHeatingAdapter(Context context, List<DeviceExtend> datalist, int aeaId) {

        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
        this.mDatas = datalist;
        this.mAreaId = aeaId;
    }

    public int getCount() {

        if (mDatas == null) {

            return 0;
        }

        return mDatas.size();
    }

    public Object getItem(int position) {

        if (mDatas == null) {

            return null;
        }

        return mDatas.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.list_item_scene_edit_floorheation, null);
            viewHolder = new ViewHolder();
            viewHolder.enableCb = (CheckBox) convertView.findViewById(R.id.enable_cb);
            viewHolder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
            viewHolder.notSelect = (TextView) convertView.findViewById(R.id.device_not_select);
            viewHolder.powerCb = (CheckBox) convertView.findViewById(R.id.power_cb);
            viewHolder.controlLayout = convertView.findViewById(R.id.control_layout);
            viewHolder.dimCpb = (CustomSeekBar) convertView.findViewById(R.id.dim_cpb);
            viewHolder.rb_syn_hot = convertView.findViewById(R.id.rb_syn_hot);
            viewHolder.rb_floor_hot = convertView.findViewById(R.id.rb_floor_hot);
            viewHolder.cb_syn_hot = (CheckBox) convertView.findViewById(R.id.cb_syn_hot);
            viewHolder.cb_floor_hot = (CheckBox) convertView.findViewById(R.id.cb_floor_hot);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        bind(viewHolder, position, convertView);

        return convertView;
    }

    @SuppressLint("ResourceAsColor")
	private void bind(ViewHolder viewHolder, int position, View convertView) {

        // Leaves the row as it is when the position is past the end of the list.
        if (position >= mDatas.size()) {

            return;
        }

        DeviceExtend device = mDatas.get(position);

        // Listeners are replaced on every bind because the ViewHolder is reused, and each one
        // captures this row's DeviceExtend. setChecked does not fire an OnClickListener, so
        // restoring the checkbox state here reports nothing to the activity.
        viewHolder.enableCb.setOnClickListener(new OnEnableCheckListener(device, viewHolder));
        viewHolder.enableCb.setChecked(device.isCheck());
        if (device.isCheck()) {
            viewHolder.notSelect.setVisibility(View.GONE);
            viewHolder.powerCb.setVisibility(View.VISIBLE);
        } else {
            viewHolder.notSelect.setVisibility(View.VISIBLE);
            viewHolder.powerCb.setVisibility(View.GONE);
        }

        // This only hides the control area; a powered-on row is shown again further down, once
        // its height is known.
        if (!device.getPower().equals("poweron")) {
            viewHolder.controlLayout.setVisibility(View.GONE);
        }

        viewHolder.deviceName.setText(device.getDeviceDes());
        // An unselected row keeps its power checkbox unclickable. getPower() must not be null
        // anywhere in this method, since equals is called on its result.
        viewHolder.powerCb.setClickable(device.isCheck());
        viewHolder.powerCb.setChecked(device.getPower().equals("poweron"));
        viewHolder.dimCpb.setOnSeekBarChangeListener(new OnProgressChangeListener(device));
        // The range comes from the device's own min and max abilities, and setProgress then
        // restores the saved temperature within it.
        viewHolder.dimCpb.setMinMaxVal(device.getMinAbility(), device.getMaxAbility());
        viewHolder.dimCpb.setUnit("℃");
        viewHolder.dimCpb.setProgress(device.getTemp());

        List<Ability> arr = device.getFloorHotAbilities();
        boolean isSynHot = false;
        boolean isfloorHot = false;
        // Both mode keywords must be found among the abilities for the mode choices to be shown.
        for(int i = 0; i<arr.size();i++){
            if(arr.get(i).getKeyword().equals("synhot")){
                isSynHot = true;
            }else if(arr
                    .get(i).getKeyword().equals("floorhot")){
                isfloorHot = true;
            }
        }

        if(isSynHot&&isfloorHot){
            viewHolder.rb_floor_hot.setVisibility(View.VISIBLE);
            viewHolder.rb_syn_hot.setVisibility(View.VISIBLE);
            // Type 1 makes the power listener animate to the 110 dp height, and type 0 to the 55
            // dp one.
            viewHolder.powerCb.setOnClickListener(new OnPowerCheckListener(device, viewHolder, 1));
            // Any mode other than floorhot, including none, is shown and stored as synhot, so
            // changeInfo gets a mode step for a powered-on device that has both abilities.
            if("floorhot".equals(device.getFloorHotMode())){
                viewHolder.cb_floor_hot.setChecked(true);
                viewHolder.cb_syn_hot.setChecked(false);
                device.setFloorHotMode("floorhot");
            }else{
                viewHolder.cb_syn_hot.setChecked(true);
                viewHolder.cb_floor_hot.setChecked(false);
                device.setFloorHotMode("synhot");
            }
        }else{
            viewHolder.rb_floor_hot.setVisibility(View.GONE);
            viewHolder.rb_syn_hot.setVisibility(View.GONE);
            viewHolder.powerCb.setOnClickListener(new OnPowerCheckListener(device, viewHolder, 0));
        }
        if (device.getPower().equals("poweron")) {
            // Stops any height animation left on a recycled row, which with fillAfter could keep
            // rewriting the height set just below.
            viewHolder.controlLayout.clearAnimation();
            viewHolder.controlLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.controlLayout.getLayoutParams();
            // The height matches what openLayout would animate to: 110 dp with the mode choices,
            // 55 dp without.
            layoutParams.height = ScreenUtil.dip2px(isSynHot&&isfloorHot ? 110 : 55);
            viewHolder.controlLayout.setLayoutParams(layoutParams);
        }
        viewHolder.rb_syn_hot.setOnClickListener(new OnHotModeCheckListener(device, viewHolder));
        viewHolder.rb_floor_hot.setOnClickListener(new OnHotModeCheckListener(device, viewHolder));
    }

    static class ViewHolder {

        View rb_syn_hot;
        View rb_floor_hot;
        CheckBox cb_syn_hot;
        CheckBox cb_floor_hot;


        CheckBox enableCb;
        TextView deviceName;
        TextView notSelect;
        CheckBox powerCb;
        View controlLayout;
        CustomSeekBar dimCpb;
    }

    /**
     * type is a height in dp, 55 or 110. The height is reset to zero before the animation starts,
     * so the area grows from collapsed instead of first appearing at its old size.
     */
    private void openLayout(ViewHolder viewHolder, int type) {

        viewHolder.controlLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.controlLayout.getLayoutParams();
        layoutParams.height = 0;
        viewHolder.controlLayout.setLayoutParams(layoutParams);

        ChangeHeightAnimation changeHeightAnimation = new ChangeHeightAnimation(viewHolder.controlLayout, 0, ScreenUtil.dip2px(type));
        changeHeightAnimation.setDuration(300);
        changeHeightAnimation.setFillAfter(true);
        viewHolder.controlLayout.startAnimation(changeHeightAnimation);
    }

    /**
     * Visibility stays VISIBLE. The area is collapsed only by animating its height to zero and
     * holding it there with fillAfter.
     */
    private void closeLayout(ViewHolder viewHolder, int type) {

        ChangeHeightAnimation changeHeightAnimation = new ChangeHeightAnimation(viewHolder.controlLayout, ScreenUtil.dip2px(type), 0);
        changeHeightAnimation.setDuration(300);
        changeHeightAnimation.setFillAfter(true);
        viewHolder.controlLayout.startAnimation(changeHeightAnimation);
    }

    private class OnPowerCheckListener implements View.OnClickListener {

        private DeviceExtend device;
        private ViewHolder viewHolder;
        private int type;

        public OnPowerCheckListener(DeviceExtend device, ViewHolder viewHolder, int type) {
            this.device = device;
            this.viewHolder = viewHolder;
            this.type = type;
        }

        /**
         * The checkbox has already toggled when onClick runs, so isChecked is the new state. The
         * device's power is updated before changeInfo so the rebuilt steps match it.
         */
        public void onClick(View v) {

            boolean isChecked = ((CheckBox)v).isChecked();
            int height = 110;
            if(type==0){
                height = 55;
            }
            if (isChecked) {
                openLayout(viewHolder, height);
                device.setPower("poweron");
            } else {
                closeLayout(viewHolder, height);
                device.setPower("poweroff");
            }
            changeInfo(device);
        }
    }

    private class OnEnableCheckListener implements View.OnClickListener {

        private DeviceExtend device;
        private ViewHolder viewHolder;

        public OnEnableCheckListener(DeviceExtend device, ViewHolder viewHolder) {
            this.device = device;
            this.viewHolder = viewHolder;
        }

        /**
         * Power is reset to poweroff whether the device is being selected or unselected, so a
         * newly selected device is first recorded with a single poweroff step.
         * notifyDataSetChanged then rebinds every row, which hides this row's control area because
         * power is now off.
         */
        public void onClick(View v) {

            boolean isChecked = ((CheckBox)v).isChecked();
            device.setPower("poweroff");
            if (isChecked) {

                viewHolder.powerCb.setClickable(true);
                viewHolder.notSelect.setVisibility(View.GONE);
                viewHolder.powerCb.setVisibility(View.VISIBLE);

                changeInfo(device);
            } else {

                viewHolder.powerCb.setVisibility(View.GONE);
                viewHolder.notSelect.setVisibility(View.VISIBLE);
                viewHolder.powerCb.setChecked(false);
                viewHolder.powerCb.setClickable(false);
                deleteInfo(device);
            }

            device.setCheck(isChecked);

            notifyDataSetChanged();
        }
    }

    private class OnHotModeCheckListener implements View.OnClickListener {

        private DeviceExtend device;
        private ViewHolder viewHolder;

        public OnHotModeCheckListener(DeviceExtend device, ViewHolder viewHolder) {
            this.device = device;
            this.viewHolder = viewHolder;
        }

        /**
         * Both checkboxes are cleared first, so the checkbox tagged "checkbox" inside the clicked
         * row, when it is one of those two, ends up checked. Clicking the chosen row again
         * therefore keeps it chosen. The clicked view must contain that tagged checkbox, or
         * findViewWithTag returns null.
         */
        public void onClick(View v) {
            viewHolder.cb_syn_hot.setChecked(false);
            viewHolder.cb_floor_hot.setChecked(false);
            CheckBox checkBox = (CheckBox)v.findViewWithTag("checkbox");
            if(checkBox.isChecked()){
                checkBox.setChecked(false);
            }else{
                checkBox.setChecked(true);
            }

            // The mode is read back from cb_floor_hot: a checked floor box gives floorhot, and
            // anything else gives synhot.
            if(viewHolder.cb_floor_hot.isChecked()){
                device.setFloorHotMode("floorhot");
            }else{
                device.setFloorHotMode("synhot");
            }
            changeInfo(device);
        }
    }

    private class OnProgressChangeListener implements CustomSeekBar.OnCustomSeekBarChangeListener {

        private DeviceExtend device;
        public OnProgressChangeListener(DeviceExtend device) {

            this.device = device;
        }

        @Override
        public void onStopTrackingTouch(CustomSeekBar customSeekBar) {

            device.setTemp(customSeekBar.getProgress());
            changeInfo(device);
        }

        @Override
        public void onStartTrackingTouch(CustomSeekBar customSeekBar) {

        }

        @Override
        public void onProgressChanged(CustomSeekBar customSeekBar, int progress, boolean fromUser) {



        }

    }

    /**
     * Animates a view's height by rewriting its layout params each frame, so the animated view's
     * parent must use LinearLayout.LayoutParams.
     */
    private class ChangeHeightAnimation extends Animation {

        /**
         * Signed change in height, end minus start, which is negative when collapsing.
         */
        private int widthHeight;
        private int start;
        private View v;

        private ChangeHeightAnimation(View v, int start, int end) {

            this.start = start;
            this.widthHeight = end - start;
            this.v = v;
        }

        protected void applyTransformation(float interpolatedTime, Transformation t) {

            super.applyTransformation(interpolatedTime, t);
            int ret = 0;
            // For example, a start of 0 and a change of 300 give 150 at interpolatedTime 0.5. The
            // last frame uses start plus the full change, so int truncation cannot leave the view
            // short of its target.
            if (interpolatedTime < 1) {

                 ret = start + (int) (widthHeight * interpolatedTime);
            } else {

                ret = start + widthHeight;
            }

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
            layoutParams.height = ret;
            v.setLayoutParams(layoutParams);
        }
    }

    /**
     * Rebuilds every step for the device rather than patching one. A powered-on device gives
     * poweron=1, temp set to the current temperature, and, when the mode is synhot or floorhot,
     * that mode=1. A powered-off device gives only poweroff=1. For example, an on device at 26 in
     * floorhot mode yields three steps.
     */
    private void changeInfo(DeviceExtend device) {

        List<SceneOperation> list = new ArrayList<SceneOperation>();
        SceneOperation operation1 = new SceneOperation();
        SceneOperation operation2 = new SceneOperation();
        SceneOperation operation3 = new SceneOperation();
        operation1.setMainframeCode(device.getMainframeCode());
        operation2.setMainframeCode(device.getMainframeCode());
        operation3.setMainframeCode(device.getMainframeCode());
        operation1.setDeviceId(device.getDeviceId());
        operation2.setDeviceId(device.getDeviceId());
        operation3.setDeviceId(device.getDeviceId());
        operation1.setDeviceName(device.getDeviceDes());
        operation2.setDeviceName(device.getDeviceDes());
        operation3.setDeviceName(device.getDeviceDes());
        if(device.getPower().equals("poweron")){
            operation1.setKeyword("poweron");
            operation1.setValue(1);
            list.add(operation1);

            operation2.setKeyword("temp");
            operation2.setValue(device.getTemp());
            list.add(operation2);

            if("synhot".equals(device.getFloorHotMode())){
                operation3.setKeyword("synhot");
                operation3.setValue(1);
                list.add(operation3);
            }else if("floorhot".equals(device.getFloorHotMode())){
                operation3.setKeyword("floorhot");
                operation3.setValue(1);
                list.add(operation3);
            }
        }else{
            operation1.setKeyword("poweroff");
            operation1.setValue(1);
            list.add(operation1);
        }

        // With no activity instance, the built list is dropped and nothing is recorded.
        if (SceneEditActivity.INSTANCE != null) {
            SceneEditActivity.INSTANCE.changeInfo(mAreaId, device.getDeviceId(), list);
        }
    }

    /**
     * Asks the activity, when it exists, to drop this device's steps for the area.
     */
    private void deleteInfo(DeviceExtend device) {

        if (SceneEditActivity.INSTANCE != null) {

            SceneEditActivity.INSTANCE.deleteInfo(mAreaId, device.getDeviceId());
        }
    }
}
