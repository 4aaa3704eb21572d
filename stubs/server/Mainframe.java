/*
 * The stand-in mainframe's commands (a plain stand-in for the home gateway, which can't be had here):
 * each home keeps a state per device, which controls change and deviceStatus reports in the keys the
 * app reads; a scene applies its stored operations; closing a room's or a floor's lights powers them off.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Mainframe {

    public interface Command {
        JsonObject answer(Store.Home home, JsonObject request);
    }

    static final int CTRL_ZONE_DEVICE = 0x02000304, DEVICE_STATUS = 0x02000305, CTRL_SCENE = 0x02000406,
            ZONE_LIGHT_STATUS = 0x02000501, CLOSE_FLOOR_LIGHT = 0x02000502, CLOSE_ZONE_LIGHT = 0x02000503;
    static final int LIGHT = 1;

    /** Keywords of which one holds at a time: setting one clears the others. */
    static final List<List<String>> GROUPS = Arrays.asList(
            Arrays.asList("open", "close", "stop"),
            Arrays.asList("autosp", "weak", "middle", "strong"),
            Arrays.asList("auto", "cool", "hot", "fan", "dehumid", "adhumid"),
            Arrays.asList("breathe", "colorful", "normal"),
            Arrays.asList("level1", "level2", "level3", "level4", "level5"));

    static void register(Map<Integer, Command> commands) {
        commands.put(DEVICE_STATUS, Mainframe::deviceStatus);
        commands.put(CTRL_ZONE_DEVICE, Mainframe::ctrlZoneDevice);
        commands.put(CTRL_SCENE, Mainframe::ctrlScene);
        commands.put(ZONE_LIGHT_STATUS, Mainframe::zoneLightStatus);
        commands.put(CLOSE_ZONE_LIGHT, (home, request) -> closeLights(home, "areaId", request.get("zoneid").getAsInt()));
        commands.put(CLOSE_FLOOR_LIGHT, (home, request) -> closeLights(home, "floor", request.get("floorid").getAsInt()));
    }

    static JsonObject deviceStatus(Store.Home home, JsonObject request) {
        JsonArray devstatus = new JsonArray();
        for (JsonElement id : request.getAsJsonArray("devidarray")) {
            Map<String, String> state = home.state.get(id.getAsInt());
            if (state == null) continue;
            JsonObject status = new JsonObject();
            status.addProperty("devid", id.getAsInt());
            for (Map.Entry<String, String> e : state.entrySet()) status.addProperty(e.getKey(), e.getValue());
            devstatus.add(status);
        }
        JsonObject reply = StandIn.status(0);
        reply.add("devstatus", devstatus);
        return reply;
    }

    static JsonObject ctrlZoneDevice(Store.Home home, JsonObject request) {
        for (JsonElement d : request.getAsJsonArray("devctrl")) {
            JsonObject devctrl = d.getAsJsonObject();
            int devid = devctrl.get("devid").getAsInt();
            if (!home.state.containsKey(devid)) return StandIn.status(1);
            for (JsonElement c : devctrl.getAsJsonArray("ctrlinfo")) {
                JsonObject info = c.getAsJsonObject();
                if (!control(home, devid, info.get("keyword").getAsString(), info.get("value").getAsString())) return StandIn.status(1);
            }
        }
        return StandIn.status(0);
    }

    /** Sets one device's state from a control keyword and its value; false when a key's mapped scene did not run. */
    static boolean control(Store.Home home, int devid, String keyword, String value) {
        Map<String, String> state = home.state.get(devid);
        if (state == null) return false;
        if (MainframeClimate.control(state, keyword, value)) return true;
        if (keyword.equals("poweron") || keyword.equals("poweroff")) {
            state.put("power", keyword.equals("poweron") ? "1" : "0");
            if (keyword.equals("poweroff") && state.containsKey("dim")) state.put("dim", "0");
            return true;
        }
        if (keyword.equals("scene") || keyword.equals("voicescene")) {
            return MainframeRooms.runMapped(home, devid);
        }
        if (keyword.equals("alarmon") || keyword.equals("alarmoff")) {
            // the alarm module: armed or disarmed, reported as its "alarm" status
            state.put("alarm", keyword.equals("alarmon") ? "1" : "0");
            return true;
        }
        for (List<String> group : GROUPS) {
            if (group.contains(keyword)) {
                for (String other : group) state.remove(other);
                state.put(keyword, "1");
                return true;
            }
        }
        state.put(keyword.equals("temp") ? "tempset" : keyword, value);
        return true;
    }

    static JsonObject ctrlScene(Store.Home home, JsonObject request) {
        return StandIn.status(runScene(home, request.get("sceneid").getAsInt()) ? 0 : 1);
    }

    /** Applies the scene's stored operations; false when the home has no such scene. */
    static boolean runScene(Store.Home home, int sceneId) {
        boolean found = false;
        for (JsonElement s : home.list("scenes")) {
            found |= s.getAsJsonObject().get("sceneId").getAsInt() == sceneId;
        }
        if (!found) return false;
        for (JsonElement o : home.list("sceneOpers")) {
            JsonObject oper = o.getAsJsonObject();
            if (oper.get("sceneId").getAsInt() == sceneId) {
                control(home, oper.get("deviceId").getAsInt(), oper.get("keyword").getAsString(), oper.get("value").getAsString());
            }
        }
        return true;
    }

    /** The rooms with a light on. */
    static JsonObject zoneLightStatus(Store.Home home, JsonObject request) {
        JsonArray zones = new JsonArray();
        for (JsonElement d : home.list("devices")) {
            JsonObject device = d.getAsJsonObject();
            boolean on = "1".equals(home.state.get(device.get("deviceId").getAsInt()).get("power"));
            JsonObject zone = new JsonObject();
            zone.add("zoneid", device.get("areaId"));
            if (device.get("type").getAsInt() == LIGHT && on && !zones.contains(zone)) zones.add(zone);
        }
        JsonObject reply = StandIn.status(0);
        reply.add("zones", zones);
        return reply;
    }

    /** Powers off the lights of one room (by areaId) or of one floor. */
    static JsonObject closeLights(Store.Home home, String by, int id) {
        for (JsonElement d : home.list("devices")) {
            JsonObject device = d.getAsJsonObject();
            int areaId = device.get("areaId").getAsInt();
            int place = by.equals("floor") ? areaId >> 16 : areaId;
            int type = device.get("type").getAsInt();
            if ((type == LIGHT || type == MainframeRooms.DALI) && place == id) {
                control(home, device.get("deviceId").getAsInt(), "poweroff", "1");
            }
        }
        return StandIn.status(0);
    }
}
