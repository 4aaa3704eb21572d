/*
 * Lets the user adjust the treble and bass of an AuxRoom's entity on two seek bars, each limited
 * to -10..10. On creation the window is stretched to screen width, and both bars and their dB
 * labels are filled from the entity. Dragging alone changes nothing; only when a drag ends is the
 * value written to the entity, the bars and labels reloaded from it, and both values sent through
 * the ValreraHandle singleton.
 */
package com.valravia.intelligent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valrera.AuxRoom;
import com.valrera.ValreraHandle;
import com.valravia.intelligent.R;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.CustomSeekBar;

/**
 * 音响高低音调整弹框
 *
 */

public class AuxHighLowPitchDialog extends Dialog implements CustomSeekBar.OnCustomSeekBarChangeListener {
    private Context mContext;
    private TextView mHighTextView;
    private CustomSeekBar mHighSeekBar;
    private TextView mLowTextView;
    private CustomSeekBar mLowSeekBar;
    /**
     * Holds the room whose entity both supplies the shown values and stores each released value.
     */
    private AuxRoom mAuxRoom;

    public AuxHighLowPitchDialog(Context context, AuxRoom auxRoom) {
        super(context, R.style.ConfirmDialog);
        this.mContext = context;
        this.mAuxRoom = auxRoom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_valrera_high_low_pitch);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtil.getScreenWidth();
        dialogWindow.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        dialogWindow.setAttributes(lp);
        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViewAndListenerAndData();
    }

    private void initViewAndListenerAndData() {
        mHighSeekBar = findViewById(R.id.valrera_high_pitch_cpb);
        mLowSeekBar = findViewById(R.id.valrera_low_pitch_cpb);
        mHighTextView = findViewById(R.id.valrera_high_pitch);
        mLowTextView = findViewById(R.id.valrera_low_pitch);
        // The range is set here, before setValue applies the stored pitches to the bars.
        mHighSeekBar.setMinMaxVal(-10,10);
        mLowSeekBar.setMinMaxVal(-10,10);
        mHighSeekBar.setOnSeekBarChangeListener(this);
        mLowSeekBar.setOnSeekBarChangeListener(this);
        setValue();
    }

    private void setValue(){
        mHighSeekBar.setProgress(mAuxRoom.getEntity().getHighPitch());
        mLowSeekBar.setProgress(mAuxRoom.getEntity().getLowPitch());
        // Labels carry a db suffix, so a stored high pitch of 3 reads as 3db.
        mHighTextView.setText(mAuxRoom.getEntity().getHighPitch()+"db");
        mLowTextView.setText(mAuxRoom.getEntity().getLowPitch()+"db");
    }

    @Override
    public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(CustomSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(CustomSeekBar seekBar) {
        // Both bars share this listener, so the reference decides which pitch is updated.
        if(seekBar==mHighSeekBar){
            mAuxRoom.getEntity().setHighPitch(seekBar.getProgress());
        }else if(seekBar==mLowSeekBar){
            mAuxRoom.getEntity().setLowPitch(seekBar.getProgress());
        }
        setValue();
        // Both pitches are always sent together, so releasing the high bar also resends the
        // unchanged low value.
        ValreraHandle.getInstace().setHighLowPitch(mAuxRoom.getEntity().getHighPitch(),mAuxRoom.getEntity().getLowPitch());
    }
}
