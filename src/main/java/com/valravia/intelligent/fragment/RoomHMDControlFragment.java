/*
 * Shows a remote-control panel for the box found for one area, sending each button press as a
 * command to that box and, when the matching ability is stored for the area's linked device, as a
 * second command to that device. onCreateView loads the box, the device id and its control
 * abilities from the local databases, then init wires the views to this fragment's click and touch
 * handlers. While the fragment is visible, selStatusRun polls the box's power state and player
 * info, and the status calls re-arm it 5 seconds later through refreshSelStatusRun. The fields
 * hmdStartState, startStu, getapk and mode link the open, film and series buttons to the status
 * parsing that follows a power-on.
 */
package com.valravia.intelligent.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.db.TpdDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.Tpd;
import com.valravia.intelligent.model.ics.ICSTpdStatus;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.LogUtil;
import com.valravia.intelligent.widget.PopWindowHmdVideoList;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 盒子控制界面
 */
public class RoomHMDControlFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    private TextView videoOpen, videoMovie, videoTeleplay;
    private Button videoOk, videoUp, videoDown, videoLeft, videoRight;
    private Button ctrlPlus, ctrlReduce;
    private TextView ctrlMenu, ctrlHome, ctrlBack;
    private Button hmdShowPop;
    private TextView hmdStatusText;
    /**
     * Panel made visible when the box reports close or the open button powers it off, and hidden
     * once getDevStart handles a reported open.
     */
    private LinearLayout viewControl;
    /**
     * First box returned for the area, or null if there is none; every box command reads its tpd
     * id.
     */
    private Tpd mDevice;
    private Area mArea;
    private PopWindowHmdVideoList hmdVideoListPop;

    /**
     * Control abilities of the area's first matching device; stays null when no device is found,
     * which makes every isContainsAbility check return false.
     */
    private List<Ability> abilitList;
    /**
     * Id of that device, left at 0 when no device is found; passed to the popup and to every
     * ctrlDevice call.
     */
    private int deviceId;
    /**
     * When true, the next open handled in getDevStart also calls getApk; it is cleared after that
     * one call and set again when the open button powers the box on.
     */
    private boolean getapk = true;
    /**
     * Lets the open branch in getDevStart run only once per cycle; it is cleared there and set
     * back to true by changePlayState whenever player info holds an empty, open or close entry.
     */
    private boolean startStu = true;

    /**
     * Payload for the playlongkey command: key is the same number the matching single click sends
     * with setkey, and type is longdown while the button is held or longup on release.
     */
    public static class HMDPlayLongKey implements Serializable {
        private static final long serialVersionUID = 1L;
        private int key;
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }
    }

    /**
     * Most recent long-key payload; each of the four long-key methods replaces it with a new
     * object before sending.
     */
    private HMDPlayLongKey longKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root;
        root = inflater.inflate(R.layout.fragment_hmd_control, container, false);
        // The caller must store the Area under the key info; its area id selects both the box and
        // the device queried below.
        mArea = (Area) getArguments().getSerializable("info");

        TpdDB tpdDB = new TpdDB();
        // Only the first box returned is kept; if the list is empty mDevice stays null.
        List<Tpd> mTpds = tpdDB.getTpd(ConnMfManager.getLastMainframeCode() ,mArea.getAreaId(), 2, 5);
        if (!ListUtils.isEmpty(mTpds)) {
            mDevice = mTpds.get(0);
        }
        // Each database helper is disposed right after its one query.
        tpdDB.dispose();
        DeviceDB devicedb = new DeviceDB();
        List<Device> getDevice = devicedb.getDevice(ConnMfManager.getLast().getMainframeCode(), mArea.getAreaId(), 15);
        devicedb.dispose();
        // With no device found, deviceId stays 0 and abilitList stays null, so only box commands
        // are sent.
        if (getDevice != null && getDevice.size() > 0) {
            AbilityDB db = new AbilityDB();
            deviceId = getDevice.get(0).getDeviceId();
            abilitList = db.getCtlAbilities(ConnMfManager.getLast().getMainframeCode(), deviceId);
            db.dispose();
        }

        // init reads abilitList and mDevice, so it must run after the database queries above.
        init(root);
        return root;
    }

    private void init(View root) {
        // The popup is told whether the device has the localquery ability, and receives the box
        // and device id.
        if (isContainsAbility(abilitList, "localquery")) {
            hmdVideoListPop = new PopWindowHmdVideoList(mContext, mDevice, deviceId, true);
        } else {
            hmdVideoListPop = new PopWindowHmdVideoList(mContext, mDevice, deviceId, false);
        }
        viewControl = (LinearLayout) root.findViewById(R.id.view_control);
        videoOpen = (TextView) root.findViewById(R.id.video_open_btn);
        videoOpen.setOnClickListener(this);
        videoMovie = (TextView) root.findViewById(R.id.video_movie_btn);
        videoMovie.setOnClickListener(this);
        videoTeleplay = (TextView) root.findViewById(R.id.video_teleplay_btn);
        videoTeleplay.setOnClickListener(this);
        videoOk = (Button) root.findViewById(R.id.video_ok_btn);
        videoOk.setOnClickListener(this);
        videoUp = (Button) root.findViewById(R.id.video_up_btn);
        videoUp.setOnClickListener(this);
        videoLeft = (Button) root.findViewById(R.id.video_left_btn);
        videoLeft.setOnClickListener(this);
        // Only the left and right buttons also get a touch listener, which drives press-and-hold
        // repeat; the other buttons are click only.
        videoLeft.setOnTouchListener(this);
        videoDown = (Button) root.findViewById(R.id.video_down_btn);
        videoDown.setOnClickListener(this);
        videoRight = (Button) root.findViewById(R.id.video_right_btn);
        videoRight.setOnClickListener(this);
        videoRight.setOnTouchListener(this);
        ctrlReduce = (Button) root.findViewById(R.id.ctrl_reduce);
        ctrlReduce.setOnClickListener(this);
        ctrlPlus = (Button) root.findViewById(R.id.ctrl_plus);
        ctrlPlus.setOnClickListener(this);
        ctrlHome = (TextView) root.findViewById(R.id.ctrl_home);
        ctrlHome.setOnClickListener(this);
        ctrlMenu = (TextView) root.findViewById(R.id.ctrl_menu);
        ctrlMenu.setOnClickListener(this);
        ctrlBack = (TextView) root.findViewById(R.id.ctrl_back);
        ctrlBack.setOnClickListener(this);
        hmdShowPop = (Button) root.findViewById(R.id.hmd_show_pop);
        hmdShowPop.setOnClickListener(this);
        hmdStatusText = (TextView) root.findViewById(R.id.hmd_status_text);
        // Loading text stays until the first status reply replaces it.
        hmdStatusText.setText(mContext.getString(R.string.load));
    }

    /**
     * Shared by both hold buttons: downTime is when the finger went down, and thisTime is the
     * latest sample taken on the repeat thread.
     */
    private long downTime = 0, thisTime = 0;
    /**
     * Written on the UI thread and read by the repeat thread; volatile makes the cleared value
     * visible so the loop ends on release.
     */
    private volatile boolean onBtnTouch = false;
    /**
     * Last power word read in getDevStart; it starts empty, so the open button takes its power-off
     * branch until a status reply has set it to close.
     */
    private String hmdStartState = "";
    /**
     * Pending play request stored when film or series is pressed while the box is not open;
     * getDevStart replays it once open is reported and then sets it to noMode.
     */
    private String mode = "";
    /**
     * Runs selStatusRun on the thread that created the fragment, which is where the poll is posted
     * and removed.
     */
    private Handler mSelStatusHan = new Handler();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.video_left_btn:
                // Action 1 is MotionEvent.ACTION_UP: send longup for the left key, then stop the
                // repeat loop.
                if (1 == event.getAction()) {
                    upLeftLongKey();
                    onBtnTouch = false;
                } else if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    downTime = System.currentTimeMillis();
                    onBtnTouch = true;
                    // The worker loops while the finger stays down; from 500 ms after the press it
                    // sends longdown every 300 ms. Example: pressed at 0 ms, it sends at about
                    // 500, 800 and 1100 ms until release.
                    new Thread() {
                        public void run() {
                            while (onBtnTouch) {
                                thisTime = System.currentTimeMillis();
                                if (thisTime - downTime >= 500) {
                                    LogUtil.i("--", "-------------长按向左按钮事件-----------------");
                                    downLeftLongKey();
                                    try {
                                        Thread.sleep(300);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }.start();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture ends the loop as well but sends no longup.
                    onBtnTouch = false;
                }
                break;
            case R.id.video_right_btn:
                if (1 == event.getAction()) {
                    upRightLongKey();
                    onBtnTouch = false;
                } else if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    downTime = System.currentTimeMillis();
                    onBtnTouch = true;
                    new Thread() {
                        public void run() {
                            // Same repeat scheme as the left button, using key 22 and the same
                            // shared downTime and flag.
                            while (onBtnTouch) { /* 在长按的情况下循环执行 */
                                thisTime = System.currentTimeMillis(); // 获取手指长按 时间
                                if (thisTime - downTime >= 500) {
                                    LogUtil.i("--", "-------------长按向右按钮事件-----------------");
                                    downRightLongKey();
                                    try {
                                        Thread.sleep(300);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }.start();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    onBtnTouch = false;
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the button's click still fires on
        // release and onClick also sends a single setkey for it.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Every click vibrates first, before any command is sent.
        vibrate();
        switch (v.getId()) {
            case R.id.video_up_btn:
                // Each arrow, ok, volume, menu and back case follows one pattern: setkey with the
                // button's number to the box, then the named ability to the device only if that
                // keyword is stored.
                ctrl("setkey", 19);
                if (isContainsAbility(abilitList, "up")) {
                    ICSControl.ctrlDevice(getActivity(), deviceId, "up");
                }
                break;
            case R.id.video_left_btn:
                ctrl("setkey", 21);
                if (isContainsAbility(abilitList, "left")) {
                    ICSControl.ctrlDevice(getActivity(), deviceId, "left");
                }
                break;
            case R.id.video_right_btn:
                ctrl("setkey", 22);
                if (isContainsAbility(abilitList, "right")) {
                    ICSControl.ctrlDevice(getActivity(), deviceId, "right");
                }
                break;
            case R.id.video_down_btn:
                ctrl("setkey", 20);
                if (isContainsAbility(abilitList, "down")) {
                    ICSControl.ctrlDevice(getActivity(), deviceId, "down");
                }
                break;
            case R.id.video_ok_btn:
                ctrl("setkey", 23);
                if (isContainsAbility(abilitList, "ok")) {
                    ICSControl.ctrlDevice(getActivity(), deviceId, "ok");
                }
                break;
            case R.id.ctrl_plus:
                ctrl("setkey", 24);
                if (isContainsAbility(abilitList, "volup")) {
                    ICSControl.ctrlDevice(getActivity(), deviceId, "volup");
                }
                break;
            case R.id.ctrl_reduce:
                ctrl("setkey", 25);
                if (isContainsAbility(abilitList, "voldown")) {
                    ICSControl.ctrlDevice(getActivity(), deviceId, "voldown");
                }
                break;
            case R.id.ctrl_home:
                ctrlHome();
                break;
            case R.id.ctrl_menu:
                ctrl("setkey", 82);
                if (isContainsAbility(abilitList, "menu")) {
                    ICSControl.ctrlDevice(getActivity(), deviceId, "menu");
                }
                break;
            case R.id.ctrl_back:
                ctrl("setkey", 4);
                if (isContainsAbility(abilitList, "back")) {
                    ICSControl.ctrlDevice(getActivity(), deviceId, "back");
                }
                break;
            case R.id.video_open_btn:
                // When the box is known to be closed, power it on and allow one getApk on the next
                // open; any other state, including the initial empty one, shows the panel and
                // powers off.
                if (hmdStartState.equals("close")) {
                    ctrlPower();
                    getapk = true;
                } else {
                    viewControl.setVisibility(View.VISIBLE);
                    ctrlClose();
                }
                // Queries player info straight away, which also re-arms the 5 second poll.
                changePlayState();
                break;
            case R.id.video_movie_btn:
                largeMove();
                break;
            case R.id.video_teleplay_btn:
                telePlay();
                break;
            case R.id.hmd_show_pop:
                // The popup was built in init with the box, device id and localquery flag.
                hmdVideoListPop.showPopupWindow();
                break;
        }

    }

    // 盒子长按向右键方法----------紧接着给一个离开事件 及失去焦点事件
    private void downRightLongKey() {
        // Runs on the repeat thread started in onTouch; the reply is ignored, so a failed send is
        // silent and the next repeat simply tries again.
        vibrate();
        longKey = new HMDPlayLongKey();
        longKey.setKey(22);
        longKey.setType("longdown");
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(Object resultObj) {
            }

            @Override
            public void onFailListener(Object resultObj) {
            }
        }, "playlongkey", (Object) longKey);
    }

    // 盒子向右键抬起事件
    private void upRightLongKey() {
        // Called on the UI thread at ACTION_UP; the longup for key 22 closes the hold that the
        // longdown repeats opened.
        vibrate();
        longKey = new HMDPlayLongKey();
        longKey.setKey(22);
        longKey.setType("longup");
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(Object resultObj) {
            }

            @Override
            public void onFailListener(Object resultObj) {
            }
        }, "playlongkey", (Object) longKey);
    }

    // 盒子长按向左键方法----------紧接着给一个离开事件 及失去焦点事件
    private void downLeftLongKey() {
        // Runs on the repeat thread for the left button; key 21 matches the left button's single
        // setkey.
        vibrate();
        longKey = new HMDPlayLongKey();
        longKey.setKey(21);
        longKey.setType("longdown");
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(Object resultObj) {
            }

            @Override
            public void onFailListener(Object resultObj) {
            }
        }, "playlongkey", (Object) longKey);
    }

    // 盒子向左键抬起事件
    private void upLeftLongKey() {
        // Called at ACTION_UP of the left button, before the repeat flag is cleared.
        vibrate();
        longKey = new HMDPlayLongKey();
        longKey.setKey(21);
        longKey.setType("longup");
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(Object resultObj) {
            }

            @Override
            public void onFailListener(Object resultObj) {
            }
        }, "playlongkey", (Object) longKey);
    }

    //控制盒子
    private void ctrl(String mIcsMethonds, Object params) {
        // Sends a single box command with the given method name and parameter and ignores both
        // reply callbacks.
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(
                    Object resultObj) {
            }

            @Override
            public void onFailListener(
                    Object resultObj) {
            }
        }, mIcsMethonds, params);
    }

    //控制主页
    private void ctrlHome() {
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(Object resultObj) {
                // Unlike the other keys, a successful home key sets the status text to open.
                hmdStatusText.setText(R.string.hmd_open);
            }

            @Override
            public void onFailListener(Object resultObj) {
            }
        }, "setkey", 3);
        // The device home command is sent without waiting for the box reply.
        if (isContainsAbility(abilitList, "home")) {
            ICSControl.ctrlDevice(getActivity(), deviceId, "home");
        }
    }

    //开机控制方法
    private void ctrlPower() {
        // Toast first, then setdevstat with open; the device poweron below is sent in parallel,
        // not after the box replies.
        AndroidUtil.showToast(mContext, R.string.loading_open);
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(Object resultObj) {
                // A successful power-on reads the power state at once, which is where a pending
                // mode is replayed and getApk may run.
                getDevStart();
            }

            @Override
            public void onFailListener(Object resultObj) {
            }
        }, "setdevstat", "open");
        if (isContainsAbility(abilitList, "poweron")) {
            ICSControl.ctrlDevice(getActivity(), deviceId, "poweron");
        }
    }

    //关机控制方法
    private void ctrlClose() {
        // Powers the box off with setdevstat close; the toast appears only if the box confirms.
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(Object resultObj) {
                AndroidUtil.showToast(mContext, R.string.hmd_play_close);
            }

            @Override
            public void onFailListener(Object resultObj) {
            }
        }, "setdevstat", "close");
        // The device poweroff is sent regardless of the box reply.
        if (isContainsAbility(abilitList, "poweroff")) {
            ICSControl.ctrlDevice(getActivity(), deviceId, "poweroff");
        }
    }

    //大片播放
    private void largeMove() {
        // Plays only when the last read state is open; otherwise the request is stored in mode and
        // the box is powered on first.
        if (hmdStartState.equals("open")) {
            AndroidUtil.showToast(mContext, R.string.loading_play_big_film);
            ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
                @Override
                public void onSuccessListener(Object resultObj) {
                    AndroidUtil.showToast(mContext, R.string.hmd_play_start);
                }

                @Override
                public void onFailListener(Object resultObj) {
                }
            }, "playbigfilm", null);
            if (isContainsAbility(abilitList, "blockbuster")) {
                ICSControl.ctrlDevice(getActivity(), deviceId, "blockbuster");
            }
        } else {
            AndroidUtil.showToast(mContext, R.string.loading_not_open);
            // getDevStart calls largeMove again after it sees open, completing this request.
            mode = "playbigfilm";
            ctrlPower();
        }
    }

    //电视剧播放
    private void telePlay() {
        // Same flow as largeMove, using playrecord for the box and series for the device.
        if (hmdStartState.equals("open")) {
            AndroidUtil.showToast(mContext, R.string.loading_play_record);
            ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
                @Override
                public void onSuccessListener(Object resultObj) {
                    AndroidUtil.showToast(mContext, R.string.hmd_play_start);
                }

                @Override
                public void onFailListener(Object resultObj) {
                }
            }, "playrecord", null);
            if (isContainsAbility(abilitList, "series")) {
                ICSControl.ctrlDevice(getActivity(), deviceId, "series");
            }
        } else {
            AndroidUtil.showToast(mContext, R.string.loading_not_open);
            mode = "playrecord";
            ctrlPower();
        }
    }

    private void getDevStart() {
        // Reads the box power word with getdevstat and acts on it: open hides the panel, replays a
        // pending play request and may fetch the app list; close shows the panel and dismisses the
        // popup.
        ICSControl.getTpdStatus(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(Object resultObj) {
                // Re-arms the 5 second poll before parsing, so polling continues whatever the
                // reply contains.
                refreshSelStatusRun();
                ICSTpdStatus status = (ICSTpdStatus) resultObj;
                List<ICSTpdStatus.ICSTpdDevStatus> itemsInfo = status.getInfo();
                if (!ListUtils.isEmpty(itemsInfo)) {
                    for (int i = 0; i < itemsInfo.size(); i++) {
                        // Only the status entry whose devid equals this box's tpd id is parsed.
                        if (itemsInfo.get(i).getDevid() == mDevice.getTpdId()) {
                            List<ICSTpdStatus.ICSTpdInfo> tpdInfos = itemsInfo.get(i).getQueryinfo();
                            if (!ListUtils.isEmpty(tpdInfos)) {
                                for (int j = 0; j < tpdInfos.size(); j++) {
                                    String info = tpdInfos.get(j).getTpdinfo();
                                    if (!TextUtils.isEmpty(info)) {
                                        try {
                                            // Each tpdinfo is a JSON array of strings; every
                                            // element overwrites hmdStartState, so after the loop
                                            // it holds the last element.
                                            JSONArray arr = new JSONArray(info);
                                            for (int index = 0; index < arr.length(); index++) {
                                                hmdStartState = arr.getString(index);
                                                // Open is acted on only while startStu is true, so
                                                // repeated polls that keep reporting open do not
                                                // repeat the replay or the getApk call until
                                                // changePlayState resets the flag.
                                                if (hmdStartState.equals("open") && startStu) {
                                                    startStu = false;
                                                    hmdStatusText.setText(R.string.hmd_open);
                                                    viewControl.setVisibility(View.GONE);
                                                    // mode is reset before the replay so the replayed
                                                    // call, now seeing open, sends the play command
                                                    // instead of powering on again.
                                                    if (mode == "playbigfilm") {
                                                        mode = "noMode";
                                                        largeMove();
                                                    } else if (mode == "playrecord") {
                                                        mode = "noMode";
                                                        telePlay();
                                                    }
                                                    // getApk runs once per power-on from the open
                                                    // button, since getapk is cleared here.
                                                    if (getapk) {
                                                        getapk = false;
                                                        getApk();
                                                    }
                                                } else if (hmdStartState.equals("close")) {
                                                    viewControl.setVisibility(View.VISIBLE);
                                                    hmdStatusText.setText(R.string.hmd_close);
                                                    // The video list popup is dismissed when the box
                                                    // reports close.
                                                    if (hmdVideoListPop.isShowing()) {
                                                        hmdVideoListPop.dismiss();
                                                    }
                                                }
                                                // Runs once for each array element, so an array of n
                                                // elements starts n player info queries.
                                                changePlayState();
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

            @Override
            public void onFailListener(Object resultObj) {
                // A failed status read still re-arms polling and shows the box as closed.
                refreshSelStatusRun();
                hmdStatusText.setText(R.string.hmd_close);
            }
        }, "getdevstat", null);
    }

    private void changePlayState() {
        // Re-arms the poll, then queries getplayerinfo for the box.
        refreshSelStatusRun();
        ICSControl.getTpdStatus(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(Object resultObj) {
                ICSTpdStatus status = (ICSTpdStatus) resultObj;
                List<ICSTpdStatus.ICSTpdDevStatus> itemsInfo = status.getInfo();
                if (!ListUtils.isEmpty(itemsInfo)) {
                    for (int i = 0; i < itemsInfo.size(); i++) {
                        if (itemsInfo.get(i).getDevid() == mDevice.getTpdId()) {
                            List<ICSTpdStatus.ICSTpdInfo> tpdInfos = itemsInfo.get(i).getQueryinfo();
                            if (!ListUtils.isEmpty(tpdInfos)) {
                                for (int j = 0; j < tpdInfos.size(); j++) {
                                    String info = tpdInfos.get(j).getTpdinfo();
                                    if (!TextUtils.isEmpty(info)) {
                                        try {
                                            JSONArray arr = new JSONArray(info);
                                            for (int index = 0; index < arr.length(); index++) {
                                                String channelName = arr.getString(index);
                                                // Any non-empty element other than open or close
                                                // counts as a playing channel and sets the playing
                                                // text; any other element resets startStu. Example:
                                                // an array holding one empty string resets startStu,
                                                // while one holding abc shows playing.
                                                if (channelName.length() != 0 && !channelName.equals("open") && !channelName.equals("close")) {
                                                    hmdStatusText.setText(R.string.hmd_playing);
                                                } else {
                                                    startStu = true;
                                                }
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

            @Override
            public void onFailListener(Object resultObj) {
            }
        }, "getplayerinfo", null);
    }

    private void getApk() {
        // Sends getapk to the box through the status call and ignores the reply.
        ICSControl.getTpdStatus(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(Object resultObj) {
            }

            @Override
            public void onFailListener(Object resultObj) {
            }
        }, "getapk", null);
    }

    //判断触发事件*****************************************
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Once the view is created and the fragment becomes visible, any pending poll is dropped
        // and one runs now.
        if (isVisibleToUser && mIsCreated) {
            mSelStatusHan.removeCallbacks(selStatusRun);
            mSelStatusHan.post(selStatusRun);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers the case where the fragment is already visible when its view is created.
        if (mIsVisible && mIsCreated) {
            mSelStatusHan.removeCallbacks(selStatusRun);
            mSelStatusHan.post(selStatusRun);
        }
    }

    //更新盒子状态,每隔5秒更新一次
    Runnable selStatusRun = new Runnable() {
        @Override
        public void run() {
            // With no box for the area nothing is queried, and since nothing re-arms the runnable,
            // polling stops.
            if (mDevice == null) return;
            getDevStart();
            changePlayState();
        }
    };

    /**
     * Keeps at most one pending poll: removing first means calls from several callbacks collapse
     * into a single run 5000 ms later. Nothing is posted while the fragment is not visible or
     * mContext is finishing, which ends the cycle until setUserVisibleHint or onViewCreated posts
     * again.
     */
    public void refreshSelStatusRun() {
        mSelStatusHan.removeCallbacks(selStatusRun);
        if (!mIsVisible) return;
        if (mContext != null && !mContext.isFinishing()) {
            mSelStatusHan.postDelayed(selStatusRun, 5000);
        }
    }

    // 是否存在该按键
    private boolean isContainsAbility(List<Ability> list, String keyword) {
        // Compares the keyword exactly with each ability's keyword; a null list or no match
        // returns false.
        if (list != null) {
            for (Ability bean : list) {
                if (keyword.equals(bean.getKeyword())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }
}
