/*
 * Edits one TV channel of a device, or creates a new one when no channel is passed in. onCreate
 * reads the device id and an optional channel from the intent, fills the name, number and icon
 * fields, and sets up an icon popup whose choices come back through onIconChanged. On confirm,
 * checkInput validates the fields and the stored channels of the same mainframe and device are
 * loaded to reject a duplicate name. The record is then updated or added in TVChannelDB, after
 * which RESULT_OK is set and the screen closes. mIconName holds the icon that will be saved and
 * stays in step with the shown image.
 */
package com.valravia.intelligent.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.db.TVChannelDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.TVChannel;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.PopWindowTVChannelIcon;

import java.util.List;
import java.util.UUID;

public class TVChannelEditActivity extends BaseActivity
    implements View.OnClickListener, PopWindowTVChannelIcon.OnIconChangedListener {

    private int              mDevId;
    private TVChannel        mTVChannel;
    private EditText         mChannelName;
    private EditText         mChannelValue;
    private ImageView        mIcon;
    private String           mIconName;

    private PopWindowTVChannelIcon mPopWindowTVChannelIcon;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_channel_edit);

        if (null != getIntent()) {
            mDevId = getIntent().getIntExtra("id", -1);
            mTVChannel = (TVChannel) getIntent().getSerializableExtra("info");
        }
        // With no device id there is nothing to attach a channel to, so the screen closes before
        // any view is set up.
        if (mDevId == -1) {
            finish();
            return;
        }

        onBack();
        setTitleText(getResources().getString(R.string.title_tv_channel_edit));

        findViewById(R.id.confirm_btn).setOnClickListener(this);

        mChannelName = (EditText) findViewById(R.id.tv_channel_name);
        mChannelValue = (EditText) findViewById(R.id.tv_channel_value);

        mIcon = (ImageView) findViewById(R.id.tv_channel_icon);
        mIcon.setOnClickListener(this);

        // The popup spans the full screen width, and each icon picked in it is delivered to
        // onIconChanged.
        mPopWindowTVChannelIcon = new PopWindowTVChannelIcon(mContext);
        mPopWindowTVChannelIcon.setListener(this);
        mPopWindowTVChannelIcon.setWidth(ScreenUtil.getScreenWidth());

        //初始化页面数据
        if (null != mTVChannel) {
            // Passing the stored icon through onIconChanged sets both the image and mIconName, so
            // saving without opening the popup keeps the current icon.
            onIconChanged(mTVChannel.getIcon());
            mChannelName.setText(mTVChannel.getName());
            // Moves the cursor to the end of the prefilled text.
            mChannelName.setSelection(mTVChannel.getName().length());
            mChannelValue.setText(String.valueOf(mTVChannel.getChannel()));
            mChannelValue.setSelection(String.valueOf(mTVChannel.getChannel()).length());
        } else {
            //默认图标
            onIconChanged("video_tv_station_1");
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                if (checkInput()) {
                    boolean isNameRepeat = false;
                    TVChannelDB db = new TVChannelDB();
                    TVChannel record = new TVChannel();
                    // These are the channels stored for the same mainframe and device, loaded so
                    // the entered name can be compared against them.
                    List<TVChannel> channels = db.getChannelByDevId(ConnMfManager.getLastMainframeCode(),mDevId);

                    record.setDevId(mDevId);
                    record.setMainframeCode(ConnMfManager.getLast().getMainframeCode());
                    record.setIcon(mIconName);
                    record.setName(mChannelName.getText().toString().trim());
                    // This parse does not throw here because checkInput has already run
                    // isChannelValueNumber on the same trimmed text.
                    record.setChannel(Integer.parseInt(mChannelValue.getText().toString().trim()));

                    if (null != mTVChannel) {
                        record.setId(mTVChannel.getId());
                        record.setSort(mTVChannel.getSort());
                        // When editing, the stored id and sort are kept, and a name match counts
                        // as a repeat only for a channel with a different id. For example, keeping
                        // channel A named "News" passes, but renaming A to "News" fails when
                        // channel B already has that name. The comparison uses exact,
                        // case-sensitive equality on the trimmed name.
                        for (int i = 0; i < channels.size(); i++) {
                            if (channels.get(i).getName().equals(record.getName())
                                && !channels.get(i).getId().equals(record.getId())) {
                                isNameRepeat = true;
                                break;
                            }
                        }
                        if (isNameRepeat) {
                            AndroidUtil.showToast(mContext, R.string.room_video_tv_station_name_repeat);
                        } else {
                            // update tv station
                            db.update(record);
                        }
                    } else {
                        // When adding, any stored channel with the same name is a repeat, because
                        // the new record has no id yet.
                        for (int i = 0; i < channels.size(); i++) {
                            if (channels.get(i).getName().equals(record.getName())) {
                                isNameRepeat = true;
                                break;
                            }
                        }
                        if (isNameRepeat) {
                            AndroidUtil.showToast(mContext, R.string.room_video_tv_station_name_repeat);
                        } else {
                            // add tv station
                            String id = UUID.randomUUID().toString();
                            record.setId(id);
                            // A new channel gets this fixed large sort value rather than one
                            // computed from the existing list.
                            record.setSort(999999999);
                            db.add(record);
                        }
                    }
                    // The database is disposed on every path through this branch, including a
                    // rejected duplicate.
                    db.dispose();

                    // After a duplicate name the screen stays open with the entered values, so the
                    // user can choose another name.
                    if (!isNameRepeat) {
                        //设置回调结果
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
                break;
            case R.id.tv_channel_icon:
                // Anchors the popup under the icon, shifted 8dp left and 3dp down after conversion
                // to pixels.
                mPopWindowTVChannelIcon.showAsDropDown(
                    mIcon,
                    -ScreenUtil.dip2px(8.0F),
                    ScreenUtil.dip2px(3.0F));
                break;
            default:
                break;
        }
    }

    /**
     * Runs the checks in order and stops at the first failure, which shows its own toast. An empty
     * channel and a non-numeric channel share one message. Returns true only when all four checks
     * pass.
     */
    private boolean checkInput() {
        boolean isSuccess = false;
        if (AndroidUtil.editIsEmpty(mChannelName)) {
            AndroidUtil.showToast(mContext, R.string.room_video_tv_station_name_empty);
        } else if (!AndroidUtil.checkEditTextInput(mChannelName)) {
            AndroidUtil.showToast(mContext, R.string.room_video_tv_station_name_err);
        } else if (AndroidUtil.editIsEmpty(mChannelValue)) {
            AndroidUtil.showToast(mContext, R.string.room_video_tv_station_err);
        } else if (!isChannelValueNumber()) {
            AndroidUtil.showToast(mContext, R.string.room_video_tv_station_err);
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Integer.parseInt accepts an optional sign and rejects other characters and values outside
     * the int range. So "12" and "-3" pass, while "1a" and "99999999999" fail.
     */
    private boolean isChannelValueNumber() {
        try {
            Integer.parseInt(mChannelValue.getText().toString().trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    //-----------------------PopWindowTVChannelIcon.OnIconChangedListener-----------------------//
    //图标切换
    @Override public void onIconChanged(String name) {
        // Resolves the icon name to a drawable id and records the name for the next save.
        mIcon.setImageResource(AndroidUtil.getDrawableId(mContext, name));
        mIconName = name;
    }
}
