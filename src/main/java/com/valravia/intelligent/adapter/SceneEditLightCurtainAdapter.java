/*
 * Backs a scene-editing list in which each row is a device of type 1, 4 or 13 that can be included
 * in the scene and given a target state. getView inflates a row or reuses one, and bind first
 * hides every optional control, then shows the ones that match the device's type, sub-type, check
 * flag, power and mode. Click, checkbox and seek-bar listeners write the user's choice into the
 * row's DeviceExtend. changeInfo then turns that device into a list of SceneOperation entries and
 * hands them to SceneEditActivity.INSTANCE under this adapter's area id, while unchecking a row
 * calls deleteInfo instead. Several listeners end with notifyDataSetChanged, so bind redraws the
 * rows from the updated model.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.SceneEditActivity;
import com.valravia.intelligent.dialog.RoomSceneLightColorDialog;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.CustomSeekBar;
import com.valravia.intelligent.widget.PopWindowCDMControl;

import java.util.ArrayList;
import java.util.List;

public class SceneEditLightCurtainAdapter extends BaseAdapter {

    /**
     * Rows read this list by index and the reference is kept as given, so the DeviceExtend objects
     * that the listeners change are the same ones bind shows on the next redraw.
     */
    private List<DeviceExtend> mDatas;
    private Context mContext;
    LayoutInflater layoutInflater;
    /**
     * Static, so it is shared by every instance. Constructing any adapter overwrites it. Each
     * adapter sends its own area id with changeInfo and deleteInfo.
     */
    public static int mAreaId;
    /**
     * Set once in the constructor and never reassigned, so this adapter keeps its area even after
     * another adapter overwrites the static mAreaId.
     */
    private int mOwnAreaId;
    /**
     * One popup per adapter, shared by all CDM rows; the manual-mode button points it at the
     * clicked device before showing it.
     */
    private PopWindowCDMControl popWindowCDM;

    /**
     * data may be null, in which case getCount reports 0 and getItem returns null.
     */
    public SceneEditLightCurtainAdapter(Context context, List<DeviceExtend> data, int areaId) {
        super();
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        mDatas = data;
        mAreaId = areaId;
        mOwnAreaId = areaId;
        popWindowCDM = new PopWindowCDMControl(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing, so the list view simply shows no rows.
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        if (mDatas == null) {
            return null;
        }
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a given device's id changes whenever the list is reordered or
        // shrinks.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Rows are recycled. Only a fresh inflation looks up the child views; a reused convertView
        // gets its holder back from the tag. Because of this, bind must reset every view state it
        // could have set for a previous device.
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent drops the parent's layout params, which is why the lint
            // warning is suppressed.
            convertView = layoutInflater.inflate(R.layout.list_item_scene_edit_light_curtain, null);
            holder = new ViewHolder();
            holder.enableCb = (CheckBox) convertView.findViewById(R.id.enable_cb);
            holder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
            holder.notSelect = (TextView) convertView.findViewById(R.id.device_not_select);
            holder.powerCb = (CheckBox) convertView.findViewById(R.id.power_cb);
            holder.dimCpb = (CustomSeekBar) convertView.findViewById(R.id.dim_cpb);
            holder.colorTempCpb = (SeekBar) convertView.findViewById(R.id.color_temp_cpb);
            holder.dimSmallIcon = (ImageView) convertView.findViewById(R.id.dim_samll_icon);
            holder.dimBigIcon = (ImageView) convertView.findViewById(R.id.dim_big_icon);
            holder.controlLayout = convertView.findViewById(R.id.control_layout);
            holder.controlColorTempLayout = convertView.findViewById(R.id.control_color_temp_layout);
            holder.lightColorBtn = (ImageView) convertView.findViewById(R.id.light_color_btn);
            holder.cdmAutoBtn = (Button) convertView.findViewById(R.id.cdm_auto_btn);
            holder.cdmHandBtn = (Button) convertView.findViewById(R.id.cdm_hand_btn);
            holder.cdmCloseBtn = (Button) convertView.findViewById(R.id.cdm_close_btn);
            holder.cdmdimCpb = (CustomSeekBar) convertView.findViewById(R.id.dim_cpb_cdm);
            holder.cdmdimSmallIcon = (ImageView) convertView.findViewById(R.id.dim_samll_icon_cdm);
            holder.cdmdimBigIcon = (ImageView) convertView.findViewById(R.id.dim_big_icon_cdm);
            holder.cdmcontrolLayout = convertView.findViewById(R.id.control_cdm_layout);
            holder.cdmLayout = (LinearLayout) convertView.findViewById(R.id.cdm_cpb_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bind(holder, position, convertView);
        return convertView;
    }

    @SuppressLint("ResourceAsColor")
    private void bind(final ViewHolder holder, int position, View view) {
        // Guards against a position past the end of the list; the row is then returned with
        // whatever a recycled view last showed.
        if (position >= mDatas.size()) {
            return;
        }

        final DeviceExtend device = mDatas.get(position);

        // One listener serves all three CDM mode buttons and tells them apart by view id.
        OnBtnClickListener listener = new OnBtnClickListener(holder, device);

        // The click listener is attached before setChecked, and setChecked does not fire click
        // listeners, so restoring the state here does not resend anything to the scene.
        holder.enableCb.setOnClickListener(new OnEnableCheckListener(device, holder));
        holder.enableCb.setChecked(device.isCheck());

        // Every optional control is hidden first, because the holder may come from a row that
        // showed a different device; the branches below turn back on only what this device needs.
        holder.powerCb.setVisibility(View.GONE);
        holder.controlLayout.setVisibility(View.GONE);
        holder.cdmcontrolLayout.setVisibility(View.GONE);
        holder.controlColorTempLayout.setVisibility(View.GONE);
        holder.cdmLayout.setVisibility(View.GONE);
        holder.lightColorBtn.setVisibility(View.GONE);
        // Checked rows show the power box, or the CDM mode buttons for type 13, while unchecked
        // rows show only the not-selected label.
        if (device.isCheck()) {
            holder.notSelect.setVisibility(View.GONE);
            if (device.getType() == 13) {
                holder.powerCb.setVisibility(View.GONE);
                holder.cdmLayout.setVisibility(View.VISIBLE);
            } else {
                holder.powerCb.setVisibility(View.VISIBLE);
                holder.cdmLayout.setVisibility(View.GONE);
            }
        } else {
            holder.notSelect.setVisibility(View.VISIBLE);
            holder.powerCb.setVisibility(View.GONE);
            holder.cdmLayout.setVisibility(View.GONE);
        }
        holder.deviceName.setText(device.getDeviceDes());
        // Power can only be toggled while the row is included in the scene.
        holder.powerCb.setClickable(device.isCheck());
        holder.powerCb.setOnClickListener(new OnPowerCheckListener(device, holder));
        // type 1: light, type 4: curtain, type 13: CDM
        if (device.getType() == 1) {
            // Only the exact string poweron reads as on. getPower must not return null here,
            // because equals is called on it.
            holder.powerCb.setChecked(device.getPower().equals("poweron"));
            holder.dimSmallIcon.setImageResource(R.drawable.brightness_samll);
            holder.dimBigIcon.setImageResource(R.drawable.brightness_big);
            holder.dimCpb.setOnSeekBarChangeListener(new OnProgressChangeListener(device));

            // Controls open only for a checked, powered-on light: sub-type 2 shows dimming, 3
            // shows the colour button, 4 shows dimming plus colour temperature, and any other
            // sub-type shows nothing more.
            if (device.isCheck() && device.getPower().equals("poweron")) {
                if (device.getSubType() == 2) {
                    holder.controlLayout.setVisibility(View.VISIBLE);
                    holder.dimCpb.setProgress(device.getDim());
                } else if (device.getSubType() == 3) {
                    holder.lightColorBtn.setVisibility(View.VISIBLE);
                    holder.lightColorBtn.setOnClickListener(new OnColorClickListener(device));
                } else if (device.getSubType() == 4) {
                    holder.controlLayout.setVisibility(View.VISIBLE);
                    holder.controlColorTempLayout.setVisibility(View.VISIBLE);
                    // For sub-type 4 the shared slider shows brightness rather than dim;
                    // OnProgressChangeListener writes both fields, so either one holds the slider
                    // value.
                    holder.dimCpb.setProgress(device.getBrightness());
                    holder.colorTempCpb.setProgress(device.getColorTemp());
                    holder.colorTempCpb.setOnSeekBarChangeListener(new OnColorTempChangeListener(device));
                }
            }
        } else if (device.getType() == 4) {
            holder.powerCb.setChecked(device.getPower().equals("poweron"));
            // Curtains reuse the light's slider row, with the close and open icons at its two
            // ends.
            holder.dimSmallIcon.setImageResource(R.drawable.curtain_close);
            holder.dimBigIcon.setImageResource(R.drawable.curtain_open);
            holder.dimCpb.setOnSeekBarChangeListener(new OnProgressChangeListener(device));
            // Only a checked, powered-on curtain of sub-type 2 gets the position slider.
            if (device.isCheck() && device.getPower().equals("poweron")) {
                if (device.getSubType() == 2) {
                    holder.controlLayout.setVisibility(View.VISIBLE);
                    holder.dimCpb.setProgress(device.getDim());
                }
            }

        } else if (device.getType() == 13) {
            // These buttons sit in cdmLayout, which was shown above only for checked rows, so
            // unchecked CDM rows cannot be clicked into a mode.
            holder.cdmAutoBtn.setOnClickListener(listener);
            holder.cdmHandBtn.setOnClickListener(listener);
            holder.cdmCloseBtn.setOnClickListener(listener);

            // Each button is reset to the selector look first, since a recycled row may still
            // carry the selected style; the mode checks below then highlight at most one of them.
            holder.cdmAutoBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
            holder.cdmHandBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);
            holder.cdmCloseBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_selector);

            holder.cdmAutoBtn.setTextColor(mContext.getResources().getColorStateList(R.color.room_curtain_btn_text_color_selector));
            holder.cdmHandBtn.setTextColor(mContext.getResources().getColorStateList(R.color.room_curtain_btn_text_color_selector));
            holder.cdmCloseBtn.setTextColor(mContext.getResources().getColorStateList(R.color.room_curtain_btn_text_color_selector));

            holder.cdmdimCpb.setOnSeekBarChangeListener(new OnCdmProgressChangeListener(device));

            // mode 2: auto, 1: manual, 0: closed
            if (2 == device.getMod()) {
                holder.cdmAutoBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
                holder.cdmAutoBtn.setTextColor(mContext.getResources().getColor(R.color.white));
            }else if (1 == device.getMod()) {
                holder.cdmHandBtn.setBackgroundResource(R.drawable.room_curtain_btn_bg_sel);
                holder.cdmHandBtn.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            // The CDM slider is shown only in auto mode for sub-type 1; in manual mode its
            // progress is still loaded while the slider stays hidden.
            if (device.getMod() == 2){
                if (device.getSubType() == 1) {
                    holder.cdmcontrolLayout.setVisibility(View.VISIBLE);
                    holder.cdmdimCpb.setProgress(device.getDim());
                }
            }else if (device.getMod() == 1){
                holder.cdmcontrolLayout.setVisibility(View.GONE);
                holder.cdmdimCpb.setProgress(device.getDim());
            }else if (device.getMod() == 0){
                holder.cdmcontrolLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the three CDM mode buttons of one row. Each branch updates the device's mode and
     * dim. After the switch, every click, including an unmatched id, sends the whole device
     * through changeInfo and redraws the list.
     */
    private class OnBtnClickListener implements View.OnClickListener {
        private DeviceExtend device;
        private ViewHolder viewHolder;

        public OnBtnClickListener(ViewHolder holder, DeviceExtend device) {
            this.device = device;
            this.viewHolder = holder;
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.cdm_auto_btn://自动
                    // A dim of 0 is raised to 100 because changeInfoByCdm reports mode 0 whenever
                    // dim is 0; for example, dim 0 with mode 2 would still be sent as mode 0.
                    if (device.getDim() == 0)
                        device.setDim(100);
                    // The slider is animated open only when switching into auto from another mode,
                    // and only for sub-type 1.
                    if (device.getMod() != 2) {
                        if (device.getSubType() == 1) {//可调窗帘
                            openDimCpb(viewHolder, device);
                        }
                    }
                    // setMod comes after the check above so that the check still sees the previous
                    // mode.
                    device.setMod(2);
                    break;
                case R.id.cdm_hand_btn://手动
                    if (device.getDim() == 0)
                        device.setDim(100);
                    // The popup gets the same DeviceExtend with dim already raised. show runs
                    // before setMod(1), so at that moment the device still holds its old mode.
                    popWindowCDM.setDevice(device,true);
                    popWindowCDM.show();
                    device.setMod(1);
                    break;
                case R.id.cdm_close_btn://关闭
                    // Dim 0 alone makes changeInfoByCdm send mode 0. The stored mode is reset only
                    // for sub-types 1 and 2, so any other sub-type keeps its old mode in the
                    // model.
                    device.setDim(0);
                    if (device.getSubType() == 1 || device.getSubType() == 2)
                        device.setMod(0);
                    break;
            }
            changeInfo(device);
            notifyDataSetChanged();
        }
    }

    /**
     * Switches a light or curtain fully on or off. Turning it on sets dim to 100 and turning it
     * off sets dim to 0, so an earlier slider value is not kept either way.
     */
    private class OnPowerCheckListener implements View.OnClickListener {
        private DeviceExtend device;
        private ViewHolder viewHolder;

        public OnPowerCheckListener(DeviceExtend device, ViewHolder viewHolder) {
            this.device = device;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            CheckBox powerCb = (CheckBox) v;
            if (powerCb.isChecked()) {
                // openDimCpb depends only on sub-type, not on power, so it can run before the
                // power field changes; notifyDataSetChanged below then rebinds the row, and bind
                // sets visibility from the new power state.
                openDimCpb(viewHolder, device);
                device.setPower("poweron");
                device.setDim(100);
            } else {
                closeDimCpb(viewHolder, device);
                device.setPower("poweroff");
                device.setDim(0);
            }
            changeInfo(device);
            notifyDataSetChanged();
        }
    }

    /**
     * Expands a slider area from 0 to 55 dp, converted to pixels, over 300 ms. The height is
     * forced to 0 before the animation starts, so the first frame does not show the full height.
     * Sub-types 2 and 3 animate controlLayout. The last branch is reached only by sub-type 1,
     * because sub-type 2 is taken by the first branch, and it animates cdmcontrolLayout. The casts
     * need both layouts to sit inside a LinearLayout.
     */
    private void openDimCpb(ViewHolder viewHolder, DeviceExtend device) {
        if (device.getSubType() == 2) {
            viewHolder.controlLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.controlLayout.getLayoutParams();
            params.height = 0;
            viewHolder.controlLayout.setLayoutParams(params);

            ChangeHeightAnimation ani = new ChangeHeightAnimation(viewHolder.controlLayout, 0, ScreenUtil.dip2px(55));
            ani.setDuration(300);
            ani.setFillAfter(true);
            viewHolder.controlLayout.startAnimation(ani);

        } else if (device.getSubType() == 3) {
            viewHolder.controlLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams dimParams = (LinearLayout.LayoutParams) viewHolder.controlLayout.getLayoutParams();
            dimParams.height = 0;
            viewHolder.controlLayout.setLayoutParams(dimParams);
            ChangeHeightAnimation dimAni = new ChangeHeightAnimation(viewHolder.controlLayout, 0, ScreenUtil.dip2px(55));
            dimAni.setDuration(300);
            dimAni.setFillAfter(true);
            viewHolder.controlLayout.startAnimation(dimAni);
        } else if (device.getSubType() == 1 || device.getSubType() == 2) {
            viewHolder.cdmcontrolLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.cdmcontrolLayout.getLayoutParams();
            params.height = 0;
            viewHolder.cdmcontrolLayout.setLayoutParams(params);

            ChangeHeightAnimation ani = new ChangeHeightAnimation(viewHolder.cdmcontrolLayout, 0, ScreenUtil.dip2px(55));
            ani.setDuration(300);
            ani.setFillAfter(true);
            viewHolder.cdmcontrolLayout.startAnimation(ani);
        }
    }

    /**
     * Mirrors openDimCpb by shrinking the same area from 55 dp to 0, but it leaves visibility
     * alone, so the view stays VISIBLE at zero height until bind hides it.
     */
    private void closeDimCpb(ViewHolder viewHolder, DeviceExtend device) {
        if (device.getSubType() == 2) {
            ChangeHeightAnimation ani = new ChangeHeightAnimation(viewHolder.controlLayout, ScreenUtil.dip2px(55), 0);
            ani.setDuration(300);
            ani.setFillAfter(true);
            viewHolder.controlLayout.startAnimation(ani);
        } else if (device.getSubType() == 3) {
            ChangeHeightAnimation dimAni = new ChangeHeightAnimation(viewHolder.controlLayout, ScreenUtil.dip2px(55), 0);
            dimAni.setDuration(300);
            dimAni.setFillAfter(true);
            viewHolder.controlLayout.startAnimation(dimAni);
        } else if (device.getSubType() == 1 || device.getSubType() == 2) {
            ChangeHeightAnimation ani = new ChangeHeightAnimation(viewHolder.cdmcontrolLayout, ScreenUtil.dip2px(55), 0);
            ani.setDuration(300);
            ani.setFillAfter(true);
            viewHolder.cdmcontrolLayout.startAnimation(ani);
        }
    }

    /**
     * Animates a view's height by rewriting its LinearLayout params on every frame, at start plus
     * delta times interpolatedTime, so the curve follows the animation's interpolator. It works on
     * layout params, not a drawing transform, so the views around it move too.
     */
    private class ChangeHeightAnimation extends Animation {
        private int start;
        private int delta;
        private View v;

        private ChangeHeightAnimation(View v, int start, int end) {
            this.start = start;
            this.delta = end - start;
            this.v = v;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            super.applyTransformation(interpolatedTime, transformation);
            int height = 0;
            // Before the end, the height is truncated toward start; for example, start 0 and end
            // 165 px at time 0.5 gives 82. The final frame uses start plus delta exactly, so the
            // view always lands on the target.
            if (interpolatedTime < 1.0f) {
                height = this.start + (int) (delta * interpolatedTime);
            } else {
                height = this.start + delta;
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
            params.height = height;
            v.setLayoutParams(params);
        }
    }

    /**
     * Includes the device in the scene or removes it. Including it sends its reset state through
     * changeInfo; removing it hides its controls and calls deleteInfo for this adapter's area.
     */
    private class OnEnableCheckListener implements View.OnClickListener {
        private DeviceExtend device;
        private ViewHolder viewHolder;

        public OnEnableCheckListener(DeviceExtend device, ViewHolder viewHolder) {
            this.device = device;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            CheckBox enableCb = (CheckBox) v;
            boolean check = enableCb.isChecked();

            if (check) {
                viewHolder.powerCb.setClickable(true);
                viewHolder.notSelect.setVisibility(View.GONE);
                //默认冷暖转换默认关闭，其他的开关关闭
                if (device.getType() == 13) {
                    device.setMod(0);
                } else {
                    viewHolder.powerCb.setVisibility(View.VISIBLE);
                    device.setPower("poweroff");
                    device.setDim(0);
                }
                // changeInfo runs before setCheck below; the changeInfo methods read type,
                // sub-type, power, dim, mode and colour fields, not the check flag, so this order
                // does not matter to what is sent.
                changeInfo(device);
            } else {
                viewHolder.notSelect.setVisibility(View.VISIBLE);
                // This changes only the view; the device's power field keeps its value, and while
                // the row is unchecked bind hides the box.
                viewHolder.powerCb.setChecked(false);
                viewHolder.powerCb.setClickable(false);
                if (device.getType() == 13) {
                    closeDimCpb(viewHolder, device);
                    viewHolder.cdmcontrolLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.powerCb.setVisibility(View.GONE);
                }
                deleteInfo(device);
            }

            // The check flag is written last, and notifyDataSetChanged then redraws every row from
            // the model, which replaces the visibility changes made above.
            device.setCheck(check);
            notifyDataSetChanged();
        }
    }

    /**
     * Serves the shared slider for lights and curtains. It acts only on release, so a drag sends
     * one changeInfo with the final value. Both dim and brightness get the value, because sub-type
     * 2 reports dim while sub-types 3 and 4 report brightness. No redraw follows, since the slider
     * already shows the value.
     */
    private class OnProgressChangeListener implements CustomSeekBar.OnCustomSeekBarChangeListener {
        private DeviceExtend device;

        public OnProgressChangeListener(DeviceExtend device) {
            this.device = device;
        }

        @Override
        public void onStopTrackingTouch(CustomSeekBar seekBar) {
            device.setDim(seekBar.getProgress());
            device.setBrightness(seekBar.getProgress());
            changeInfo(device);
        }

        @Override
        public void onStartTrackingTouch(CustomSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {

        }
    }

    /**
     * Like OnProgressChangeListener, but for the CDM slider, which stores only dim;
     * changeInfoByCdm then sends that dim and, if it is above 0, the stored mode.
     */
    private class OnCdmProgressChangeListener implements CustomSeekBar.OnCustomSeekBarChangeListener {
        private DeviceExtend device;

        public OnCdmProgressChangeListener(DeviceExtend device) {
            this.device = device;
        }

        @Override
        public void onStopTrackingTouch(CustomSeekBar seekBar) {
            device.setDim(seekBar.getProgress());
            changeInfo(device);
        }

        @Override
        public void onStartTrackingTouch(CustomSeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {

        }
    }

    /**
     * Colour temperature for sub-type 4 lights, saved and sent only when the user lets go of the
     * thumb.
     */
    private class OnColorTempChangeListener implements SeekBar.OnSeekBarChangeListener {
        private DeviceExtend device;

        public OnColorTempChangeListener(DeviceExtend device) {
            this.device = device;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            device.setColorTemp(seekBar.getProgress());
            changeInfo(device);
        }
    }

    /**
     * Opens the colour dialog with the row's device. The dialog hands back a device, which
     * replaces this listener's reference and is sent through changeInfo; the list is not redrawn.
     */
    private class OnColorClickListener implements View.OnClickListener {
        private DeviceExtend device;

        public OnColorClickListener(DeviceExtend device) {
            this.device = device;
        }

        @Override
        public void onClick(View v) {
            RoomSceneLightColorDialog dialog = new RoomSceneLightColorDialog(mContext, R.style.ConfirmDialog, device);
            dialog.setListener(new RoomSceneLightColorDialog.OnColorChangeListener() {

                @Override
                public void OnColorChange(DeviceExtend device) {
                    // Only this listener's reference changes; the field is a plain reference, so
                    // mDatas keeps whatever object it already held at this position.
                    OnColorClickListener.this.device = device;

                    changeInfo(device);
                }
            });
            dialog.show();
        }
    }

    /**
     * Dispatches by device type; any type other than 1, 4 or 13 sends nothing to the scene.
     */
    private void changeInfo(DeviceExtend device) {
        if (device.getType() == 1) {
            changeInfoByLight(device);
        } else if (device.getType() == 4) {
            changeInfoByCurtain(device);
        } else if (device.getType() == 13) {
            changeInfoByCdm(device);
        }
    }

    /**
     * Builds every operation for one light and hands the list to
     * SceneEditActivity.INSTANCE.changeInfo. Sub-type 1 sends only the switch. Sub-type 2 sends
     * only dim. Sub-type 3 sends switch, brightness, red, green, blue and a mode keyword. Sub-type
     * 4 sends switch, brightness and colortemp. Any other sub-type sends an empty list.
     */
    private void changeInfoByLight(DeviceExtend device) {
        List<SceneOperation> operationList = new ArrayList<SceneOperation>();

        SceneOperation swOperation = new SceneOperation();
        swOperation.setMainframeCode(device.getMainframeCode());
        swOperation.setDeviceId(device.getDeviceId());
        String desc = device.getDeviceDes();
        swOperation.setDeviceName(desc);
        if (device.getPower().equals("poweron")) {
            swOperation.setKeyword("poweron");
        } else {
            swOperation.setKeyword("poweroff");
        }
        // The value is always 1, because the on or off choice is carried by the keyword.
        swOperation.setValue(1);

        // Sub-type 2 sends no poweron or poweroff entry, so turning it off reaches the scene only
        // as dim 0 passed through ICSControl.getCtrlValue.
        if (device.getSubType() == 1) {
            operationList.add(swOperation);

        } else if (device.getSubType() == 2) {
            SceneOperation dimOperation = new SceneOperation();
            dimOperation.setMainframeCode(device.getMainframeCode());
            dimOperation.setDeviceId(device.getDeviceId());
            dimOperation.setKeyword("dim");
            dimOperation.setValue(ICSControl.getCtrlValue(device.getDim()));
            String dimDesc = device.getDeviceDes();
            dimOperation.setDeviceName(dimDesc);
            operationList.add(dimOperation);

        } else if (device.getSubType() == 3) {
            operationList.add(swOperation);
            SceneOperation brightnessOperation = new SceneOperation();
            brightnessOperation.setMainframeCode(device.getMainframeCode());
            brightnessOperation.setDeviceId(device.getDeviceId());
            brightnessOperation.setKeyword("brightness");
            brightnessOperation.setValue(device.getBrightness());
            String brightness = device.getDeviceDes();
            brightnessOperation.setDeviceName(brightness);
            operationList.add(brightnessOperation);

            SceneOperation redOperation = new SceneOperation();
            redOperation.setMainframeCode(device.getMainframeCode());
            redOperation.setDeviceId(device.getDeviceId());
            redOperation.setKeyword("red");
            redOperation.setValue(device.getRed());
            String red = device.getDeviceDes();
            redOperation.setDeviceName(red);
            operationList.add(redOperation);

            SceneOperation greenOperation = new SceneOperation();
            greenOperation.setMainframeCode(device.getMainframeCode());
            greenOperation.setDeviceId(device.getDeviceId());
            greenOperation.setKeyword("green");
            greenOperation.setValue(device.getGreen());
            String green = device.getDeviceDes();
            greenOperation.setDeviceName(green);
            operationList.add(greenOperation);

            SceneOperation blueOperation = new SceneOperation();
            blueOperation.setMainframeCode(device.getMainframeCode());
            blueOperation.setDeviceId(device.getDeviceId());
            blueOperation.setKeyword("blue");
            blueOperation.setValue(device.getBlue());
            String blue = device.getDeviceDes();
            blueOperation.setDeviceName(blue);
            operationList.add(blueOperation);

            SceneOperation modOperation = new SceneOperation();
            modOperation.setMainframeCode(device.getMainframeCode());
            modOperation.setDeviceId(device.getDeviceId());
            // breathe or colorful is sent only when the stored mode equals that button's view id;
            // any other stored value, including the 0 to 2 values used by CDM rows, sends normal.
            if (device.getMod() == R.id.mode_breathe_btn) {
                modOperation.setKeyword("breathe");
            } else if (device.getMod() == R.id.mode_colorful_btn) {
                modOperation.setKeyword("colorful");
            } else {
                modOperation.setKeyword("normal");
            }
            modOperation.setValue(1);
            String mode = device.getDeviceDes();
            modOperation.setDeviceName(mode);
            operationList.add(modOperation);
        } else if (device.getSubType() == 4) {
            operationList.add(swOperation);
            SceneOperation brightnessOperation = new SceneOperation();
            brightnessOperation.setMainframeCode(device.getMainframeCode());
            brightnessOperation.setDeviceId(device.getDeviceId());
            brightnessOperation.setKeyword("brightness");
            brightnessOperation.setValue(device.getBrightness());
            String brightess = device.getDeviceDes();
            brightnessOperation.setDeviceName(brightess);
            operationList.add(brightnessOperation);

            SceneOperation dimOperation = new SceneOperation();
            dimOperation.setMainframeCode(device.getMainframeCode());
            dimOperation.setDeviceId(device.getDeviceId());
            dimOperation.setKeyword("colortemp");
            dimOperation.setValue(device.getColorTemp());
            String dim = device.getDeviceDes();
            dimOperation.setDeviceName(dim);
            operationList.add(dimOperation);
        }
        // If no SceneEditActivity instance is registered, the built list is dropped and nothing
        // reports the failure.
        if (SceneEditActivity.INSTANCE != null) {
            SceneEditActivity.INSTANCE.changeInfo(mOwnAreaId, device.getDeviceId(), operationList);
        }
    }

    /**
     * Same pattern for curtains, with power mapped to open or close and value 1. Sub-type 1 sends
     * only that switch; sub-type 2 sends only a level, which is dim converted by
     * ICSControl.getCtrlValue; other sub-types send an empty list.
     */
    private void changeInfoByCurtain(DeviceExtend device) {
        List<SceneOperation> operationList = new ArrayList<SceneOperation>();

        SceneOperation swOperation = new SceneOperation();
        swOperation.setMainframeCode(device.getMainframeCode());
        swOperation.setDeviceId(device.getDeviceId());
        String desc = device.getDeviceDes();
        swOperation.setDeviceName(desc);
        if (device.getPower().equals("poweron")) {
            swOperation.setKeyword("open");
        } else {
            swOperation.setKeyword("close");
        }
        swOperation.setValue(1);

        if (device.getSubType() == 1) {
            operationList.add(swOperation);
        } else if (device.getSubType() == 2) {
            SceneOperation dimOperation = new SceneOperation();
            dimOperation.setMainframeCode(device.getMainframeCode());
            dimOperation.setDeviceId(device.getDeviceId());
            dimOperation.setKeyword("level");
            String level = device.getDeviceDes();
            dimOperation.setDeviceName(level);
            int dim = ICSControl.getCtrlValue(device.getDim());
            dimOperation.setValue(dim);
            operationList.add(dimOperation);
        }

        if (SceneEditActivity.INSTANCE != null) {
            SceneEditActivity.INSTANCE.changeInfo(mOwnAreaId, device.getDeviceId(), operationList);
        }
    }

    /**
     * Always sends two operations, mode and dim. The stored mode is used only when dim is above 0,
     * and dim 0 forces mode 0. For example, mode 2 with dim 40 sends mode 2 and dim 40, while mode
     * 1 with dim 0 sends mode 0 and dim 0. A stored mode outside 0 to 2 with dim above 0 gets the
     * mode keyword, but setValue is never called for it.
     */
    private void changeInfoByCdm(DeviceExtend device) {
        List<SceneOperation> operationList = new ArrayList<SceneOperation>();

        SceneOperation swOperation = new SceneOperation();
        swOperation.setMainframeCode(device.getMainframeCode());
        swOperation.setDeviceId(device.getDeviceId());
        String desc = device.getDeviceDes();
        swOperation.setDeviceName(desc);
        int mode = 0;
        if (device.getDim() > 0) {
            swOperation.setKeyword("mode");
            if (device.getMod() == 0) {
                mode = 0;
                swOperation.setValue(mode);
            } else if (device.getMod() == 1) {
                mode = 1;
                swOperation.setValue(mode);
            } else if (device.getMod() == 2) {
                mode = 2;
                swOperation.setValue(mode);
            }
        } else {
            swOperation.setKeyword("mode");
            swOperation.setValue(mode);
        }
        operationList.add(swOperation);

        SceneOperation curtainDimOperation = new SceneOperation();
        curtainDimOperation.setMainframeCode(device.getMainframeCode());
        curtainDimOperation.setDeviceId(device.getDeviceId());
        curtainDimOperation.setKeyword("dim");
        // Unlike lights and curtains, the raw dim is sent here without ICSControl.getCtrlValue.
        int dim = device.getDim();
        curtainDimOperation.setValue(dim);
        String curtainDimDesc = device.getDeviceDes();
        curtainDimOperation.setDeviceName(curtainDimDesc);
        operationList.add(curtainDimOperation);
        if (SceneEditActivity.INSTANCE != null) {
            SceneEditActivity.INSTANCE.changeInfo(mOwnAreaId, device.getDeviceId(), operationList);
        }
    }

    /**
     * Removes this device's entry from this adapter's area; nothing happens when no
     * SceneEditActivity instance is registered.
     */
    private void deleteInfo(DeviceExtend device) {
        if (SceneEditActivity.INSTANCE != null) {
            SceneEditActivity.INSTANCE.deleteInfo(mOwnAreaId, device.getDeviceId());
        }
    }

    /**
     * Holds the child views of one row and is stored in the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        CheckBox enableCb;
        TextView deviceName;
        TextView notSelect;
        CheckBox powerCb;
        CustomSeekBar dimCpb;
        SeekBar colorTempCpb;
        ImageView dimSmallIcon;
        ImageView dimBigIcon;
        View controlLayout;
        View controlColorTempLayout;
        ImageView lightColorBtn;
        Button cdmAutoBtn;
        Button cdmHandBtn;
        Button cdmCloseBtn;
        CustomSeekBar cdmdimCpb;
        ImageView cdmdimSmallIcon;
        ImageView cdmdimBigIcon;
        View cdmcontrolLayout;
        LinearLayout cdmLayout;
    }

}
