/*
 * Stands in for the mainframe's scene-to-panel-key mapping (the home gateway, which can't be had here), as far
 * as the e-ink panel needs it: mapping a scene onto a panel (an e-ink or key panel device) records which scene
 * the panel's key runs. Registered only where no other mapping command is in place.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class MainframeMapping {

    static final int MAP_SCENE = 0x02000407;

    static void register(Map<Integer, Mainframe.Command> commands) {
        commands.putIfAbsent(MAP_SCENE, MainframeMapping::mapScene);
    }

    /** {scezid, sid, devzid, did}: the scene sid of room scezid onto the panel did of room devzid. */
    static JsonObject mapScene(Store.Home home, JsonObject request) {
        boolean scene = false, panel = false;
        for (JsonElement s : home.list("scenes")) {
            JsonObject o = s.getAsJsonObject();
            scene |= o.get("sceneId").getAsInt() == request.get("sid").getAsInt() && o.get("areaId").getAsInt() == request.get("scezid").getAsInt();
        }
        for (JsonElement d : home.list("devices")) {
            JsonObject o = d.getAsJsonObject();
            panel |= o.get("deviceId").getAsInt() == request.get("did").getAsInt() && o.get("areaId").getAsInt() == request.get("devzid").getAsInt();
        }
        if (!scene || !panel) return StandIn.status(1);
        JsonObject mapping = new JsonObject();
        mapping.add("sceneId", request.get("sid"));
        mapping.add("deviceId", request.get("did"));
        home.list("keyMappings").add(mapping);
        return StandIn.status(0);
    }
}
