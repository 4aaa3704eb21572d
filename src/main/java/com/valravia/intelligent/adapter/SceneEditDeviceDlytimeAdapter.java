/*
 * Backs a list whose rows each show one scene step, either a SceneOperation or a
 * TpdSceneOperation, beside a horizontal picker for that step's delay. The constructor builds one
 * list of 61 whole-second labels that every row's picker shares. getView turns the step's stored
 * delay in milliseconds into a picker index. A per-row listener turns a picked index back into
 * milliseconds, writes it onto the same step object and reports it to SceneEditActivity.INSTANCE
 * when that is set. The list is kept by reference, so the steps edited here are the caller's own
 * objects.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.SceneEditActivity;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.model.TpdSceneOperation;
import com.valravia.intelligent.utils.MyAppUtil;
import com.valravia.intelligent.widget.AutoAdjustHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择设备，延时adapter
 */
public class SceneEditDeviceDlytimeAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater layoutInflater;

    /** 设备列表 */
    private List<Object> mDatas;


    /**
     * Picker labels "0s" through "60s". A label's position equals its delay in seconds, which both
     * getView and OnDataChangeListener rely on.
     */
    private List<String> mDlytimeData;

    public SceneEditDeviceDlytimeAdapter(Context context, List<Object> datalist) {

        this.mDatas = datalist;
        this.mContext = context;

        layoutInflater = LayoutInflater.from(context);

        // init must run before any getView, since every row hands mDlytimeData to its picker.
        init();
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

        ViewHolder viewHolder;
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.list_item_scene_edit_device_dlytime, null);
            viewHolder = new ViewHolder();
            viewHolder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
            viewHolder.scroolView = (AutoAdjustHorizontalScrollView) convertView.findViewById(R.id.deltime_scroll);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rows are told apart by runtime type. A SceneOperation needs a DeviceDB lookup to build
        // its label, while a TpdSceneOperation carries its own device name.
        if(mDatas.get(position) instanceof SceneOperation) {
            SceneOperation operation = (SceneOperation)mDatas.get(position);
            DeviceDB dao = new DeviceDB();
            Device device = dao.getDeviceById(operation.getMainframeCode(),
                    operation.getDeviceId());
            dao.dispose();
            String opertionStr = MyAppUtil.getOpertionDevice(mContext, device,
                    operation.getKeyword(), operation.getValue());
            viewHolder.deviceName.setText(opertionStr);

            viewHolder.scroolView.setData(mDlytimeData);
            // A new listener is attached on every bind because convertView is recycled, and the
            // old listener would still point at the position this view showed before.
            viewHolder.scroolView.setOnDataChangeListener(new OnDataChangeListener(position));

            // 设定秒数
            int  i = operation.getDlytime() / 1000;
            // Integer division truncates, so a stored delay of 2500 ms gives 2 and the picker
            // shows "2s".
            viewHolder.scroolView.chooseValue(i);

        }else if(mDatas.get(position) instanceof TpdSceneOperation){
            TpdSceneOperation operation = (TpdSceneOperation)mDatas.get(position);

            String opertionStr = MyAppUtil.getTpdOpertionDevice(mContext, operation.getDeviceName(), operation.getCmd(), operation.getArg());

            viewHolder.deviceName.setText(opertionStr);
            viewHolder.scroolView.setData(mDlytimeData);
            viewHolder.scroolView.setOnDataChangeListener(new OnDataChangeListener(position));

            // 设定秒数
            int  i = operation.getDlytime() / 1000;
            viewHolder.scroolView.chooseValue(i);
        }

        return convertView;
    }

    static class ViewHolder {

        /** 设备名称 */
        TextView deviceName;
        /** 设备操作 */
        TextView opertion;
        /** 选择器 */
        AutoAdjustHorizontalScrollView scroolView;
    }

    /**
     * The loop adds 0s to 59s and the extra add appends 60s, giving 61 labels, so picker index n
     * stands for n seconds.
     */
    private void init() {
        mDlytimeData = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {

            mDlytimeData.add(i + "s");
        }
        mDlytimeData.add(60 + "s");
    }



    private class OnDataChangeListener implements AutoAdjustHorizontalScrollView.OnScrollChangeListener {
        private int index;

        public OnDataChangeListener(int i) {
            index = i;
        }

        /**
         * Here index is the picker position and this.index is the row. A pick at index 5 stores
         * 5000 ms. Entries of any other type are left alone.
         */
        public void onChange(AutoAdjustHorizontalScrollView scrollView, int index) {
            int dlytime = index * 1000;
            if(mDatas.get(this.index) instanceof SceneOperation) {
                SceneOperation operation = (SceneOperation)mDatas.get(this.index);
                operation.setDlytime(dlytime);

                // When the static activity reference is null, the new delay still stays on the
                // operation object, but nothing is reported.
                if (SceneEditActivity.INSTANCE != null) {
                    SceneEditActivity.INSTANCE.changeDlytime(operation);
                }
            }else if(mDatas.get(this.index) instanceof TpdSceneOperation) {
                TpdSceneOperation operation = (TpdSceneOperation)mDatas.get(this.index);
                operation.setDlytime(dlytime);

                if (SceneEditActivity.INSTANCE != null) {
                    SceneEditActivity.INSTANCE.changeTpdDlytime(operation);
                }
            }
        }

    }

}
