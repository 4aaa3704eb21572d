/*
 * Parses JSON reply strings into ICS model objects, with one public static method per kind of
 * reply: controller info, login token, zones, devices, device abilities and status, scenes, zone
 * lights and the Tpd replies. All methods except getToken and getMappingStatus fill the shared
 * status, ver and cmd fields through the private getBaseModel helper, then copy the reply's nested
 * arrays into lists on the model. The class holds no state, so calls can come in any order.
 * Missing keys are skipped rather than treated as errors. The earlier parsers return null when
 * status is absent or the text is not a JSON object, and the later ones return an object preset to
 * STAUTS_FAIL.
 */
package com.valravia.intelligent.api;

import com.valravia.intelligent.model.ics.ICSAddScene;
import com.valravia.intelligent.model.ics.ICSBaseModel;
import com.valravia.intelligent.model.ics.ICSDeviceAbilities;
import com.valravia.intelligent.model.ics.ICSDeviceAbilities.ICSDeviceAbility;
import com.valravia.intelligent.model.ics.ICSDeviceSupport;
import com.valravia.intelligent.model.ics.ICSDevices;
import com.valravia.intelligent.model.ics.ICSDevices.ICSDevice;
import com.valravia.intelligent.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.model.ics.ICSDevicesStatus.ICSDeviceStatus;
import com.valravia.intelligent.model.ics.ICSInfo;
import com.valravia.intelligent.model.ics.ICSSceneContexts;
import com.valravia.intelligent.model.ics.ICSSceneContexts.ICSSceneContext;
import com.valravia.intelligent.model.ics.ICSSceneDevOperation;
import com.valravia.intelligent.model.ics.ICSSceneInfo;
import com.valravia.intelligent.model.ics.ICSScenes;
import com.valravia.intelligent.model.ics.ICSScenes.ICSScene;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.valravia.intelligent.model.ics.ICSToken;
import com.valravia.intelligent.model.ics.ICSTpdAccess;
import com.valravia.intelligent.model.ics.ICSTpdAccess.ICSTpdAccessList;
import com.valravia.intelligent.model.ics.ICSTpdStatus;
import com.valravia.intelligent.model.ics.ICSTpdStatus.ICSTpdDevStatus;
import com.valravia.intelligent.model.ics.ICSTpdStatus.ICSTpdInfo;
import com.valravia.intelligent.model.ics.ICSZoneLightStauts;
import com.valravia.intelligent.model.ics.ICSZones;
import com.valravia.intelligent.model.ics.ICSZones.ICSZone;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API处理函数
 * 
 */
public class ICSTaskFunctions {
	
	/**
	 * 通用信息解析
     * @param rootObject
     * @param imodel
     * @throws JSONException
     */
    private static void getBaseModel(JSONObject rootObject,
            ICSBaseModel imodel) throws JSONException {
        // A reply with no status key, or with status set to JSON null, leaves imodel untouched.
        // Any status the caller preset is therefore kept, such as STAUTS_FAIL in mappingScene and
        // the Tpd parsers. The test on rootObject lets the helper return quietly when it is given
        // no object.
        if (rootObject == null || rootObject.isNull("status"))
            return;
        // getInt takes a JSON number or a numeric string. Any other value throws JSONException,
        // which is not caught here and goes to the public caller's catch block.
        imodel.setStatus(rootObject.getInt("status"));

        // ver and cmd are read only when status equals STAUTS_SUCCESS. On any other status they
        // keep the model's defaults, even if the reply carries them. Both are optional, and an
        // absent key leaves its field unchanged.
        if (imodel.getStatus() == ICSBaseModel.STAUTS_SUCCESS) {
            if (!rootObject.isNull("ver")) {
                imodel.setVer(rootObject.getString("ver"));
            }

            if (!rootObject.isNull("cmd")) {
                // A cmd that is not an integer throws after status and ver are already stored, so
                // imodel can be left half filled. Parsers that rebuild their model in the catch
                // block, like mappingScene, drop that partial state; the others return it as it
                // stands.
                imodel.setCmd(rootObject.getInt("cmd"));
            }
        }
    }

    /**
     * 只解析通用信息
     * @param json
     * @return
     */
    public static ICSBaseModel getBaseModel(String json) {
        // Returns null both for text that is not a JSON object and for a reply without status, so
        // a null result does not tell the caller which of the two happened. Any exception raised
        // inside the helper, such as a non-numeric status, also ends in null.
        try {
            JSONObject rootObject = new JSONObject(json);
            if (rootObject == null || rootObject.isNull("status"))
                return null;
            // A plain ICSBaseModel is used here because only status, ver and cmd are read. The
            // typed parsers below pass their own subclasses to the same helper, so those three
            // fields are filled the same way everywhere.
            ICSBaseModel baseModel = new ICSBaseModel();
            getBaseModel(rootObject, baseModel);
            return baseModel;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 解析添加控制器
     * @param json
     * @return
     */
    public static ICSInfo addICS(String json) {
        // ics stays null until the reply is known to carry status. Once created, it is returned
        // even if a later field read throws, holding whatever fields were set before the
        // exception.
        ICSInfo ics = null;
        try {
            JSONObject rootObject;
            rootObject = new JSONObject(json);
            if (rootObject == null || rootObject.isNull("status"))
                return null;
            ics = new ICSInfo();
            getBaseModel(rootObject, ics);
            ics.setStatus(rootObject.getInt("status"));

            // Controller fields are copied only on success, and each one is optional. majortype
            // and minortype go through getInt, so a non-numeric value throws and ends parsing with
            // only the fields set so far. For example, manufacturerid is set, but devinfo and
            // devcode stay at their defaults.
            if (ics.getStatus() == ICSBaseModel.STAUTS_SUCCESS) {
                if (!rootObject.isNull("manufacturerid")) {
                    ics.setManufacturerid(rootObject.getString("manufacturerid"));
                }
                if (!rootObject.isNull("majortype")) {
                    ics.setMajortype(rootObject.getInt("majortype"));
                }
                if (!rootObject.isNull("minortype")) {
                    ics.setMinortype(rootObject.getInt("minortype"));
                }
                if (!rootObject.isNull("devinfo")) {
                    ics.setDevinfo(rootObject.getString("devinfo"));
                }
                if (!rootObject.isNull("devcode")) {
                    ics.setDevcode(rootObject.getString("devcode"));
                }
            }
        } catch (Exception e) {

        }
        // The empty catch means the caller sees either null (the text did not parse, or status was
        // missing) or an ICSInfo. In the second case, its status tells whether the other fields
        // were read at all.
        return ics;
    }
    
    /**
     * 解析用户登录
     * @param json
     * @return
     */
    public static ICSToken getToken(String json) {
        // getBaseModel is not used here, so ver and cmd are never set on the token. Only status
        // and, on success, the token string are filled.
        ICSToken results = null;
        try {
            JSONObject rootObject;
            rootObject = new JSONObject(json);
            if (rootObject == null || rootObject.isNull("status"))
                return null;
            results = new ICSToken();
            results.setStatus(rootObject.getInt("status"));

            if (results.getStatus() == ICSBaseModel.STAUTS_SUCCESS) {
                // With a success status but no token key, the token field keeps its default, so
                // callers need to check the token itself as well as the status.
                if (!rootObject.isNull("token")) {
                    results.setToken(rootObject.getString("token"));
                }
            }
        } catch (Exception e) {
            // Errors are printed rather than returned. The result is null if parsing failed before
            // the token object existed; otherwise it is the token object with whatever was set.
            e.printStackTrace();
        }
        return results;
    }
    
    /**
     * 区域列表
     * @param json
     * @return
     */
    public static ICSZones getZoneList(String json) {
        ICSZones zonse = null;
        try {
            JSONObject rootObject;
            rootObject = new JSONObject(json);
            if (rootObject == null || rootObject.isNull("status"))
                return null;
            zonse = new ICSZones();
            getBaseModel(rootObject, zonse);

            zonse.setStatus(rootObject.getInt("status"));

            // The zones array is read only on success. A successful reply without a zones key
            // leaves the list unset on the model rather than empty.
            if (zonse.getStatus() == ICSBaseModel.STAUTS_SUCCESS) {
                if (!rootObject.isNull("zones")) {
                    JSONArray jsonArray = rootObject.getJSONArray("zones");
                    List<ICSZone> zoneList = new ArrayList<ICSZones.ICSZone>();
                    // Each array element yields one ICSZone, even an element with neither zoneid
                    // nor zonename, so the list length matches the JSON array length. If an
                    // element is not an object, getJSONObject throws and setZones is never
                    // reached. The caller then gets a model with status but no zone list.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject arrayItem = jsonArray.getJSONObject(i);
                        ICSZone zone = new ICSZone();
                        if (!arrayItem.isNull("zoneid")) {
                            zone.setZoneid(arrayItem.getInt("zoneid"));
                        }
                        if (!arrayItem.isNull("zonename")) {
                            zone.setZonename(arrayItem.getString("zonename"));
                        }
                        zoneList.add(zone);
                    }
                    zonse.setZones(zoneList);
                }
            }
        } catch (Exception e) {

        }

        // null means the text did not parse or had no status. Otherwise the model's status decides
        // whether zones were even looked at.
        return zonse;
    }

    /**
     * 分区设备列表
     * @param json
     * @return
     */
    public static ICSDevices getZoneDeviceList(String json) {
        ICSDevices deviceInfo = null;
        try {
            JSONObject rootObject;
            rootObject = new JSONObject(json);
            if (rootObject == null || rootObject.isNull("status"))
                return null;
            deviceInfo = new ICSDevices();
            getBaseModel(rootObject, deviceInfo);
            deviceInfo.setStatus(rootObject.getInt("status"));

            // Device entries are parsed only on success; with any other status the deviceinfo list
            // stays unset. Each of the four keys per element is optional.
            if (deviceInfo.getStatus() == ICSBaseModel.STAUTS_SUCCESS) {

                if (!rootObject.isNull("devinfo")) {
                    JSONArray jsonArray = rootObject.getJSONArray("devinfo");
                    List<ICSDevice> devices = new ArrayList<ICSDevices.ICSDevice>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject arrayItem = jsonArray.getJSONObject(i);
                        ICSDevice device = new ICSDevice();
                        // The reply's keys devid and devdes are stored as the model's deviceid and
                        // devicedes properties, while devtype and devsubtype keep their names.
                        // Numeric keys go through getInt, so a non-numeric one throws and abandons
                        // the whole list.
                        if (!arrayItem.isNull("devid")) {
                            device.setDeviceid(arrayItem.getInt("devid"));
                        }
                        if (!arrayItem.isNull("devtype")) {
                            device.setDevtype(arrayItem.getInt("devtype"));
                        }
                        if (!arrayItem.isNull("devsubtype")) {
                            device.setDevsubtype(arrayItem.getInt("devsubtype"));
                        }
                        if (!arrayItem.isNull("devdes")) {
                            device.setDevicedes(arrayItem.getString("devdes"));
                        }

                        devices.add(device);
                    }

                    // The list is attached only after every element has parsed. An exception in
                    // any element leaves deviceinfo unset, while status, ver and cmd stay on the
                    // returned object.
                    deviceInfo.setDeviceinfo(devices);
                }
            }

        } catch (Exception e) {
            // Parse errors are printed to standard error. The returned object keeps whatever was
            // set before the failure, or is null if the failure came before it was created.
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * 设备可控制的属性
     * @param json
     * @return
     */
    public static ICSDeviceAbilities getDeviceAbilities(String json) {
        ICSDeviceAbilities results = null;
        try {
            JSONObject rootObject;
            rootObject = new JSONObject(json);
            if (rootObject == null || rootObject.isNull("status"))
                return null;
            results = new ICSDeviceAbilities();
            getBaseModel(rootObject, results);
            results.setStatus(rootObject.getInt("status"));

            // Abilities come back as one flat list covering all devices. Each device's ctl entries
            // are appended first, then its status entries, and each entry records its devid and
            // which group it came from.
            if (results.getStatus() == ICSBaseModel.STAUTS_SUCCESS) {
                if (!rootObject.isNull("devabilities")) {
                    List<ICSDeviceAbility> deviceAbilities = new ArrayList<ICSDeviceAbilities.ICSDeviceAbility>();
                    JSONArray abilitiesArray = rootObject
                            .getJSONArray("devabilities");
                    for (int i = 0; i < abilitiesArray.length(); i++) {
                        JSONObject abilitiesArrayItem = abilitiesArray
                                .getJSONObject(i);
                        // devid defaults to 0 when the element has no devid key, so those
                        // abilities carry devid 0. Example: an element {devid 7, ctl [power, dim],
                        // status [power]} adds three abilities with devid 7; the first two are
                        // tagged ctl and the last is tagged status.
                        int devid = 0;

                        if (!abilitiesArrayItem.isNull("devid")) {
                            devid = abilitiesArrayItem.getInt("devid");
                        }
                        // 读取控制项
                        if (!abilitiesArrayItem.isNull("ctl")) {
                            JSONArray arrays = abilitiesArrayItem
                                    .getJSONArray("ctl");
                            for (int j = 0; j < arrays.length(); j++) {
                                JSONObject arrayItem = arrays.getJSONObject(j);
                                ICSDeviceAbility deviceAbility = new ICSDeviceAbility();
                                deviceAbility.setDevid(devid);
                                // abilityType records the group, as the same string as the JSON
                                // key being read. Callers can use it to split the flat list back
                                // into control entries and status entries.
                                deviceAbility.setAbilityType("ctl");
                                // keyword is stored as the ability name. type, sigtype and
                                // interval are copied as strings, each only when present.
                                if (!arrayItem.isNull("keyword")) {
                                    deviceAbility.setAbility(arrayItem
                                            .getString("keyword"));
                                }
                                if (!arrayItem.isNull("type")) {
                                    deviceAbility.setType(arrayItem
                                            .getString("type"));
                                }
                                if (!arrayItem.isNull("sigtype")) {
                                    deviceAbility.setSigtype(arrayItem
                                            .getString("sigtype"));
                                }
                                if (!arrayItem.isNull("interval")) {
                                    deviceAbility.setInterval(arrayItem
                                            .getString("interval"));
                                }
                                deviceAbilities.add(deviceAbility);
                            }
                        }

                        // 读取状态项
                        if (!abilitiesArrayItem.isNull("status")) {
                            // This status key belongs to the device element and is unrelated to
                            // the reply-level status read by getBaseModel. Its entries are parsed
                            // exactly like ctl entries and differ only in the abilityType tag.
                            JSONArray arrays = abilitiesArrayItem
                                    .getJSONArray("status");
                            for (int j = 0; j < arrays.length(); j++) {
                                JSONObject arrayItem = arrays.getJSONObject(j);
                                ICSDeviceAbility deviceAbility = new ICSDeviceAbility();
                                deviceAbility.setDevid(devid);
                                deviceAbility.setAbilityType("status");
                                if (!arrayItem.isNull("keyword")) {
                                    deviceAbility.setAbility(arrayItem
                                            .getString("keyword"));
                                }
                                if (!arrayItem.isNull("type")) {
                                    deviceAbility.setType(arrayItem
                                            .getString("type"));
                                }
                                if (!arrayItem.isNull("sigtype")) {
                                    deviceAbility.setSigtype(arrayItem
                                            .getString("sigtype"));
                                }
                                if (!arrayItem.isNull("interval")) {
                                    deviceAbility.setInterval(arrayItem
                                            .getString("interval"));
                                }
                                deviceAbilities.add(deviceAbility);
                            }

                        }

                    }

                    // Set only when the whole devabilities array has parsed. An exception anywhere
                    // leaves abilities unset, and the empty catch still returns the object with
                    // its base fields.
                    results.setAbilities(deviceAbilities);

                }
            }

        } catch (Exception e) {
        }
        return results;
    }

    /**
     * 控制结果查询
     * @param json
     * @return
     */
    public static ICSBaseModel ctrlZoneDevice(String json) {
        ICSBaseModel baseModel = null;
        try {
            JSONObject rootObject;
            rootObject = new JSONObject(json);
            if (rootObject == null || rootObject.isNull("status"))
                return null;
            // Only status, ver and cmd are read for a control result. A reply without status gives
            // null instead of an object.
            baseModel = new ICSBaseModel();
            getBaseModel(rootObject, baseModel);
        } catch (Exception e) {
        }
        return baseModel;
    }

    /**
     * 设备状态查询
     * @param json
     * @return
     */
    public static ICSDevicesStatus deviceStatus(String json) {
        ICSDevicesStatus deviceStatus = null;
        try {
            JSONObject rootObject;
            rootObject = new JSONObject(json);
            if (rootObject == null || rootObject.isNull("status"))
                return null;
            // Unlike the list parsers above, this method reads the devstatus array whatever the
            // status value is. A non-success reply that still carries devstatus is parsed in full.
            deviceStatus = new ICSDevicesStatus();
            getBaseModel(rootObject, deviceStatus);

            if (!rootObject.isNull("devstatus")) {
                List<ICSDeviceStatus> devicesStatus = new ArrayList<ICSDevicesStatus.ICSDeviceStatus>();
                JSONArray devstatusArray = rootObject.getJSONArray("devstatus");
                // Each element becomes one ICSDeviceStatus whose status list holds ability/value
                // pairs (ICSStatus). The entries follow the order of the checks below, not the key
                // order in the JSON, and one device can hold several entries with the same ability
                // name.
                for (int i = 0; i < devstatusArray.length(); i++) {
                    JSONObject devstatusArrayItem = devstatusArray
                            .getJSONObject(i);
                    ICSDeviceStatus deviceStatusData = new ICSDeviceStatus();
                    if (!devstatusArrayItem.isNull("devid")) {
                        deviceStatusData.setDevid(devstatusArrayItem
                                .getInt("devid"));
                    }
                    // The checks below come in three kinds. Raw copies use the key's text as the
                    // value. On/off keys are mapped to fixed words. One-hot flags add an entry
                    // under a shared ability name, with the key name as the value, when their
                    // value is "1".
                    List<ICSStatus> deviceStatusList = new ArrayList<ICSStatus>();
                    if (!devstatusArrayItem.isNull("power")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("power");
                        String value = devstatusArrayItem.getString("power");
                        // Both "1" and "poweron" count as on; every other text, such as "0", "2"
                        // or "off", becomes poweroff. Example: {"devid":3,"power":"1","dim":"40"}
                        // yields devid 3 with the entries power=poweron and dim=40.
                        if (value.equals("1") || value.equals("poweron")) {
                            status.setValue("poweron");
                        } else {
                            status.setValue("poweroff");
                        }
                        deviceStatusList.add(status);
                    }

                    if (!devstatusArrayItem.isNull("dim")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("dim");
                        status.setValue(devstatusArrayItem.getString("dim"));
                        deviceStatusList.add(status);
                    }

                    // mod, level and the colour channels red, green and blue, like dim above, are
                    // copied as raw text under their own names. No range check is made; reading
                    // the numbers is left to the caller.
                    if (!devstatusArrayItem.isNull("mod")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("mod");
                        status.setValue(devstatusArrayItem.getString("mod"));
                        deviceStatusList.add(status);
                    }

                    if (!devstatusArrayItem.isNull("level")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("level");
                        status.setValue(devstatusArrayItem.getString("level"));
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("red")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("red");
                        status.setValue(devstatusArrayItem.getString("red"));
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("green")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("green");
                        status.setValue(devstatusArrayItem.getString("green"));
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("blue")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("blue");
                        status.setValue(devstatusArrayItem.getString("blue"));
                        deviceStatusList.add(status);
                    }

                    // 空调
                    if (!devstatusArrayItem.isNull("temproom")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("temproom");
                        status.setValue(devstatusArrayItem.getString("temproom"));
                        deviceStatusList.add(status);
                    }
                    // tempset, speed and mode, like temproom, are copied as raw text. speed and
                    // mode also receive entries from the flag keys further down, so both forms can
                    // appear for one device.
                    if (!devstatusArrayItem.isNull("tempset")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("tempset");
                        status.setValue(devstatusArrayItem.getString("tempset"));
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("speed")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("speed");
                        status.setValue(devstatusArrayItem.getString("speed"));
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("mode")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("mode");
                        status.setValue(devstatusArrayItem.getString("mode"));
                        deviceStatusList.add(status);
                    }

                    // These are one-hot power flags: only the value "1" adds an entry, and other
                    // values or missing keys add nothing. poweron, poweroff, open, close and stop
                    // all land under the ability power, next to any entry from the power key
                    // above. For example, {"power":"1","open":"1"} gives power=poweron, then
                    // power=open.
                    if (!devstatusArrayItem.isNull("poweron")
                            && devstatusArrayItem.getString("poweron").equals(
                                    "1")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("power");
                        status.setValue("poweron");
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("poweroff")
                            && devstatusArrayItem.getString("poweroff").equals(
                                    "1")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("power");
                        status.setValue("poweroff");
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("open")
                            && devstatusArrayItem.getString("open").equals("1")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("power");
                        status.setValue("open");
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("close")
                            && devstatusArrayItem.getString("close").equals(
                                    "1")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("power");
                        status.setValue("close");
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("stop")
                            && devstatusArrayItem.getString("stop").equals("1")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("power");
                        status.setValue("stop");
                        deviceStatusList.add(status);
                    }
                    // The speed flags weak, strong, middle and autosp map to the ability speed,
                    // with the key name as the value. Every flag set to "1" adds its own entry, in
                    // the order weak, strong, middle, autosp.
                    if (!devstatusArrayItem.isNull("weak")
                            && devstatusArrayItem.getString("weak").equals("1")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("speed");
                        status.setValue("weak");
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("strong")
                            && devstatusArrayItem.getString("strong").equals(
                                    "1")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("speed");
                        status.setValue("strong");
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("middle")
                            && devstatusArrayItem.getString("middle").equals(
                                    "1")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("speed");
                        status.setValue("middle");
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("autosp")
                            && devstatusArrayItem.getString("autosp").equals(
                                    "1")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("speed");
                        status.setValue("autosp");
                        deviceStatusList.add(status);
                    }
                    // The mode flags cool, hot, auto, fan, dehumid and adhumid map to the ability
                    // mode in the same way, each adding an entry only when its value is "1".
                    if (!devstatusArrayItem.isNull("cool")
                            && devstatusArrayItem.getString("cool").equals("1")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("mode");
                        status.setValue("cool");
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("hot")
                            && devstatusArrayItem.getString("hot").equals("1")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("mode");
                        status.setValue("hot");
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("auto")
                            && devstatusArrayItem.getString("auto").equals("1")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("mode");
                        status.setValue("auto");
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("fan")
                            && devstatusArrayItem.getString("fan").equals("1")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("mode");
                        status.setValue("fan");
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("dehumid")
                            && devstatusArrayItem.getString("dehumid").equals(
                                    "1")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("mode");
                        status.setValue("dehumid");
                        deviceStatusList.add(status);
                    }

                    if (!devstatusArrayItem.isNull("adhumid")
                            && devstatusArrayItem.getString("adhumid").equals(
                                    "1")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("mode");
                        status.setValue("adhumid");
                        deviceStatusList.add(status);
                    }

                    if (!devstatusArrayItem.isNull("alarm")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("alarm");
                        String value = devstatusArrayItem.getString("alarm");
                        // alarm follows the power pattern: "1" or "alarmon" becomes alarmon, and
                        // any other text becomes alarmoff.
                        if (value.equals("1")|| value.equals("alarmon")) {
                            status.setValue("alarmon");
                        } else {
                            status.setValue("alarmoff");
                        }
                        deviceStatusList.add(status);
                    }
                    
                    // lockstatus is reported under the ability power, not under its own name. "1"
                    // gives poweron and anything else gives poweroff, so a lock's entry has the
                    // same shape as a switch's.
                    if (!devstatusArrayItem.isNull("lockstatus")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("power");
                        if ( devstatusArrayItem.getString("lockstatus").equals("1")) {
                            status.setValue("poweron");
                        } else {
                            status.setValue("poweroff");
                        }
                        deviceStatusList.add(status);
                    }


                    // power1 to power8 keep their own ability names, one per channel, and accept
                    // only "1" as on. Unlike the plain power key, the text "poweron" here becomes
                    // poweroff. Example: {"power1":"1","power2":"0"} gives power1=poweron and
                    // power2=poweroff.
                    if (!devstatusArrayItem.isNull("power1")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("power1");
                        if ( devstatusArrayItem.getString("power1").equals("1")) {
                            status.setValue("poweron");
                        } else {
                            status.setValue("poweroff");
                        }
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("power2")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("power2");
                        if ( devstatusArrayItem.getString("power2").equals("1")) {
                            status.setValue("poweron");
                        } else {
                            status.setValue("poweroff");
                        }
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("power3")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("power3");
                        if ( devstatusArrayItem.getString("power3").equals("1")) {
                            status.setValue("poweron");
                        } else {
                            status.setValue("poweroff");
                        }
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("power4")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("power4");
                        if ( devstatusArrayItem.getString("power4").equals("1")) {
                            status.setValue("poweron");
                        } else {
                            status.setValue("poweroff");
                        }
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("power5")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("power5");
                        if ( devstatusArrayItem.getString("power5").equals("1")) {
                            status.setValue("poweron");
                        } else {
                            status.setValue("poweroff");
                        }
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("power6")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("power6");
                        if ( devstatusArrayItem.getString("power6").equals("1")) {
                            status.setValue("poweron");
                        } else {
                            status.setValue("poweroff");
                        }
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("power7")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("power7");
                        if ( devstatusArrayItem.getString("power7").equals("1")) {
                            status.setValue("poweron");
                        } else {
                            status.setValue("poweroff");
                        }
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("power8")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("power8");
                        if ( devstatusArrayItem.getString("power8").equals("1")) {
                            status.setValue("poweron");
                        } else {
                            status.setValue("poweroff");
                        }
                        deviceStatusList.add(status);
                    }
                    


                    // in1 to in8 are copied as raw text under their own names, with no on/off
                    // mapping, so any value the reply sends is passed through.
                    if (!devstatusArrayItem.isNull("in1")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("in1");
                        status.setValue(devstatusArrayItem.getString("in1")); 
                        deviceStatusList.add(status);
                    }
                    
                    if (!devstatusArrayItem.isNull("in2")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("in2");
                        status.setValue(devstatusArrayItem.getString("in2"));
                        deviceStatusList.add(status);
                    }
                    
                    if (!devstatusArrayItem.isNull("in3")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("in3");
                        status.setValue(devstatusArrayItem.getString("in3"));
                        deviceStatusList.add(status);
                    }
                    
                    if (!devstatusArrayItem.isNull("in4")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("in4");
                        status.setValue(devstatusArrayItem.getString("in4"));
                        deviceStatusList.add(status);
                    }
                    
                    if (!devstatusArrayItem.isNull("in5")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("in5");
                        status.setValue(devstatusArrayItem.getString("in5"));
                        deviceStatusList.add(status);
                    }
                    

                    if (!devstatusArrayItem.isNull("in6")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("in6");
                        status.setValue(devstatusArrayItem.getString("in6"));
                        deviceStatusList.add(status);
                    }
                    

                    if (!devstatusArrayItem.isNull("in7")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("in7");
                        status.setValue(devstatusArrayItem.getString("in7"));
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("in8")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("in8");
                        status.setValue(devstatusArrayItem.getString("in8"));
                        deviceStatusList.add(status);
                    }
                    
                    // fmname, play, suspend and vol are copied as raw text. play and suspend keep
                    // their text as it is, rather than being treated as one-hot flags like open or
                    // cool.
                    if (!devstatusArrayItem.isNull("fmname")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("fmname");
                        status.setValue(devstatusArrayItem.getString("fmname"));
                        deviceStatusList.add(status);
                    }
                    
                    if (!devstatusArrayItem.isNull("play")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("play");
                        String value = devstatusArrayItem.getString("play");
                        status.setValue(value);

                        deviceStatusList.add(status);
                    }
                    
                    if (!devstatusArrayItem.isNull("suspend")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("suspend");
                        String value = devstatusArrayItem.getString("suspend");
                        status.setValue(value);

                        deviceStatusList.add(status);
                    }
                    
                    if (!devstatusArrayItem.isNull("vol")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("vol");
                        status.setValue(devstatusArrayItem.getString("vol"));
                        deviceStatusList.add(status);
                    }



                    
                    // The readings temp, humid, co2, pm, lux, methanal, TVOC and press are copied
                    // as text. Keys are matched case-sensitively, so a lower-case tvoc key would
                    // be ignored.
                    if (!devstatusArrayItem.isNull("temp")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("temp");
                        status.setValue(devstatusArrayItem.getString("temp"));
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("humid")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("humid");
                        status.setValue(devstatusArrayItem.getString("humid"));
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("co2")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("co2");
                        status.setValue(devstatusArrayItem.getString("co2"));
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("pm")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("pm");
                        status.setValue(devstatusArrayItem.getString("pm"));
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("lux")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("lux");
                        status.setValue(devstatusArrayItem.getString("lux"));
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("methanal")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("methanal");
                        status.setValue(devstatusArrayItem.getString("methanal"));
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("TVOC")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("TVOC");
                        status.setValue(devstatusArrayItem.getString("TVOC"));
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("press")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("press");
                        status.setValue(devstatusArrayItem.getString("press"));
                        deviceStatusList.add(status);
                    }
                    
                    // output1 to output8 are raw text copies, unlike power1 to power8, which are
                    // mapped to poweron or poweroff.
                    if (!devstatusArrayItem.isNull("output1")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("output1");
                        status.setValue(devstatusArrayItem.getString("output1"));
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("output2")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("output2");
                        status.setValue(devstatusArrayItem.getString("output2"));
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("output3")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("output3");
                        status.setValue(devstatusArrayItem.getString("output3"));
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("output4")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("output4");
                        status.setValue(devstatusArrayItem.getString("output4"));
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("output5")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("output5");
                        status.setValue(devstatusArrayItem.getString("output5"));
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("output6")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("output6");
                        status.setValue(devstatusArrayItem.getString("output6"));
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("output7")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("output7");
                        status.setValue(devstatusArrayItem.getString("output7"));
                        deviceStatusList.add(status);
                    }
                    if (!devstatusArrayItem.isNull("output8")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("output8");
                        status.setValue(devstatusArrayItem.getString("output8"));
                        deviceStatusList.add(status);
                    }

                   // These are input source flags. Each key from bd to video whose value is "1"
                   // adds an entry under the shared ability inputsource, with the key name as the
                   // value, so {"hdmi1":"1"} gives inputsource=hdmi1. If several are "1", each
                   // adds an entry, in code order.
                   if (!devstatusArrayItem.isNull("bd")
                            && devstatusArrayItem.getString("bd").equals("1")) {
                        ICSStatus status = new ICSStatus();   
                        status.setAbility("inputsource");
                        status.setValue("bd"); 
                        deviceStatusList.add(status);
                    }
                   
                   if (!devstatusArrayItem.isNull("set")
                            && devstatusArrayItem.getString("set").equals("1")) {
                        ICSStatus status = new ICSStatus();   
                        status.setAbility("inputsource");
                        status.setValue("set"); 
                        deviceStatusList.add(status);
                    }
                   
                   if (!devstatusArrayItem.isNull("dvr")
                            && devstatusArrayItem.getString("dvr").equals("1")) {
                        ICSStatus status = new ICSStatus();   
                        status.setAbility("inputsource");
                        status.setValue("dvr"); 
                        deviceStatusList.add(status);
                    }
                   
                   if (!devstatusArrayItem.isNull("game")
                            && devstatusArrayItem.getString("game").equals("1")) {
                        ICSStatus status = new ICSStatus();  
                        status.setAbility("inputsource");
                        status.setValue("game"); 
                        deviceStatusList.add(status);
                    }
                   
                   if (!devstatusArrayItem.isNull("pc")
                            && devstatusArrayItem.getString("pc").equals("1")) {
                        ICSStatus status = new ICSStatus();  
                        status.setAbility("inputsource");
                        status.setValue("pc"); 
                        deviceStatusList.add(status);
                    }
                   
                   if (!devstatusArrayItem.isNull("aux")
                            && devstatusArrayItem.getString("aux").equals("1")) {
                        ICSStatus status = new ICSStatus();  
                        status.setAbility("inputsource");
                        status.setValue("aux"); 
                        deviceStatusList.add(status);
                    }
                   
                   if (!devstatusArrayItem.isNull("tv")
                            && devstatusArrayItem.getString("tv").equals("1")) {
                        ICSStatus status = new ICSStatus();  
                        status.setAbility("inputsource");
                        status.setValue("tv");
                        deviceStatusList.add(status);
                    }
                   
                   if (!devstatusArrayItem.isNull("phone")
                            && devstatusArrayItem.getString("phone").equals("1")) {
                        ICSStatus status = new ICSStatus();  
                        status.setAbility("inputsource");
                        status.setValue("phone"); 
                        deviceStatusList.add(status);
                    }
                   
                   if (!devstatusArrayItem.isNull("tuner")
                            && devstatusArrayItem.getString("tuner").equals("1")) {
                        ICSStatus status = new ICSStatus();  
                        status.setAbility("inputsource");
                        status.setValue("tuner"); 
                        deviceStatusList.add(status);
                    }
                   
                   if (!devstatusArrayItem.isNull("net")
                            && devstatusArrayItem.getString("net").equals("1")) {
                        ICSStatus status = new ICSStatus();  
                        status.setAbility("inputsource");
                        status.setValue("net"); 
                        deviceStatusList.add(status);
                    }
                   
                   if (!devstatusArrayItem.isNull("usb")
                            && devstatusArrayItem.getString("usb").equals("1")) {
                        ICSStatus status = new ICSStatus();  
                        status.setAbility("inputsource");
                        status.setValue("usb"); 
                        deviceStatusList.add(status);
                    }
                   
                   if (!devstatusArrayItem.isNull("radio")
                            && devstatusArrayItem.getString("radio").equals("1")) {
                        ICSStatus status = new ICSStatus();  
                        status.setAbility("inputsource");
                        status.setValue("radio"); 
                        deviceStatusList.add(status);
                    }
                   
                   if (!devstatusArrayItem.isNull("vga")
                            && devstatusArrayItem.getString("vga").equals("1")) {
                        ICSStatus status = new ICSStatus();  
                        status.setAbility("inputsource");
                        status.setValue("vga"); 
                        deviceStatusList.add(status);
                    }
                   
                   if (!devstatusArrayItem.isNull("hdmi1")
                            && devstatusArrayItem.getString("hdmi1").equals("1")) {
                        ICSStatus status = new ICSStatus();  
                        status.setAbility("inputsource");
                        status.setValue("hdmi1"); 
                        deviceStatusList.add(status);
                    }
                   
                   if (!devstatusArrayItem.isNull("hdmi2")
                            && devstatusArrayItem.getString("hdmi2").equals("1")) {
                        ICSStatus status = new ICSStatus();  
                        status.setAbility("inputsource");
                        status.setValue("hdmi2"); 
                        deviceStatusList.add(status);
                    }
                   
                   if (!devstatusArrayItem.isNull("video")
                            && devstatusArrayItem.getString("video").equals("1")) {
                        ICSStatus status = new ICSStatus();  
                        status.setAbility("inputsource");
                        status.setValue("video"); 
                        deviceStatusList.add(status);
                    }
                   
                   // level1 to level5 are flags stored under the ability level, with the key name
                   // as the value, next to any raw level entry from above.
                   // {"level":"3","level2":"1"} gives level=3, then level=level2.
                   if (!devstatusArrayItem.isNull("level1")
                            && devstatusArrayItem.getString("level1").equals("1")) {
                        ICSStatus status = new ICSStatus();   
                        status.setAbility("level");
                        status.setValue("level1"); 
                        deviceStatusList.add(status);
                    }
                   
                   if (!devstatusArrayItem.isNull("level2")
                            && devstatusArrayItem.getString("level2").equals("1")) {
                        ICSStatus status = new ICSStatus();   
                        status.setAbility("level");
                        status.setValue("level2"); 
                        deviceStatusList.add(status);
                    }
                   
                   if (!devstatusArrayItem.isNull("level3")
                            && devstatusArrayItem.getString("level3").equals("1")) {
                        ICSStatus status = new ICSStatus();    
                        status.setAbility("level");
                        status.setValue("level3"); 
                        deviceStatusList.add(status);
                    }
                   
                   if (!devstatusArrayItem.isNull("level4")
                            && devstatusArrayItem.getString("level4").equals("1")) {
                        ICSStatus status = new ICSStatus();   
                        status.setAbility("level");
                        status.setValue("level4"); 
                        deviceStatusList.add(status);
                    }
                   
                   if (!devstatusArrayItem.isNull("level5")
                            && devstatusArrayItem.getString("level5").equals("1")) {
                        ICSStatus status = new ICSStatus();   
                        status.setAbility("level");
                        status.setValue("level5"); 
                        deviceStatusList.add(status);
                    }

                    // synhot and floorhot are normalised to "1" or "0". Only the text "1" stays 1;
                    // anything else, such as "true" or "2", becomes 0.
                    if (!devstatusArrayItem.isNull("synhot")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("synhot");
                        String value = devstatusArrayItem.getString("synhot");
                        if (value.equals("1")) {
                            status.setValue("1");
                        } else {
                            status.setValue("0");
                        }
                        deviceStatusList.add(status);
                    }
                    
                    if (!devstatusArrayItem.isNull("floorhot")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("floorhot");
                        String value = devstatusArrayItem.getString("floorhot");
                        if (value.equals("1")) {
                            status.setValue("1");
                        } else {
                            status.setValue("0");
                        }
                        deviceStatusList.add(status);
                    }
                    
                    
                    // outtime is passed through as raw text under its own name.
                    if (!devstatusArrayItem.isNull("outtime")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("outtime");
                        status.setValue(devstatusArrayItem
                                .getString("outtime"));
                        deviceStatusList.add(status);
                    }
                    
                    // The keys custom1 through custom10 are checked, since k runs from 1 while it
                    // is below 11, so a custom0 or custom11 key is ignored. Each present key
                    // becomes an entry with the same name and its raw text.
                    for (int k = 1; k < 11; k++) {
                        if (!devstatusArrayItem.isNull("custom" + k)) {
                            ICSStatus status = new ICSStatus();
                            status.setAbility("custom" + k);
                            status.setValue(devstatusArrayItem.getString("custom" + k));
                            deviceStatusList.add(status);
                        }
                    }
                    
                    // voicefun and voiceres are raw text copies under their own names.
                    if (!devstatusArrayItem.isNull("voicefun")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("voicefun");
                        status.setValue(devstatusArrayItem.getString("voicefun"));
                        deviceStatusList.add(status);
                    }
                    
                    
                    if (!devstatusArrayItem.isNull("voiceres")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("voiceres");
                        status.setValue(devstatusArrayItem.getString("voiceres"));
                        deviceStatusList.add(status);
                    }
                    
                    
                    //灯光灯具补充
                    if (!devstatusArrayItem.isNull("bglight")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("bglight");
                        status.setValue(devstatusArrayItem.getString("bglight"));
                        deviceStatusList.add(status);
                    }
                    
                    // colortemp, brightness, breathe, colorful and normal, like bglight before
                    // them, are raw text copies under their own names. None of them are mapped or
                    // range-checked.
                    if (!devstatusArrayItem.isNull("colortemp")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("colortemp");
                        status.setValue(devstatusArrayItem.getString("colortemp"));
                        deviceStatusList.add(status);
                    }
                    
                    if (!devstatusArrayItem.isNull("brightness")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("brightness");
                        status.setValue(devstatusArrayItem.getString("brightness"));
                        deviceStatusList.add(status);
                    }
                    
                    if (!devstatusArrayItem.isNull("breathe")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("breathe");
                        status.setValue(devstatusArrayItem.getString("breathe"));
                        deviceStatusList.add(status);
                    }
                    
                    if (!devstatusArrayItem.isNull("colorful")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("colorful");
                        status.setValue(devstatusArrayItem.getString("colorful"));
                        deviceStatusList.add(status);
                    }
                    
                    if (!devstatusArrayItem.isNull("normal")) {
                        ICSStatus status = new ICSStatus();
                        status.setAbility("normal");
                        status.setValue(devstatusArrayItem.getString("normal"));
                        deviceStatusList.add(status);
                    }
                    
                    
                    
                    // The list is attached even when it is empty, so a device with no recognised
                    // keys still appears, carrying only its devid and an empty status list.
                    deviceStatusData.setStatus(deviceStatusList);
                    devicesStatus.add(deviceStatusData);
                }

                // devstatus is set only after every element has parsed. An exception in any
                // device, for example a non-numeric devid, leaves it unset while status, ver and
                // cmd remain on the returned object.
                deviceStatus.setDevstatus(devicesStatus);

            }

        } catch (Exception e) {
        }
        // The caller gets null when the text did not parse or lacked status, and the object
        // otherwise. devstatus may be unset because the reply had none or because parsing stopped
        // partway.
        return deviceStatus;
    }

    /**
     * 场景列表
     * @param json
     * @return
     */
    public static ICSScenes getSceneList(String json) {
        ICSScenes scenes = null;
        try {
            JSONObject rootObject;
            rootObject = new JSONObject(json);
            if (rootObject == null || rootObject.isNull("status"))
                return null;
            scenes = new ICSScenes();
            getBaseModel(rootObject, scenes);

            // As in deviceStatus, sceneinfo is read without checking status. Each scene keeps its
            // sceneid and takes the reply's name key as its scenedes, and an element with neither
            // key is still added.
            if (!rootObject.isNull("sceneinfo")) {
                List<ICSScene> devicesStatus = new ArrayList<ICSScenes.ICSScene>();
                JSONArray sceneinfoArray = rootObject
                        .getJSONArray("sceneinfo");
                for (int i = 0; i < sceneinfoArray.length(); i++) {
                    JSONObject sceneinfoArrayitem = sceneinfoArray
                            .getJSONObject(i);
                    ICSScene info = new ICSScene();
                    if (!sceneinfoArrayitem.isNull("sceneid")) {
                        info.setSceneid(sceneinfoArrayitem.getInt("sceneid"));
                    }

                    if (!sceneinfoArrayitem.isNull("name")) {
                        info.setScenedes(sceneinfoArrayitem.getString("name"));
                    }

                    devicesStatus.add(info);
                }

                // Attached only after the loop finishes. A non-object element throws first, and
                // the returned scenes then hold base fields only.
                scenes.setSceneinfo(devicesStatus);
            }

        } catch (Exception e) {

        }
        return scenes;
    }

    /**
     * 场景内容
     * @param json
     * @return
     */
    public static ICSSceneContexts getSceneContext(String json) {
        // Unlike most parsers here, any exception discards everything built so far and null is
        // returned, so a non-null result never holds a partly filled scene list.
        try {
            JSONObject rootObject = new JSONObject(json);
            if (rootObject == null || rootObject.isNull("status"))
                return null;
            ICSSceneContexts sceneContexts = new ICSSceneContexts();
            getBaseModel(rootObject, sceneContexts);

            // The reply nests three levels: scenearray holds scenes, each scene's sceneinfo holds
            // devices, and each device's ctrlinfo holds operations. The device and operation lists
            // are attached even when their keys are missing, so callers get empty lists rather
            // than unset ones at those two levels.
            if (!rootObject.isNull("scenearray")) {
                List<ICSSceneContext> sceneContextArray = new ArrayList<ICSSceneContexts.ICSSceneContext>();
                JSONArray scenearray = rootObject.getJSONArray("scenearray");
                for (int i = 0; i < scenearray.length(); i++) {
                    JSONObject arrayItem = scenearray.getJSONObject(i);
                    ICSSceneContext sceneContext = new ICSSceneContext();
                    if (!arrayItem.isNull("sceneid")) {
                        sceneContext.setSceneid(arrayItem.getInt("sceneid"));
                    }

                    List<ICSSceneInfo> sceneinfos = new ArrayList<ICSSceneInfo>();

                    // 解析场景内容
                    if (!arrayItem.isNull("sceneinfo")) {
                        JSONArray sceneinfosJSONArray = arrayItem
                                .getJSONArray("sceneinfo");
                        for (int j = 0; j < sceneinfosJSONArray.length(); j++) {
                            JSONObject sceneinfoObject = sceneinfosJSONArray
                                    .getJSONObject(j);
                            ICSSceneInfo sceneInfo = new ICSSceneInfo();

                            // A device entry without devid keeps the model default but still
                            // carries its operation list.
                            if (!sceneinfoObject.isNull("devid")) {
                                sceneInfo
                                        .setDevid(sceneinfoObject.getInt("devid"));
                            }

                            List<ICSSceneDevOperation> sceneDevOperations = new ArrayList<ICSSceneDevOperation>();

                            // 解析场景操作对象信息
                            if (!sceneinfoObject.isNull("ctrlinfo")) {
                                JSONArray ctrlinfoArray = sceneinfoObject.getJSONArray("ctrlinfo");
                                for (int k = 0; k < ctrlinfoArray.length(); k++) {
                                    JSONObject ctrlinfoobject = ctrlinfoArray.getJSONObject(k);
                                    ICSSceneDevOperation sceneDevOperation = new ICSSceneDevOperation();
                                    if (!ctrlinfoobject.isNull("keyword")) {
                                        sceneDevOperation.setKeyword(ctrlinfoobject.getString("keyword"));
                                    }
                                    
                                    if (!ctrlinfoobject.isNull("value")) {
                                        // value and dlytime are read with getInt, so an operation
                                        // whose value is a word rather than a number throws and
                                        // turns the whole result into null. Example:
                                        // {"keyword":"power","value":1,"dlytime":0} becomes an
                                        // operation with keyword power, value 1 and dlytime 0.
                                        sceneDevOperation.setValue(ctrlinfoobject.getInt("value"));
                                    }
                                    if (!ctrlinfoobject.isNull("dlytime")) {
                                        sceneDevOperation.setDlytime(ctrlinfoobject.getInt("dlytime"));
                                    }
                                    
                                    sceneDevOperations.add(sceneDevOperation);
                                }
                            }

                            sceneInfo.setOperation(sceneDevOperations);

                            sceneinfos.add(sceneInfo);
                        }
                    }

                    sceneContext.setSceneinfo(sceneinfos);

                    sceneContextArray.add(sceneContext);
                }

                sceneContexts.setScenearray(sceneContextArray);
            }

            return sceneContexts;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 添加场景
     * @param json
     * @return
     */
    public static ICSAddScene addScene(String json) {
        ICSAddScene icsAddScene = null;
        try {
            JSONObject rootObject;
            rootObject = new JSONObject(json);
            if (rootObject == null || rootObject.isNull("status"))
                return null;
            icsAddScene = new ICSAddScene();
            getBaseModel(rootObject, icsAddScene);

            // sceneid is read regardless of status, so a failed reply that still carries sceneid
            // reports it. Callers need to look at status before using the id.
            if (!rootObject.isNull("sceneid")) {
                icsAddScene.setSceneid(rootObject.getInt("sceneid"));
            }

        } catch (Exception e) {

        }
        return icsAddScene;
    }

    /**
     * 修改场景，删除场景内容
     * @param json
     * @return
     */
    public static ICSBaseModel changeScene(String json) {
        // The result is an ICSAddScene returned as ICSBaseModel. Only the base fields are filled,
        // and sceneid keeps its default.
        ICSAddScene icsAddScene = null;
        try {
            JSONObject rootObject;
            rootObject = new JSONObject(json);
            if (rootObject == null || rootObject.isNull("status"))
                return null;
            icsAddScene = new ICSAddScene();
            getBaseModel(rootObject, icsAddScene);

        } catch (Exception e) {

        }
        return icsAddScene;
    }

    /**
     * 删除场景
     * @param json
     * @return
     */
    public static ICSBaseModel delScene(String json) {
        // Parses the same way as changeScene: null without status, and otherwise an ICSAddScene
        // holding only status, ver and cmd.
        ICSAddScene icsAddScene = null;
        try {
            JSONObject rootObject;
            rootObject = new JSONObject(json);
            if (rootObject == null || rootObject.isNull("status"))
                return null;
            icsAddScene = new ICSAddScene();
            getBaseModel(rootObject, icsAddScene);

        } catch (Exception e) {

        }
        return icsAddScene;
    }

    /**
     * 场景控制
     * @param json
     * @return
     */
    public static ICSBaseModel ctrlScene(String json) {
        // Scene control replies carry nothing beyond the base fields here. A missing status or
        // unparsable text still yields null.
        ICSAddScene icsAddScene = null;
        try {
            JSONObject rootObject;
            rootObject = new JSONObject(json);
            if (rootObject == null || rootObject.isNull("status"))
                return null;
            icsAddScene = new ICSAddScene();
            getBaseModel(rootObject, icsAddScene);
        } catch (Exception e) {

        }
        return icsAddScene;
    }

    /**
     * 修改用户信息
     * @param json
     * @return
     */
    public static ICSBaseModel changeICSPwd(String json) {
        // Same base-only parsing as the scene methods above. The returned ICSAddScene's sceneid is
        // never filled.
        ICSAddScene icsAddScene = null;
        try {
            JSONObject rootObject;
            rootObject = new JSONObject(json);
            if (rootObject == null || rootObject.isNull("status"))
                return null;
            icsAddScene = new ICSAddScene();
            getBaseModel(rootObject, icsAddScene);
        } catch (Exception e) {

        }
        return icsAddScene;
    }

    /**
     * 开关按钮修改
     * @param json
     * @return
     */
    public static int getMappingStatus(String json) {
        // Returns the raw status integer without building a model. 0 is returned when status is
        // missing, when the text is not JSON, or when status is not numeric, so those cases look
        // the same as a reply whose status really is 0.
        int status = 0;
        try {
            JSONObject rootObject;
            rootObject = new JSONObject(json);
            if (rootObject == null || rootObject.isNull("status"))
                return status;

            status = rootObject.getInt("status");
        } catch (Exception e) {

        }
        return status;
    }

    /**
     * 开关按钮修改
     * @param json
     * @return
     */
    public static ICSBaseModel mappingScene(String json) {
        // The model starts as STAUTS_FAIL, so a reply without status still yields a failure result
        // instead of null; getBaseModel leaves that preset alone when status is missing.
        ICSAddScene icsAddScene = new ICSAddScene();
        icsAddScene.setStatus(ICSBaseModel.STAUTS_FAIL);
        try {
            JSONObject rootObject;
            rootObject = new JSONObject(json);

            getBaseModel(rootObject, icsAddScene);

        } catch (Exception e) {
            // Any exception, including unparsable text or a non-integer status or cmd, replaces
            // the possibly half-filled model with a fresh one set to STAUTS_FAIL.
            icsAddScene = new ICSAddScene();
            icsAddScene.setStatus(ICSBaseModel.STAUTS_FAIL);
        }
        return icsAddScene;
    }

    /**
     * 区域灯光状态查询
     * @param json
     * @return
     */
    public static ICSZoneLightStauts getZoneLightStutas(String json) {
        // Uses the same preset-failure pattern as mappingScene, and the catch below covers every
        // exception, so this method never returns null.
        ICSZoneLightStauts stauts = new ICSZoneLightStauts();
        stauts.setStatus(ICSBaseModel.STAUTS_FAIL);
        try {
            JSONObject rootObject;
            rootObject = new JSONObject(json);
            getBaseModel(rootObject, stauts);

            // zones is read without checking status, and only the zone ids are kept, as integers.
            // Elements without zoneid are skipped, so {"zones":[{"zoneid":2},{},{"zoneid":5}]}
            // gives [2, 5]. getZoneList, by contrast, keeps an empty zone for such elements.
            if (!rootObject.isNull("zones")) {
                List<Integer> zones = new ArrayList<Integer>();

                JSONArray jsonArray = rootObject.getJSONArray("zones");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject arrayItem = jsonArray.getJSONObject(i);
                    if (arrayItem.isNull("zoneid"))
                        continue;
                    zones.add(arrayItem.getInt("zoneid"));
                }
                
                stauts.setZones(zones);
            }
        } catch (Exception e) {
            // A failure partway through drops any zones already collected, together with ver and
            // cmd, leaving only the failure status.
            stauts = new ICSZoneLightStauts();
            stauts.setStatus(ICSBaseModel.STAUTS_FAIL);
        }

        return stauts;
    }

    /**
     * 获取红外转发状态
     * 
     * @param json
     * @return
     */
    public static ICSTpdStatus getTpdStutas(String json) {
        // Never returns null. The model starts as STAUTS_FAIL, getBaseModel overwrites the status
        // only when the reply has one, and any exception replaces the model with a fresh failure.
        ICSTpdStatus tpdStatus = new ICSTpdStatus();
        tpdStatus.setStatus(ICSBaseModel.STAUTS_FAIL);
        try {
            JSONObject rootObject;
            rootObject = new JSONObject(json);
            getBaseModel(rootObject, tpdStatus);

            // info is read whatever the status. Each element gives one device status with its
            // devid and, if queryinfo is present, a list of cmd/tpdinfo string pairs. Without
            // queryinfo, that list stays unset rather than empty.
            if (!rootObject.isNull("info")) {
                JSONArray infos = rootObject.getJSONArray("info");
                List<ICSTpdDevStatus> tpdInfos = new ArrayList<ICSTpdStatus.ICSTpdDevStatus>();
                for (int i = 0; i < infos.length(); i++) {
                    JSONObject arrayitem = infos.getJSONObject(i);
                    ICSTpdDevStatus tpdDevstatus = new ICSTpdDevStatus();
                    if (!arrayitem.isNull("devid")) {
                        tpdDevstatus.setDevid(arrayitem.getInt("devid"));
                    }

                    if (!arrayitem.isNull("queryinfo")) {
                        List<ICSTpdInfo> queryinfos = new ArrayList<ICSTpdStatus.ICSTpdInfo>();
                        JSONArray queryArray = arrayitem.getJSONArray("queryinfo");
                        for (int j = 0; j < queryArray.length(); j++) {
                            ICSTpdInfo tpdinfo = new ICSTpdInfo();
                            JSONObject queryitem = queryArray.getJSONObject(j);
                            // This element-level cmd is read as a string, whereas the reply-level
                            // cmd handled by getBaseModel is an integer.
                            if (!queryitem.isNull("cmd")) {
                                tpdinfo.setCmd(queryitem.getString("cmd"));
                            }

                            if (!queryitem.isNull("tpdinfo")) {
                                tpdinfo.setTpdinfo(queryitem
                                        .getString("tpdinfo"));
                            }

                            queryinfos.add(tpdinfo);
                        }

                        tpdDevstatus.setQueryinfo(queryinfos);
                    }

                    tpdInfos.add(tpdDevstatus);
                }

                // Attached only when every element parsed; otherwise the catch block discards the
                // whole model.
                tpdStatus.setInfo(tpdInfos);
            }

        } catch (Exception e) {
            tpdStatus = new ICSTpdStatus();
            tpdStatus.setStatus(ICSBaseModel.STAUTS_FAIL);
        }

        return tpdStatus;
    }

    /**
     * 获取红外转发板支持模板内容
     * 
     * @param json
     * @return
     */
    public static ICSTpdAccess getTpdAccess(String json) {
        // Starts with the same preset failure as the other Tpd parsers, but the catch below
        // handles only JSONException. Any other runtime exception thrown while parsing reaches the
        // caller instead of becoming a failure result.
        ICSTpdAccess tpdAccess = new ICSTpdAccess();
        tpdAccess.setStatus(ICSBaseModel.STAUTS_FAIL);
        try {
            JSONObject rootObject;
            rootObject = new JSONObject(json);
            getBaseModel(rootObject, tpdAccess);

            if (!rootObject.isNull("info")) {
                JSONArray infos = rootObject.getJSONArray("info");
                List<ICSTpdAccessList> accessLists = new ArrayList<ICSTpdAccess.ICSTpdAccessList>();
                for (int i = 0; i < infos.length(); i++) {
                    ICSTpdAccessList list = new ICSTpdAccessList();
                    JSONObject jsonObject = infos.getJSONObject(i);
                    // Each template entry keeps tmpid as an integer and vendor, protocol and
                    // libver as strings; libver is stored through setLibVer. Any of these fields
                    // may be missing.
                    if (!jsonObject.isNull("tmpid")) {
                        list.setTmpid(jsonObject.getInt("tmpid"));
                    }

                    if (!jsonObject.isNull("vendor")) {
                        list.setVendor(jsonObject.getString("vendor"));
                    }

                    if (!jsonObject.isNull("protocol")) {
                        list.setProtocol(jsonObject.getString("protocol"));
                    }

                    if (!jsonObject.isNull("libver")) {
                        list.setLibVer(jsonObject.getString("libver"));
                    }

                    // attr is a nested object, not an array. When present, its tpdno, ip, roomname
                    // and devname strings are copied, with roomname and devname stored through
                    // setRoomName and setDevName. Without attr, the entry's attr stays unset.
                    if (!jsonObject.isNull("attr")) {
                        JSONObject attrObject = jsonObject.getJSONObject("attr");
                        ICSTpdAccess.Attr attr = new ICSTpdAccess.Attr();
                        if (!attrObject.isNull("tpdno")) {
                            attr.setTpdno(attrObject.getString("tpdno"));
                        }

                        if (!attrObject.isNull("ip")) {
                            attr.setIp(attrObject.getString("ip"));
                        }

                        if (!attrObject.isNull("roomname")) {
                            attr.setRoomName(attrObject.getString("roomname"));
                        }

                        if (!attrObject.isNull("devname")) {
                            attr.setDevName(attrObject.getString("devname"));
                        }

                        list.setAttr(attr);
                    }

                    // Every info element adds a list entry, even one with no recognised keys, so
                    // the list length matches the info array.
                    accessLists.add(list);
                }

                tpdAccess.setInfo(accessLists);
            }
        } catch (JSONException e) {
            tpdAccess = new ICSTpdAccess();
            tpdAccess.setStatus(ICSBaseModel.STAUTS_FAIL);
        }
        return tpdAccess;
    }

    /**
     * 获取平台对该设备型号的支持情况
     * 
     * @param json
     * @return
     */
    public static ICSDeviceSupport getTpdSupport(String json) {
        // Starts as STAUTS_FAIL like the other Tpd parsers, and, like getTpdAccess, catches only
        // JSONException.
        ICSDeviceSupport deviceSupport = new ICSDeviceSupport();
        deviceSupport.setStatus(ICSBaseModel.STAUTS_FAIL);
        try {
            JSONObject rootObject;
            rootObject = new JSONObject(json);
            getBaseModel(rootObject, deviceSupport);

            // srvstat is read regardless of status and must be an integer. A non-numeric srvstat
            // throws JSONException, and the result is reset to a fresh STAUTS_FAIL model, losing
            // the status already read.
            if (!rootObject.isNull("srvstat")) {
                deviceSupport.setSrvstat(rootObject.getInt("srvstat"));
            }
        } catch (JSONException e) {
            deviceSupport = new ICSDeviceSupport();
            deviceSupport.setStatus(ICSBaseModel.STAUTS_FAIL);
        }
        return deviceSupport;
    }
}
