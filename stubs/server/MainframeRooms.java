/*
 * The stand-in mainframe's room commands (a plain stand-in for the home gateway, which can't be had here):
 * the mapping of a scene to a panel key, voice entry or panel (map, cancel, status), kept in the home's
 * "sceneMappings"; a key's "scene" or voice entry's "voicescene" runs the scene mapped to it (the control
 * fails when none ran); and the rooms whose lights are on, from the device state.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class MainframeRooms {

    static final int MAPPING_SCENE = 0x02000407, CANCEL_MAPPING = 0x02000408, MAPPING_STATUS = 0x02000409,
            ZONE_LIGHT_STATUS = 0x02000501;
    static final int DALI = 20;

    static void register(Map<Integer, Mainframe.Command> commands) {
        commands.put(MAPPING_SCENE, MainframeRooms::mapScene);
        commands.put(CANCEL_MAPPING, (home, request) -> StandIn.status(unmap(home, request.get("did").getAsInt()) ? 0 : 1));
        // the app reads the status itself: 1 mapped, 0 not
        commands.put(MAPPING_STATUS, (home, request) -> StandIn.status(mapping(home, request.get("did").getAsInt()) != null ? 1 : 0));
        commands.put(ZONE_LIGHT_STATUS, MainframeRooms::zoneLightStatus);
    }

    static JsonObject mapScene(Store.Home home, JsonObject request) {
        int did = request.get("did").getAsInt(), sid = request.get("sid").getAsInt();
        if (home.device(did) == null || !sceneExists(home, sid)) return StandIn.status(1);
        unmap(home, did);
        home.list("sceneMappings").add(request.deepCopy());
        return StandIn.status(0);
    }

    static boolean sceneExists(Store.Home home, int sceneId) {
        for (JsonElement s : home.list("scenes")) {
            if (s.getAsJsonObject().get("sceneId").getAsInt() == sceneId) return true;
        }
        return false;
    }

    /** The mapping of this panel key or voice entry, or null. */
    public static JsonObject mapping(Store.Home home, int did) {
        for (JsonElement m : home.list("sceneMappings")) {
            if (m.getAsJsonObject().get("did").getAsInt() == did) return m.getAsJsonObject();
        }
        return null;
    }

    static boolean unmap(Store.Home home, int did) {
        JsonObject mapping = mapping(home, did);
        return mapping != null && home.list("sceneMappings").remove(mapping);
    }

    /** A panel key or voice entry runs the scene mapped to it; false when none is. */
    static boolean runMapped(Store.Home home, int did) {
        JsonObject mapping = mapping(home, did);
        return mapping != null && Mainframe.runScene(home, mapping.get("sid").getAsInt());
    }

    /** The rooms with a light on: switched on, or dimmed above 0. */
    static JsonObject zoneLightStatus(Store.Home home, JsonObject request) {
        JsonArray zones = new JsonArray();
        for (JsonElement d : home.list("devices")) {
            JsonObject device = d.getAsJsonObject();
            int type = device.get("type").getAsInt();
            Map<String, String> state = home.state.get(device.get("deviceId").getAsInt());
            boolean on = "1".equals(state.get("power")) || !"0".equals(state.getOrDefault("dim", "0"));
            if ((type == Mainframe.LIGHT || type == DALI) && on && !contains(zones, device.get("areaId").getAsInt())) {
                JsonObject zone = new JsonObject();
                zone.addProperty("zoneid", device.get("areaId").getAsInt());
                zones.add(zone);
            }
        }
        JsonObject reply = StandIn.status(0);
        reply.add("zones", zones);
        return reply;
    }

    private static boolean contains(JsonArray zones, int areaId) {
        for (JsonElement z : zones) {
            if (z.getAsJsonObject().get("zoneid").getAsInt() == areaId) return true;
        }
        return false;
    }
}
