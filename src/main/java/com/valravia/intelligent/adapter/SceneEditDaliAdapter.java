/*
 * Shows one list row per lighting device in a scene editor, with enable and power switches, a dim
 * slider and a color-temperature slider, and reports each change to SceneEditActivity. bind
 * rebuilds each row from its DeviceExtend and shows the sliders only for a device that is checked
 * and powered on. Listeners change the device, then call changeInfo, which sends a dim and a
 * colortemp operation, or call deleteInfo when the device is unchecked. Enable and power clicks
 * end with notifyDataSetChanged, so the final visibility always comes from bind. Devices of type
 * 13 never show a power switch.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.SceneEditActivity;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.CustomSeekBar;

import java.util.ArrayList;
import java.util.List;

public class SceneEditDaliAdapter extends BaseAdapter {

    private Context mContext;
    private List<DeviceExtend> mDatas;
    LayoutInflater layoutInflater;
    /**
     * Static, so all instances share one area id, holding whatever the most recent constructor
     * passed in.
     */
    public static int mAreaId;

    public SceneEditDaliAdapter(Context context, List<DeviceExtend> datas, int areaId) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        mDatas = datas;
        mAreaId=areaId;
    }



    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        if (mDatas == null)
            return 0;
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        if (mDatas == null)
            return null;
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Only a newly inflated row looks up its widgets; a recycled row reuses the holder stored
        // in its tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_item_scene_edit_dali, null);
            holder = new ViewHolder();
            holder.enableCb = (CheckBox) view.findViewById(R.id.enable_cb);
            holder.deviceName = (TextView) view.findViewById(R.id.device_name);
            holder.notSelect = (TextView) view.findViewById(R.id.device_not_select);
            holder.powerCb = (CheckBox) view.findViewById(R.id.power_cb);
            holder.dimCpb = (CustomSeekBar) view.findViewById(R.id.dim_cpb);
            holder.colorTempCpb = (SeekBar) view.findViewById(R.id.color_temp_cpb);
            holder.controlLayout = view.findViewById(R.id.control_layout);
            holder.controlColorTempLayout = view.findViewById(R.id.control_color_temp_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bind(holder, i, view);
        return view;
    }

    @SuppressLint("ResourceAsColor")
    private void bind(ViewHolder holder, final int position, View view) {
        // A position past the end of the list leaves the row showing its previous content.
        if (position >= mDatas.size())
            return;

        final DeviceExtend device = mDatas.get(position);
        holder.enableCb.setOnClickListener(new OnEnableCheckListener(device, holder));
        holder.enableCb.setChecked(device.isCheck());
        // Every optional widget starts GONE, so a recycled row carries nothing over from the
        // device it showed before.
        holder.powerCb.setVisibility(View.GONE);
        holder.controlLayout.setVisibility(View.GONE);
        holder.controlColorTempLayout.setVisibility(View.GONE);

        if (device.isCheck()) {
            holder.notSelect.setVisibility(View.GONE);
            // Type 13 devices have no power switch; enabling one sets mod 0 instead of touching
            // power.
            holder.powerCb.setVisibility(device.getType() == 13 ? View.GONE : View.VISIBLE);
        } else {
            holder.notSelect.setVisibility(View.VISIBLE);
            holder.powerCb.setVisibility(View.GONE);
        }

        holder.deviceName.setText(device.getDeviceDes());
        holder.powerCb.setClickable(device.isCheck());
        holder.powerCb.setOnClickListener(new OnPowerCheckListener(device, holder));
        // setChecked does not fire the OnClickListener, so binding never reports changes.
        holder.powerCb.setChecked(device.getPower().equals("poweron"));

        holder.dimCpb.setOnSeekBarChangeListener(new OnProgressChangeListener(device));
        // Both control areas and the color-temperature listener are set only when the device is
        // checked and powered on.
        if (device.isCheck() && device.getPower().equals("poweron")) {
            holder.dimCpb.setProgress(device.getDim());

            holder.controlColorTempLayout.setVisibility(View.VISIBLE);
            holder.controlLayout.setVisibility(View.VISIBLE);
            holder.dimCpb.setProgress(device.getDim());
            // Color temperature is stored in control units and converted to a slider position;
            // OnColorTempChangeListener does the reverse conversion.
            holder.colorTempCpb.setProgress(ICSControl.getShowValueByDali(device.getColorTemp()));
            holder.colorTempCpb.setOnSeekBarChangeListener(new OnColorTempChangeListener(device));
        }

    }

    /**
     * Only subType 2 or 3 animate, growing the dim area from 0 to 55 dp over 300 ms. For other
     * subtypes the rebind after the power click decides visibility.
     */
    private void openDimCpb(ViewHolder holder, DeviceExtend device) {
        if (device.getSubType() == 2 || device.getSubType() == 3) {
            holder.controlLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.controlLayout.getLayoutParams();
            params.height = 0;
            holder.controlLayout.setLayoutParams(params);

            ChangeHeightAnimation animation = new ChangeHeightAnimation(holder.controlLayout, 0,
                    ScreenUtil.dip2px(55));
            animation.setDuration(300);
            animation.setFillAfter(true);
            holder.controlLayout.startAnimation(animation);
        }
    }

    /**
     * Shrinks the dim area from 55 dp to 0 for subType 2 or 3 only, leaving the view laid out at
     * zero height.
     */
    private void closeDimCpb(ViewHolder holder, DeviceExtend device) {
        if (device.getSubType() == 2 || device.getSubType() == 3) {
            ChangeHeightAnimation animation = new ChangeHeightAnimation(holder.controlLayout,
                    ScreenUtil.dip2px(55), 0);
            animation.setDuration(300);
            animation.setFillAfter(true);
            holder.controlLayout.startAnimation(animation);
        }
    }

    /**
     * Animates a view's height by rewriting its LinearLayout params on each frame. Example: start
     * 110, end 0 gives delta -110; at 0.5 the height is 55 px.
     */
    private class ChangeHeightAnimation extends Animation {
        private int start;
        private int delta;
        private View target;

        private ChangeHeightAnimation(View target, int start, int end) {
            this.start = start;
            this.delta = end - start;
            this.target = target;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            int dest = 0;
            // The last frame uses start + delta exactly, because the truncating cast could
            // otherwise stop one pixel short.
            if (interpolatedTime < 1) {
                dest = start + (int) (delta * interpolatedTime);
            } else {
                dest = start + delta;
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) target.getLayoutParams();
            params.height = dest;
            target.setLayoutParams(params);
        }
    }

    /**
     * Adds the device to the scene or removes it. When enabled, a type 13 device gets mod 0; any
     * other device is reset to power off and dim 0, so it is reported as dim 0 with its current
     * color temperature.
     */
    private class OnEnableCheckListener implements View.OnClickListener {
        private DeviceExtend device;
        private ViewHolder viewHolder;

        public OnEnableCheckListener(DeviceExtend d, ViewHolder v) {
            device = d;
            viewHolder = v;
        }

        @Override
        public void onClick(View view) {
            boolean isCheck = ((CheckBox) view).isChecked();
            if (isCheck) {
                viewHolder.powerCb.setClickable(true);

                viewHolder.notSelect.setVisibility(View.GONE);
                if (device.getType() == 13) {
                    device.setMod(0);
                } else {
                    viewHolder.powerCb.setVisibility(View.VISIBLE);
                    device.setPower("poweroff");
                    device.setDim(0);
                }
                changeInfo(device);
            } else {
                viewHolder.notSelect.setVisibility(View.VISIBLE);

                viewHolder.powerCb.setChecked(false);
                viewHolder.powerCb.setClickable(false);
                // The power switch of a type 13 device is already hidden, so only the close
                // animation runs for it.
                if (device.getType() == 13)
                    closeDimCpb(viewHolder, device);
                else
                    viewHolder.powerCb.setVisibility(View.GONE);
                deleteInfo(device);
            }
            // The check flag is stored before the refresh, so bind shows the sliders only for
            // checked, powered-on devices.
            device.setCheck(isCheck);
            notifyDataSetChanged();
        }
    }

    /**
     * Turning power on overwrites dim with 100 and color temperature with 2700; turning it off
     * sets dim 0 and keeps the color temperature. The rebind at the end then sets the final slider
     * visibility.
     */
    private class OnPowerCheckListener implements View.OnClickListener {
        private DeviceExtend device;
        private ViewHolder viewHolder;

        public OnPowerCheckListener(DeviceExtend d, ViewHolder v) {
            device = d;
            viewHolder = v;
        }

        @Override
        public void onClick(View view) {
            if (((CheckBox) view).isChecked()) {
                openDimCpb(viewHolder, device);
                device.setPower("poweron");
                device.setDim(100);
                device.setColorTemp(2700);
            } else {
                closeDimCpb(viewHolder, device);
                device.setPower("poweroff");
                device.setDim(0);
            }
            changeInfo(device);
            notifyDataSetChanged();
        }

    }

    private class OnProgressChangeListener implements CustomSeekBar.OnCustomSeekBarChangeListener {
        private DeviceExtend device;

        public OnProgressChangeListener(DeviceExtend d) {
            device = d;
        }

        @Override
        public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(CustomSeekBar seekBar) {

        }

        /**
         * Dim is only read when the touch is released, so one drag sends one update rather than
         * one for each step.
         */
        @Override
        public void onStopTrackingTouch(CustomSeekBar seekBar) {
            device.setDim(seekBar.getProgress());
            changeInfo(device);
        }
    }

    private class OnColorTempChangeListener
            implements SeekBar.OnSeekBarChangeListener {

        private DeviceExtend device;

        public OnColorTempChangeListener(DeviceExtend d) {
            this.device = d;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Converts the slider position back to control units before storing it, mirroring the
            // conversion in bind.
            int colorTemp = ICSControl.getCtrlValueByDali(seekBar.getProgress());
            device.setColorTemp(colorTemp);
            changeInfo(device);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Always sends exactly two operations, dim and colortemp, and no power keyword, so off is
     * expressed as dim 0. Example: switching power on sends dim=100 and colortemp=2700.
     */
    private void changeInfo(DeviceExtend device) {
        List<SceneOperation> list = new ArrayList<>();
        SceneOperation dim = new SceneOperation();
        dim.setMainframeCode(device.getMainframeCode());
        dim.setDeviceId(device.getDeviceId());
        dim.setKeyword("dim");
        dim.setValue(device.getDim());
        dim.setDeviceName(device.getDeviceDes());
        list.add(dim);

        SceneOperation colorTem = new SceneOperation();
        colorTem.setMainframeCode(device.getMainframeCode());
        colorTem.setDeviceId(device.getDeviceId());
        colorTem.setKeyword("colortemp");
        colorTem.setValue(device.getColorTemp());
        colorTem.setDeviceName(device.getDeviceDes());
        list.add(colorTem);

        // Changes are dropped when no SceneEditActivity instance is set.
        if (SceneEditActivity.INSTANCE != null)
            SceneEditActivity.INSTANCE.changeInfo(mAreaId, device.getDeviceId(), list);
    }

    private void deleteInfo(DeviceExtend device) {
        if (SceneEditActivity.INSTANCE != null)
            SceneEditActivity.INSTANCE.deleteInfo(mAreaId, device.getDeviceId());
    }

    /**
     * Widget references for one row, cached in the row's tag so recycled rows skip the
     * findViewById lookups.
     */
    static class ViewHolder {
        CheckBox enableCb;
        TextView deviceName;
        CheckBox powerCb;
        View controlLayout;
        CustomSeekBar dimCpb;
        SeekBar colorTempCpb;
        TextView notSelect;
        View controlColorTempLayout;
    }
}
