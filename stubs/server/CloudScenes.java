/*
 * The stand-in cloud server's scene and mission routes (a plain stand-in for the app's cloud): a user's
 * scene is created or changed with its device and third-party operations, or deleted; timed missions are
 * added, changed, switched on or off and deleted. All of it is kept in the home's configuration, so
 * getMainframeConfig returns it afterwards and the stand-in mainframe's ctrlScene applies the operations.
 * Error codes are the app's ServerErrorCode values.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.Map;

public class CloudScenes {

    static final int SUCCESS = 1, PARAM_ERROR = 3, MAINFRAME_NOT_EXIST = 13, NOT_MAINFRAME_ROLE = 14,
            MISSION_NOT_EXIST = 51, SCENE_NAME_REPETITION = 401, SCENE_NOT_EXIST = 402;
    static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};

    static void register(Map<String, StandIn.Route> routes) {
        routes.put("editUserScene", CloudScenes::editUserScene);
        routes.put("delUserScene", CloudScenes::delUserScene);
        routes.put("addMission", CloudScenes::addMission);
        routes.put("changeMission", CloudScenes::changeMission);
        routes.put("changeMissionState", CloudScenes::changeMissionState);
        routes.put("delMission", CloudScenes::delMission);
    }

    /** The home of the request's mainframeCode when the request's user is one of its members, else null. */
    static Store.Home home(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        JsonObject user = store.user(Integer.parseInt("0" + Cloud.get(request, "userId").replaceAll("\\D", "")));
        return home == null || user == null || home.member(user.get("phone").getAsString()) == null ? null : home;
    }

    static JsonObject refused(Store store, JsonObject request) {
        return StandIn.code(store.home(Cloud.get(request, "mainframeCode")) == null ? MAINFRAME_NOT_EXIST : NOT_MAINFRAME_ROLE);
    }

    static JsonObject find(JsonArray list, String key, int id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    static void removeAll(JsonArray list, String key, int id) {
        for (Iterator<JsonElement> it = list.iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get(key).getAsInt() == id) it.remove();
        }
    }

    /** A list that the request carries as JSON text ("null" or nothing reads as empty). */
    static JsonArray array(String json) {
        JsonElement element = json.isEmpty() ? null : JsonParser.parseString(json);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    static int number(JsonObject request, String key) {
        String value = Cloud.get(request, key);
        return value.matches("-?\\d+") ? Integer.parseInt(value) : 0;
    }

    /** sceneId 0 or below makes a new scene; the operations replace the scene's old ones. */
    static JsonObject editUserScene(Store store, JsonObject request) {
        Store.Home home = home(store, request);
        if (home == null) return refused(store, request);
        String name = Cloud.get(request, "sceneName").trim();
        if (name.isEmpty()) return StandIn.code(PARAM_ERROR);
        int sceneId = number(request, "sceneId");
        JsonArray scenes = home.list("scenes");
        JsonObject scene = sceneId > 0 ? find(scenes, "sceneId", sceneId) : null;
        if (sceneId > 0 && scene == null) return StandIn.code(SCENE_NOT_EXIST);
        for (JsonElement e : scenes) {
            JsonObject other = e.getAsJsonObject();
            if (other != scene && other.get("sceneName").getAsString().equals(name)) return StandIn.code(SCENE_NAME_REPETITION);
        }
        if (scene == null) {
            sceneId = 0;
            for (JsonElement e : scenes) sceneId = Math.max(sceneId, e.getAsJsonObject().get("sceneId").getAsInt());
            sceneId++;
            scene = new JsonObject();
            scene.addProperty("mainframeCode", home.code());
            scene.addProperty("areaId", number(request, "areaId"));
            scene.addProperty("sceneId", sceneId);
            scene.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            scenes.add(scene);
        }
        scene.addProperty("sceneName", name);
        scene.addProperty("secnePic", Cloud.get(request, "icon"));

        JsonArray opers = home.list("sceneOpers");
        removeAll(opers, "sceneId", sceneId);
        for (JsonElement d : array(Cloud.get(request, "sceneOpers"))) {
            JsonObject device = d.getAsJsonObject();
            for (JsonElement c : device.getAsJsonArray("ctrlinfo")) {
                JsonObject ctrl = c.getAsJsonObject();
                JsonObject oper = new JsonObject();
                oper.addProperty("mainframeCode", home.code());
                oper.addProperty("sceneId", sceneId);
                oper.addProperty("deviceId", device.get("devid").getAsInt());
                oper.addProperty("keyword", ctrl.get("keyword").getAsString());
                oper.addProperty("dlytime", ctrl.get("dlytime").getAsInt());
                oper.addProperty("value", ctrl.get("value").getAsInt());
                opers.add(oper);
            }
        }
        JsonArray tpdOpers = home.list("tpdSceneOpers");
        removeAll(tpdOpers, "sceneId", sceneId);
        for (JsonElement d : array(Cloud.get(request, "tpdSceneOpers"))) {
            JsonObject device = d.getAsJsonObject();
            for (JsonElement c : device.getAsJsonArray("ctrlinfo")) {
                JsonObject ctrl = c.getAsJsonObject();
                JsonObject oper = new JsonObject();
                oper.addProperty("mainframeCode", home.code());
                oper.addProperty("sceneId", sceneId);
                oper.addProperty("devId", device.get("devid").getAsInt());
                oper.addProperty("cmd", ctrl.get("cmd").getAsString());
                oper.addProperty("dlytime", ctrl.has("dlytime") ? ctrl.get("dlytime").getAsInt() : 0);
                oper.addProperty("arg", ctrl.has("arg") ? ctrl.get("arg").toString() : "[]");
                tpdOpers.add(oper);
            }
        }
        home.changed();
        JsonObject reply = StandIn.code(SUCCESS);
        reply.addProperty("sceneId", sceneId);
        reply.add("createTime", scene.get("createTime"));
        return reply;
    }

    /** The scene goes with its operations and the missions that run it. */
    static JsonObject delUserScene(Store store, JsonObject request) {
        Store.Home home = home(store, request);
        if (home == null) return refused(store, request);
        int sceneId = number(request, "sceneId");
        if (find(home.list("scenes"), "sceneId", sceneId) == null) return StandIn.code(SCENE_NOT_EXIST);
        removeAll(home.list("scenes"), "sceneId", sceneId);
        removeAll(home.list("sceneOpers"), "sceneId", sceneId);
        removeAll(home.list("tpdSceneOpers"), "sceneId", sceneId);
        removeAll(home.list("missions"), "sceneId", sceneId);
        home.changed();
        return StandIn.code(SUCCESS);
    }

    /** Time, scene and the weekday flags ("1"/"0" in the request, booleans in the configuration). */
    static JsonObject setMission(Store.Home home, JsonObject mission, JsonObject request) {
        int sceneId = number(request, "sceneId");
        if (find(home.list("scenes"), "sceneId", sceneId) == null) return StandIn.code(SCENE_NOT_EXIST);
        if (!Cloud.get(request, "time").matches("\\d\\d:\\d\\d")) return StandIn.code(PARAM_ERROR);
        mission.addProperty("areaId", number(request, "areaId"));
        mission.addProperty("sceneId", sceneId);
        mission.addProperty("time", Cloud.get(request, "time"));
        for (String day : DAYS) mission.addProperty(day, "1".equals(Cloud.get(request, day)));
        home.changed();
        return null;
    }

    static JsonObject addMission(Store store, JsonObject request) {
        Store.Home home = home(store, request);
        if (home == null) return refused(store, request);
        JsonObject mission = new JsonObject();
        mission.addProperty("id", store.nextId());
        mission.addProperty("mainframeCode", home.code());
        mission.addProperty("userId", number(request, "userId"));
        JsonObject refusal = setMission(home, mission, request);
        if (refusal != null) return refusal;
        mission.addProperty("state", true);
        home.list("missions").add(mission);
        JsonObject reply = StandIn.code(SUCCESS);
        reply.add("id", mission.get("id"));
        return reply;
    }

    static JsonObject changeMission(Store store, JsonObject request) {
        Store.Home home = home(store, request);
        if (home == null) return refused(store, request);
        JsonObject mission = find(home.list("missions"), "id", number(request, "id"));
        if (mission == null) return StandIn.code(MISSION_NOT_EXIST);
        JsonObject refusal = setMission(home, mission, request);
        if (refusal != null) return refusal;
        // a changed mission is switched on again
        mission.addProperty("state", true);
        return StandIn.code(SUCCESS);
    }

    static JsonObject changeMissionState(Store store, JsonObject request) {
        Store.Home home = home(store, request);
        if (home == null) return refused(store, request);
        JsonObject mission = find(home.list("missions"), "id", number(request, "id"));
        if (mission == null) return StandIn.code(MISSION_NOT_EXIST);
        mission.addProperty("state", "1".equals(Cloud.get(request, "state")));
        home.changed();
        return StandIn.code(SUCCESS);
    }

    static JsonObject delMission(Store store, JsonObject request) {
        Store.Home home = home(store, request);
        if (home == null) return refused(store, request);
        int id = number(request, "id");
        if (find(home.list("missions"), "id", id) == null) return StandIn.code(MISSION_NOT_EXIST);
        removeAll(home.list("missions"), "id", id);
        home.changed();
        return StandIn.code(SUCCESS);
    }
}
