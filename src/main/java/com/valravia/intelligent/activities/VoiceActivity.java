/*
 * Runs a voice-command screen: tapping the animation view starts speech recognition, and text
 * segments are collected until the last one arrives. The joined text then passes through the
 * device, area-scene, all-scene and sensor handlers in that order, and the first handler that
 * recognises it sends a control or query request. Control requests use ICSControl with this
 * activity as the listener, so onSuccessListener or onFailListener appends a status line and ends
 * the animation. Scenes and areas for the last-connected mainframe are loaded once in onCreate, so
 * initData must run before any matching.
 */
package com.valravia.intelligent.activities;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.api.IflytekVoiceApi;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.db.SceneDB;
import com.valravia.intelligent.fragment.RoomTabFragment;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.model.Tpd;
import com.valravia.intelligent.model.Weather;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.LocalLogger;
import com.valravia.intelligent.utils.MyAppUtil;
import com.valravia.intelligent.widget.VoiceAnimationView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * 语音识别展示的Activity
 */
public class VoiceActivity extends BaseActivity implements View.OnClickListener, ICSAsyncTaskManager.AsyncTaskListener {
    /**
     * 语音AnimationView
     */
    private VoiceAnimationView mVoiceAnimationView;
    /**
     * 结果界面
     */
    private View mResultLayout;
    /**
     * 结果界面的内容
     */
    private TextView mResultText;
    /**
     * 结果界面的操作提示
     */
    private TextView mOperationText;
    /**
     * 语音"请说"的布局
     */
    private View mVoiceSayHint;
    /**
     * 语音TextView
     */
    private TextView mPlaySayText;
    /**
     * 语音识别结果
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * 语音场景的的List
     */
    private List<Scene> mSceneList;
    /**
     * 语音区域的List
     */
    private List<Area> mAreaList;
    /**
     * 关闭语音的Button
     */
    private ImageView mVoiceCloseBtn;
    // 判断当前APP语言版本
    private Locale locale;
    /**
     * Holds only the language code of the locale read in onCreate, such as "zh" or "en". Every
     * localized message below tests it with endsWith, and any other language leaves those messages
     * unchanged.
     */
    private String language;

    /**
     * Binds the views and registers this activity as click listener for both the close button and
     * the animation view. It then loads the cached scene and area lists that the area-free scene
     * search and matchingArea read for the rest of the screen's life.
     */
    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_voice);
        // Reads the current resource configuration locale, so later messages follow the language
        // the app was started with.
        locale = mContext.getResources().getConfiguration().locale;
        language = locale.getLanguage();
        // 初始化View
        mPlaySayText = (TextView) findViewById(R.id.voice_please_say);
        mResultText = (TextView) findViewById(R.id.voice_result_text);
        mOperationText = (TextView) findViewById(R.id.voice_operation_text);
        mVoiceSayHint = findViewById(R.id.voice_say_hint);
        mResultLayout = findViewById(R.id.voice_result_layout);
        mVoiceCloseBtn = (ImageView) findViewById(R.id.voice_close_btn);
        mVoiceCloseBtn.setOnClickListener(this);
        mVoiceAnimationView = (VoiceAnimationView) findViewById(R.id.voice_animation_view);
        mVoiceAnimationView.setOnClickListener(this);
        // Runs last. mSceneList and mAreaList stay null until it finishes, and matchingArea and
        // matchingScene(String) iterate them with no null check.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 获取所有场景设备
        DeviceDB deviceDB = new DeviceDB();
        // Devices of the last-connected mainframe are queried with filter arguments 0 and 0. Each
        // DB helper is disposed right after its query.
        List<Device> list = deviceDB.getDevice(ConnMfManager.getLast().getMainframeCode(), 0, 0);
        deviceDB.dispose();
        // 将场景设备作为实体场景加入场景列表
        mSceneList = new ArrayList<Scene>();
        // Each device is wrapped as a Scene with entity set to true, reusing the device id as
        // scene id and the device description as name. Scene matching and
        // ICSControl.ctrlEntityScene can then treat it like a scene.
        for (int i = 0; i < list.size(); i++) {
            Scene scene = new Scene();
            scene.setSceneId(list.get(i).getDeviceId());
            scene.setAreaId(list.get(i).getAreaId());
            scene.setMainframeCode(ConnMfManager.getLast().getMainframeCode());
            scene.setName(list.get(i).getDeviceDes());
            scene.setEntity(true);
            mSceneList.add(scene);
        }
        SceneDB db = new SceneDB();
        // Stored scenes are appended after the entity scenes. When both kinds match, index 0 of
        // matchingScene's result is therefore an entity scene.
        mSceneList.addAll(db.getSceneByMainframe(ConnMfManager.getLast().getMainframeCode()));
        db.dispose();
        // 获取所有的区域
        AreaDB areaDB = new AreaDB();
        // Areas are cached in DB order, and that order decides which area wins in matchingArea
        // when several names appear in one sentence.
        mAreaList = areaDB.getAllArea(ConnMfManager.getLast().getMainframeCode());
        areaDB.dispose();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 识别语音数据
     * 
     * @param res 需要识别的语音数据
     */
    private void disposeVoice(String res) {
        // Null or empty recognition text returns at once, without a message.
        if (TextUtils.isEmpty(res)) {
            return;
        }
        // 智能语句判断设备
        if (disposeDevice(res)) {
            return;
        }
        // 智能语句判断场景或情景
        if (disposeScene(res)) {
            return;
        }
        // 智能语句判断所有的场景或者情景
        if (disposeAllScene(res)) {
            return;
        }
        // 判断传感器
        if (disposeSensorDevice(res)) {
            return;
        }
        // 智能识别失败回调
        showResultMsg(getString(R.string.voice_erreo));
        voiceDisposeDone();
    }

    /**
     * 操作所有区域下的场景
     */
    private boolean disposeAllScene(String res) {
        // Searches the whole cached scene list, with no area filter. This catches scene commands
        // that name no area when no default area is set.
        List<Scene> matchingScene = matchingScene(res);
        if (!ListUtils.isEmpty(matchingScene)) {
        	// Entity scenes (devices wrapped in initData) and stored scenes are sent through
        	// different ICSControl calls, both with this activity as the callback.
        	if(matchingScene.get(0).isEntity()){
        		ICSControl.ctrlEntityScene(mContext, matchingScene.get(0), this);
        	}else{
        		ICSControl.ctrlScene(mContext, matchingScene.get(0), this);
        	}
            // The message is shown before the request completes. The success or failure callback
            // later appends its status line beneath it.
            showResultMsg(getString(R.string.voice_operateing, getString(R.string.open) + matchingScene.get(0).getName()));
            return true;
        } else {
            return false;
        }
    }

    /**
     * 处理区域的场景
     */
    private boolean disposeScene(String res) {
        // 获取区域
        Area area = null;
        // The first matching area is used, and its name is removed from the text so it cannot take
        // part in scene-name matching. For example, "客厅回家场景" with area "客厅" becomes "回家场景".
        List<Area> matchingRoom = matchingArea(res);
        if (!ListUtils.isEmpty(matchingRoom)) {
            area = matchingRoom.get(0);
            res = res.replace(matchingRoom.get(0).getAreaName(), "");
        } else {
            // When no area name is spoken, the static voiceArea of RoomTabFragment is used as the
            // default area. If it is null, the sentence is left for the next handler.
            area = RoomTabFragment.voiceArea;
            if (area == null) {
                return false;
            }
        }
        List<Scene> matchingScene = matchingScene(res, area);
        if (!ListUtils.isEmpty(matchingScene)) {
        	if(matchingScene.get(0).isEntity()){
        		ICSControl.ctrlEntityScene(mContext, matchingScene.get(0), this);
        	}else{
        		ICSControl.ctrlScene(mContext, matchingScene.get(0), this);
        	}
            showResultMsg(getString(R.string.voice_operateing, getString(R.string.open) + matchingScene.get(0).getName()));
            return true;
        } else {
            return false;
        }
    }

    /**
     * 处理传感器设备
     */
    private boolean disposeSensorDevice(String res) {
        // Only these four literal words (environment, temperature, humidity, carbon dioxide) open
        // the sensor path. Any other sentence falls through to the error message.
        if (!res.contains("环境") && !res.contains("温度") && !res.contains("湿度") && !res.contains("二氧化碳")) {
            return false;
        }
        // Unlike the other handlers, this path has no default area: an area name must be spoken,
        // or the method returns false.
        List<Area> matchingArea = matchingArea(res);
        Area area;
        if (!ListUtils.isEmpty(matchingArea)) {
            area = matchingArea.get(0);
            res.replace(area.getAreaName(), "");
        } else {
            return false;
        }
        DeviceDB db = new DeviceDB();
        // Type-7 devices of the spoken area are read for the last mainframe code. An empty result
        // declines the sentence.
        List<Device> devices = db.getDevice(ConnMfManager.getLastMainframeCode(), area.getAreaId(), 7);
        db.dispose();
        if (ListUtils.isEmpty(devices)) {
            return false;
        }
        // Shows a localized "querying environment" line. The readings are appended later by the
        // query callback.
        if(language.endsWith("zh")){
            mOperationText.setText("正在为您查询" + area.getAreaName() + "环境");        	
        }else if(language.endsWith("en")){
            mOperationText.setText("Looking for " + area.getAreaName() + " environment for you");
        }
        // Device ids are copied in list order into the array that the sensor query sends.
        int[] deviceId = new int[devices.size()];
        for (int i = 0; i < deviceId.length; i++) {
            deviceId[i] = devices.get(i).getDeviceId();
        }
        // The query runs asynchronously, and its callback, not this method, finishes the
        // animation.
        getSensorData(deviceId);
        return true;
    }

    /**
     * 单个设备的处理
     * 
     * @param res 语音结果
     */
    private boolean disposeDevice(String res) {
        // 获取语音区域
        Area area = null;
        // 获取区域
        List<Area> matchingRoom = matchingArea(res);
        // Area detection works as in disposeScene: the spoken area name is stripped from the text,
        // or the static default area is used, and a null default declines the sentence.
        if (!ListUtils.isEmpty(matchingRoom)) {
            area = matchingRoom.get(0);
            // 去除语音的的区域
            res = res.replace(matchingRoom.get(0).getAreaName(), "");
        } else {
            area = RoomTabFragment.voiceArea;
            if (area == null) {
                return false;
            }
        }
        List<Device> voiceDeviceList = null;
        List<Tpd> voiceTpdList = null;
        Device ctrlDevice = null;
        Tpd ctrlTpd = null;

        if (area != null) {
            // 获取设备
            voiceDeviceList = MyAppUtil.getDeviceByVoice(res, area.getAreaId());

            // 获取第三方设备
            voiceTpdList = MyAppUtil.getTpdByVoice(res, area.getAreaId());
            // When neither an ordinary device nor a third-party device matches, the sentence is
            // left for the scene handlers.
            if (ListUtils.isEmpty(voiceDeviceList) && ListUtils.isEmpty(voiceTpdList)) {
                return false;
            } else {
                // When both kinds match, ordinary devices take priority. Among them, the longest
                // description wins, and ties keep the earlier device because the comparison is
                // strict. For example, "灯" (1 char) and "客厅灯" (3 chars) give "客厅灯".
                if (!ListUtils.isEmpty(voiceDeviceList)) {
                    // 取名称最长的设备
                    for (int i = 0; i < voiceDeviceList.size(); i++) {
                        if (null == ctrlDevice) {
                            ctrlDevice = voiceDeviceList.get(i);
                        } else {
                            if (null != ctrlDevice && ctrlDevice.getDeviceDes().length() < voiceDeviceList.get(i).getDeviceDes().length()) {
                                ctrlDevice = voiceDeviceList.get(i);
                            }
                        }
                    }

                    // A generic word for device types 2, 3, 11 and 6 is removed first, then the
                    // device description. Both removals happen before getOperByVoice and the
                    // number parsers read the remaining text.
                    if (ctrlDevice.getType() == 2) {
                        res = res.replace("空调", "");
                    } else if (ctrlDevice.getType() == 3) {
                        res = res.replace("地暖", "");
                    } else if (ctrlDevice.getType() == 11) {
                        res = res.replace("新风机", "");
                    } else if (ctrlDevice.getType() == 6) {
                        res = res.replace("音乐", "");
                    }
                    // 去除设备名称
                    res = res.replace(ctrlDevice.getDeviceDes(), "");
                } else if (!ListUtils.isEmpty(voiceTpdList)) {
                    // The loop leaves ctrlTpd set to the last element of voiceTpdList.
                    for (int i = 0; i < voiceTpdList.size(); i++) {
                        ctrlTpd = voiceTpdList.get(i);
                    }
                    // 去除设备名称
                    if (res.contains("泊声")) {
                        res = res.replace("泊声", "");
                    } else if (res.contains("背景音乐")) {
                        res = res.replace("背景音乐", "");
                    } else if (res.contains("博生")) {
                        res = res.replace("博生", "");
                    } else if (res.contains("波生")) {
                        res = res.replace("波生", "");
                    } else if (res.contains("柏生")) {
                        res = res.replace("柏生", "");
                    } else if (res.contains("博声")) {
                        res = res.replace("博声", "");
                    } else if (res.contains("博深")) {
                        res = res.replace("博深", "");
                    } else if (res.contains("魔声")) {
                        res = res.replace("魔声", "");
                    } else if (res.contains("海美迪")) {
                        res = res.replace("海美迪", "");
                    } else if (res.contains("还美的")) {
                        res = res.replace("还美的", "");
                    } else if (res.contains("还没离")) {
                        res = res.replace("还没离", "");
                    } else if (res.contains("还没跌")) {
                        res = res.replace("还没跌", "");
                    } else if (res.contains("还没地")) {
                        res = res.replace("还没地", "");
                    } else if (res.contains("还没滴")) {
                        res = res.replace("还没滴", "");
                    }
                }
            }
        }

        String ctrlStr = null;
        String ctrlTpdStr = null;
        if (null != ctrlDevice) {
            // 获取设备所有针对的语音操作
            ctrlStr = MyAppUtil.getOperByVoice(res, ctrlDevice, area.getAreaId());
        } else if (null != ctrlTpd) {
            ctrlTpdStr = MyAppUtil.getTpdOperByVoice(res, ctrlTpd, area.getAreaId());
        } else {
            return false;
        }
        
        // When no operation string was found, false lets the scene and sensor handlers try the
        // same sentence.
        if (TextUtils.isEmpty(ctrlStr) && TextUtils.isEmpty(ctrlTpdStr)) {
            return false;
        }
        if (!TextUtils.isEmpty(ctrlStr)) {
            // These operations need a number. Any operation starting with "vol" counts, along with
            // the exact strings dim, temp and level.
            if (ctrlStr.equals("dim") || ctrlStr.equals("temp") || ctrlStr.equals("level") || ctrlStr.startsWith("vol")) {
                // 渐变、温度、档位或音量
                int value = JavaUtil.getNumberByString(res);
                if (value == -1) {
                    value = JavaUtil.getIntByString(res);
                }
                if (value == -1) {
                    return false;
                }
                // The raw spoken value is sent, while the message may show a converted one.
                ICSControl.ctrlDevice(mContext, ctrlDevice.getDeviceId(), ctrlStr, value, this);
                // Temperature shows the spoken value itself. Every other value operation shows
                // getCtrlValue(value), so the text follows that conversion.
                int tempValue = ICSControl.getCtrlValue(value);
                // 温度直接显示数值，其余显示换算后的值
                if (ctrlStr.equals("temp")) {
                    tempValue = value;
                }
                showResultMsg(getString(R.string.voice_operateing,
                        MyAppUtil.getOpertionDevice(mContext, ctrlDevice, ctrlStr, tempValue)));
            } else {
                // 控制设备
                if (ctrlDevice.getType() == 1 && ctrlDevice.getSubType() == 2) {
                    int tempValue = 0;
                    if (ctrlStr.equals("poweron")) {
                        tempValue = 100;
                    } else {
                        tempValue = 0;
                    }
                    ICSControl.ctrlDeviceDim(mContext, ctrlDevice.getDeviceId(), "dim",
                            ICSControl.getCtrlValue(tempValue), this);
                    showResultMsg(getString(R.string.voice_operateing,
                            MyAppUtil.getOpertionDevice(mContext, ctrlDevice, ctrlStr, ICSControl.getCtrlValue(tempValue))));
                } else {
                    // Other devices get the operation string with no value, and the message uses
                    // getCtrlValue(0) as its value.
                    ICSControl.ctrlDevice(mContext, ctrlDevice.getDeviceId(), ctrlStr, this);
                    showResultMsg(getString(R.string.voice_operateing,
                            MyAppUtil.getOpertionDevice(mContext, ctrlDevice, ctrlStr, ICSControl.getCtrlValue(0))));
                }
            }
        } else if (!TextUtils.isEmpty(ctrlTpdStr)) {
            // 操作的tpd名称
            String ctrlTpdName = ctrlTpd.getTpdName();

            // 用来返回回调给语音Toast显示的
            List<Object> valueList = null;
            // 开关操作
            if (res.contains("开")) {
                // On/off is decided by the literal characters 开 (open) and 关 (close) in the
                // remaining text. 开 is tested first, so text containing both counts as open.
                valueList = new ArrayList<Object>();
                // For setdevstat, a device named "himedia" receives the string "open". Every other
                // third-party device receives 1. valueList carries the same value into the
                // displayed message.
                if (ctrlTpdStr.equals("setdevstat")) {
                    if (ctrlTpd.getTpdName().equals("himedia")) {
                        // 操作海美迪的操作
                        ICSControl.ctrlTpd(mContext, ctrlTpd.getTpdId(), this, ctrlTpdStr, "open");
                        valueList.add("open");
                        // 获取区域内的影音设备，控制电源
                        DeviceDB db = new DeviceDB();
                        List<Device> movieList = db.getDevice(ConnMfManager.getLast().getMainframeCode(),
                                area.getAreaId(), 15);
                        db.dispose();
                        if (movieList != null && movieList.size() > 0) {
                            AbilityDB abilityDB = new AbilityDB();
                            // Only the first type-15 device of the area is used. It is powered on
                            // only if its control abilities include "poweron".
                            int movieDeviceId = movieList.get(0).getDeviceId();
                            List<Ability> list = abilityDB.getCtlAbilities(ConnMfManager.getLast()
                                    .getMainframeCode(), movieDeviceId);
                            abilityDB.dispose();
                            // These follow-up ctrlDevice calls pass no listener, so only the
                            // third-party request's result reaches onSuccessListener or
                            // onFailListener.
                            if (isContainsAbility(list, "poweron")) {
                                ICSControl.ctrlDevice(mContext, movieDeviceId, "poweron");
                            }
                        }
                    } else {
                        ICSControl.ctrlTpd(mContext, ctrlTpd.getTpdId(), this, ctrlTpdStr, 1);
                        valueList.add(1);
                    }
                    showResultMsg(getString(R.string.voice_operateing,
                            MyAppUtil.getTpdOpertionDevice(mContext, ctrlTpdName, ctrlTpdStr, valueList)));
                } else {
                    // Other operations spoken with 开 are sent with a null value, and the message
                    // gets a null value list.
                    ICSControl.ctrlTpd(mContext, ctrlTpd.getTpdId(), this, ctrlTpdStr, null);
                    showResultMsg(getString(R.string.voice_operateing,
                            MyAppUtil.getTpdOpertionDevice(mContext, ctrlTpdName, ctrlTpdStr, null)));
                    // For "himedia", the two play commands are also forwarded to the area's first
                    // type-15 device. Each is sent only when that device lists the "blockbuster"
                    // or "series" ability.
                    if (ctrlTpd.getTpdName().equals("himedia")
                            && ((ctrlTpdStr.equals("playbigfilm")) || (ctrlTpdStr
                                    .equals("playrecord")))) {
                        // 获取区域内的影音设备
                        DeviceDB db = new DeviceDB();
                        List<Device> movieList = db.getDevice(ConnMfManager.getLast().getMainframeCode(),
                                area.getAreaId(), 15);
                        db.dispose();
                        if (movieList != null && movieList.size() > 0) {
                            AbilityDB abilityDB = new AbilityDB();
                            int movieDeviceId = movieList.get(0).getDeviceId();
                            List<Ability> list = abilityDB.getCtlAbilities(ConnMfManager.getLast()
                                    .getMainframeCode(), movieDeviceId);
                            abilityDB.dispose();
                            if (ctrlTpdStr.equals("playbigfilm")) {
                                // 点播电影
                                if (isContainsAbility(list, "blockbuster")) {
                                    ICSControl.ctrlDevice(mContext, movieDeviceId, "blockbuster");
                                }
                            } else if (ctrlTpdStr.equals("playrecord")) {
                                // 点播剧集
                                if (isContainsAbility(list, "series")) {
                                    ICSControl.ctrlDevice(mContext, movieDeviceId, "series");
                                }
                            }
                        }
                    }
                }
            } else if (res.contains("关")) {
                // Mirrors the open branch: "himedia" gets "close" plus "poweroff" when the ability
                // exists, and other devices get 0.
                valueList = new ArrayList<Object>();
                if (ctrlTpdStr.equals("setdevstat")) {
                    if (ctrlTpd.getTpdName().equals("himedia")) {
                        // 操作海美迪的操作
                        ICSControl.ctrlTpd(mContext, ctrlTpd.getTpdId(), this, ctrlTpdStr, "close");
                        valueList.add("close");
                        // 获取区域内的影音设备，控制电源
                        DeviceDB db = new DeviceDB();
                        List<Device> movieList = db.getDevice(ConnMfManager.getLast().getMainframeCode(),
                                area.getAreaId(), 15);
                        db.dispose();
                        if (movieList != null && movieList.size() > 0) {
                            AbilityDB abilityDB = new AbilityDB();
                            int movieDeviceId = movieList.get(0).getDeviceId();
                            List<Ability> list = abilityDB.getCtlAbilities(ConnMfManager.getLast()
                                    .getMainframeCode(), movieDeviceId);
                            abilityDB.dispose();
                            if (isContainsAbility(list, "poweroff")) {
                                ICSControl.ctrlDevice(mContext, movieDeviceId, "poweroff");
                            }
                        }
                    } else {
                        ICSControl.ctrlTpd(mContext, ctrlTpd.getTpdId(), this, ctrlTpdStr, 0);
                        valueList.add(0);
                    }
                    showResultMsg(getString(R.string.voice_operateing,
                            MyAppUtil.getTpdOpertionDevice(mContext, ctrlTpdName, ctrlTpdStr, valueList)));
                } else {
                    // With 关 and an operation other than setdevstat, only playcmd sends anything,
                    // and it sends "resume". Any other operation sends no request.
                    if (ctrlTpdStr.equals("playcmd")) {
                        // 发送resume播放指令
                        ICSControl.ctrlTpd(mContext, ctrlTpd.getTpdId(), this, ctrlTpdStr, "resume");
                        showResultMsg(getString(R.string.voice_operateing,
                                MyAppUtil.getTpdOpertionDevice(mContext, ctrlTpdName, ctrlTpdStr, null)));
                    }
                }
            }

            // setvolume is tested after, and separately from, the on/off branch. Its number is
            // parsed the same way as above, and when no number is found the method returns false.
            if (ctrlTpdStr.equals("setvolume")) {
                valueList = new ArrayList<Object>();
                int value = JavaUtil.getNumberByString(res);
                if (value == -1) {
                    value = JavaUtil.getIntByString(res);
                }
                if (value == -1) {
                    return false;
                }
                ICSControl.ctrlTpd(mContext, ctrlTpd.getTpdId(), this, ctrlTpdStr, value);
                valueList.add(value);
                showResultMsg(getString(R.string.voice_operateing,
                        MyAppUtil.getTpdOpertionDevice(mContext, ctrlTpdName, ctrlTpdStr, valueList)));
            } 
        }
        // Reached once a device or third-party operation string was found, whichever inner branch
        // ran.
        return true;
    }

    /**
     * 显示的所有场景搜索
     * 
     * @param res
     */
    private List<Scene> matchingScene(String res) {
        // 匹配到的场景
        List<Scene> matchingSceneList = new ArrayList<Scene>();
        // Only text containing one of the two scene keywords from string resources is searched.
        // Every scene whose name appears as a substring is kept, in cached list order.
        if (res.contains(mContext.getString(R.string.voice_scene))
                || res.contains(mContext.getString(R.string.voice_scene_model))) {
            for (int i = 0; i < mSceneList.size(); i++) {
                if (res.contains(mSceneList.get(i).getName())) {
                    matchingSceneList.add(mSceneList.get(i));
                }
            }
        }
        return matchingSceneList;
    }

    /**
     * 根据区域来判断场景
     * 
     * @param res
     * @param area
     * @return
     */
    private List<Scene> matchingScene(String res, Area area) {
        // 匹配到的场景
        List<Scene> matchingSceneList = new ArrayList<Scene>();
        if (res.contains(mContext.getString(R.string.voice_scene))
                || res.contains(mContext.getString(R.string.voice_scene_model))) {
            DeviceDB db = new DeviceDB();
            // Devices of types 0 and 12 in the area are combined and matched by description. Each
            // hit becomes an entity Scene, like those built in initData.
            List<Device> sceneDeviceList = db.getDevice(area.getMainframeCode(), area.getAreaId(), 0);
            sceneDeviceList.addAll(db.getDevice(area.getMainframeCode(), area.getAreaId(), 12));
            db.dispose();
            for (int i = 0; i < sceneDeviceList.size(); i++) {
                if (res.contains(sceneDeviceList.get(i).getDeviceDes())) {
                    Scene scene = new Scene();
                    scene.setAreaId(area.getAreaId());
                    scene.setMainframeCode(sceneDeviceList.get(i).getMainframeCode());
                    scene.setEntity(true);
                    scene.setName(sceneDeviceList.get(i).getDeviceDes());
                    scene.setSceneId(sceneDeviceList.get(i).getDeviceId());
                    matchingSceneList.add(scene);
                }
            }
            // The area's stored scenes are searched only when no entity scene matched, so entity
            // scenes win when both would match.
            if (ListUtils.isEmpty(matchingSceneList)) {// 区域内的场景
                SceneDB sceneDB = new SceneDB();
                List<Scene> sceneList = sceneDB.getSceneByAreaId(area.getMainframeCode(), area.getAreaId());
                sceneDB.dispose();
                for (int i = 0; i < sceneList.size(); i++) {
                    if (res.contains(sceneList.get(i).getName())) {
                        matchingSceneList.add(sceneList.get(i));
                    }
                }
            }
        }
        return matchingSceneList;
    }

    /**
     * 识别区域
     * 
     * @param res
     * @return
     */
    private List<Area> matchingArea(String res) {
        // Returns every cached area whose name is a substring of the text, in mAreaList order.
        // Callers take index 0, and an empty list means no area was spoken.
        List<Area> matchingAreaList = new ArrayList<Area>();
        for (int i = 0; i < mAreaList.size(); i++) {
            if (res.contains(mAreaList.get(i).getAreaName())) {
                matchingAreaList.add(mAreaList.get(i));
            }
        }
        return matchingAreaList;
    }

    /**
     * 展示识别结果
     */
    private void showResultMsg(String msg) {
        // Replaces the operation text. Callbacks append status lines to whatever text was last set
        // here.
        mOperationText.setText(msg);
    }

    @Override
    public void onSuccessListener(Object result) {
        // Appends a localized success line under the operation message. Other languages change no
        // text but still finish the animation.
        String tempText = mOperationText.getText().toString();
        if(language.endsWith("zh")){
            mOperationText.setText(tempText + "\n" + "语音执行成功！");        	
        }else if(language.endsWith("en")){
            mOperationText.setText(tempText + "\n" + " voice execution success！");
        }
        voiceDisposeDone();
    }

    @Override
    public void onFailListener(Object result) {
        // The failure callback mirrors success: it appends a localized failure line and ends the
        // animation.
        String tempText = mOperationText.getText().toString();
        if(language.endsWith("zh")){
            mOperationText.setText(tempText + "\n" + "语音执行失败！");        	
        }else if(language.endsWith("en")){
            mOperationText.setText(tempText + "\n" + " voice execution failed！");
        }
        voiceDisposeDone();
    }

    /**
     * 场景或者情景处理完成
     */
    private void voiceDisposeDone() {
        // The null check keeps this safe from callbacks that can arrive at any point after
        // onCreate.
        if (mVoiceAnimationView != null) {
            mVoiceAnimationView.setDisposeDone();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.voice_close_btn:
            finish();
            break;
        case R.id.voice_animation_view:
            // Segments from the previous utterance are cleared before listening starts again, so
            // they cannot be joined into the new sentence.
            mIatResults.clear();
            // The singleton recognizer is fetched with this activity's listener and started.
            // Results arrive in mRecognizerListener.
            IflytekVoiceApi.getInstance(mRecognizerListener).start();
            break;

        default:
            break;
        }
    }

    /**
     * 听写结果：按 sn 拼接，最后一段到达后识别
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            try {
                // Each result is a JSON object whose "ws" array holds word slots. The first
                // candidate "w" of each slot's "cw" array is concatenated into the segment text.
                JSONObject json = new JSONObject(results.getResultString());
                JSONArray ws = json.getJSONArray("ws");
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < ws.length(); i++) {
                    text.append(ws.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
                }
                // Segments are keyed by "sn" in a LinkedHashMap, so they join in first-arrival
                // order, and a repeated sn replaces its text in place. For example, sn "1"→"打开"
                // and sn "2"→"客厅灯" give "打开客厅灯". A missing sn maps to the "" key.
                mIatResults.put(json.optString("sn"), text.toString());
            } catch (JSONException e) {
                // A malformed segment is dropped, but the isLast handling below still runs with
                // the segments gathered so far.
                e.printStackTrace();
            }
            // Only the final segment triggers handling. The full text is shown and then passed to
            // disposeVoice.
            if (isLast) {
                StringBuilder res = new StringBuilder();
                for (String part : mIatResults.values()) {
                    res.append(part);
                }
                mResultText.setText(res);
                disposeVoice(res.toString());
            }
        }

        @Override
        public void onError(SpeechError error) {
            // A recognizer error shows its message and ends the animation, without running any
            // handler.
            showResultMsg(error.getMessage());
            voiceDisposeDone();
        }
    };

    /**
     * 请求天气数据
     * 
     * @param code
     */
    private void getWeather(String code) {
        // 开启网络请求
        ServerAsyncTaskManager.getInstance().executeTask(53, ApplicationContext.getInstance(),
                new ServerAsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(BaseModel baseModel) {
                        // A null weather info shows nothing and leaves the animation running.
                        final Weather.WeatherInfo info = ((Weather) baseModel).getInfo();
                        if (null != info) {
                            // post() runs the update on the animation view's UI thread, whichever
                            // thread delivers the server callback.
                            mVoiceAnimationView.post(new Runnable() {

                                @Override
                                public void run() {
                                    if(language.endsWith("zh")){
                                        showResultMsg("当前：" + info.getCity() + "，" + "\n" + "天气：" + info.getTxt()
                                                + "，" + "\n" + "室外温度：" + info.getTmp() + "℃，" + "\n" + "湿度："
                                                + info.getHum() + "%，" + "\n" + "pm2.5：" + info.getPm25() + "μg/m3。");                    	
                                    }else if(language.endsWith("en")){
                                        // The English text carries only city, weather and
                                        // temperature. The Chinese text adds humidity and pm2.5.
                                        showResultMsg("Now：" + info.getCity() + "，" + "Weather：" + info.getTxt()
                                              + "," + "Outdoor：" + info.getTmp() + "℃。");
                                    }
                                    voiceDisposeDone();
                                }
                            });

                        }
                    }

                    @Override
                    public void onFailListener(final BaseModel baseModel) {
                        // Failure is also posted to the UI thread, shows the weather error
                        // resource and ends the animation.
                        mVoiceAnimationView.post(new Runnable() {

                            @Override
                            public void run() {
                                showResultMsg(getResources().getString(R.string.my_room_get_weather_err));
                                voiceDisposeDone();
                            }
                        });
                    }
                }, code);
    }

    /**
     * 获取环境传感器数据
     * 
     * @param deviceIds
     */
    private void getSensorData(final int[] deviceIds) {
        // Task 7 is sent with the id array wrapped as the single element of an Object array.
        ICSAsyncTaskManager.getInstance().executeTask(7, mContext,
                new ICSAsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(Object object) {
                        // 执行完成
                        voiceDisposeDone();

                        // The animation is finished before the result is examined, so it ends even
                        // when no readings are appended.
                        ICSDevicesStatus devicesStatus = (ICSDevicesStatus) object;
                        List<ICSDevicesStatus.ICSDeviceStatus> statusList = devicesStatus.getDevstatus();

                        // An empty device status list appends nothing. An empty combined reading
                        // list appends a localized "no data" line instead.
                        if (!ListUtils.isEmpty(statusList)) {
                            List<ICSStatus> sensorViewList = new ArrayList<ICSStatus>();
                            for (int i = 0; i < statusList.size(); i++) {
                                List<ICSStatus> sensorList = statusList.get(i).getStatus();
                                // Readings from all devices are flattened into one list in device
                                // order.
                                sensorViewList.addAll(sensorList);
                            }
                            if (!ListUtils.isEmpty(sensorViewList)) {
                                setSensorView(sensorViewList);
                            } else {
                                String tempText = mOperationText.getText().toString();
                                if(language.endsWith("zh")){
                                    mOperationText.setText(tempText + "\n" + "环境传感器无返回数据！");                                    	
                                }else if(language.endsWith("en")){
                                    mOperationText.setText(tempText + "\n" + " The environment sensor does not return data！");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailListener(Object result) {
                        voiceDisposeDone();
                        // Appends a localized "query failed" line under the querying message.
                        String tempText = mOperationText.getText().toString();
                        if(language.endsWith("zh")){
                            mOperationText.setText(tempText + "\n" + "查询失败！");                         	
                        }else if(language.endsWith("en")){
                            mOperationText.setText(tempText + "\n" + " query failed！");
                        }
                    }
                }, new Object[] { deviceIds });
    }

    /**
     * 设置传感器的显示View
     * 
     * @param statusList
     */
    private void setSensorView(List<ICSStatus> statusList) {
        // Each reading is formatted by MyAppUtil.getSensorShowString and appended on its own line
        // under the existing text.
        String tempText = mOperationText.getText().toString();
        for (int i = 0; i < statusList.size(); i++) {
            ICSStatus status = statusList.get(i);
            String showString = MyAppUtil.getSensorShowString(mContext, status);
            tempText+= ("\n" + showString);
        }
        mOperationText.setText(tempText);
    }

    /**
     * 查看设备是否包含指定的操作
     * 
     * @param list
     * @param cmd
     * @return
     */
    private boolean isContainsAbility(List<Ability> list, String cmd) {
        // A null list gives false. Otherwise the result is true only when an ability's keyword
        // equals cmd exactly.
        if (list != null) {
            for (Ability ability : list) {
                if (cmd.equals(ability.getKeyword())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled. A grant is written to the local log, and a denial leaves
        // no trace.
        switch (requestCode) {
        case 1: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new LocalLogger(mContext).log("麦克风权限申请成功！");

            }
        }
        }

    }
}
