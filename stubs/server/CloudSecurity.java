/*
 * The stand-in cloud server's security routes (a plain stand-in for the app's cloud): a home's alarm records, which
 * its alarm module reported (getMainframeAlarm2, newest first, a page of `limit` records after the record `lastId`),
 * deleting one or several of them (delMainframeAlarm, delMainframeAlarm2), and the cameras of a room with their
 * network video recorder (getAlarmIpc). Each answer is computed from the Store and the request; error codes are the
 * app's ServerErrorCode values.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CloudSecurity {

    static void register(Map<String, StandIn.Route> routes) {
        routes.put("getMainframeAlarm2", CloudSecurity::alarms);
        routes.put("delMainframeAlarm", (store, request) -> delete(store, request, "[" + Cloud.get(request, "alarmId") + "]"));
        routes.put("delMainframeAlarm2", (store, request) -> delete(store, request, Cloud.get(request, "alarmIds")));
        routes.put("getAlarmIpc", CloudSecurity::alarmIpc);
    }

    /** The home of the request's mainframeCode when the request's user is one of its members, else null. */
    private static Store.Home memberHome(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        JsonObject user = store.user(Integer.parseInt("0" + Cloud.get(request, "userId").replaceAll("\\D", "")));
        return home == null || user == null || home.member(user.get("phone").getAsString()) == null ? null : home;
    }

    static JsonObject alarms(Store store, JsonObject request) {
        if (store.home(Cloud.get(request, "mainframeCode")) == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        Store.Home home = memberHome(store, request);
        if (home == null) return StandIn.code(Cloud.NOT_MAINFRAME_ROLE);
        long lastId = Long.parseLong("0" + Cloud.get(request, "lastId").replaceAll("\\D", ""));
        int limit = Integer.parseInt("0" + Cloud.get(request, "limit").replaceAll("\\D", ""));
        List<JsonObject> newestFirst = new ArrayList<>();
        for (JsonElement a : home.list("alarms")) newestFirst.add(a.getAsJsonObject());
        newestFirst.sort((a, b) -> a.get("alarmTime").getAsLong() != b.get("alarmTime").getAsLong()
                ? Long.compare(b.get("alarmTime").getAsLong(), a.get("alarmTime").getAsLong())
                : Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
        int from = 0;
        if (lastId != 0) {
            from = newestFirst.size();
            for (int i = 0; i < newestFirst.size(); i++) {
                if (newestFirst.get(i).get("id").getAsLong() == lastId) from = i + 1;
            }
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < newestFirst.size() && page.size() < limit; i++) {
            JsonObject alarm = newestFirst.get(i).deepCopy();
            alarm.addProperty("mainframeCode", home.code());
            alarm.addProperty("areaName", areaName(home, alarm.get("areaId").getAsInt()));
            page.add(alarm);
        }
        JsonObject reply = StandIn.code(Cloud.SUCCESS);
        reply.add("alarms", page);
        return reply;
    }

    private static String areaName(Store.Home home, int areaId) {
        for (JsonElement a : home.list("areas")) {
            if (a.getAsJsonObject().get("areaId").getAsInt() == areaId) return a.getAsJsonObject().get("areaName").getAsString();
        }
        return "";
    }

    /** Deletes the home's alarm records whose ids the JSON array holds; all of them must be there. */
    static JsonObject delete(Store store, JsonObject request, String ids) {
        if (store.home(Cloud.get(request, "mainframeCode")) == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        Store.Home home = memberHome(store, request);
        if (home == null) return StandIn.code(Cloud.NOT_MAINFRAME_ROLE);
        JsonArray wanted;
        try {
            wanted = StandIn.parse("{\"ids\":" + ids + "}").getAsJsonArray("ids");
        } catch (RuntimeException e) {
            return StandIn.code(Cloud.PARAM_ERROR);
        }
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement id : wanted) {
            JsonElement match = null;
            for (JsonElement a : home.list("alarms")) {
                if (a.getAsJsonObject().get("id").getAsString().equals(id.getAsString())) match = a;
            }
            if (match == null) return StandIn.code(Cloud.PARAM_ERROR);
            found.add(match);
        }
        if (found.isEmpty()) return StandIn.code(Cloud.PARAM_ERROR);
        for (Iterator<JsonElement> it = home.list("alarms").iterator(); it.hasNext(); ) {
            if (found.contains(it.next())) it.remove();
        }
        return StandIn.code(Cloud.SUCCESS);
    }

    /** The cameras of one room, each with its recorder's address and account. */
    static JsonObject alarmIpc(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        String areaId = Cloud.get(request, "areaId");
        JsonArray ipcs = new JsonArray();
        for (JsonElement i : home.list("ipcs")) {
            JsonObject ipc = i.getAsJsonObject();
            if (!ipc.get("areaId").getAsString().equals(areaId)) continue;
            JsonObject info = new JsonObject();
            for (String key : new String[] {"mainframeCode", "brand", "areaId", "pbFlag", "channel", "ipcName",
                    "localAddress", "localPort", "internetPort", "nvrId"}) {
                info.add(key, ipc.get(key));
            }
            for (JsonElement n : home.list("nvrs")) {
                JsonObject nvr = n.getAsJsonObject();
                if (nvr.get("id").getAsInt() != ipc.get("nvrId").getAsInt()) continue;
                info.add("nvrBrand", nvr.get("brand"));
                info.add("nvrName", nvr.get("nvrName"));
                info.add("nvrLocalAddress", nvr.get("localAddress"));
                info.add("nvrLocalPort", nvr.get("localPort"));
                info.add("nvrInternetPort", nvr.get("internetPort"));
                info.add("nvrAdminName", nvr.get("adminName"));
                info.add("nvrAdminPassword", nvr.get("adminPassword"));
            }
            info.addProperty("internetAddress", StandIn.ADDRESS);
            ipcs.add(info);
        }
        JsonObject reply = StandIn.code(Cloud.SUCCESS);
        reply.add("ipcs", ipcs);
        return reply;
    }
}
