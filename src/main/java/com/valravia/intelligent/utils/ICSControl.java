/*
 * Builds device, scene and TPD requests and hands each to ICSAsyncTaskManager.executeTask with a
 * numeric task code, plus helpers that convert brightness between the 0–100 UI scale and device
 * scales. Per-device control goes through one shape: a Devctrl carrying the device id and a single
 * CtrlInfo of keyword and value, wrapped in a one-element list and passed to the list overloads
 * that pick the plain or the dim task. Shorter overloads fill in a value of 1, or a default
 * listener that ignores success and toasts one of two failure messages chosen by the returned
 * ICSBaseModel status. Scene helpers wrap the caller's optional listener so the toast is shown
 * first and the result is then forwarded.
 */
package com.valravia.intelligent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.api.ICSAsyncTaskManager.AsyncTaskListener;
import com.valravia.intelligent.model.CtrlInfo;
import com.valravia.intelligent.model.Devctrl;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.model.TpdQueryInfo;
import com.valravia.intelligent.model.TpdSceneCtrlInfo;
import com.valravia.intelligent.model.TpdSceneDevInfo;
import com.valravia.intelligent.model.ics.ICSBaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ICSControl {
    /**
     * Converts a device level on 0–65535 to a 0–100 display percentage, rounded half up; e.g.
     * 32768 gives 50.0008, which becomes 50.
     */
    public static int getShowValue(int value) {
        return change65535Value(value, 65535, 100);
    }

    /**
     * Inverse of getShowValue: 50 gives 50*65535/100 = 32767.5, which rounds up to 32768.
     */
    public static int getCtrlValue(int value) {
        return change65535Value(value, 100, 65535);
    }

    /**
     * Scales value by nowMaxValue/oldMaxValue in double, then adds a half (as *10 + 5, then /10)
     * before the int cast truncates, so non-negative results round half up.
     */
    private static int change65535Value(int value, int oldMaxValue, int nowMaxValue) {
        return (int) (((value * 1.0 * nowMaxValue / oldMaxValue) * 10 + 5) / 10);
    }

    /**
     * 获取显示亮度值
     *
     * @param value
     * @return
     */
    public static int getShowValueByDali(int value) {
        // Integer division turns the DALI value into steps of 38 above 2700, and offsets below one
        // step truncate, so 2737 still gives step 0.
        int divide = (value - 2700) / 38;
        // Both branches reduce to 100 - divide, and 50 stays 50, so the scale is reversed: 2700
        // shows 100, 4600 shows 50 and 6500 shows 0.
        if (divide < 50) {//乘2，为把亮度盘成两个半圆，显示0%~100%，从圆上面向下面
            divide = divide + (50 - divide) * 2;
        } else if (divide > 50) {//乘2，为把亮度盘成两个半圆，显示0%~100%，从圆下面向上面
            divide = divide - (divide - 50) * 2;
        }
        return divide;
    }

    /**
     * 获取控制亮度值
     *
     * @param value
     * @return
     */
    public static int getCtrlValueByDali(int value) {
        // Applies the same reversal (the result is 100 - value) before mapping back; e.g. 30
        // becomes 70, then 70*38+2700 = 5360, and getShowValueByDali(5360) returns 30 again.
        if (value < 50) {
            value = value + (50 - value) * 2;
        } else if (value > 50) {
            value = value - (value - 50) * 2;
        }
        return value * 38 + 2700;
    }

    /**
     * 控制设备
     *
     * @param context
     * @param devId
     * @param keyword
     */
    public static void ctrlDevice(final Context context, int devId, String keyword) {
        // Sends the keyword with a fixed value of 1 and the default failure-toast listener.
        ctrlDevice(context, devId, keyword, 1);
    }

    /**
     * 控制设备(调节亮度)
     *
     * @param context
     * @param devId
     * @param keyword
     * @param value   亮度，范围：0~100
     */
    public static void ctrlDevice(final Context context, int devId, String keyword, int value) {
        // Default listener: success is ignored. On failure, obj must be an ICSBaseModel, and its
        // status chooses between the operation-failure toast and the general control-failure
        // toast.
        ctrlDevice(context, devId, keyword, value, new ICSAsyncTaskManager.AsyncTaskListener() {

            @Override
            public void onSuccessListener(Object obj) {
            }

            @Override
            public void onFailListener(Object obj) {
                if (((ICSBaseModel) obj).getStatus() == ICSBaseModel.STAUTS_OPERATION_FAIL) {
                    AndroidUtil.showToast(context, R.string.ics_ctrl_operation_failure);
                } else {
                    AndroidUtil.showToast(context, R.string.ics_ctrl_failure);
                }
            }
        });
    }

    /**
     * 控制设备
     *
     * @param context
     * @param devId
     * @param keyword
     * @param value   范围 0~100 (dim、level时转换为0~65535)
     */
    public static void ctrlDeviceDim(final Context context, int devId, String keyword, int value) {
        // Same default listener as ctrlDevice, but the request goes through the dim path, where
        // dim and level values are scaled to 0–65535.
        ctrlDeviceDim(context, devId, keyword, value, new ICSAsyncTaskManager.AsyncTaskListener() {

            @Override
            public void onSuccessListener(Object obj) {
            }

            @Override
            public void onFailListener(Object obj) {
                if (((ICSBaseModel) obj).getStatus() == ICSBaseModel.STAUTS_OPERATION_FAIL) {
                    AndroidUtil.showToast(context, R.string.ics_ctrl_operation_failure);
                } else {
                    AndroidUtil.showToast(context, R.string.ics_ctrl_failure);
                }
            }
        });
    }

    /**
     * 控制无线设备
     *
     * @param context
     * @param devId
     * @param keyword
     */
    public static void ctrlCdmDevice(final Context context, int devId, String keyword) {
        // Defaults the value to 1, as ctrlDevice does.
        ctrlCdmDevice(context, devId, keyword, 1);
    }

    /**
     * 控制无线设备(调节亮度)
     *
     * @param context
     * @param devId
     * @param keyword
     * @param value   亮度，范围：0~100
     */
    public static void ctrlCdmDevice(final Context context, int devId, String keyword, int value) {
        // Sends through the plain ctrlDevice path with the default failure toasts, so the request
        // matches ctrlDevice(context, devId, keyword, value).
        ctrlDevice(context, devId, keyword, value, new ICSAsyncTaskManager.AsyncTaskListener() {

            @Override
            public void onSuccessListener(Object obj) {
            }

            @Override
            public void onFailListener(Object obj) {
                if (((ICSBaseModel) obj).getStatus() == ICSBaseModel.STAUTS_OPERATION_FAIL) {
                    AndroidUtil.showToast(context, R.string.ics_ctrl_operation_failure);
                } else {
                    AndroidUtil.showToast(context, R.string.ics_ctrl_failure);
                }
            }
        });
    }

    /**
     * 控制无线设备（reg dim dali duli时）
     *
     * @param context
     * @param devId
     * @param keyword
     * @param value   控制值（不做转换）
     */
    public static void ctrlCdmDeviceDim(final Context context, int devId, String keyword, int value) {
        // Unlike ctrlDeviceDim, the value reaches the dim task unscaled, so the caller passes the
        // device's own control value.
        ctrlCdmDeviceDim(context, devId, keyword, value, new ICSAsyncTaskManager.AsyncTaskListener() {

            @Override
            public void onSuccessListener(Object obj) {
            }

            @Override
            public void onFailListener(Object obj) {
                if (((ICSBaseModel) obj).getStatus() == ICSBaseModel.STAUTS_OPERATION_FAIL) {
                    AndroidUtil.showToast(context, R.string.ics_ctrl_operation_failure);
                } else {
                    AndroidUtil.showToast(context, R.string.ics_ctrl_failure);
                }
            }
        });
    }

    /**
     * 控制无线设备（reg dim dali duli时）
     *
     * @param context
     * @param devId
     * @param keyword
     * @param value     控制值（不做转换）
     * @param listener
     */
    public static void ctrlCdmDeviceDim(final Context context, int devId, String keyword, int value, AsyncTaskListener listener) {
        // Builds the same single-entry Devctrl as ctrlDevice but submits it through the dim list
        // overload, skipping the dim/level scaling.
        Devctrl devctrl = new Devctrl();
        devctrl.setDevid(devId);

        CtrlInfo ctrlInfo = new CtrlInfo();
        ctrlInfo.setKeyword(keyword);
        ctrlInfo.setValue(value);

        List<CtrlInfo> infoList = new ArrayList<CtrlInfo>();
        infoList.add(ctrlInfo);

        devctrl.setCtrlinfo(infoList);

        List<Devctrl> ctrlList = new ArrayList<Devctrl>();
        ctrlList.add(devctrl);
        ctrlDeviceDim(context, ctrlList, listener);
    }

    /**
     * 控制设备
     *
     * @param context
     * @param devId
     * @param keyword
     * @param listener
     */
    public static void ctrlDevice(final Context context, int devId, String keyword, AsyncTaskListener listener) {
        // Value defaults to 1 with the caller's listener; the scene helpers use this overload with
        // the keywords scene and voicescene.
        ctrlDevice(context, devId, keyword, 1, listener);
    }

    /**
     * 控制设备(调节亮度)
     *
     * @param context
     * @param devId
     * @param keyword
     * @param value     亮度，范围：0~100
     * @param listener
     */
    public static void ctrlDevice(Context context, int devId, String keyword, int value, AsyncTaskListener listener) {
        // Wraps the single keyword/value pair in one Devctrl, and that Devctrl in a one-element
        // list, because only the list overload submits the task.
        Devctrl devctrl = new Devctrl();
        devctrl.setDevid(devId);

        CtrlInfo ctrlInfo = new CtrlInfo();
        ctrlInfo.setKeyword(keyword);
        ctrlInfo.setValue(value);

        List<CtrlInfo> infoList = new ArrayList<CtrlInfo>();
        infoList.add(ctrlInfo);

        devctrl.setCtrlinfo(infoList);

        List<Devctrl> ctrlList = new ArrayList<Devctrl>();
        ctrlList.add(devctrl);
        ctrlDevice(context, ctrlList, listener);
    }

    /**
     * 控制设备
     *
     * @param context
     * @param devId
     * @param keyword
     * @param value     范围 0~100 (dim、level时转换为0~65535)
     * @param listener
     */
    public static void ctrlDeviceDim(final Context context, int devId, String keyword, int value, AsyncTaskListener listener) {
        Devctrl devctrl = new Devctrl();
        devctrl.setDevid(devId);

        CtrlInfo ctrlInfo = new CtrlInfo();
        ctrlInfo.setKeyword(keyword);
        // keyword must be non-null here, or equals throws. Only dim and level are scaled, and the
        // integer arithmetic truncates: 50 gives 3276750/100 = 32767, one below getCtrlValue(50).
        // Within 0–100 the product stays inside int range. Other keywords pass the value through
        // unchanged.
        if (keyword.equals("dim") || keyword.equals("level")) {
            value = value * 65535 / 100;
        }
        ctrlInfo.setValue(value);

        List<CtrlInfo> infoList = new ArrayList<CtrlInfo>();
        infoList.add(ctrlInfo);

        devctrl.setCtrlinfo(infoList);

        List<Devctrl> ctrlList = new ArrayList<Devctrl>();
        ctrlList.add(devctrl);
        ctrlDeviceDim(context, ctrlList, listener);
    }

    /**
     * 控制设备
     *
     * @param devctrls
     */
    public static void ctrlDevice(Context context, List<Devctrl> devctrls, AsyncTaskListener listener) {
        // Submits the whole list under task code 6, passing the listener through unchanged.
        ICSAsyncTaskManager.getInstance().executeTask(6, context, listener, devctrls);
    }

    /**
     * 控制设备(调节亮度)
     *
     * @param context
     * @param devctrls
     * @param listener
     */
    public static void ctrlDeviceDim(Context context, List<Devctrl> devctrls, AsyncTaskListener listener) {
        // Same submission as the plain list overload but under task code 666, the dim path used by
        // ctrlDeviceDim and ctrlCdmDeviceDim.
        ICSAsyncTaskManager.getInstance().executeTask(666, context, listener, devctrls);
    }

    /**
     * 控制设备
     *
     * @param devctrls
     */
    public static void ctrlDevice(final Context context, List<Devctrl> devctrls) {
        // List form of the default listener: success is ignored, and a failure toasts a message
        // chosen by the ICSBaseModel status.
        ctrlDevice(context, devctrls, new ICSAsyncTaskManager.AsyncTaskListener() {

            @Override
            public void onSuccessListener(Object obj) {
            }

            @Override
            public void onFailListener(Object obj) {
                if (((ICSBaseModel) obj).getStatus() == ICSBaseModel.STAUTS_OPERATION_FAIL) {
                    AndroidUtil.showToast(context, R.string.ics_ctrl_operation_failure);
                } else {
                    AndroidUtil.showToast(context, R.string.ics_ctrl_failure);
                }
            }
        });
    }

    /**
     * 执行实体场景
     *
     * @param context
     * @param device
     */
    public static void ctrlEntityScene(final Context context, final Device device, final AsyncTaskListener listener) {
        // Runs the scene through the plain device path with keyword scene and value 1, using the
        // Device's id. device is read again in the callbacks for its description, so it must stay
        // non-null.
        ICSControl.ctrlDevice(context, device.getDeviceId(), "scene", new AsyncTaskListener() {

            @Override
            public void onSuccessListener(Object obj) {
                // The toast shows whether or not a listener was given; a caller's listener, if
                // any, is notified after it.
                String msg = context.getString(R.string.scene_execute_success, device.getDeviceDes());
                AndroidUtil.showToast(context, msg);

                if (listener != null) {
                    listener.onSuccessListener(obj);
                }
            }

            @Override
            public void onFailListener(Object obj) {
                String msg = context.getString(R.string.scene_execute_failed, device.getDeviceDes());
                AndroidUtil.showToast(context, msg);

                if (listener != null) {
                    listener.onFailListener(obj);
                }
            }
        });
    }

    /**
     * 执行实体场景
     *
     * @param context
     * @param scene
     */
    public static void ctrlEntityScene(final Context context, Scene scene, final AsyncTaskListener listener) {
        // The name is read once, before the request, and the callbacks use that captured string
        // rather than the scene object.
        final String sceneName = scene.getName();
        // Uses the scene id as the device id with keyword scene, so it follows the same plain task
        // as device control.
        ICSControl.ctrlDevice(context, scene.getSceneId(), "scene", new AsyncTaskListener() {

            @Override
            public void onSuccessListener(Object obj) {
                String msg = context.getString(R.string.scene_execute_success, sceneName);
                AndroidUtil.showToast(context, msg);

                if (listener != null) {
                    listener.onSuccessListener(obj);
                }
            }

            @Override
            public void onFailListener(Object obj) {
                String msg = context.getString(R.string.scene_execute_failed, sceneName);
                AndroidUtil.showToast(context, msg);

                if (listener != null) {
                    listener.onFailListener(obj);
                }
            }
        });
    }

    /**
     * 执行语音场景
     *
     * @param context
     * @param scene
     */
    public static void ctrlVoiceScene(final Context context, Scene scene, final AsyncTaskListener listener) {
        final String sceneName = scene.getName();
        // Same as ctrlEntityScene(Scene) except for the keyword voicescene.
        ICSControl.ctrlDevice(context, scene.getSceneId(), "voicescene", new AsyncTaskListener() {

            @Override
            public void onSuccessListener(Object obj) {
                String msg = context.getString(R.string.scene_execute_success, sceneName);
                AndroidUtil.showToast(context, msg);

                if (listener != null) {
                    listener.onSuccessListener(obj);
                }
            }

            @Override
            public void onFailListener(Object obj) {
                String msg = context.getString(R.string.scene_execute_failed, sceneName);
                AndroidUtil.showToast(context, msg);

                if (listener != null) {
                    listener.onFailListener(obj);
                }
            }
        });
    }

    /**
     * 执行场景
     *
     * @param context
     * @param scene
     */
    public static void ctrlScene(final Context context, Scene scene, final AsyncTaskListener listener) {
        final String sceneName = scene.getName();
        // Unlike the entity and voice variants, this submits task code 14 with the area id and
        // scene id as arguments instead of a Devctrl list.
        ICSAsyncTaskManager.getInstance().executeTask(14, context,
                new AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(Object obj) {
                        String msg = context.getString(R.string.scene_execute_success, sceneName);
                        AndroidUtil.showToast(context, msg);

                        if (listener != null) {
                            listener.onSuccessListener(obj);
                        }
                    }

                    @Override
                    public void onFailListener(Object obj) {
                        String msg = context.getString(R.string.scene_execute_failed, sceneName);
                        AndroidUtil.showToast(context, msg);

                        if (listener != null) {
                            listener.onFailListener(obj);
                        }
                    }
                }, scene.getAreaId(), scene.getSceneId());
    }

    /**
     * 控制矩阵输出，串口值为两位十六进制boxid加两位十六进制output
     *
     * @param context
     * @param devId
     * @param boxid
     * @param output
     * @param listener
     */
    public static void ctrlMatrix(Context context, int devId, int boxid, int output, AsyncTaskListener listener) {
        Devctrl devctrl = new Devctrl();
        devctrl.setDevid(devId);

        CtrlInfo ctrlInfo = new CtrlInfo();
        ctrlInfo.setKeyword("serout");

        // Each number is zero-padded to two lowercase hex digits; e.g. boxid 3 and output 12 give
        // 03 + 0c = 030c. Values above 255 yield more digits and negative values yield eight, so
        // both are expected in 0–255.
        String boxid_hex = Integer.toHexString(boxid);
        if (boxid_hex.length() < 2) {
            boxid_hex = "0" + boxid_hex;
        }
        String output_hex = Integer.toHexString(output);
        if (output_hex.length() < 2) {
            output_hex = "0" + output_hex;
        }
        // The value here is the hex string, sent under keyword serout on the plain task.
        ctrlInfo.setValue(boxid_hex + output_hex);

        List<CtrlInfo> infoList = new ArrayList<CtrlInfo>();
        infoList.add(ctrlInfo);
        devctrl.setCtrlinfo(infoList);

        List<Devctrl> ctrlList = new ArrayList<Devctrl>();
        ctrlList.add(devctrl);
        ctrlDevice(context, ctrlList, listener);
    }

    /**
     * 关闭区域所有灯 不监听控制成功与否
     */
    public static void closeZoneLight(Context context, int areaId) {
        // A null listener means no result is reported back; the area id is the task's only
        // argument.
        ICSAsyncTaskManager.getInstance().executeTask(20, context, null, areaId);
    }

    /**
     * 关闭楼层所有灯 不监听控制成功与否
     */
    public static void closeFloorLight(Context context, int floorId) {
        // Same as closeZoneLight, with task code 21 and a floor id.
        ICSAsyncTaskManager.getInstance().executeTask(21, context, null, floorId);
    }

    /**
     * 控制tpd设备
     */
    public static void ctrlTpd(Context context, int devId, AsyncTaskListener listener, String cmd, Object argObj) {
        // A null argObj yields an empty argument list rather than a list holding null.
        List<Object> argList = new ArrayList<>();
        if (argObj != null) {
            argList.add(argObj);
        }
        ctrlTpd(context, devId, listener, cmd, argList);
    }

    /**
     * 控制tpd设备
     */
    public static void ctrlTpd(Context context, int devId, AsyncTaskListener listener, String cmd, List<Object> argList) {
        // devList holds one TpdSceneDevInfo for devId, whose single TpdSceneCtrlInfo carries cmd
        // and its arguments; it is submitted under task code 22.
        List<Object> devList = new ArrayList<>();
        TpdSceneDevInfo tpdSceneDevInfo = new TpdSceneDevInfo();

        tpdSceneDevInfo.setDevid(devId);
        TpdSceneCtrlInfo tpdSceneCtrlInfo = new TpdSceneCtrlInfo();
        // An empty argList is swapped for a new empty list, so the request does not hold the
        // caller's empty list.
        tpdSceneCtrlInfo.setArg(ListUtils.isEmpty(argList) ? new ArrayList<>() : argList);
        tpdSceneCtrlInfo.setCmd(cmd);

        List<TpdSceneCtrlInfo> ctrlInfoList = new ArrayList<>();
        ctrlInfoList.add(tpdSceneCtrlInfo);
        tpdSceneDevInfo.setCtrlinfo(ctrlInfoList);
        devList.add(tpdSceneDevInfo);

        ICSAsyncTaskManager.getInstance().executeTask(22, context, listener, devList);
    }

    /**
     * 获取Tpd控制返回值
     */
    public static void getTpdStatus(Context context, int devId, AsyncTaskListener listener, String cmd, Object argObj) {
        // A null argObj gives an empty argument list.
        List<Object> argList = new ArrayList<>();
        if (argObj != null) {
            argList.add(argObj);
        }
        getTpdStatus(context, devId, listener, cmd, argList);
    }

    /**
     * 获取Tpd控制返回值
     */
    public static void getTpdStatus(Context context, int devId, AsyncTaskListener listener, String cmd, List<Object> argList) {
        HashMap<String, List<Object>> argsMap = new HashMap<>();
        List<String> cmdList = new ArrayList<>();
        // An empty or null cmd adds nothing, so the query is still sent but with no commands.
        if (!TextUtils.isEmpty(cmd)) {
            cmdList.add(cmd);
            // Arguments are keyed by command name so the list overload can pair each command with
            // its own arguments.
            argsMap.put(cmd, ListUtils.isEmpty(argList) ? new ArrayList<Object>() : argList);
        }
        getTpdStatus(context, devId, listener, cmdList, argsMap);
    }

    /**
     * 获取Tpd控制返回值
     */
    public static void getTpdStatus(Context context, int devId, AsyncTaskListener listener, List<String> statusList, HashMap<String, List<Object>> argsMap) {
        List<Object> devList = new ArrayList<>();
        List<TpdQueryInfo.TpdQueryDevInfo> queryDevInfoList = new ArrayList<>();
        // Each status command becomes one TpdQueryDevInfo, in order, and a repeated command yields
        // a repeated entry with the same arguments. An empty statusList leaves queryinfo empty,
        // but the query for devId is still submitted.
        if (!ListUtils.isEmpty(statusList)) {
            TpdQueryInfo.TpdQueryDevInfo queryDevInfo;
            for (int i = 0; i < statusList.size(); i++) {
                queryDevInfo = new TpdQueryInfo.TpdQueryDevInfo();
                queryDevInfo.setCmd(statusList.get(i));
                // The command's arguments come from argsMap by name; a null or empty map, or a
                // missing key, gives a new empty list instead.
                if (argsMap != null && argsMap.size() > 0) {
                    if (argsMap.containsKey(queryDevInfo.getCmd())) {
                        queryDevInfo.setArg(argsMap.get(queryDevInfo.getCmd()));
                    } else {
                        queryDevInfo.setArg(new ArrayList<>());
                    }
                } else {
                    queryDevInfo.setArg(new ArrayList<>());
                }
                queryDevInfoList.add(queryDevInfo);
            }
        }

        TpdQueryInfo tpdQueryInfo = new TpdQueryInfo();
        tpdQueryInfo.setQueryinfo(queryDevInfoList);

        tpdQueryInfo.setDevid(devId);

        devList.add(tpdQueryInfo);

        // Submits a one-element list holding the TpdQueryInfo under task code 23.
        ICSAsyncTaskManager.getInstance().executeTask(23, context, listener, devList);
    }
}
