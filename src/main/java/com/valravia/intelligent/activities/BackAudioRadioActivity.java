/*
 * Shows the cloud radio stations of one background-audio device as themed tabs, and shows and
 * controls what that device is playing. onCreate binds the views, then getData asks the device for
 * its "getradio" list and builds the tab pages, while getStatus redraws the controls from the
 * state in RoomBackAudioFragment.mTpdExtend, which this screen shares with the room fragment. Each
 * control action first updates that shared state and the buttons, then sends a command through
 * ICSControl.ctrlTpd, and most actions re-query "getplayinginfo" on success. A Handler-posted
 * runnable keeps both screens in sync; user actions push it 10 seconds out, and onResume runs it
 * at once.
 */
package com.valravia.intelligent.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.BackAudioRadioAdapter;
import com.valravia.intelligent.adapter.BackAudioRadioAdapter.BackAudioRadio;
import com.valravia.intelligent.adapter.BackAudioRadioAdapter.BackAudioRadioGroup;
import com.valravia.intelligent.api.ICSAsyncTaskManager.AsyncTaskListener;
import com.valravia.intelligent.dialog.ChangeVolumeDialog;
import com.valravia.intelligent.fragment.RoomBackAudioFragment;
import com.valravia.intelligent.model.Tpd;
import com.valravia.intelligent.model.ics.ICSTpdStatus;
import com.valravia.intelligent.model.ics.ICSTpdStatus.ICSTpdDevStatus;
import com.valravia.intelligent.model.ics.ICSTpdStatus.ICSTpdInfo;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 背景音乐-电台门户
 */
public class BackAudioRadioActivity extends BaseActivity implements OnClickListener,
        ChangeVolumeDialog.OnVerticalSeekBarChangeListener {
    /**
     * Set in onCreate and read through getInstance. onDestroy clears it only while it still points
     * at this activity, so an older instance being destroyed after a newer one was created does
     * not wipe the newer reference.
     */
    public static BackAudioRadioActivity instance;

    private ViewPager mPager;
    private PagerSlidingTabStrip mTabs;
    private BackAudioRadioAdapter mAdapter;
    private TextView title;
    /**
     * Device passed in the "info" extra; it must be present, since its id is sent with every query
     * and command and is matched against devid in each status reply.
     */
    private Tpd mDevice;
    // 电台分组
    private List<BackAudioRadioGroup> mList = new ArrayList<BackAudioRadioGroup>();
    private TextView name, singer;
    /**
     * The play field is the stop_music view, which pauses when tapped, and openStop resumes;
     * musicPlay and musicPause show exactly one of the two.
     */
    private ImageView prev, play, next, vol, openStop, openPrev, openNext, openVol, musicPic;
    /**
     * bgmFmClose is the music control bar and bgmFmOpen the FM bar; getStatus and playPower show
     * one of them and hide the other.
     */
    private View bgmFmOpen, bgmFmClose;
    private TextView fmNum;
    /**
     * Created with the thread that constructs the activity, so selStatusRun runs on the UI thread
     * and can touch views.
     */
    private Handler mHandler = new Handler();
    private ImageLoader mImageLoager = ApplicationContext.getInstance().getImageLoader();
    private ChangeVolumeDialog changeVolumeDialog;
    /**
     * Periodic resync: refreshSelStatusRun first re-arms this runnable 10 seconds later, so once
     * started it repeats until its callbacks are removed or the activity is finishing. It then
     * asks the room fragment, if present, to refresh, and getStatus re-applies the shared state
     * here. If getStatus finishes the activity, the copy already queued still runs once, and its
     * own refreshSelStatusRun then sees isFinishing and stops the cycle.
     */
    Runnable selStatusRun = new Runnable() {
        @Override
        public void run() {
            refreshSelStatusRun();
            if (RoomBackAudioFragment.getInstance() != null) {
                RoomBackAudioFragment.getInstance().refreshSelStatus();
            }
            getStatus();


        }

    };

    public static BackAudioRadioActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_back_audio_radio);
        onBack();
        setTitleText(R.string.room_backaudio_input_radio);
        title = (TextView)findViewById(R.id.title_text);
        title.setTextColor(getResources().getColor(R.color.color_2e3135));
        // Published before the network calls below, so other screens can reach this activity while
        // its replies are pending.
        instance = this;
        mDevice = (Tpd)getIntent().getSerializableExtra("info");

        name=(TextView)findViewById(R.id.name_music);
        singer=(TextView)findViewById(R.id.singer_music);
        musicPic=(ImageView)findViewById(R.id.iv_music);
        prev=(ImageView)findViewById(R.id.prev_music);
        play=(ImageView)findViewById(R.id.stop_music);
        next=(ImageView)findViewById(R.id.next_music);
        vol=(ImageView)findViewById(R.id.vol_music);
        bgmFmClose=findViewById(R.id.ll_backaudio);
        bgmFmOpen=findViewById(R.id.ll_backaudio1);
        openStop=(ImageView)findViewById(R.id.stop1_music);
        openPrev=(ImageView)findViewById(R.id.prev1_music);
        openNext=(ImageView)findViewById(R.id.next1_music);
        openVol=(ImageView)findViewById(R.id.vol1_music);
        fmNum=(TextView)findViewById(R.id.tv_fm);
        mTabs = (PagerSlidingTabStrip)findViewById(R.id.music_tabs);
        mPager = (ViewPager)findViewById(R.id.music_pager);

        // All eight buttons share onClick, which dispatches on the view id.
        prev.setOnClickListener(this);
        play.setOnClickListener(this);
        next.setOnClickListener(this);
        vol.setOnClickListener(this);
        openStop.setOnClickListener(this);
        openPrev.setOnClickListener(this);
        openNext.setOnClickListener(this);
        openVol.setOnClickListener(this);

        // getData asks the device for its station list, while getStatus draws from the shared
        // cached state without waiting for any reply.
        getData();
        getStatus();
    }

    private void getData() {
        // Asks for "getradio" status, picks the reply entry whose devid equals this device's id,
        // then its queryinfo entry with cmd "getradio", and parses that entry's tpdinfo as a JSON
        // array of groups. For example [{"theme":"News","list":[{"name":"A","picurl":"..."}]}]
        // yields one group titled News holding one radio named A. A missing theme or list leaves
        // that field unset, but the group is still added. A failure reply is ignored, so no tabs
        // appear.
        ICSControl.getTpdStatus(mContext, mDevice.getTpdId(), new AsyncTaskListener() {

            @Override
            public void onSuccessListener(Object object) {
                // Cleared first so a repeated reply replaces the groups instead of appending to
                // them.
                mList.clear();
                ICSTpdStatus status =(ICSTpdStatus)object;
                List<ICSTpdDevStatus> infos = status.getInfo();
                if(!ListUtils.isEmpty(infos))
                {
                    for (int i = 0; i < infos.size(); i++)
                    {
                        if (infos.get(i).getDevid() == mDevice.getTpdId())
                        {
                            List<ICSTpdInfo> devInfos = infos.get(i).getQueryinfo();
                            if (!ListUtils.isEmpty(devInfos))
                            {
                                for (int j = 0; j < devInfos.size(); j++) {
                                    ICSTpdInfo devInfo = devInfos.get(j);
                                    if (devInfo != null && !TextUtils.isEmpty(devInfo.getCmd()))
                                    {
                                        if (devInfo.getCmd().equals("getradio"))
                                        {
                                            String cmd = devInfo.getTpdinfo();
                                            if (!TextUtils.isEmpty(cmd))
                                            {
                                                // A JSONException stops parsing; groups added before
                                                // the bad element are kept, and the rest are
                                                // dropped.
                                                try {
                                                    JSONArray jsonArray = new JSONArray(cmd);
                                                    for (int j2 = 0; j2 < jsonArray
                                                            .length(); j2++) {
                                                        BackAudioRadioGroup groups = new BackAudioRadioGroup();
                                                        JSONObject jsonObject = jsonArray
                                                                .getJSONObject(j2);
                                                        if (!jsonObject.isNull("theme")) {
                                                            groups.setTitle(jsonObject.getString("theme"));
                                                        }
                                                        if (!jsonObject.isNull("list")) {
                                                            List<BackAudioRadio> radios = new ArrayList<BackAudioRadio>();
                                                            JSONArray array = jsonObject.getJSONArray("list");
                                                            for (int i2 = 0; i2 < array.length(); i2++) {
                                                                JSONObject object2 = array
                                                                        .getJSONObject(i2);
                                                                BackAudioRadio radio = new BackAudioRadio();
                                                                if (!object2.isNull("name")) {
                                                                    radio.setName(object2.getString("name"));
                                                                }
                                                                if (!object2.isNull("picurl")) {
                                                                    // The picture URL is passed through
                                                                    // JavaUtil.decode2Str before it is stored.
                                                                    radio.setPicurl(JavaUtil.decode2Str(object2.getString("picurl")));
                                                                }
                                                                radios.add(radio);
                                                            }
                                                            groups.setList(radios);
                                                        }
                                                        mList.add(groups);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
                // Pages and tabs are wired only when at least one group was parsed.
                // PagerSlidingTabStrip reads its tabs from the pager's adapter, so setViewPager
                // must follow setAdapter.
                if (!ListUtils.isEmpty(mList)) {
                    mAdapter = new BackAudioRadioAdapter(mContext,
                            getSupportFragmentManager(), mList);
                    mPager.setAdapter(mAdapter);
                    mTabs.setViewPager(mPager);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailListener(Object errorObject) {

            }
        }, "getradio", null);
    }

    private void getStatus(){
        // Reads only the shared mTpdExtend. A setdevstat other than 1 closes the screen, but
        // finish only schedules the close, so the view updates below still run.
        if(!(RoomBackAudioFragment.mTpdExtend.getSetdevstat()==1)){
            finish();
        }
        // An empty or null bgmpresent shows the music bar in paused state. "fm" shows the FM bar
        // with the label "<fm text>\t<frequency>". Any other value, such as the cloudmusic,
        // localmusic or aux set by getMusic, shows the music bar, redraws the track, and sets the
        // play button from bgmMusicSate. An empty bgmMusicSate leaves the buttons as they were.
        if (!TextUtils.isEmpty(RoomBackAudioFragment.mTpdExtend.getBgmpresent()))
        {
            if(!RoomBackAudioFragment.mTpdExtend.getBgmpresent().equals("fm")){
                bgmFmOpen.setVisibility(View.GONE);
                bgmFmClose.setVisibility(View.VISIBLE);
                setData();
                if(!TextUtils.isEmpty(RoomBackAudioFragment.mTpdExtend.getBgmMusicSate()))
                {
                    if(RoomBackAudioFragment.mTpdExtend.getBgmMusicSate().equals("playing")){
                        musicPlay();
                    }else{
                        musicPause();
                    }
                }
            }else{
                bgmFmClose.setVisibility(View.GONE);
                bgmFmOpen.setVisibility(View.VISIBLE);
                fmNum.setText(getString(R.string.room_backaudio_input_fm)+"\t"+RoomBackAudioFragment.mTpdExtend.getFm());
            }
        }else{
            bgmFmOpen.setVisibility(View.GONE);
            bgmFmClose.setVisibility(View.VISIBLE);
            musicPause();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_music:
                musicPrev();
                break;

            // The stop_music view is the one shown while playing, so tapping it pauses;
            // stop1_music is shown while paused and resumes.
            case R.id.stop_music:
                stopPower();
                break;

            case R.id.next_music:
                musicNext();
                break;

            case R.id.prev1_music:
                fmPrev();
                break;

            case R.id.stop1_music:
                openPower();
                break;

            case R.id.next1_music:
                fmNext();
                break;

            case R.id.vol_music:
                volDialog();
                break;
            case R.id.vol1_music:
                volDialog();
                break;

            default:
                break;
        }
    }

    //上一首
    private void musicPrev(){
        // The playing state is shown before the device answers; a successful "playcmd" "prev" then
        // triggers getMusic to fetch the new track's details.
        refreshSelStatusRun();
        musicPlay();
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new AsyncTaskListener() {

            @Override
            public void onSuccessListener(Object object) {
                getMusic();
            }

            @Override
            public void onFailListener(Object errorObject) {

            }
        }, "playcmd", "prev");
    }

    //下一首
    private void musicNext(){
        // Same flow as musicPrev, sending "next" instead.
        refreshSelStatusRun();
        musicPlay();
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new AsyncTaskListener() {

            @Override
            public void onSuccessListener(Object object) {
                getMusic();
            }

            @Override
            public void onFailListener(Object errorObject) {

            }
        }, "playcmd", "next");
    }

    //下一频率
    private void fmNext(){
        // RoomBackAudioFragment.fmSum is a static index into bgmlist, shared with the room
        // fragment, and wraps at the end: with 3 entries, 2 steps to 3, which equals the size and
        // becomes 0. The range check skips the send for an index that was already out of range,
        // for example 5 with 3 entries becomes 6. A valid step sends "playlocalfm" with no
        // listener, then updates the label and the shared fm. An empty list does nothing.
        refreshSelStatusRun();
        if (!ListUtils.isEmpty(RoomBackAudioFragment.mTpdExtend.getBgmlist())) {
            RoomBackAudioFragment.fmSum++;
            if (RoomBackAudioFragment.fmSum == RoomBackAudioFragment.mTpdExtend.getBgmlist().size()) {
                RoomBackAudioFragment.fmSum = 0;
            }
            if (RoomBackAudioFragment.fmSum >= 0 && RoomBackAudioFragment.fmSum < RoomBackAudioFragment.mTpdExtend.getBgmlist().size()) {
                ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "playlocalfm", RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
                fmNum.setText(getString(R.string.room_backaudio_input_fm) + "\t" + RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
                RoomBackAudioFragment.mTpdExtend.setFm(RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
            }
        }
    }

    //上一频率
    private void fmPrev(){
        // Wraps backwards: with 3 entries, 0 steps to -1 and becomes 2. An index already past the
        // end, such as 7 with 3 entries, becomes 6, fails the check, and nothing is sent.
        refreshSelStatusRun();
        if (!ListUtils.isEmpty(RoomBackAudioFragment.mTpdExtend.getBgmlist())) {
            RoomBackAudioFragment.fmSum--;
            if (RoomBackAudioFragment.fmSum == -1) {
                RoomBackAudioFragment.fmSum = RoomBackAudioFragment.mTpdExtend.getBgmlist().size() - 1;
            }
            if (RoomBackAudioFragment.fmSum >= 0 && RoomBackAudioFragment.fmSum < RoomBackAudioFragment.mTpdExtend.getBgmlist().size()) {
                ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "playlocalfm", RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
                fmNum.setText(getString(R.string.room_backaudio_input_fm) + "\t" + RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
                RoomBackAudioFragment.mTpdExtend.setFm(RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
            }
        }
    }

    //音量弹窗
    private void volDialog(){
        // A new dialog is built on each tap and starts at the shared volume. This activity is its
        // listener, so the value is sent only when the drag ends, in onStopTrackingTouch.
        changeVolumeDialog = new ChangeVolumeDialog(mContext, com.valravia.intelligent.R.style.ConfirmDialog);
        changeVolumeDialog.setOnSeekBarChangeListener(this);
        changeVolumeDialog.pro=RoomBackAudioFragment.mTpdExtend.getBgmVol();
        changeVolumeDialog.setLoaction(0,180);
        changeVolumeDialog.show();
    }

    //播放
    private void musicPlay(){
        // Changes only the buttons and the shared state; the matching device command is sent by
        // the caller.
        openStop.setVisibility(View.GONE);
        play.setVisibility(View.VISIBLE);
        RoomBackAudioFragment.mTpdExtend.setBgmMusicSate("playing");
    }

    //暂停
    private void musicPause(){
        // Same as musicPlay, for the paused state.
        play.setVisibility(View.GONE);
        openStop.setVisibility(View.VISIBLE);
        RoomBackAudioFragment.mTpdExtend.setBgmMusicSate("pause");
    }

    public void stopPower(){
        // Sends "pause" with no listener, so no playing-info re-query follows; the 10-second
        // resync reconciles the state later.
        refreshSelStatusRun();
        musicPause();
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "playcmd", "pause");
    }

    public void openPower(){
        // Sends "resume"; on success getMusic refreshes the track details.
        refreshSelStatusRun();
        musicPlay();
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new AsyncTaskListener() {

            @Override
            public void onSuccessListener(Object object) {
                getMusic();
            }

            @Override
            public void onFailListener(Object errorObject) {

            }
        }, "playcmd", "resume");
    }

    public void playPower(){
        // Public entry for starting a station. The caller must already have stored the chosen
        // radio in mTpdExtend, since its singer and name are read here. The FM bar gives way to
        // the music bar, and the stored radio is drawn at once.
        refreshSelStatusRun();
        if(bgmFmOpen.getVisibility()==View.VISIBLE){
            bgmFmOpen.setVisibility(View.GONE);
            bgmFmClose.setVisibility(View.VISIBLE);
        }
        musicPlay();
        // The "playcloudradio" arguments go in this order: singer first, then name.
        List<Object> objects = new  ArrayList<Object>();
        objects.add(RoomBackAudioFragment.mTpdExtend.getBackAudioRadio().getSinger());
        objects.add(RoomBackAudioFragment.mTpdExtend.getBackAudioRadio().getName());
        setData();
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new AsyncTaskListener() {

            @Override
            public void onSuccessListener(Object object) {
                getMusic();
            }

            @Override
            public void onFailListener(Object errorObject) {

            }
        }, "playcloudradio", objects);
    }

    private void getMusic(){//获取正在播放的信息
        // Asks for "getplayinginfo" and parses the matching tpdinfo as [kind, details]. For
        // "cloudmusic", details needs more than 2 entries: name, picture URL, singer; for example
        // ["cloudmusic",["Song","u","Artist"]]. For "localmusic", it needs more than 1 entry;
        // index 0 is the name, index 1 is not read, index 2 is the singer if present, and no
        // picture is set. For "aux", name and singer are both "aux". Each match replaces the
        // shared radio and bgmpresent. Elements are cast to String, so they must be JSON strings.
        ICSControl.getTpdStatus(mContext, mDevice.getTpdId(), new AsyncTaskListener() {

            @Override
            public void onSuccessListener(Object object) {
                ICSTpdStatus status =(ICSTpdStatus)object;
                List<ICSTpdDevStatus> infos = status.getInfo();
                if(!ListUtils.isEmpty(infos))
                {
                    for (int i = 0; i < infos.size(); i++)
                    {
                        if (infos.get(i).getDevid() == mDevice.getTpdId())
                        {
                            List<ICSTpdInfo> devInfos = infos.get(i).getQueryinfo();
                            if (!ListUtils.isEmpty(devInfos))
                            {
                                for (int j = 0; j < devInfos.size(); j++) {
                                    ICSTpdInfo devInfo = devInfos.get(j);
                                    if (devInfo != null && !TextUtils.isEmpty(devInfo.getCmd()))
                                    {
                                        if (devInfo.getCmd().equals("getplayinginfo"))
                                        {
                                            String cmd = devInfo.getTpdinfo();
                                            if (!TextUtils.isEmpty(cmd))
                                            {
                                                try {
                                                    JSONArray jsonArray = new JSONArray(cmd);
                                                    if(jsonArray.length()>0){
                                                        String kind = (String) jsonArray.get(0);
                                                        if(kind.equals("cloudmusic")){
                                                            JSONArray array =jsonArray.getJSONArray(1);
                                                            if(array.length()>2){
                                                                BackAudioRadio radio = new BackAudioRadio();
                                                                radio.setName((String)array.get(0));
                                                                radio.setPicurl(JavaUtil.decode2Str(((String)array.get(1))));
                                                                radio.setSinger((String)array.get(2));
                                                                RoomBackAudioFragment.mTpdExtend.setBackAudioRadio(radio);
                                                                RoomBackAudioFragment.mTpdExtend.setBgmpresent("cloudmusic");
                                                            }
                                                        }
                                                        if(kind.equals("localmusic")){
                                                            JSONArray array =jsonArray.getJSONArray(1);
                                                            if(array.length()>1){
                                                                BackAudioRadio radio = new BackAudioRadio();
                                                                radio.setName((String)array.get(0));
                                                                radio.setSinger(array.length()>2 ? (String)array.get(2) : null);
                                                                RoomBackAudioFragment.mTpdExtend.setBackAudioRadio(radio);
                                                                RoomBackAudioFragment.mTpdExtend.setBgmpresent("localmusic");
                                                            }
                                                        }
                                                        if(kind.equals("aux")){
                                                            BackAudioRadio radio = new BackAudioRadio();
                                                            radio.setName("aux");
                                                            radio.setSinger("aux");
                                                            RoomBackAudioFragment.mTpdExtend.setBackAudioRadio(radio);
                                                            RoomBackAudioFragment.mTpdExtend.setBgmpresent("aux");
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                                // Runs once per matching device reply, even when no kind matched,
                                // and redraws from whatever radio is stored. Play state and bar
                                // visibility are not changed here.
                                setData();
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailListener(Object errorObject) {
                // A failed query marks the shared state as paused, but the buttons keep their look
                // until the next getStatus.
                RoomBackAudioFragment.mTpdExtend.setBgmMusicSate("pause");
            }
        }, "getplayinginfo", null);
    }

    //设置信息
    private void setData(){
        // With no radio stored, the name, singer and picture keep their previous content.
        BackAudioRadio radio = RoomBackAudioFragment.mTpdExtend.getBackAudioRadio();
        if(radio==null){
            return;
        }
        name.setText(radio.getName());
        singer.setText(radio.getSinger());
        // The image loader loads the picture using the application's tpdBgOptions.
        mImageLoager.displayImage(radio.getPicurl(), musicPic, ApplicationContext.getInstance().tpdBgOptions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes as soon as the screen returns, which also restarts the 10-second cycle.
        straightRefreshSelStatusRun();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 马上发起刷新
     */
    public void straightRefreshSelStatusRun() {
        // Removing first keeps at most one queued copy of the runnable; nothing is posted once the
        // activity is finishing.
        mHandler.removeCallbacks(selStatusRun);
        if (null == mContext || isFinishing()) {
            return;
        }
        mHandler.post(selStatusRun);
    }

    /**
     * 10S后发起刷新
     */
    public void refreshSelStatusRun() {
        // Every call pushes the next resync 10000 ms out, so a resync from stale shared state does
        // not run right after a user action.
        mHandler.removeCallbacks(selStatusRun);
        if (null == mContext || isFinishing()) {
            return;
        }
        mHandler.postDelayed(selStatusRun, 10000);
    }

    /**
     * Left empty so no volume is sent while dragging.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The final slider value is stored in the shared state and sent once as "setvolume", and
        // then the resync timer is re-armed.
        int vol=seekBar.getProgress();
        RoomBackAudioFragment.mTpdExtend.setBgmVol(vol);
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "setvolume", vol);
        refreshSelStatusRun();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancels any queued resync while the slider is held, so a refresh cannot run mid-drag;
        // onStopTrackingTouch re-arms it.
        mHandler.removeCallbacks(selStatusRun);
    }
}
