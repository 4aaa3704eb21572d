/*
 * Shows the TV channels for one device, where the last entry is always a custom-channel tile
 * rather than a real channel. Tapping that tile opens TVChannelManagerActivity with the entry's
 * device id. Tapping any other channel vibrates and sends its number to mDevice one digit at a
 * time on a background thread.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.TVChannelManagerActivity;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.TVChannel;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ICSControl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RoomVideoTVChannelAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The last element stands for the custom tile: its name and icon are not shown, and only
     * getDevId is read on click.
     */
    private List<TVChannel> mDatas;
    /**
     * Receives every digit command, and its description decides the command format.
     */
    private Device mDevice;

    private ImageLoader mImageLoader;

    public RoomVideoTVChannelAdapter(Context context, List<TVChannel> datas, Device device) {
        this.mContext = context;
        this.mDatas = datas;
        this.mDevice = device;
        // No display options are kept here, and bind passes localImageOptions on each call.
        mImageLoader = ApplicationContext.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_video_tv_station, viewGroup, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.tv_station_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_station_name);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        bind(holder, i);
        return  convertView;
    }

    private void bind(ViewHolder holder, int position) {
        // Guard for positions past the end of the list, which are returned from without binding.
        if (position > mDatas.size() - 1)
            return;
        TVChannel tvChannel = mDatas.get(position);
        // The last position shows the custom selector drawable and fixed text instead of channel
        // data.
        if (position == mDatas.size() - 1) {
            holder.icon.setImageResource(R.drawable.video_tv_station_custom_selector);
            holder.name.setText(R.string.room_video_tv_station_custom);
        } else {
            holder.name.setText(mDatas.get(position).getName());
            mImageLoader.displayImage("drawable://" + AndroidUtil.getDrawableId(mContext, tvChannel.getIcon()),
                    holder.icon, ApplicationContext.getInstance().localImageOptions);
        }
        // Only the icon is clickable, and the listener keeps the position for click time.
        holder.icon.setOnClickListener(new OnLayoutClickListener(position));
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
    }

    private class OnLayoutClickListener implements View.OnClickListener {
        private int position;

        public OnLayoutClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if(position == mDatas.size() - 1) {   // 点击自定义频道
                Intent intent = new Intent();
                intent.putExtra("id",mDatas.get(position).getDevId());
                intent.setClass(mContext, TVChannelManagerActivity.class);
                mContext.startActivity(intent);
            } else {
                AndroidUtil.btnVibrate(mContext);
                // The channel number becomes a string whose characters are sent one by one. For
                // example, channel 125 becomes "1", "2" and "5", three commands 500 ms apart,
                // taking about 1.5 s.
                final String ch = String.valueOf(mDatas.get(position).getChannel());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // i is advanced inside substring(i, ++i), so each pass takes exactly
                            // one character.
                            for (int i = 0; i < ch.length();) {
                                // The device type is the first comma-separated field of
                                // getDeviceDes, lowercased and with whitespace removed. It is
                                // worked out again for each digit.
                                String deviceType = mDevice.getDeviceDes().split(",")[0].toLowerCase().replaceAll("\\s*", "");
                                String control = ch.substring(i, ++i);
                                // Unless the type equals the room_video_menu_stb string, the digit
                                // gets a "num" prefix, so "5" is sent as "num5".
                                if (!deviceType.equals(mContext.getResources().getString(R.string.room_video_menu_stb)))
                                    control = "num" + control;
                                ICSControl.ctrlDevice(mContext,
                                        mDevice.getDeviceId(), control);
                                // Pauses between digits. An interrupt ends the loop through the
                                // catch and leaves the remaining digits unsent.
                                Thread.sleep(500);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        }
    }
}
