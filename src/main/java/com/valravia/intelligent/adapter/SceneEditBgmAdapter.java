/*
 * Shows one list row per background-music device in a scene editor and turns each user change into
 * scene operations sent to SceneEditActivity. getView inflates or reuses a row, and bind copies
 * the device's enable, power, volume and input state into its widgets. bind also attaches
 * listeners that hold that same DeviceExtend. Each listener changes the device first, then calls
 * changeInfo, which rebuilds the device's operation list from its current fields, or calls
 * deleteInfo when the device is unchecked. The power switch animates the control area between 0
 * and 55 or 111 dp, and bind sets the same height directly when a row is rebound.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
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
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.AutoAdjustHorizontalScrollView;
import com.valravia.intelligent.widget.CustomSeekBar;

import java.util.ArrayList;
import java.util.List;

public class SceneEditBgmAdapter extends BaseAdapter {

    private Context mContext;
    private List<DeviceExtend> mDatas;
    /**
     * Area id passed with every changeInfo and deleteInfo call, so the activity files this
     * adapter's operations under one area.
     */
    private int mAreaId;
    LayoutInflater layoutInflater;


    /**
     * The list is held by reference, so listener edits to its DeviceExtend objects are what the
     * next bind reads.
     */
    public SceneEditBgmAdapter(Context context, List<DeviceExtend> datas, int areaId) {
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
        // Only a newly inflated row looks up its widgets; a recycled row gets the cached holder
        // from its tag, so bind must reset every widget state it relies on.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.list_item_scene_edit_bgm, null);
            holder = new ViewHolder();
            holder.enableCb = (CheckBox) view.findViewById(R.id.enable_cb);
            holder.deviceName = (TextView) view.findViewById(R.id.device_name);
            holder.notSelect = (TextView) view.findViewById(R.id.device_not_select);
            holder.powerCb = (CheckBox) view.findViewById(R.id.power_cb);
            holder.controlLayout = view.findViewById(R.id.control_layout);
            holder.volLayout = view.findViewById(R.id.bgm_vol_layout);
            holder.volCpb = (CustomSeekBar) view.findViewById(R.id.bgm_vol_cpb);
            holder.inputScroll = (AutoAdjustHorizontalScrollView) view.findViewById(R.id.bgm_input_scroll_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bind(holder, i, view);
        return view;
    }

    @SuppressLint("ResourceAsColor")
    private void bind(ViewHolder holder, final int position, View view) {
        // A position past the end of the list leaves the row showing whatever it was last bound
        // to.
        if (position >= mDatas.size())
            return;

        final DeviceExtend device = mDatas.get(position);
        // Listeners are replaced on every bind so a recycled row acts on the device it now shows,
        // not the one bound before.
        holder.enableCb.setOnClickListener(new OnEnableCheckListener(device, holder));
        // setChecked does not fire the OnClickListener, so binding never reports changes to the
        // activity.
        holder.enableCb.setChecked(device.isCheck());

        if (holder.enableCb.isChecked()) {
            holder.notSelect.setVisibility(View.GONE);
            holder.powerCb.setVisibility(View.VISIBLE);
        } else {
            holder.notSelect.setVisibility(View.VISIBLE);
            holder.powerCb.setVisibility(View.GONE);
        }

        // This hides the control area for devices that are not powered on, and shows it at full
        // height for devices that are.
        if (!device.getPower().equals("poweron")) {
            holder.controlLayout.setVisibility(View.GONE);
        } else {
            // Drops any fill-after height animation left on this recycled row, so the fixed height
            // set below takes effect.
            holder.controlLayout.clearAnimation();
            holder.controlLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams controlParams = (LinearLayout.LayoutParams) holder.controlLayout.getLayoutParams();
            // A volume of -1 also hides the volume row further down, so only the input row needs
            // room (55 dp); any other volume gets 111 dp for both rows.
            controlParams.height = ScreenUtil.dip2px(device.getBgmVol() == -1 ? 55 : 111);
            holder.controlLayout.setLayoutParams(controlParams);
        }

        holder.deviceName.setText(device.getDeviceDes());
        holder.powerCb.setOnClickListener(new OnPowerCheckListener(device, holder));
        // The power switch only takes clicks while the device is enabled in the scene.
        holder.powerCb.setClickable(device.isCheck());
        holder.powerCb.setChecked(device.getPower().equals("poweron"));

        holder.volCpb.setOnSeekBarChangeListener(new OnProgressChangeListener(device));
        holder.volCpb.setProgress(device.getBgmVol());
        if(device.getBgmVol() == -1) {
            holder.volLayout.setVisibility(View.GONE);
        } else {
            holder.volLayout.setVisibility(View.VISIBLE);
        }

        // Builds one label per device input and finds the input whose keyword equals bgmInput;
        // index stays 0 when none match, and with duplicate keywords the last match wins.
        int index = 0;
        List<String> inputData = new ArrayList<>();
        for (int i = 0; i < device.getBgmInputList().size(); i++) {
            String type = device.getBgmInputList().get(i).getSigtype();
            if (device.getBgmInput().equals(device.getBgmInputList().get(i).getKeyword())) {
                index = i;
            }
            // The label resource is looked up by the name "room_bgm_input_" + sigtype. An unknown
            // sigtype gives id 0 and an empty label, which keeps labels aligned by position with
            // getBgmInputList, so onChange's index maps back to the right keyword.
            int id = AndroidUtil.getStringId(mContext, "room_bgm_input_" + type);
            if(id != 0) {
                inputData.add(mContext.getString(id));
            } else {
                inputData.add("");
            }
        }

        // Data is set before chooseValue so the chosen index refers to these labels.
        holder.inputScroll.setData(inputData);
        holder.inputScroll.chooseValue(index);
        holder.inputScroll.setOnDataChangeListener(new OnInputChangeListener(device));
    }

    /**
     * Makes the control area visible at height 0 and grows it over 300 ms to the same 55 or 111 dp
     * that bind uses; fillAfter keeps the last frame.
     */
    private void openLayout(ViewHolder holder, DeviceExtend device) {
        holder.controlLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.controlLayout.getLayoutParams();
        params.height = 0;
        holder.controlLayout.setLayoutParams(params);

        int dp = 55;
        if(device.getBgmVol() == -1) {
            dp = 55;
        } else {
            dp = 111;
        }

        ChangeHeightAnimation animation = new ChangeHeightAnimation(holder.controlLayout, 0, ScreenUtil.dip2px(dp));
        animation.setDuration(300);
        animation.setFillAfter(true);
        holder.controlLayout.startAnimation(animation);
    }

    /**
     * Shrinks the area to 0 without setting it GONE, so it stays laid out at zero height until a
     * later bind hides it.
     */
    private void closeLayout(ViewHolder holder, DeviceExtend device) {
        int dp = 55;
        if(device.getBgmVol() == -1) {
            dp = 55;
        } else {
            dp = 111;
        }

        ChangeHeightAnimation animation = new ChangeHeightAnimation(holder.controlLayout, ScreenUtil.dip2px(dp), 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        holder.controlLayout.startAnimation(animation);
    }

    /**
     * Animates a view's height by rewriting its LinearLayout params on each frame, so the target
     * must sit in a LinearLayout. Example: start 0, end 222 px gives delta 222; at interpolated
     * time 0.5 the height is 111 px.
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
            // The last frame uses start + delta exactly, because the truncating cast of delta *
            // interpolatedTime could otherwise stop one pixel short.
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
     * Toggles whether the device takes part in the scene. Power is reset to poweroff in both
     * cases, so a newly enabled device is first reported as a single power-off operation, and an
     * unchecked device has its operations removed.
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
            device.setPower("poweroff");
            if (isCheck) {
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
            // The check flag is stored before the refresh, so bind redraws every row from the
            // updated device.
            device.setCheck(isCheck);
            notifyDataSetChanged();
        }
    }

    /**
     * Starts the open or close animation and then records the new power state before reporting it.
     * There is no notifyDataSetChanged here, so the animated height is not overwritten by a
     * rebind.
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
                openLayout(viewHolder, device);
                device.setPower("poweron");
            } else {
                closeLayout(viewHolder, device);
                device.setPower("poweroff");
            }
            changeInfo(device);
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
         * Volume is only read when the touch is released, so one drag sends one update rather than
         * one for each step.
         */
        @Override
        public void onStopTrackingTouch(CustomSeekBar seekBar) {
            device.setBgmVol(seekBar.getProgress());
            changeInfo(device);
        }
    }

    private class OnInputChangeListener implements AutoAdjustHorizontalScrollView.OnScrollChangeListener {
        private DeviceExtend device;

        public OnInputChangeListener(DeviceExtend d) {
            device = d;
        }

        @Override
        public void onChange(AutoAdjustHorizontalScrollView view, int value) {
            // An index past the end of the input list is ignored.
            if(value < device.getBgmInputList().size()) {
                device.setBgmInput(device.getBgmInputList().get(value).getKeyword());
                changeInfo(device);
            }
        }
    }

    /**
     * Rebuilds the full operation list for one device from its current fields and passes it to the
     * activity with the area and device id. Example: power on, subType not 1, bgmVol 40, bgmInput
     * "input1", bgmOut "zone" gives poweron=1, vol=40 and in1_zone=1.
     */
    private void changeInfo(DeviceExtend device) {
        List<SceneOperation> list = new ArrayList<>();
        SceneOperation dd = new SceneOperation();
        SceneOperation vol = new SceneOperation();
        SceneOperation input = new SceneOperation();

        dd.setMainframeCode(device.getMainframeCode());
        vol.setMainframeCode(device.getMainframeCode());
        input.setMainframeCode(device.getMainframeCode());
        dd.setDeviceId(device.getDeviceId());
        vol.setDeviceId(device.getDeviceId());
        input.setDeviceId(device.getDeviceId());
        dd.setDeviceName(device.getDeviceDes());
        vol.setDeviceName(device.getDeviceDes());
        input.setDeviceName(device.getDeviceDes());
        // The power operation always carries value 1; on or off is given by its keyword.
        dd.setValue(1);

        if (device.getPower().equals("poweron")) {
            dd.setKeyword("poweron");
            vol.setKeyword("vol");

            // For subType 1 the keywords get the number that JavaUtil extracts from bgmOut
            // appended.
            if(device.getSubType() == 1) {
                dd.setKeyword("poweron" + JavaUtil.getNumberByString(device.getBgmOut()));
                vol.setKeyword("vol_" + JavaUtil.getNumberByString(device.getBgmOut()));
            }

            vol.setValue(device.getBgmVol());
            list.add(dd);
            // A volume of -1 sends no volume operation, matching the hidden volume row.
            if(device.getBgmVol() != -1) {
                list.add(vol);
            }

            // An input operation is sent only when an input is selected; its keyword swaps "input"
            // for "in" and appends bgmOut.
            if(!TextUtils.isEmpty(device.getBgmInput())) {
                input.setKeyword((device.getBgmInput().replace("input", "in")) + "_" + device.getBgmOut());
                input.setValue(1);
                list.add(input);
            }
        } else {
            // When the device is powered off, only the power operation is added to the list;
            // volume and input are not reported.
            dd.setKeyword("poweroff");
            if(device.getSubType() == 1) {
                dd.setKeyword("poweroff" + JavaUtil.getNumberByString(device.getBgmOut()));
                vol.setKeyword("vol_" + JavaUtil.getNumberByString(device.getBgmOut()));
            }
            list.add(dd);
        }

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
        View volLayout;
        CustomSeekBar volCpb;
        AutoAdjustHorizontalScrollView inputScroll;
        TextView notSelect;
    }
}
