/*
 * Wraps each host request as a method that fills a HashMap with a version string, a numeric cmd
 * code and the call's own fields. It posts the map through OKHttpUtil.post2ICS, or post2ICSByDim
 * for dimming, and hands any non-empty reply text to the matching ICSTaskFunctions parser. Every
 * request method except getMappingStatus first builds a default model of its return type. An empty
 * reply returns that blank model, and an ExceptionUtil leaves it with only its status set to the
 * exception's error code. The scene add and edit calls also regroup the per-area operation lists
 * into per-device control groups, with delays summed from the scene start.
 */
package com.valravia.intelligent.api;

import android.text.TextUtils;
import android.util.Log;

import com.valravia.intelligent.model.Devctrl;
import com.valravia.intelligent.model.SceneCtrlInfo;
import com.valravia.intelligent.model.SceneDevInfo;
import com.valravia.intelligent.model.SceneEdit;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.model.TpdQueryInfo;
import com.valravia.intelligent.model.TpdSceneDevInfo;
import com.valravia.intelligent.model.ics.ICSAddScene;
import com.valravia.intelligent.model.ics.ICSBaseModel;
import com.valravia.intelligent.model.ics.ICSDeviceAbilities;
import com.valravia.intelligent.model.ics.ICSDeviceSupport;
import com.valravia.intelligent.model.ics.ICSDevices;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSInfo;
import com.valravia.intelligent.model.ics.ICSSceneContexts;
import com.valravia.intelligent.model.ics.ICSScenes;
import com.valravia.intelligent.model.ics.ICSTpdAccess;
import com.valravia.intelligent.model.ics.ICSTpdStatus;
import com.valravia.intelligent.model.ics.ICSZoneLightStauts;
import com.valravia.intelligent.model.ics.ICSZones;
import com.valravia.intelligent.utils.ExceptionUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.valravia.intelligent.utils.OKHttpUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no fields beyond the shared instance, so one object can serve every request; each call
 * builds its own map and result.
 */
public class ICSApiParseDao {
    /**
     * Shared instance created by getInstance; it stays null until the first getInstance call.
     */
    public static ICSApiParseDao api;

    /**
     * Synchronized so two threads making the first call cannot each build an instance; every later
     * call returns the same object.
     */
    public synchronized static ICSApiParseDao getInstance() {
        if (api == null) {
            api = new ICSApiParseDao();
        }
        return api;
    }

    /**
     * 添加ics主机 icsuser 为ics主机用户名 icspwd为ics主机密码
     */
    public ICSInfo addICS(String ver, String icsuser, String icspwd, String token, String peeruid) {
        // The caller supplies ver here, whereas most methods below fix it to "1.0"; the host user
        // name and password go in as plain map entries next to cmd.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", ver);
        map.put("cmd", 33554689);
        map.put("icsuser", icsuser);
        map.put("icspwd", icspwd);
        ICSInfo result = new ICSInfo();
        try {
            // TextUtils.isEmpty is true for both null and zero-length text, so either kind of
            // reply skips parsing and returns the default ICSInfo. An ExceptionUtil raised while
            // posting or parsing is turned into the result's status below.
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                Log.d("添加主机", ret_str);
                result = ICSTaskFunctions.addICS(ret_str);
            }
        } catch (ExceptionUtil e) {
            // Only status is set; every other field keeps the value of a freshly constructed
            // ICSInfo, so status is what tells a failed call from a blank reply.
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 获取区域列表
     */
    public ICSZones getZoneList() {
        // Takes no arguments: the request carries only the fixed version and the command code.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 33555201);
        ICSZones result = new ICSZones();
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                Log.d("获取区域列表", ret_str);
                result = ICSTaskFunctions.getZoneList(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 获取区域设备列表
     */
    public ICSDevices getZoneDevices(String ver, int zoneid) {
        HashMap<String, Object> map = new HashMap<>();
        // Like addICS, the version comes from the caller; zoneid selects which zone's devices the
        // host lists.
        map.put("ver", ver);
        map.put("cmd", 33555202);
        map.put("zoneid", zoneid);
        ICSDevices result = new ICSDevices();
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                Log.d("获取区域设备列表", ret_str);
                result = ICSTaskFunctions.getZoneDeviceList(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 获取设备能力接口
     */
    public ICSDeviceAbilities getDeviceAbilities(String ver, int[] devidarray) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", ver);
        map.put("cmd", 33555203);
        // The whole id array goes in as one map value; how it is encoded on the wire is left to
        // OKHttpUtil.
        map.put("devidarray", devidarray);
        ICSDeviceAbilities result = new ICSDeviceAbilities();
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                Log.d("获取设备能力", ret_str);
                result = ICSTaskFunctions.getDeviceAbilities(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 控制区域设备
     */
    public ICSBaseModel ctrlZoneDevice(List<Devctrl> devctrl) {
        // The control list is put in as it stands, so every Devctrl in it travels in this single
        // request.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 33555204);
        map.put("devctrl", devctrl);
        // The whole request, control list included, is serialized with Gson only for this log
        // line; a new Gson is built on every call.
        Log.i("控制设备", new Gson().toJson(map));
        ICSBaseModel result = new ICSBaseModel();
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                Log.i("控制设备返回", ret_str);
                result = ICSTaskFunctions.ctrlZoneDevice(ret_str);
            }
        } catch (ExceptionUtil e) {
            // Only this method prints the stack trace before recording the error code.
            e.printStackTrace();
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 适用于灯光调光
     */
    public ICSBaseModel ctrlZoneDeviceDim(List<Devctrl> devctrl) {
        // Builds the same request as ctrlZoneDevice, with the same command code and fields; the
        // difference is the transport call below.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 33555204);
        map.put("devctrl", devctrl);
        Log.i("控制设备Dim", new Gson().toJson(map));
        ICSBaseModel result = new ICSBaseModel();
        try {
            // post2ICSByDim replaces post2ICS here, while the reply is still read by the same
            // ctrlZoneDevice parser.
            String ret_str = OKHttpUtil.post2ICSByDim(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                Log.i("控制设备Dim返回", ret_str);
                result = ICSTaskFunctions.ctrlZoneDevice(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 设备状态查询
     */
    public ICSDevicesStatus deviceStatus(int[] devidarray) {
        // Takes the same kind of id array as getDeviceAbilities but fixes the version to "1.0"
        // instead of taking it from the caller.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 33555205);
        map.put("devidarray", devidarray);
        ICSDevicesStatus result = new ICSDevicesStatus();
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                Log.d("设备状态查询", ret_str);
                result = ICSTaskFunctions.deviceStatus(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 获取区域下所有场景列表
     */
    public ICSScenes getSceneList(int zoneid) {
        // Only zoneid narrows the query; the reply is parsed into an ICSScenes list model.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 33555457);
        map.put("zoneid", zoneid);
        ICSScenes result = new ICSScenes();
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                Log.d("获取场景列表", ret_str);
                result = ICSTaskFunctions.getSceneList(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 获取场景内容
     */
    public ICSSceneContexts getSceneContext(int zoneid, int[] sceneIdArray) {
        // One zoneid is sent for the whole array of scene ids, so all requested scenes are fetched
        // in a single request.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 33555458);
        map.put("zoneid", zoneid);
        map.put("sceneidarray", sceneIdArray);
        ICSSceneContexts result = new ICSSceneContexts();
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                Log.d("获取场景内容", ret_str);
                result = ICSTaskFunctions.getSceneContext(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 场景增加
     */
    public ICSAddScene addScene(int zoneid, String name, List<SceneEdit.SceneEditArea> devInfo) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 33555460);
        map.put("zoneid", zoneid);
        map.put("name", name);
        // Flattened payload: one SceneDevInfo for each run of adjacent operations that share a
        // device id.
        List<SceneDevInfo> sceneInfo = new ArrayList<>();
        // Each area is grouped on its own, so a device that appears in two areas gives two
        // entries. An area whose list ListUtils reports empty adds nothing.
        for (int j = 0; j < devInfo.size(); j++) {// 遍历集合
            List<SceneOperation> list = devInfo.get(j).getDevInfo();
            if (!ListUtils.isEmpty(list)) {
                SceneDevInfo sceneDevInfo = new SceneDevInfo();
                List<SceneCtrlInfo> listInfo = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // A change of device id from the previous operation closes the current group
                    // and opens a new one; the first operation never closes anything. Only
                    // adjacent ids merge: ids 5, 5, 7, 5 give groups 5 (two operations), 7 (one),
                    // 5 (one).
                    if (i != 0) {
                        int curId = list.get(i).getDeviceId();
                        int lastId = list.get(i - 1).getDeviceId();
                        if (curId != lastId) {
                            sceneDevInfo.setCtrlinfo(listInfo);
                            sceneInfo.add(sceneDevInfo);
                            sceneDevInfo = new SceneDevInfo();
                            listInfo = new ArrayList<>();
                        }
                    }
                    // Set on every pass, but inside one group the id does not change, so it ends
                    // up as that group's device.
                    sceneDevInfo.setDevid(list.get(i).getDeviceId());
                    SceneCtrlInfo ctrlInfo = new SceneCtrlInfo();
                    // Each control first copies the operation's own delay; the loop further down
                    // rewrites it as a running total.
                    ctrlInfo.setDlytime(list.get(i).getDlytime());
                    ctrlInfo.setKeyword(list.get(i).getKeyword());
                    ctrlInfo.setValue(list.get(i).getValue());
                    listInfo.add(ctrlInfo);
                }
                // Closes the area's last open group, which no device change inside the loop ever
                // reaches.
                sceneDevInfo.setCtrlinfo(listInfo);
                sceneInfo.add(sceneDevInfo);
            }
        }
        // 延时改为从场景开始累计的时间
        int count = 0;
        // count is not reset per device or per area, so the total runs across the whole scene. For
        // example, delays 2 and 3 on one device followed by 1 on the next become 2, 5 and 6.
        for (int j = 0; j < sceneInfo.size(); j++) {
            SceneDevInfo sceneDevInfo = sceneInfo.get(j);
            for (int i = 0; i < sceneDevInfo.getCtrlinfo().size(); i++) {
                count += sceneDevInfo.getCtrlinfo().get(i).getDlytime();
                sceneDevInfo.getCtrlinfo().get(i).setDlytime(count);
            }
        }
        // Added only after the totals are written, because the delay loop changes the
        // SceneCtrlInfo objects in place.
        map.put("sceneinfo", sceneInfo);
        ICSAddScene result = new ICSAddScene();
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                Log.d("增加场景", ret_str);
                result = ICSTaskFunctions.addScene(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 场景修改
     */
    public ICSBaseModel changeScene(int sceneid, int zoneid, String name, List<SceneEdit.SceneEditArea> devInfo) {
        // Follows addScene's grouping and delay summing step for step; besides its own command
        // code, it also sends sceneid to name the scene being modified.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 33555459);
        map.put("sceneid", sceneid);
        map.put("zoneid", zoneid);
        map.put("name", name);
        List<SceneDevInfo> sceneInfo = new ArrayList<>();
        // Same per-area grouping as addScene: only adjacent operations on the same device share an
        // entry, and empty areas are skipped.
        for (int j = 0; j < devInfo.size(); j++) {// 遍历集合
            List<SceneOperation> list = devInfo.get(j).getDevInfo();
            if (!ListUtils.isEmpty(list)) {
                SceneDevInfo sceneDevInfo = new SceneDevInfo();
                List<SceneCtrlInfo> listInfo = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    if (i != 0) {
                        int curId = list.get(i).getDeviceId();
                        int lastId = list.get(i - 1).getDeviceId();
                        if (curId != lastId) {
                            sceneDevInfo.setCtrlinfo(listInfo);
                            sceneInfo.add(sceneDevInfo);
                            sceneDevInfo = new SceneDevInfo();
                            listInfo = new ArrayList<>();
                        }
                    }
                    // Within one group every operation has the same id, so this leaves the group's
                    // device id in place.
                    sceneDevInfo.setDevid(list.get(i).getDeviceId());
                    SceneCtrlInfo ctrlInfo = new SceneCtrlInfo();
                    ctrlInfo.setDlytime(list.get(i).getDlytime());
                    ctrlInfo.setKeyword(list.get(i).getKeyword());
                    ctrlInfo.setValue(list.get(i).getValue());
                    listInfo.add(ctrlInfo);
                }
                sceneDevInfo.setCtrlinfo(listInfo);
                sceneInfo.add(sceneDevInfo);
            }
        }
        // 延时改为从场景开始累计的时间
        int count = 0;
        // Running total over the whole scene, not per device, as in addScene; an edit must resend
        // every delay as a step length for the totals to come out right.
        for (int j = 0; j < sceneInfo.size(); j++) {
            SceneDevInfo sceneDevInfo = sceneInfo.get(j);
            for (int i = 0; i < sceneDevInfo.getCtrlinfo().size(); i++) {
                count += sceneDevInfo.getCtrlinfo().get(i).getDlytime();
                sceneDevInfo.getCtrlinfo().get(i).setDlytime(count);
            }
        }
        map.put("sceneinfo", sceneInfo);
        // The default is an ICSAddScene held through its ICSBaseModel type; a non-empty reply
        // replaces it with the changeScene parser's result.
        ICSBaseModel result = new ICSAddScene();
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                Log.d("修改场景", ret_str);
                result = ICSTaskFunctions.changeScene(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 场景删除
     */
    public ICSBaseModel delScene(int zoneid, int sceneid) {
        // Sends both the zone id and the scene id; the reply is reduced to the base status model.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 33555461);
        map.put("zoneid", zoneid);
        map.put("sceneid", sceneid);
        ICSBaseModel result = new ICSBaseModel();
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                Log.d("删除场景", ret_str);
                result = ICSTaskFunctions.delScene(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 控制场景
     */
    public ICSBaseModel ctrlScene(int zoneid, int sceneid) {
        // Sends the same zoneid and sceneid pair as delScene under its own command code, and its
        // reply is read by the ctrlScene parser.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 33555462);
        map.put("zoneid", zoneid);
        map.put("sceneid", sceneid);
        ICSBaseModel result = new ICSBaseModel();
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                Log.d("场景执行", ret_str);
                result = ICSTaskFunctions.ctrlScene(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 获取映射状态
     */
    public int getMappingStatus(int devzid, int did) {
        // Returns a bare int rather than a model, so a parsed status and a transport error code
        // come back through the same value.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 33555465);
        map.put("devzid", devzid);
        map.put("did", did);
        // The value stays 0 when the reply is empty. When ExceptionUtil is thrown, its error code
        // is returned, as the other methods store it as the status.
        int jsonstr = 0;
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                Log.d("获取场景映射状态", ret_str);
                jsonstr = ICSTaskFunctions.getMappingStatus(ret_str);
            }
        } catch (ExceptionUtil e) {
            jsonstr = e.getErrCode();
        }
        return jsonstr;
    }

    /**
     * 设置映射状态
     */
    public ICSBaseModel mappingScene(int scezid, int sid, int devzid, int did) {
        // Sends two id pairs, scezid with sid and devzid with did; the devzid and did pair is also
        // the whole input of getMappingStatus and cancelMappingScene.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 33555463);
        map.put("scezid", scezid);
        map.put("sid", sid);
        map.put("devzid", devzid);
        map.put("did", did);
        ICSBaseModel result = new ICSBaseModel();
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                Log.d("映射场景", ret_str);
                result = ICSTaskFunctions.mappingScene(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 取消设置映射状态
     */
    public ICSBaseModel cancelMappingScene(int devzid, int did) {
        // Takes only the devzid and did pair that mappingScene also sends, under its own command
        // code; the reply goes through the mappingScene parser.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 33555464);
        map.put("devzid", devzid);
        map.put("did", did);
        ICSBaseModel result = new ICSBaseModel();
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                Log.d("取消映射场景", ret_str);
                result = ICSTaskFunctions.mappingScene(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 区域，楼层灯光状态
     */
    public ICSZoneLightStauts getZoneLightStutas() {
        // Sends only the version and command code; unlike most methods here, neither the request
        // nor the reply is logged.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 33555713);
        ICSZoneLightStauts result = new ICSZoneLightStauts();
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                result = ICSTaskFunctions.getZoneLightStutas(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 关闭区域灯光
     */
    public ICSBaseModel closeZoneLight(int zoneid) {
        // Parsed with the generic getBaseModel, as are the floor, third-party control, device
        // search and service-add calls.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 33555715);
        map.put("zoneid", zoneid);
        ICSBaseModel result = new ICSBaseModel();
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                result = ICSTaskFunctions.getBaseModel(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 关闭楼层灯光
     */
    public ICSBaseModel closeFloorLight(int floorid) {
        // Mirrors closeZoneLight, with floorid in place of zoneid and its own command code.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 33555714);
        map.put("floorid", floorid);
        ICSBaseModel result = new ICSBaseModel();
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                result = ICSTaskFunctions.getBaseModel(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 控制第三方设备
     */
    public ICSBaseModel ctrlTpd(List<TpdSceneDevInfo> info) {
        // The TpdSceneDevInfo list goes under the key info, the same key getTpdStutas uses for its
        // TpdQueryInfo list.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 33555974);
        map.put("info", info);
        ICSBaseModel result = new ICSBaseModel();
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                result = ICSTaskFunctions.getBaseModel(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 查询第三方设备状态
     */
    public ICSTpdStatus getTpdStutas(List<TpdQueryInfo> info) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 33555975);
        map.put("info", info);
        ICSTpdStatus result = new ICSTpdStatus();
        try {
            // The request is logged before posting, so the payload shows in the log even when the
            // post fails.
            Log.d("发送查询第三方设备信息", new Gson().toJson(map));
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                Log.d("查询第三方设备信息", ret_str);
                result = ICSTaskFunctions.getTpdStutas(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 搜索第三方设备 vendor,protocol,libver
     */
    public ICSBaseModel QueryTpdStutas(String vendor, String protocol, String libver) {
        // Sends the vendor, protocol and libver triple that QueryTpdList and QueryTpdSupport also
        // take; the command code and the parser differ, and this call returns only the base
        // status.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 33555969);
        map.put("vendor", vendor);
        map.put("protocol", protocol);
        map.put("libver", libver);
        ICSBaseModel result = new ICSBaseModel();
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                Log.d("搜索第三方设备", ret_str);
                result = ICSTaskFunctions.getBaseModel(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 获取搜索设备列表
     */
    public ICSTpdAccess QueryTpdList(String vendor, String protocol, String libver) {
        // Same three fields as QueryTpdStutas under another command code; the reply is parsed into
        // an ICSTpdAccess model.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 33555970);
        map.put("vendor", vendor);
        map.put("protocol", protocol);
        map.put("libver", libver);
        ICSTpdAccess result = new ICSTpdAccess();
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                Log.d("获取搜索设备列表", ret_str);
                result = ICSTaskFunctions.getTpdAccess(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 查询设备服务是否支持 vendor,protocol,libver
     */
    public ICSDeviceSupport QueryTpdSupport(String vendor, String protocol, String libver) {
        // Uses the same triple to ask whether the host supports that service, and parses the reply
        // into ICSDeviceSupport.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 16777986);
        map.put("vendor", vendor);
        map.put("protocol", protocol);
        map.put("libver", libver);
        ICSDeviceSupport result = new ICSDeviceSupport();
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                Log.d("查询设备服务是否支持", ret_str);
                result = ICSTaskFunctions.getTpdSupport(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }

    /**
     * 添加设备服务 vendor,protocol,libver,url,md5,filename
     */
    public ICSBaseModel addTpdService(List<String> list) {
        // The list is read by position: entries 0 to 5 must be vendor, protocol, libver, url, md5
        // and filename, in that order. A list of fewer than six throws IndexOutOfBoundsException
        // before any request is sent, and entries past the sixth are ignored.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ver", "1.0");
        map.put("cmd", 16777987);
        map.put("vendor", list.get(0));
        map.put("protocol", list.get(1));
        map.put("libver", list.get(2));
        map.put("url", list.get(3));
        map.put("md5", list.get(4));
        map.put("filename", list.get(5));
        ICSBaseModel result = new ICSBaseModel();
        try {
            String ret_str = OKHttpUtil.post2ICS(map);
            if (!TextUtils.isEmpty(ret_str)) {// 成功
                Log.d("添加设备服务", ret_str);
                result = ICSTaskFunctions.getBaseModel(ret_str);
            }
        } catch (ExceptionUtil e) {
            result.setStatus(e.getErrCode());
        }
        return result;
    }
}
