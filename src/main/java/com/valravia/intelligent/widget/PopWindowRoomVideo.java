/*
 * Shows a small popup, 101 by 101 dp on a transparent background, holding the logo of a video
 * input. setImage picks the logo from the input name and getImage returns the drawable id it
 * chose. That id is 0 when nothing matched, and setImageResource(0) then shows no image.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valravia.intelligent.R;
import com.valravia.intelligent.utils.ScreenUtil;

public class PopWindowRoomVideo extends PopupWindow {
    private ImageView mLogo;
    private int mResId;
    private Context mContext;


    public PopWindowRoomVideo(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.window_room_video_input_layout,null);
        setContentView(view);
        mLogo = (ImageView) view.findViewById(R.id.window_room_video_input_logo);
        // Size is converted from dp with ScreenUtil, so the square keeps the same physical size
        // across screen densities.
        setWidth(ScreenUtil.dip2px(101));
        setHeight(ScreenUtil.dip2px(101));
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }


    public void setImage(String input) {
        // Keeps the text before the first comma, lowercased with all whitespace removed: "Apple
        // TV, HDMI 1" becomes "appletv". An input with no comma is used whole.
        String name = input.split(",")[0].toLowerCase().replaceAll("\\s*", "");
        mResId = 0;
        // Checked in this order and the first match wins; the resource strings are neither
        // lowercased nor trimmed here, so their stored form is what is searched for.
        if(name.contains(mContext.getResources().getString(R.string.room_video_menu_appletv))) {
            mResId = R.drawable.room_video_menu_input_logo_appletv;
        } else if(name.contains(mContext.getResources().getString(R.string.room_video_menu_xiaomi))) {
            mResId = R.drawable.room_video_menu_input_logo_xiaomi;
        } else if(name.contains(mContext.getResources().getString(R.string.room_video_menu_leshi))) {
            mResId = R.drawable.room_video_menu_input_logo_leshi;
        } else if(name.contains(mContext.getResources().getString(R.string.room_video_menu_tianmao))) {
            mResId = R.drawable.room_video_menu_input_logo_tianmao;
        } else if(name.contains(mContext.getResources().getString(R.string.room_video_menu_dvd))) {
            mResId = R.drawable.room_video_menu_input_logo_dvd;
        } else if(name.contains(mContext.getResources().getString(R.string.room_video_menu_huashu))) {
            mResId = R.drawable.room_video_menu_input_logo_huashu;
        } else if(name.contains(mContext.getResources().getString(R.string.room_video_menu_huawei))) {
            mResId = R.drawable.room_video_menu_input_logo_huawei;
        } else if(name.contains(mContext.getResources().getString(R.string.room_video_menu_amplifier))) {
            mResId = R.drawable.room_video_menu_input_logo_amplifier;
        } else if(name.contains(mContext.getResources().getString(R.string.room_video_menu_satellite))) {
            mResId = R.drawable.room_video_menu_input_logo_satellite;
        }
        mLogo.setImageResource(mResId);
    }


    public int getImage() {
        return mResId;
    }
}
