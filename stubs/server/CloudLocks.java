/*
 * The stand-in cloud's door lock, authorized device, local device and voice box routes (a plain stand-in for
 * the app's cloud and its voice server), and the door locks themselves: a lock reports the fingerprint id of
 * each finger placed on it (placeFinger, or the setting -Dstandin.fingers=N: the user places a finger N times
 * while the app waits for it). Each answer is computed from the Store and the request; error codes are the
 * app's ServerErrorCode values.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;

public class CloudLocks {

    static final int DATA_EMPTY = 7, NOT_MAINFRAME_ADMIN = 15, TARGET_NOT_MAINFRAME_ROLE = 17;

    /** Fingers the user still places on a lock while the app waits for them (the setting standin.fingers). */
    static int fingers;

    static void register(Map<String, StandIn.Route> routes) {
        fingers = Integer.getInteger("standin.fingers", 0);
        routes.put("getBoundFingerprint", CloudLocks::boundFingerprints);
        routes.put("unbundlingUserFinger", CloudLocks::unbind);
        routes.put("getSystemTime", (store, request) -> {
            JsonObject reply = StandIn.code(Cloud.SUCCESS);
            reply.addProperty("time", System.currentTimeMillis());
            return reply;
        });
        routes.put("getOpenFingerprintId", CloudLocks::openFingerprintIds);
        routes.put("bindingUserFinger", CloudLocks::bind);
        routes.put("getAuthorizeApi", CloudLocks::authorized);
        routes.put("repealAuthorizeApi", CloudLocks::repeal);
        routes.put("getLocalDevice", CloudLocks::localDevices);
        routes.put("setLocalDevice", CloudLocks::setLocalDevice);
        routes.put("delLocalDevice", CloudLocks::delLocalDevice);
        routes.put("/voice/serUser", CloudLocks::voiceBoxPassword);
    }

    static JsonObject lock(Store.Home home, JsonObject request) {
        JsonObject device = home.device(Integer.parseInt("0" + Cloud.get(request, "deviceId")));
        return device != null && device.get("type").getAsInt() == 255 && device.get("subType").getAsInt() == 3 ? device : null;
    }

    static JsonObject boundFingerprints(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        if (lock(home, request) == null) return StandIn.code(Cloud.PARAM_ERROR);
        JsonArray users = new JsonArray();
        for (JsonElement u : home.list("doorLockUsers")) {
            if (u.getAsJsonObject().get("deviceId").getAsString().equals(Cloud.get(request, "deviceId"))) users.add(u);
        }
        JsonObject reply = StandIn.code(Cloud.SUCCESS);
        reply.add("doorLockUsers", users);
        return reply;
    }

    static JsonObject unbind(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        for (Iterator<JsonElement> it = home.list("doorLockUsers").iterator(); it.hasNext(); ) {
            JsonObject u = it.next().getAsJsonObject();
            if (u.get("deviceId").getAsString().equals(Cloud.get(request, "deviceId")) && u.get("phone").getAsString().equals(Cloud.get(request, "userPhone"))
                    && u.get("userFinger").getAsString().equals(Cloud.get(request, "userFinger"))) {
                it.remove();
                return StandIn.code(Cloud.SUCCESS);
            }
        }
        return StandIn.code(DATA_EMPTY);
    }

    /** The user places a finger on the lock: the lock reads it into its next free fingerprint id. */
    public static synchronized void placeFinger(Store.Home home, int deviceId) {
        int id = 1;
        for (JsonElement u : home.list("doorLockUsers")) {
            if (u.getAsJsonObject().get("deviceId").getAsInt() == deviceId) id = Math.max(id, u.getAsJsonObject().get("fingerprintId").getAsInt() + 1);
        }
        JsonObject reading = new JsonObject();
        reading.addProperty("deviceId", deviceId);
        reading.addProperty("fingerprintId", id);
        reading.addProperty("time", System.currentTimeMillis());
        home.list("fingerReadings").add(reading);
        StandIn.log("door lock " + deviceId + " read a finger into fingerprint id " + id);
    }

    static JsonObject openFingerprintIds(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        JsonObject lock = lock(home, request);
        if (lock == null) return StandIn.code(Cloud.PARAM_ERROR);
        if (fingers > 0) {
            fingers--;
            placeFinger(home, lock.get("deviceId").getAsInt());
        }
        long start = Long.parseLong("0" + Cloud.get(request, "startTime"));
        JsonArray ids = new JsonArray();
        for (JsonElement r : home.list("fingerReadings")) {
            JsonObject reading = r.getAsJsonObject();
            if (reading.get("deviceId").equals(lock.get("deviceId")) && reading.get("time").getAsLong() >= start) ids.add(reading.get("fingerprintId"));
        }
        JsonObject reply = StandIn.code(Cloud.SUCCESS);
        reply.addProperty("mainframeCode", home.code());
        reply.add("deviceId", lock.get("deviceId"));
        reply.add("fingerprintId", ids);
        return reply;
    }

    static JsonObject bind(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        if (lock(home, request) == null) return StandIn.code(Cloud.PARAM_ERROR);
        JsonObject member = home.member(Cloud.get(request, "userPhone"));
        JsonObject user = store.user(Cloud.get(request, "userPhone"));
        if (member == null || user == null) return StandIn.code(TARGET_NOT_MAINFRAME_ROLE);
        int finger = Integer.parseInt("0" + Cloud.get(request, "userFinger"));
        if (finger < 1 || finger > 10) return StandIn.code(Cloud.PARAM_ERROR);
        for (JsonElement u : home.list("doorLockUsers")) {
            JsonObject bound = u.getAsJsonObject();
            if (bound.get("deviceId").getAsString().equals(Cloud.get(request, "deviceId")) && bound.get("phone").getAsString().equals(user.get("phone").getAsString())
                    && bound.get("userFinger").getAsInt() == finger) return StandIn.code(Cloud.PARAM_ERROR);
        }
        JsonObject bound = new JsonObject();
        bound.addProperty("mainframeCode", home.code());
        bound.addProperty("deviceId", Integer.parseInt(Cloud.get(request, "deviceId")));
        bound.addProperty("fingerprintId", Integer.parseInt("0" + Cloud.get(request, "fingerprintId")));
        bound.addProperty("phone", user.get("phone").getAsString());
        bound.add("userType", member.get("userType"));
        bound.addProperty("openType", "1".equals(Cloud.get(request, "openType")) ? 1 : 0);
        bound.add("nickname", user.get("nickname"));
        bound.addProperty("userFinger", finger);
        home.list("doorLockUsers").add(bound);
        return StandIn.code(Cloud.SUCCESS);
    }

    static JsonObject authorized(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        if (home.member(Cloud.get(request, "phone")) == null) return StandIn.code(Cloud.NOT_MAINFRAME_ROLE);
        JsonObject reply = StandIn.code(Cloud.SUCCESS);
        reply.add("devices", home.list("authorizedDevices").deepCopy());
        return reply;
    }

    static JsonObject repeal(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        JsonObject member = home.member(Cloud.get(request, "phone"));
        if (member == null || member.get("userType").getAsInt() != 1) return StandIn.code(NOT_MAINFRAME_ADMIN);
        for (Iterator<JsonElement> it = home.list("authorizedDevices").iterator(); it.hasNext(); ) {
            JsonObject d = it.next().getAsJsonObject();
            if (d.get("openApiId").getAsString().equals(Cloud.get(request, "openApiId")) && d.get("sn").getAsString().equals(Cloud.get(request, "sn"))) {
                it.remove();
                return StandIn.code(Cloud.SUCCESS);
            }
        }
        return StandIn.code(DATA_EMPTY);
    }

    /** The authorization box tells the cloud that the home's admin authorized it (AuthorizationBox). */
    static JsonObject authorize(Store.Home home, String phone, String sn, String alias, JsonArray zones, JsonArray scenes, String ip) {
        JsonObject member = home.member(phone);
        if (member == null || member.get("userType").getAsInt() != 1) return null;
        JsonArray list = home.list("authorizedDevices");
        for (Iterator<JsonElement> it = list.iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("sn").getAsString().equals(sn)) it.remove();
        }
        JsonObject device = new JsonObject();
        int id = store().nextId();
        long now = System.currentTimeMillis();
        device.addProperty("id", id);
        device.add("areaIds", zones);
        device.add("sceneIds", scenes);
        device.addProperty("openApiId", id);
        device.addProperty("sn", sn);
        device.addProperty("createTime", now);
        device.addProperty("updateTime", now);
        device.addProperty("validityTime", now + 365L * 24 * 3600 * 1000);
        device.addProperty("alias", alias);
        device.addProperty("targetIp", ip);
        list.add(device);
        return device;
    }

    static Store store() {
        return StandIn.store();
    }

    static JsonObject localDevices(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        if (store.user(Integer.parseInt("0" + Cloud.get(request, "userId"))) == null) return StandIn.code(Cloud.USER_NOT_EXIST);
        return Cloud.list(home.config, "localDevices");
    }

    /** Binds a local device (type 3: a Talrovel remote, protocol = its TalrovelInfo JSON) to a room, or sets the type's switch (area -1). */
    static JsonObject setLocalDevice(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        if (store.user(Integer.parseInt("0" + Cloud.get(request, "userId"))) == null) return StandIn.code(Cloud.USER_NOT_EXIST);
        int areaId = Integer.parseInt(Cloud.get(request, "areaId"));
        boolean area = areaId == -1;
        for (JsonElement a : home.list("areas")) area |= a.getAsJsonObject().get("areaId").getAsInt() == areaId;
        if (!area) return StandIn.code(301);
        JsonObject device = null;
        for (JsonElement d : home.list("localDevices")) {
            JsonObject old = d.getAsJsonObject();
            if (old.get("type").getAsString().equals(Cloud.get(request, "type")) && (areaId == -1 ? old.get("areaId").getAsInt() == -1
                    : old.get("protocol").getAsString().equals(Cloud.get(request, "protocol")))) device = old;
        }
        if (device == null) {
            device = new JsonObject();
            device.addProperty("id", store.nextId());
            device.addProperty("mainframeCode", home.code());
            home.list("localDevices").add(device);
        }
        device.addProperty("areaId", areaId);
        device.addProperty("type", Integer.parseInt(Cloud.get(request, "type")));
        device.addProperty("protocol", Cloud.get(request, "protocol"));
        device.addProperty("status", Integer.parseInt("0" + Cloud.get(request, "status")));
        JsonObject reply = device.deepCopy();
        reply.addProperty("code", Cloud.SUCCESS);
        return reply;
    }

    static JsonObject delLocalDevice(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        for (Iterator<JsonElement> it = home.list("localDevices").iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("id").getAsString().equals(Cloud.get(request, "id"))) {
                it.remove();
                return StandIn.code(Cloud.SUCCESS);
            }
        }
        return StandIn.code(DATA_EMPTY);
    }

    /** The voice server: the smart speaker's login password of a home (MD5 of it), code 0 = saved. */
    static JsonObject voiceBoxPassword(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        JsonObject reply = new JsonObject();
        if (home == null || !Cloud.get(request, "pwd").matches("[0-9a-f]{32}")) {
            reply.addProperty("code", home == null ? Cloud.MAINFRAME_NOT_EXIST : Cloud.PARAM_ERROR);
            reply.addProperty("msg", home == null ? "No such mainframe" : "Bad password");
        } else {
            home.config.addProperty("voiceBoxPassword", Cloud.get(request, "pwd"));
            reply.addProperty("code", 0);
            reply.addProperty("msg", "Saved");
        }
        StandIn.log("voice serUser " + request.get("mainframeCode") + " -> " + reply);
        return reply;
    }
}
