/*
 * The stand-in cloud server's room routes (a plain stand-in for the app's cloud): a member's room
 * shortcuts (add, at most five a room; delete) kept in the home's "shortcuts", which getAreaShortcut
 * lists, and a room's picture. Error codes are the app's ServerErrorCode values.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class CloudRooms {

    static final int DATA_EMPTY = 7, AREA_NOT_EXIST = 301, SHORTCUTS_PER_ROOM = 5;

    static void register(Map<String, StandIn.Route> routes) {
        routes.put("addAreaShortcut", CloudRooms::addShortcut);
        routes.put("delAreaShortcut", CloudRooms::delShortcut);
        routes.put("setUserAreaPic", CloudRooms::setAreaPic);
    }

    static JsonObject area(Store.Home home, String areaId) {
        for (JsonElement a : home.list("areas")) {
            if (a.getAsJsonObject().get("areaId").getAsString().equals(areaId)) return a.getAsJsonObject();
        }
        return null;
    }

    static JsonObject addShortcut(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        String phone = Cloud.get(request, "phone"), areaId = Cloud.get(request, "areaId");
        if (home.member(phone) == null) return StandIn.code(Cloud.NOT_MAINFRAME_ROLE);
        if (area(home, areaId) == null) return StandIn.code(AREA_NOT_EXIST);
        int count = 0;
        for (JsonElement s : home.list("shortcuts")) {
            JsonObject shortcut = s.getAsJsonObject();
            if (Cloud.get(shortcut, "phone").equals(phone) && Cloud.get(shortcut, "areaId").equals(areaId)) count++;
        }
        if (count >= SHORTCUTS_PER_ROOM) return StandIn.code(Cloud.PARAM_ERROR);
        JsonObject shortcut = new JsonObject();
        shortcut.addProperty("id", store.nextId());
        shortcut.addProperty("mainframeCode", home.code());
        shortcut.addProperty("phone", phone);
        for (String key : new String[]{"areaId", "deviceId", "tpdId", "entityId", "sceneId", "openDevId"}) {
            shortcut.addProperty(key, Integer.parseInt(Cloud.get(request, key).isEmpty() ? "-1" : Cloud.get(request, key)));
        }
        shortcut.addProperty("createTime", System.currentTimeMillis());
        home.list("shortcuts").add(shortcut);
        JsonObject reply = StandIn.code(Cloud.SUCCESS);
        reply.addProperty("id", shortcut.get("id").getAsInt());
        reply.add("createTime", shortcut.get("createTime"));
        return reply;
    }

    static JsonObject delShortcut(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        for (JsonElement s : home.list("shortcuts")) {
            JsonObject shortcut = s.getAsJsonObject();
            if (Cloud.get(shortcut, "id").equals(Cloud.get(request, "id"))
                    && Cloud.get(shortcut, "phone").equals(Cloud.get(request, "phone"))) {
                home.list("shortcuts").remove(s);
                return StandIn.code(Cloud.SUCCESS);
            }
        }
        return StandIn.code(DATA_EMPTY);
    }

    static JsonObject setAreaPic(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        JsonObject user = store.user(Integer.parseInt("0" + Cloud.get(request, "userId").replaceAll("\\D", "")));
        if (user == null || home.member(user.get("phone").getAsString()) == null) return StandIn.code(Cloud.NOT_MAINFRAME_ROLE);
        JsonObject area = area(home, Cloud.get(request, "areaId"));
        if (area == null) return StandIn.code(AREA_NOT_EXIST);
        area.addProperty("areaPic", Cloud.get(request, "imageUrl"));
        home.changed();
        JsonObject reply = StandIn.code(Cloud.SUCCESS);
        reply.addProperty("imageUrl", Cloud.get(request, "imageUrl"));
        return reply;
    }
}
