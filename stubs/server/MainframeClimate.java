/*
 * The stand-in mainframe's climate, music and third-party device commands (a plain stand-in for the
 * home gateway and the media box behind it, which can't be had here): the toggles and stepped
 * keywords of air conditioners, floor heating and background music, kept in the device state that
 * deviceStatus reports; ctrlTpd and getTpdStutas over a per-box state (on/off, what plays, apps,
 * posters) seeded from the home's "tpdStates".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registers the media-box Tpd commands and handles the gateway control keywords that are not a
 * plain value, editing a device's string map in place. Those keywords toggle power, keep synhot
 * and floorhot exclusive, set the play flag, step the track (floor 1), the FM station (875 to
 * 1080) and the volume (0 to 100, only where a vol key exists), and route one input. box seeds a
 * box's map on first use from the home's tpdStates and stores it in home.state under the negated
 * tpd id, with devstat close and player empty as defaults. ctrlTpd and tpdStatus answer status 1
 * for an unknown box or command. While a box is not open, ctrlTpd accepts only setdevstat.
 */
public class MainframeClimate {

    static final int CTRL_TPD = 0x02000606, GET_TPD_STATUS = 0x02000607;

    static void register(Map<Integer, Mainframe.Command> commands) {
        commands.put(CTRL_TPD, MainframeClimate::ctrlTpd);
        commands.put(GET_TPD_STATUS, MainframeClimate::tpdStatus);
    }

    /** The keywords that are not a plain value: true when handled here. */
    static boolean control(Map<String, String> state, String keyword, String value) {
        if (keyword.equals("power")) {
            state.put("power", "1".equals(state.get("power")) ? "0" : "1");
        } else if (keyword.equals("synhot") || keyword.equals("floorhot")) {
            state.remove("synhot");
            state.remove("floorhot");
            state.put(keyword, "1");
        } else if (keyword.equals("play") || keyword.equals("suspend")) {
            state.put("play", keyword.equals("play") ? "1" : "0");
        } else if (keyword.equals("pre") || keyword.equals("next")) {
            int track = Integer.parseInt(state.getOrDefault("track", "1")) + (keyword.equals("next") ? 1 : -1);
            state.put("track", String.valueOf(Math.max(1, track)));
        } else if (keyword.equals("prefm") || keyword.equals("nextfm")) {
            // fmname is in tenths of MHz, 87.5 to 108.0
            int fm = Integer.parseInt(state.getOrDefault("fmname", "875")) + (keyword.equals("nextfm") ? 1 : -1);
            state.put("fmname", String.valueOf(Math.min(1080, Math.max(875, fm))));
        } else if (keyword.equals("volup") || keyword.equals("voldown")) {
            if (!state.containsKey("vol")) return true;
            int vol = Integer.parseInt(state.get("vol")) + (keyword.equals("volup") ? 1 : -1);
            state.put("vol", String.valueOf(Math.min(100, Math.max(0, vol))));
        } else if (keyword.matches("in\\d+_out\\d+")) {
            // the input routed to the output: in<k> reads 1, the others 0
            String input = keyword.substring(0, keyword.indexOf('_'));
            for (String key : state.keySet()) {
                if (key.matches("in\\d+")) state.put(key, "0");
            }
            state.put(input, "1");
        } else {
            return false;
        }
        return true;
    }

    /** A box's state, seeded on first use from the home's tpdStates; null when the home has no such box. */
    static Map<String, String> box(Store.Home home, int tpdId) {
        boolean known = false;
        for (JsonElement t : home.list("tpds")) known |= t.getAsJsonObject().get("tpdId").getAsInt() == tpdId;
        if (!known) return null;
        return home.state.computeIfAbsent(-tpdId, id -> {
            Map<String, String> values = new LinkedHashMap<>();
            JsonObject seeded = home.config.has("tpdStates") ? home.config.getAsJsonObject("tpdStates") : new JsonObject();
            if (seeded.has(String.valueOf(tpdId))) {
                for (Map.Entry<String, JsonElement> e : seeded.getAsJsonObject(String.valueOf(tpdId)).entrySet()) {
                    values.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
            values.putIfAbsent("devstat", "close");
            values.putIfAbsent("player", "");
            return values;
        });
    }

    static JsonObject ctrlTpd(Store.Home home, JsonObject request) {
        for (JsonElement d : request.getAsJsonArray("info")) {
            JsonObject dev = d.getAsJsonObject();
            Map<String, String> box = box(home, dev.get("devid").getAsInt());
            if (box == null) return StandIn.status(1);
            for (JsonElement c : dev.getAsJsonArray("ctrlinfo")) {
                JsonObject ctrl = c.getAsJsonObject();
                String cmd = ctrl.get("cmd").getAsString();
                JsonArray arg = ctrl.has("arg") ? ctrl.getAsJsonArray("arg") : new JsonArray();
                boolean open = box.get("devstat").equals("open");
                if (cmd.equals("setdevstat") && arg.size() > 0) {
                    box.put("devstat", arg.get(0).getAsString());
                    if (!"open".equals(box.get("devstat"))) box.put("player", "");
                } else if (!open) {
                    // a box that is off takes nothing else
                    return StandIn.status(1);
                } else if (cmd.equals("setkey") || cmd.equals("playlongkey")) {
                    box.put("lastkey", arg.size() > 0 ? arg.get(0).toString() : "");
                } else if (cmd.equals("playbigfilm") || cmd.equals("playrecord")) {
                    JsonArray posters = JsonParser.parseString(box.getOrDefault("posters", "[]")).getAsJsonArray();
                    // the films (or the series) start with the first of their kind in the poster list
                    String kind = cmd.equals("playbigfilm") ? "/films/" : "/series/";
                    String title = "";
                    for (JsonElement p : posters) {
                        if (title.isEmpty() && p.getAsJsonObject().get("path").getAsString().startsWith(kind)) {
                            title = p.getAsJsonObject().get("title").getAsString();
                        }
                    }
                    if (title.isEmpty()) return StandIn.status(1);
                    box.put("player", title);
                } else if (cmd.equals("playposter") && arg.size() > 0 && arg.get(0).isJsonObject()) {
                    String path = arg.get(0).getAsJsonObject().get("path").getAsString();
                    String title = "";
                    for (JsonElement p : JsonParser.parseString(box.getOrDefault("posters", "[]")).getAsJsonArray()) {
                        if (p.getAsJsonObject().get("path").getAsString().equals(path)) title = p.getAsJsonObject().get("title").getAsString();
                    }
                    if (title.isEmpty()) return StandIn.status(1);
                    box.put("player", title);
                } else {
                    return StandIn.status(1);
                }
            }
        }
        return StandIn.status(0);
    }

    static JsonObject tpdStatus(Store.Home home, JsonObject request) {
        JsonArray info = new JsonArray();
        for (JsonElement d : request.getAsJsonArray("info")) {
            JsonObject dev = d.getAsJsonObject();
            int devid = dev.get("devid").getAsInt();
            Map<String, String> box = box(home, devid);
            if (box == null) return StandIn.status(1);
            JsonArray queryinfo = new JsonArray();
            for (JsonElement q : dev.getAsJsonArray("queryinfo")) {
                String cmd = q.getAsJsonObject().get("cmd").getAsString();
                JsonArray arg = q.getAsJsonObject().has("arg") ? q.getAsJsonObject().getAsJsonArray("arg") : new JsonArray();
                JsonArray answer = new JsonArray();
                if (cmd.equals("getdevstat")) {
                    answer.add(box.get("devstat"));
                } else if (cmd.equals("getplayerinfo")) {
                    answer.add(box.get("player"));
                } else if (cmd.equals("getapk")) {
                    answer = JsonParser.parseString(box.getOrDefault("apk", "[]")).getAsJsonArray();
                } else if (cmd.equals("getposterlist")) {
                    // arguments: first index, count, a text the titles contain
                    int from = arg.size() > 0 ? arg.get(0).getAsInt() : 0;
                    int count = arg.size() > 1 ? arg.get(1).getAsInt() : Integer.MAX_VALUE;
                    String text = arg.size() > 2 ? arg.get(2).getAsString() : "";
                    int index = 0;
                    for (JsonElement p : JsonParser.parseString(box.getOrDefault("posters", "[]")).getAsJsonArray()) {
                        if (!p.getAsJsonObject().get("title").getAsString().contains(text)) continue;
                        if (index >= from && answer.size() < count) answer.add(p);
                        index++;
                    }
                } else {
                    return StandIn.status(1);
                }
                JsonObject item = new JsonObject();
                item.addProperty("cmd", cmd);
                item.addProperty("tpdinfo", answer.toString());
                queryinfo.add(item);
            }
            JsonObject item = new JsonObject();
            item.addProperty("devid", devid);
            item.add("queryinfo", queryinfo);
            info.add(item);
        }
        JsonObject reply = StandIn.status(0);
        reply.add("info", info);
        return reply;
    }
}
