/*
 * The stand-in mainframe's third-party device (Tpd) commands (a plain stand-in for the home gateway and
 * the devices on its network, which can't be had here): the plug-in check and install (the home's
 * "tpdPlugins"), the network search (the home's "lanTpds", less the Tpds already added), and ctrlTpd /
 * getTpdStutas, which go to the handler of the addressed Tpd's kind (its protocol, in KINDS). The
 * background-audio player ("bgm") keeps a state per device (the home's "tpdState": power, source,
 * play state, volume, track, FM station, radio) over the seed's small catalogue ("bgmCatalogue").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

/**
 * register puts the bgm handler into KINDS and maps the six command codes. support and install
 * look up the home's tpdPlugins by vendor and protocol. install adds or updates a plug-in only
 * when the request's url, md5, libver and protocol match an entry of the seed's tpdAccess. search
 * needs that plug-in and records vendor/protocol in the home config; found answers only for that
 * same kind, listing lanTpds not yet added. ctrl and status find the addressed Tpd and call its
 * Kind by protocol; if the Tpd is unknown or has no Kind, the whole request goes to
 * MainframeClimate. BackAudio creates each Tpd's state in the config's tpdState with defaults on
 * first use. While devstat is not "1", it refuses every control but setdevstat. In status, a query
 * its Kind does not understand is left out rather than failing the request.
 */
public class MainframeTpd {

    static final int QUERY_TPD_SUPPORT = 0x01000302, ADD_TPD_SERVICE = 0x01000303, QUERY_TPD_STATUS = 0x02000601,
            QUERY_TPD_LIST = 0x02000602, CTRL_TPD = 0x02000606, GET_TPD_STATUS = 0x02000607;

    /** One kind of Tpd: a control changes its state (false: not understood); a query answers tpdinfo (null: not understood). */
    public interface Kind {
        boolean control(Store store, Store.Home home, JsonObject tpd, String cmd, JsonArray arg);

        JsonElement query(Store store, Store.Home home, JsonObject tpd, String cmd, JsonArray arg);
    }

    /** Tpd protocol (the access entry's "protocol") -> its handler. */
    public static final Map<String, Kind> KINDS = new HashMap<>();

    static void register(Map<Integer, Mainframe.Command> commands) {
        KINDS.put("bgm", new BackAudio());
        commands.put(QUERY_TPD_SUPPORT, MainframeTpd::support);
        commands.put(ADD_TPD_SERVICE, MainframeTpd::install);
        commands.put(QUERY_TPD_STATUS, MainframeTpd::search);
        commands.put(QUERY_TPD_LIST, MainframeTpd::found);
        commands.put(CTRL_TPD, MainframeTpd::ctrl);
        commands.put(GET_TPD_STATUS, MainframeTpd::status);
    }

    static String get(JsonObject o, String key) {
        return Cloud.get(o, key);
    }

    static JsonObject plugin(Store.Home home, JsonObject request) {
        for (JsonElement p : home.list("tpdPlugins")) {
            JsonObject plugin = p.getAsJsonObject();
            if (get(plugin, "vendor").equals(get(request, "vendor")) && get(plugin, "protocol").equals(get(request, "protocol"))) return plugin;
        }
        return null;
    }

    /** srvstat 0: the plug-in is installed at this library version or newer; 1: it needs installing. */
    static JsonObject support(Store.Home home, JsonObject request) {
        JsonObject plugin = plugin(home, request);
        JsonObject reply = StandIn.status(0);
        reply.addProperty("srvstat", plugin != null && Cloud.compareVersions(get(plugin, "libver"), get(request, "libver")) >= 0 ? 0 : 1);
        return reply;
    }

    /** Installs the plug-in that an access entry offers, when its address and checksum are that entry's. */
    static JsonObject install(Store.Home home, JsonObject request) {
        boolean known = false;
        for (JsonElement a : StandIn.store().seed.getAsJsonArray("tpdAccess")) {
            JsonObject access = a.getAsJsonObject();
            known |= get(access, "libUrl").equals(get(request, "url")) && get(access, "libMd5").equals(get(request, "md5"))
                    && get(access, "libVer").equals(get(request, "libver")) && get(access, "protocol").equals(get(request, "protocol"));
        }
        if (!known) return StandIn.status(1);
        JsonObject plugin = plugin(home, request);
        if (plugin == null) {
            plugin = new JsonObject();
            plugin.addProperty("vendor", get(request, "vendor"));
            plugin.addProperty("protocol", get(request, "protocol"));
            home.list("tpdPlugins").add(plugin);
        }
        plugin.addProperty("libver", get(request, "libver"));
        return StandIn.status(0);
    }

    /** Starts a search of the network for this kind's devices: needs its plug-in. */
    static JsonObject search(Store.Home home, JsonObject request) {
        if (plugin(home, request) == null) return StandIn.status(1);
        home.config.addProperty("tpdSearch", get(request, "vendor") + "/" + get(request, "protocol"));
        return StandIn.status(0);
    }

    /** The devices of the searched kind on the home's network that the home hasn't added yet. */
    static JsonObject found(Store.Home home, JsonObject request) {
        String kind = get(request, "vendor") + "/" + get(request, "protocol");
        if (!kind.equals(get(home.config, "tpdSearch"))) return StandIn.status(1);
        JsonArray info = new JsonArray();
        for (JsonElement d : home.list("lanTpds")) {
            JsonObject device = d.getAsJsonObject().deepCopy();
            if (!(get(device, "vendor") + "/" + get(device, "protocol")).equals(kind)) continue;
            if (CloudTpd.tpd(home, device.get("tmpid").getAsInt()) != null) continue;
            device.addProperty("libver", get(plugin(home, request), "libver"));
            info.add(device);
        }
        JsonObject reply = StandIn.status(0);
        reply.add("info", info);
        return reply;
    }

    static Kind kind(JsonObject tpd) {
        return tpd == null ? null : KINDS.get(get(tpd, "protocol"));
    }

    static JsonObject ctrl(Store.Home home, JsonObject request) {
        for (JsonElement d : request.getAsJsonArray("info")) {
            JsonObject dev = d.getAsJsonObject();
            JsonObject tpd = CloudTpd.tpd(home, dev.get("devid").getAsInt());
            Kind kind = kind(tpd);
            // a media box: MainframeClimate keeps its state
            if (kind == null) return MainframeClimate.ctrlTpd(home, request);
            for (JsonElement c : dev.getAsJsonArray("ctrlinfo")) {
                JsonObject ctrl = c.getAsJsonObject();
                JsonArray arg = ctrl.has("arg") ? ctrl.getAsJsonArray("arg") : new JsonArray();
                if (!kind.control(StandIn.store(), home, tpd, get(ctrl, "cmd"), arg)) return StandIn.status(1);
            }
        }
        return StandIn.status(0);
    }

    /** Each query's answer goes back as tpdinfo, a JSON text. */
    static JsonObject status(Store.Home home, JsonObject request) {
        JsonArray info = new JsonArray();
        for (JsonElement d : request.getAsJsonArray("info")) {
            JsonObject dev = d.getAsJsonObject();
            JsonObject tpd = CloudTpd.tpd(home, dev.get("devid").getAsInt());
            Kind kind = kind(tpd);
            if (kind == null) return MainframeClimate.tpdStatus(home, request);
            JsonArray queryinfo = new JsonArray();
            for (JsonElement q : dev.getAsJsonArray("queryinfo")) {
                JsonObject query = q.getAsJsonObject();
                JsonArray arg = query.has("arg") ? query.getAsJsonArray("arg") : new JsonArray();
                JsonElement answer = kind.query(StandIn.store(), home, tpd, get(query, "cmd"), arg);
                if (answer == null) continue;
                JsonObject one = new JsonObject();
                one.addProperty("cmd", get(query, "cmd"));
                one.addProperty("tpdinfo", answer.toString());
                queryinfo.add(one);
            }
            JsonObject status = new JsonObject();
            status.add("devid", dev.get("devid"));
            status.add("queryinfo", queryinfo);
            info.add(status);
        }
        JsonObject reply = StandIn.status(0);
        reply.add("info", info);
        return reply;
    }

    /** The background-audio player: local music, online radio by themes, FM, favourites and built-in sounds. */
    static class BackAudio implements Kind {

        static JsonObject state(Store.Home home, JsonObject tpd) {
            if (!home.config.has("tpdState")) home.config.add("tpdState", new JsonObject());
            JsonObject all = home.config.getAsJsonObject("tpdState");
            String id = get(tpd, "tpdId");
            if (!all.has(id)) {
                JsonObject state = new JsonObject();
                state.addProperty("devstat", "0");
                state.addProperty("source", "none");
                state.addProperty("playstat", "pause");
                state.addProperty("volume", "50");
                state.addProperty("track", "0");
                state.addProperty("fm", "");
                state.addProperty("radio", "");
                all.add(id, state);
            }
            return all.getAsJsonObject(id);
        }

        static JsonObject catalogue(Store store) {
            return store.seed.getAsJsonObject("bgmCatalogue");
        }

        static JsonArray array(Object... values) {
            JsonArray a = new JsonArray();
            for (Object v : values) a.add(v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive(String.valueOf(v)));
            return a;
        }

        static JsonObject radio(Store store, String name) {
            for (JsonElement t : catalogue(store).getAsJsonArray("radio")) {
                for (JsonElement r : t.getAsJsonObject().getAsJsonArray("list")) {
                    if (get(r.getAsJsonObject(), "name").equals(name)) return r.getAsJsonObject();
                }
            }
            return null;
        }

        @Override
        public boolean control(Store store, Store.Home home, JsonObject tpd, String cmd, JsonArray arg) {
            JsonObject state = state(home, tpd);
            String first = arg.size() > 0 && arg.get(0).isJsonPrimitive() ? arg.get(0).getAsString() : "";
            if (cmd.equals("setdevstat")) {
                state.addProperty("devstat", first.equals("1") ? "1" : "0");
                if (!first.equals("1")) state.addProperty("playstat", "pause");
                return true;
            }
            if (!get(state, "devstat").equals("1")) return false;
            JsonArray music = catalogue(store).getAsJsonArray("music");
            switch (cmd) {
                case "setvolume":
                    state.addProperty("volume", String.valueOf(Math.max(0, Math.min(100, (int) Double.parseDouble(first)))));
                    return true;
                case "playcmd":
                    if (first.equals("pause") || first.equals("resume")) {
                        state.addProperty("playstat", first.equals("pause") ? "pause" : "playing");
                    } else if (first.equals("prev") || first.equals("next")) {
                        int n = music.size(), track = Integer.parseInt(get(state, "track"));
                        state.addProperty("track", String.valueOf((track + (first.equals("next") ? 1 : n - 1)) % n));
                        if (!get(state, "source").equals("localmusic")) state.addProperty("source", "localmusic");
                        state.addProperty("playstat", "playing");
                    } else {
                        return false;
                    }
                    return true;
                case "playlocalfm":
                    if (!catalogue(store).getAsJsonArray("fm").contains(new JsonPrimitive(first))) return false;
                    state.addProperty("fm", first);
                    state.addProperty("source", "fm");
                    state.addProperty("playstat", "playing");
                    return true;
                case "playcloudradio": {
                    String name = arg.size() > 1 ? arg.get(1).getAsString() : "";
                    if (radio(store, name) == null) return false;
                    state.addProperty("radio", name);
                    state.addProperty("source", "cloudmusic");
                    state.addProperty("playstat", "playing");
                    return true;
                }
                case "playlocalmusic": {
                    String songid = arg.size() > 0 && arg.get(0).isJsonObject() ? get(arg.get(0).getAsJsonObject(), "songid") : first;
                    for (int i = 0; i < music.size(); i++) {
                        if (get(music.get(i).getAsJsonObject(), "songid").equals(songid)) {
                            state.addProperty("track", String.valueOf(i));
                            state.addProperty("source", "localmusic");
                            state.addProperty("playstat", "playing");
                            return true;
                        }
                    }
                    return false;
                }
                default:
                    return false;
            }
        }

        @Override
        public JsonElement query(Store store, Store.Home home, JsonObject tpd, String cmd, JsonArray arg) {
            JsonObject state = state(home, tpd);
            JsonObject catalogue = catalogue(store);
            switch (cmd) {
                case "getdevstat":
                    return number(Integer.parseInt(get(state, "devstat")));
                case "getvolume":
                    return number(Integer.parseInt(get(state, "volume")));
                case "getplaystat":
                    return array(get(state, "devstat").equals("1") ? get(state, "playstat") : "pause");
                case "getlocalfmfreq":
                    return catalogue.get("fm").deepCopy();
                case "getradio":
                    return catalogue.get("radio").deepCopy();
                case "getfavlist":
                    return catalogue.get("favourites").deepCopy();
                case "getbuiltinmediainfo":
                    return catalogue.get("builtin").deepCopy();
                case "searchlocalmusic": {
                    int start = arg.size() > 0 ? arg.get(0).getAsInt() : 0;
                    int count = arg.size() > 1 ? arg.get(1).getAsInt() : 999;
                    String word = arg.size() > 2 ? arg.get(2).getAsString().toLowerCase() : "";
                    JsonArray songs = new JsonArray();
                    JsonArray music = catalogue.getAsJsonArray("music");
                    for (int i = start; i < music.size() && songs.size() < count; i++) {
                        if (get(music.get(i).getAsJsonObject(), "name").toLowerCase().contains(word)) songs.add(music.get(i).deepCopy());
                    }
                    return songs;
                }
                case "getplayinginfo": {
                    String source = get(state, "source");
                    if (!get(state, "devstat").equals("1") || source.equals("none")) return array("none");
                    if (source.equals("fm")) return array("fm", array(get(state, "fm")));
                    if (source.equals("cloudmusic")) {
                        JsonObject r = radio(store, get(state, "radio"));
                        return array("cloudmusic", array(get(r, "name"), get(r, "picurl"), get(r, "singer")));
                    }
                    JsonObject song = catalogue.getAsJsonArray("music").get(Integer.parseInt(get(state, "track"))).getAsJsonObject();
                    return array("localmusic", array(get(song, "name"), get(song, "path"), get(song, "singer")));
                }
                default:
                    return null;
            }
        }

        static JsonArray number(int n) {
            JsonArray a = new JsonArray();
            a.add(n);
            return a;
        }
    }
}
