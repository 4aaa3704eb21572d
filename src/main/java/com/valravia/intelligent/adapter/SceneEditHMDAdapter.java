/*
 * Shows the head-mounted display devices of one area in the scene editor, one row per TpdExtend,
 * and turns row clicks into TpdSceneOperation lists. bind copies each device's enabled flag and
 * open/close state into a reused row. It then rebuilds the control area from mApks, one inflated
 * entry per apk; that single list is shared by every row. The enable, power and apk listeners
 * change the TpdExtend objects and mApks in place and report to SceneEditActivity.INSTANCE through
 * changeInfo or deleteInfo. oldPosition and height are adapter fields shared by all rows.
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
import com.valravia.intelligent.model.TpdExtend;
import com.valravia.intelligent.model.TpdHmdApk;
import com.valravia.intelligent.model.TpdSceneOperation;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SceneEditHMDAdapter extends BaseAdapter {

    private Context mContext;
    private List<TpdExtend> mDatas;
    LayoutInflater layoutInflater;
    /**
     * Index in mApks of the last clicked entry; it is shared by all rows rather than kept per
     * device.
     */
    private int oldPosition = 0;
    private int mAreaId;
    /**
     * Checked flags on these entries are the only selection state, so the same entry shows as
     * checked in every row.
     */
    private List<TpdHmdApk> mApks;
    /**
     * Control-area height in dp. It is recomputed on each bind when mApks has entries; otherwise
     * it keeps its earlier value, 0 at first.
     */
    private int height = 0;

    public SceneEditHMDAdapter(Context context, List<TpdExtend> list,
                               int areaId, List<TpdHmdApk> apks) {

        mContext = context;
        this.mDatas = list;
        this.layoutInflater = LayoutInflater.from(context);
        mAreaId = areaId;
        this.mApks = apks;

    }

    @Override
    public int getCount() {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.list_item_scene_edit_hmd, null);
            holder = new ViewHolder();
            holder.enableCb = (CheckBox) convertView
                    .findViewById(R.id.enable_cb);
            holder.deviceName = (TextView) convertView
                    .findViewById(R.id.device_name);
            holder.notSelect = (TextView) convertView
                    .findViewById(R.id.device_not_select);
            holder.powerCb = (CheckBox) convertView.findViewById(R.id.power_cb);
            holder.controlLayout = (LinearLayout) convertView
                    .findViewById(R.id.control_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bind(holder, position, convertView);
        return convertView;
    }

    @SuppressLint("ResourceAsColor")
    private void bind(ViewHolder holder, int position, View convertView) {
        // Hidden first, so a row whose position is out of range stays collapsed.
        holder.controlLayout.setVisibility(View.GONE);
        if (position >= mDatas.size()) {
            return;
        }

        final TpdExtend device = mDatas.get(position);
        holder.enableCb.setOnClickListener(new OnEnableCheckListener(device,
                holder));

        // The reversed equals tolerates a null state, which bind shows as closed; changeInfo calls
        // equals on the state, so it needs a non-null value.
        String open = device.getHmdSetdevstat();
        if ("open".equals(open)) {
            holder.powerCb.setChecked(true);
        } else {
            holder.powerCb.setChecked(false);
        }
        // The control area follows the power checkbox set just above: it is shown only for an open
        // device.
        if (holder.powerCb.isChecked()) {
            holder.controlLayout.setVisibility(View.VISIBLE);
        } else {
            holder.controlLayout.setVisibility(View.GONE);
        }

        holder.enableCb.setChecked(device.isCheck());
        if (device.isCheck()) {
            holder.notSelect.setVisibility(View.GONE);
            holder.powerCb.setVisibility(View.VISIBLE);
        } else {
            holder.notSelect.setVisibility(View.VISIBLE);
            holder.powerCb.setVisibility(View.GONE);
        }

        holder.deviceName.setText(device.getTpdName());
        // Power can be toggled only while the device is enabled for the scene.
        holder.powerCb.setClickable(device.isCheck());

        if (!ListUtils.isEmpty(mApks)) {
            // A recycled row already holds apk views from an earlier bind; removing them keeps
            // exactly one view per mApks entry.
            holder.controlLayout.removeAllViews();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.controlLayout
                    .getLayoutParams();
            // 51 dp per entry, so 3 apks give 153 dp; openLayout and closeLayout animate to and
            // from this same value.
            height = 51 * mApks.size();
            params.height = ScreenUtil.dip2px(height);
            holder.controlLayout.setLayoutParams(params);

            for (int i = 0; i < mApks.size(); i++) {
                // apkView, apkName and checkBox are overwritten on each pass and end up holding
                // the last entry, so each entry's listener gets its own index i instead.
                holder.apkView = layoutInflater.inflate(
                        R.layout.item_sencen_hmd_apklist, null);
                holder.apkName = (TextView) holder.apkView
                        .findViewById(R.id.hmd_apk_name);
                holder.checkBox = (CheckBox) holder.apkView
                        .findViewById(R.id.hmd_apk_checkbox);
                holder.apkName.setText(mApks.get(i).getApkName());
                boolean checked = mApks.get(i).isChecked();
                holder.checkBox.setChecked(checked);
                holder.controlLayout.addView(holder.apkView);
                holder.apkView.setOnClickListener(new OnApkCheckListener(device, holder, i));
            }
        }

        // The power listener is attached whether or not mApks has entries, so every toggle is
        // reported. It carries the height computed above.
        holder.powerCb.setOnClickListener(new OnPowerCheckListener(device, holder, height));

    }

    /**
     * Grows from 0 to the given dp height over 200 ms. fillAfter is false, but
     * ChangeHeightAnimation has already written the final height into the layout params, so the
     * area stays open.
     */
    private void openLayout(ViewHolder holder, int height) {
        holder.controlLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.controlLayout
                .getLayoutParams();
        params.height = 0;
        holder.controlLayout.setLayoutParams(params);
        ChangeHeightAnimation changeHeightAnimation = new ChangeHeightAnimation(
                holder.controlLayout, 0, ScreenUtil.dip2px(height));
        changeHeightAnimation.setDuration(200);
        changeHeightAnimation.setFillAfter(false);
        holder.controlLayout.startAnimation(changeHeightAnimation);
    }

    /**
     * Collapses over 300 ms but leaves the area VISIBLE; the next bind hides it because the state
     * is close by then.
     */
    private void closeLayout(ViewHolder holder, int height) {
        ChangeHeightAnimation changeHeightAnimation = new ChangeHeightAnimation(
                holder.controlLayout, ScreenUtil.dip2px(height), 0);
        changeHeightAnimation.setDuration(300);
        changeHeightAnimation.setFillAfter(true);
        holder.controlLayout.startAnimation(changeHeightAnimation);
    }

    /**
     * Changes the real height on each frame through the LinearLayout params. For start 306 px and
     * end 0, delta is -306: at interpolatedTime 0.5 the height is 153, and at 1 it is exactly 0.
     */
    private class ChangeHeightAnimation extends Animation {
        private int start;
        private int delta;
        private View target;

        private ChangeHeightAnimation(View target, int startHeight,
                                      int endHeight) {
            start = startHeight;
            delta = endHeight - startHeight;
            this.target = target;
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            int newHeight = interpolatedTime < 1 ? start + (int) (delta
                    * interpolatedTime) : start + delta;
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) target
                    .getLayoutParams();
            layoutParams.height = newHeight;
            target.setLayoutParams(layoutParams);
        }
    }

    /**
     * The state is set to close on both branches, so a newly enabled device is first reported as
     * closed and a disabled one is dropped through deleteInfo. notifyDataSetChanged then rebinds
     * every row.
     */
    private class OnEnableCheckListener implements View.OnClickListener {

        private TpdExtend device;
        private ViewHolder viewHolder;

        public OnEnableCheckListener(TpdExtend device, ViewHolder viewHolder) {
            this.device = device;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            boolean isCheck = ((CheckBox) v).isChecked();
            device.setHmdSetdevstat("close");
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
            device.setCheck(isCheck);
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the height from the bind that created it, so the animation size matches the apk count
     * at that time. The state is set before changeInfo, which reads it.
     */
    private class OnPowerCheckListener implements View.OnClickListener {

        private TpdExtend device;
        private ViewHolder viewHolder;
        private int height;

        public OnPowerCheckListener(TpdExtend device, ViewHolder viewHolder, int height) {
            this.device = device;
            this.viewHolder = viewHolder;
            this.height = height;
        }

        @Override
        public void onClick(View v) {
            boolean isCheck = ((CheckBox) v).isChecked();
            if (isCheck) {
                openLayout(viewHolder, height);
                device.setHmdSetdevstat("open");
            } else {
                closeLayout(viewHolder, height);
                device.setHmdSetdevstat("close");
            }
            changeInfo(device);

        }
    }

    private class OnApkCheckListener implements View.OnClickListener {

        private TpdExtend device;
        private ViewHolder viewHolder;
        private int position;

        public OnApkCheckListener(TpdExtend device, ViewHolder viewHolder,
                                  int position) {
            this.device = device;
            this.viewHolder = viewHolder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Every entry is cleared first, so once the branches run, only the clicked entry is
            // checked.
            for (int i = 0; i < mApks.size(); i++) {
                mApks.get(i).setChecked(false);
            }

            // Entries 0 and 1 select a mode, and only hmdMode is set. Any other entry selects an
            // apk by name and package. The last two branches differ only in clearing oldPosition,
            // which the loop above has already done.
            if (position == 0) {
                mApks.get(oldPosition).setChecked(false);
                mApks.get(position).setChecked(true);
                device.setHmdMode(mApks.get(position).getHmdMode());
            } else if (position == 1) {
                mApks.get(oldPosition).setChecked(false);
                mApks.get(position).setChecked(true);
                device.setHmdMode(mApks.get(position).getHmdMode());
            } else if (oldPosition == position) {
                mApks.get(position).setChecked(true);
                device.setApkName(mApks.get(position).getApkName());
                device.setApkPackage(mApks.get(position).getApkPackage());
            } else {
                mApks.get(oldPosition).setChecked(false);
                mApks.get(position).setChecked(true);
                device.setApkName(mApks.get(position).getApkName());
                device.setApkPackage(mApks.get(position).getApkPackage());
            }

            // Redraws every row's apk checkboxes from mApks before the device is reported.
            oldPosition = position;
            notifyDataSetChanged();
            changeInfo(device);
        }
    }

    /**
     * Builds the operation list from the device state and sends it through changeInfoByTpd. A
     * closed device gives one setdevstat operation with argument close. An open device starts with
     * setdevstat open. A non-empty apk package replaces the list with setdevstat, startapk
     * [package, name] and setkey [3]. A non-empty hmdMode then replaces it again with setdevstat
     * and an operation whose command is the mode, with no arguments. So when both are set, only
     * the mode pair is sent.
     */
    private void changeInfo(TpdExtend inDevice) {
        List<TpdSceneOperation> sceneOperations = new ArrayList<>();
        TpdSceneOperation sceneOperation = new TpdSceneOperation();
        TpdSceneOperation sceneKeyOperation = new TpdSceneOperation();
        TpdSceneOperation sceneStartOperation = new TpdSceneOperation();
        TpdSceneOperation sceneModeOperation = new TpdSceneOperation();
        sceneOperation.setMainframeCode(inDevice.getMainframeCode());
        sceneKeyOperation.setMainframeCode(inDevice.getMainframeCode());
        sceneStartOperation.setMainframeCode(inDevice.getMainframeCode());
        sceneModeOperation.setMainframeCode(inDevice.getMainframeCode());
        sceneOperation.setDevId(inDevice.getTpdId());
        sceneKeyOperation.setDevId(inDevice.getTpdId());
        sceneStartOperation.setDevId(inDevice.getTpdId());
        sceneModeOperation.setDevId(inDevice.getTpdId());
        sceneOperation.setDeviceName(inDevice.getTpdName());
        sceneKeyOperation.setDeviceName(inDevice.getApkName());
        sceneStartOperation.setDeviceName(inDevice.getApkName());
        // The labels differ by operation: the device name for setdevstat, the apk name for
        // startapk and setkey, and the mode itself for the mode operation.
        sceneModeOperation.setDeviceName(inDevice.getHmdMode());

        if (inDevice.getHmdSetdevstat().equals("open")) {

            List<Object> argSetOpen = new ArrayList<>();
            List<Object> argSetKey = new ArrayList<>();
            List<Object> argSetpackage = new ArrayList<>();
            List<Object> setMode = new ArrayList<Object>();
            sceneOperation.setCmd("setdevstat");
            argSetOpen.add("open");
            sceneOperation.setArg(argSetOpen);
            sceneOperations.add(sceneOperation);

            if (!TextUtils.isEmpty(inDevice.getApkPackage())) {
                sceneKeyOperation.setCmd("setkey");
                argSetKey.add(3);
                sceneKeyOperation.setArg(argSetKey);
                sceneStartOperation.setCmd("startapk");
                argSetpackage.add(inDevice.getApkPackage());
                argSetpackage.add(inDevice.getApkName());
                sceneStartOperation.setArg(argSetpackage);
                sceneOperations.clear();
                sceneOperations.add(sceneOperation);
                sceneOperations.add(sceneStartOperation);
                sceneOperations.add(sceneKeyOperation);
            }

            if (!TextUtils.isEmpty(inDevice.getHmdMode())) {
                sceneModeOperation.setCmd(inDevice.getHmdMode());
                sceneModeOperation.setArg(setMode);
                sceneOperations.clear();
                sceneOperations.add(sceneOperation);
                sceneOperations.add(sceneModeOperation);

                // Clearing the mode makes it a one-time command: the device's next report, such as
                // a power toggle, falls back to the apk operations when a package is set.
                inDevice.setHmdMode(null);
            }

        } else {
            List<Object> argSetOpen = new ArrayList<>();
            sceneOperation.setCmd("setdevstat");
            argSetOpen.add("close");
            sceneOperation.setArg(argSetOpen);
            sceneOperations.add(sceneOperation);
        }

        // Nothing is reported while SceneEditActivity.INSTANCE is null.
        if (SceneEditActivity.INSTANCE != null) {
            SceneEditActivity.INSTANCE.changeInfoByTpd(mAreaId,
                    inDevice.getTpdId(), sceneOperations);
        }
    }

    /**
     * Calls deleteInfoByTpd with this area and the device's tpd id; the call is skipped while
     * INSTANCE is null.
     */
    private void deleteInfo(TpdExtend device) {

        if (SceneEditActivity.INSTANCE != null) {
            SceneEditActivity.INSTANCE.deleteInfoByTpd(mAreaId,
                    device.getTpdId());
        }
    }

    /**
     * Row views kept as the row's tag; apkView, apkName and checkBox are scratch fields reused for
     * each inflated apk entry.
     */
    static class ViewHolder {
        CheckBox enableCb;
        TextView notSelect;
        TextView deviceName;
        CheckBox powerCb;
        CheckBox checkBox;
        LinearLayout controlLayout;
        View apkView;
        TextView apkName;
    }
}
