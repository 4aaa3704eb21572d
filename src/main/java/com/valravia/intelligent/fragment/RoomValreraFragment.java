/*
 * Controls one room of a multi-room audio system, with the area and the AuxRoom taken from the
 * fragment arguments. The fragment registers with ValreraHandle as that room's listener. User
 * actions are forwarded to ValreraHandle with the held AuxRoom: power switch, volume bar, play
 * mode, previous, next, play/pause, playlist, pitch dialog and the source drop-down. Callbacks
 * whose room ID and IP match this room update the AuxRoom's source entity and repaint. setStatus
 * is the central repaint: on the UI thread it derives the switch state, input-source look, enabled
 * buttons, program name, play mode, play state and volume from the AuxRoom.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.valrera.protocol.bean.AuxNetRadioTypeEntity;
import cn.com.valrera.protocol.bean.AuxRoomEntity;
import cn.com.valrera.protocol.bean.AuxSourceEntity;
import cn.com.valrera.protocol.net.AuxUdpUnicast;

import com.valrera.AuxRoom;
import com.valrera.ValreraChangeListener;
import com.valrera.ValreraHandle;
import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.dialog.AuxHighLowPitchDialog;
import com.valravia.intelligent.dialog.AuxMusicListDialog;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.MyAppUtil;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.window.ChangeValreraSourceWindow;

import java.util.List;

public class RoomValreraFragment extends BaseFragment implements View.OnClickListener, ValreraChangeListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, ChangeValreraSourceWindow.OnValreraSourceChangeListener {
    /**
     * Source drop-down built on the first tap and reused afterwards, so it keeps the source list
     * the room had at that moment.
     */
    private ChangeValreraSourceWindow dialog;
    private Area mArea;
    /**
     * Room state read by user actions and setStatus; callbacks replace or patch its source entity.
     */
    private AuxRoom auxRoom;

    private CheckBox mSwitch;
    private View mInputLayout;
    private TextView mInputView;
    private ImageView mInputIcon;
    private ImageView mInputImage;
    private ImageView mVolImage;
    private TextView mSongName;
    private SeekBar mVolSeekBar;
    private ImageView mMusicSound;
    private ImageView mMusicPlayMode;
    private ImageView mPlayPrev;
    private ImageView mPlayNext;
    private ImageView mPlayBtn;
    private ImageView mPlayList;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, hence the InflateParams suppression.
        View view = inflater.inflate(R.layout.fram_room_valrera, null);
        Bundle bundle = getArguments();
        mArea = (Area) bundle.getSerializable("info");
        auxRoom = (AuxRoom) bundle.getParcelable("action");

        // If either argument is missing, the fragment has no view and never registers as a
        // listener.
        if (mArea == null || auxRoom == null)
            return null;
        // Both the image container and the room picture are resized the same way before the
        // picture is loaded.
        caclImageSize(view.findViewById(R.id.aux_image_layout));
        ImageView mRoomPic = (ImageView) view.findViewById(R.id.room_pic);
        caclImageSize(mRoomPic);
        MyAppUtil.displayImage(ApplicationContext.getInstance().getImageLoader(), mArea
                .getAreaPic(), mRoomPic, ApplicationContext.getInstance().roomBgOptions);
        mSwitch = (CheckBox) view.findViewById(R.id.switch_cb);
        mInputLayout = view.findViewById(R.id.aux_input_layout);
        mInputView = (TextView) view.findViewById(R.id.aux_input_view);
        mInputIcon = (ImageView) view.findViewById(R.id.aux_input_icon);
        mInputImage = (ImageView) view.findViewById(R.id.aux_input_image);
        mSongName = (TextView) view.findViewById(R.id.aux_song_name);
        mVolSeekBar = (SeekBar) view.findViewById(R.id.aux_vol_seek_bar);
        mVolImage = (ImageView) view.findViewById(R.id.aux_vol_image);
        mMusicSound = (ImageView) view.findViewById(R.id.aux_music_sound);
        mMusicPlayMode = (ImageView) view.findViewById(R.id.aux_music_play_mode);
        mPlayPrev = (ImageView) view.findViewById(R.id.aux_play_prev);
        mPlayNext = (ImageView) view.findViewById(R.id.aux_play_next);
        mPlayBtn = (ImageView) view.findViewById(R.id.aux_play_btn);
        mPlayList = (ImageView) view.findViewById(R.id.aux_music_play_list);

        mInputLayout.setOnClickListener(this);
        mSwitch.setOnCheckedChangeListener(this);
        mVolSeekBar.setOnSeekBarChangeListener(this);
        mMusicPlayMode.setOnClickListener(this);
        mPlayPrev.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mPlayNext.setOnClickListener(this);
        mPlayList.setOnClickListener(this);
        mMusicSound.setOnClickListener(this);

        // Once registered, setStatus paints the initial state from the AuxRoom received in the
        // arguments.
        ValreraHandle.getInstace().setListener(auxRoom, this);
        setStatus();
        return view;
    }

    /**
     * Full screen width by 80 percent of it; for example a 1080 px wide screen gives 1080 by 864
     * (int cast of 864.0).
     */
    private void caclImageSize(View v){
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.width = ScreenUtil.getScreenWidth();;       // 调整控件宽度
        layoutParams.height = (int) (layoutParams.width * 0.8);   // 调整控件的高度，这里是按照宽度的0.8成比例进行缩放
        v.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aux_input_layout:// 输入源
                // Built once; later taps show the same window again.
                if (dialog == null) {
                    dialog = new ChangeValreraSourceWindow(mContext, auxRoom.getSourceList());
                    dialog.setWidth(ScreenUtil.dip2px(78));
                    dialog.setListener(this);
                }
                // Anchored below the input row and shifted 1 dp to the right.
                dialog.showAsDropDown(mInputLayout, ScreenUtil.dip2px(1), 0);
                break;
            case R.id.aux_music_play_mode:
                ValreraHandle.getInstace().setPlayMode(auxRoom);
                break;
            case R.id.aux_play_prev:
                ValreraHandle.getInstace().prevProgram(auxRoom);
                break;
            case R.id.aux_play_next:
                ValreraHandle.getInstace().nextProgram(auxRoom);
                break;
            case R.id.aux_play_btn: {
                // Sends 2 only when a source entity exists and reports play state 1; no source or
                // any other state sends 1. Example: playState 1 sends 2, playState 0 sends 1.
                int state = 2;
                if (auxRoom.getSourceEntity() == null || auxRoom.getSourceEntity().getPlayState() != 1) {
                    state = 1;
                }
                ValreraHandle.getInstace().setPlayState(auxRoom, state);
                break;
            }
            case R.id.aux_music_play_list: {
                // Source IDs 193 through 208 take the first branch. There, device model 8 sends a
                // radio request with fixed arguments and opens no dialog, and any other model
                // opens the list with show type 2. All other source IDs open it with show type 1.
                if (auxRoom.getEntity().getSrcID() >= 193
                        && auxRoom.getEntity().getSrcID() < 209) {

                    // DM858 显示类型
                    if (AuxUdpUnicast.getInstance().getControlDeviceEntity().getDevModel() == 8) {
                        AuxUdpUnicast.getInstance().playDM858Radio(false, 4743804L, 44638118L);
                    } else {
                        AuxMusicListDialog dialog1 = new AuxMusicListDialog(mContext, auxRoom);
                        dialog1.setShowType(2);
                        dialog1.show();
                    }

                } else {
                    AuxMusicListDialog dialog1 = new AuxMusicListDialog(mContext, auxRoom);
                    dialog1.setShowType(1);
                    dialog1.show();
                }
                break;
            }
            case R.id.aux_music_sound: {
                AuxHighLowPitchDialog dialog1 = new AuxHighLowPitchDialog(mContext, auxRoom);
                dialog1.show();
                break;
            }

            default:
                break;
        }

    }

    /**
     * Progress during a drag is ignored; the volume is sent once, from onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The mute icon follows the seek bar's new progress.
        mVolImage.setImageResource(seekBar.getProgress() == 0 ? R.drawable.aux_music_volume_close : R.drawable.aux_music_volume);
        ValreraHandle.getInstace().setVolume(auxRoom.getEntity(), seekBar.getProgress());
    }

    /**
     * This also fires when setStatus calls setChecked with a different value, so a power state
     * reported by the room is sent back through setPower.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 开关
        ValreraHandle.getInstace().setPower(auxRoom.getEntity(), isChecked);
    }

    @Override
    public void onRoomOffline(AuxRoom auxRoom) {
    }

    @Override
    public void onRoomChange(AuxRoom auxRoom) {
        // Rooms are matched on both room ID and IP; the parameter shadows the field, hence
        // this.auxRoom on the left side.
        if (this.auxRoom.getEntity().getRoomID() == auxRoom.getEntity().getRoomID()
                && this.auxRoom.getEntity().getRoomIP().equals(auxRoom.getEntity().getRoomIP())) {
            setStatus();
        }

    }

    /**
     * Stored without any room ID or IP check, so any radio list delivered to this listener
     * replaces the room's list.
     */
    @Override
    public void onRadioList(List<AuxNetRadioTypeEntity> netRadioTypeEntities) {
        // 网络电台
        auxRoom.setRadioList(netRadioTypeEntities);
    }

    @Override
    public void onPlayState(AuxSourceEntity sourceEntity, int state, int roomId, String ip) {
        // Takes the callback's source entity but repaints only the play button, not the whole
        // status.
        if (auxRoom.getEntity().getRoomID() == roomId && auxRoom.getEntity().getRoomIP().equals(ip)) {
            auxRoom.setSourceEntity(sourceEntity);
            showPlayState(state);
        }

    }

    @Override
    public void onPlayMode(AuxSourceEntity sourceEntity, int mode, int roomId, String ip) {
        // The mode argument is not read; setStatus takes the shown mode from the stored source
        // entity.
        if (auxRoom.getEntity().getRoomID() == roomId && auxRoom.getEntity().getRoomIP().equals(ip)) {
            auxRoom.setSourceEntity(sourceEntity);
            setStatus();
        }

    }

    @Override
    public void onProgramName(AuxSourceEntity sourceEntity, String name, int roomId, String ip) {
        if (auxRoom.getEntity().getRoomID() == roomId && auxRoom.getEntity().getRoomIP().equals(ip)) {
            // Only the name is copied, into the source entity already held, if there is one.
            if (auxRoom.getSourceEntity() == null) {
                auxRoom.setSourceEntity(sourceEntity);
            } else {
                auxRoom.getSourceEntity().setProgramName(sourceEntity.getProgramName());
            }
            setStatus();
        }

    }

    /**
     * Its body goes through runOnUiThread, so the view updates run on the UI thread whichever
     * thread the caller is on.
     */
    private void setStatus() {
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AuxRoomEntity mRoomEntity = auxRoom.getEntity();
                // Checked only for on/off state 1; any other value clears the switch.
                if (mRoomEntity.getoNOffState() == 1) {
                    mSwitch.setChecked(true);
                } else {
                    mSwitch.setChecked(false);
                }
                List<AuxSourceEntity> sourceEntities = auxRoom.getSourceList();
                AuxSourceEntity sourceEntity = auxRoom.getSourceEntity();
                // When no source is held yet, the one whose ID equals the room's srcID is adopted;
                // with duplicate IDs the last match wins, since the loop does not stop.
                if (sourceEntity == null && !ListUtils.isEmpty(sourceEntities)) {
                    for (int i = 0; i < sourceEntities.size(); i++) {
                        if (mRoomEntity.getSrcID() == sourceEntities.get(i).getSourceID()) {
                            auxRoom.setSourceEntity(sourceEntities.get(i));
                        }
                    }
                }
                // The local sourceEntity was read before that lookup, so a source adopted just now
                // drives play mode and play state only from the next setStatus on.
                showMethods(mRoomEntity.getSrcID());
                // The room's source name is shown first, then replaced by the entity's program
                // name when srcID is above 208 and that name is not empty.
                showProgramName(auxRoom.getEntity().getRoomSrcName());
                if (null != sourceEntity) {
                    showPlayModel(sourceEntity.getPlayMode());
                    showPlayState(sourceEntity.getPlayState());
                    if (mRoomEntity.getSrcID() > 208 && !TextUtils.isEmpty(auxRoom.getSourceEntity().getProgramName())) {
                        showProgramName(auxRoom.getSourceEntity().getProgramName());
                    }
                }
                showVol();
            }
        });

    }

    /**
     * Device models 7 and 8 follow their own rule: source 129, or 193 on model 8, enables the
     * playback buttons and leaves the icons as they are, and every other source gets the DVD look.
     */
    private void showMethods(int InputSource) {
        int devModel = AuxUdpUnicast.getInstance().getControlDeviceEntity().getDevModel();
        if (devModel == 8 || devModel == 7) {

            if (InputSource == 129) {
                actionEnabled(true);
            } else if (InputSource == 193 && devModel == 8) { // 网络电台
                actionEnabled(true);
            } else {
                dvd_show();
            }
        } else {
            // Exact IDs are matched first, and the range checks below can then override the look.
            // For example, 210 matches no case but is above 208 and gets sdusb_show; 1 and 129
            // only enable the buttons.
            switch (InputSource) {
                case 81:
                    aux_Show();
                    break;
                case 82:
                    aux_Show();
                    break;

                case 65:
                    dvd_show();
                    break;
                case 161:
                    dvd_show();
                    break;
                case 1:
                    actionEnabled(true);
                    break;
                case 129:
                    actionEnabled(true);
                    break;
                default:
                    break;
            }
            // The bounds are strict, so 208, 192 and 176 fall in no range and keep whatever the
            // switch set.
            if (InputSource > 208) { // SD卡或U盘
                sdusb_show();
            } else if (InputSource < 208 && InputSource > 192) {
                net_radio_Show();
            } else if (InputSource < 192 && InputSource > 176) {
                net_music_Show();
            }
        }

    }

    private void showVol() {
        showMute();
        // Setting progress in code does not call onStopTrackingTouch, so repainting the volume
        // sends nothing back to the room.
        mVolSeekBar.setProgress(auxRoom.getEntity().getVolumeID());
    }

    /**
     * 显示静音
     */
    private void showMute() {
        if (auxRoom.getEntity().getVolumeID() == 0) {
            mVolImage.setImageResource(R.drawable.aux_music_volume_close);

        } else {
            mVolImage.setImageResource(R.drawable.aux_music_volume);
        }
    }

    // DVD
    private void dvd_show() {
        actionEnabled(false);
        mInputIcon.setImageResource(R.drawable.aux_small_dvd);
        mInputView.setText(auxRoom.getEntity().getRoomSrcName());
        mInputImage.setImageResource(R.drawable.aux_big_dvd);
    }

    // SDUSB
    private void sdusb_show() {
        actionEnabled(true);
        mInputIcon.setImageResource(R.drawable.aux_small_usb);
        mInputView.setText(auxRoom.getEntity().getRoomSrcName());
        mInputImage.setImageResource(R.drawable.aux_big_usb);
    }

    // 数码
    private void net_music_Show() {
        // This look and net_radio_Show trim the room's source name; the other looks show it
        // untrimmed.
        actionEnabled(false);
        mInputIcon.setImageResource(R.drawable.aux_small_music);
        mInputView.setText(auxRoom.getEntity().getRoomSrcName().trim());
        mInputImage.setImageResource(R.drawable.aux_big_music);
    }

    // AUX
    private void aux_Show() {
        actionEnabled(false);
        mInputIcon.setImageResource(R.drawable.aux_small_aux);
        mInputView.setText(auxRoom.getEntity().getRoomSrcName());
        mInputImage.setImageResource(R.drawable.aux_big_aux);
    }

    // 网络电台
    private void net_radio_Show() {
        actionEnabled(true);
        mInputIcon.setImageResource(R.drawable.aux_small_video);
        mInputView.setText(auxRoom.getEntity().getRoomSrcName().trim());
        mInputImage.setImageResource(R.drawable.aux_big_video);
    }

    /**
     * Only these five playback buttons follow the source; the power switch, volume bar, pitch
     * button and source row are not touched here.
     */
    private void actionEnabled(boolean enabled) {
        mMusicPlayMode.setEnabled(enabled);
        mPlayPrev.setEnabled(enabled);
        mPlayNext.setEnabled(enabled);
        mPlayBtn.setEnabled(enabled);
        mPlayList.setEnabled(enabled);
    }

    private void showProgramName(final String programName) {
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (TextUtils.isEmpty(programName)) {
                    // Placeholder text used when the program name is null or empty.
                    mSongName.setText("\u6682\u65e0\u8282\u76ee");
                } else {
                    mSongName.setText(programName);
                }
            }
        });
    }

    private void showPlayModel(final int playModelValue) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Modes 1 and 2 share one icon; values outside 1 to 5 leave the current icon
                // unchanged.
                if (playModelValue == 1) {
                    mMusicPlayMode.setImageResource(R.drawable.aux_music_mode_only_one_selector);
                } else if (playModelValue == 2) {
                    mMusicPlayMode.setImageResource(R.drawable.aux_music_mode_only_one_selector);
                } else if (playModelValue == 3) {
                    mMusicPlayMode.setImageResource(R.drawable.aux_music_mode_order_selector);
                } else if (playModelValue == 4) {
                    mMusicPlayMode.setImageResource(R.drawable.aux_music_mode_list_loop_selector);
                } else if (playModelValue == 5) {
                    mMusicPlayMode.setImageResource(R.drawable.aux_music_mode_random_selector);
                }
            }
        });
    }

    private void showPlayState(final int playStateValue) {
        // Uses getActivity instead of mContext and skips the update while the fragment has no
        // activity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // State 1 shows the stop icon, matching the play button sending 2 in that
                    // state.
                    if (playStateValue == 1) {
                        mPlayBtn.setImageResource(R.drawable.aux_music_stop);
                    } else {
                        mPlayBtn.setImageResource(R.drawable.aux_music_play);
                    }
                }
            });
        }
    }

    @Override
    public void onValreraSourceChanged(AuxSourceEntity sourceInfoEntity) {
        // The chosen source is only passed to the handler here; this method changes no view
        // itself.
        ValreraHandle.getInstace().setAudioSource(auxRoom, sourceInfoEntity);
    }

}
