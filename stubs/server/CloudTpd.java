/*
 * The stand-in cloud server's third-party device (Tpd) routes (a plain stand-in for the app's cloud):
 * the brands and their access entries (seed "tpdVendors", "tpdAccess"), and adding and deleting a
 * home's Tpds (the home's "tpds", which getTpdConfig lists). A deleted Tpd's shortcuts go with it.
 * Error codes are the app's ServerErrorCode values.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;

public class CloudTpd {

    static final int DATA_EMPTY = 7, AREA_NOT_EXIST = 301;

    static void register(Map<String, StandIn.Route> routes) {
        routes.put("getTpdVendorList", (store, request) -> {
            JsonObject reply = StandIn.code(Cloud.SUCCESS);
            reply.add("tpdVendorList", store.seed.get("tpdVendors").deepCopy());
            return reply;
        });
        routes.put("getTpdAccessList", CloudTpd::accessList);
        routes.put("addTpd", CloudTpd::addTpd);
        routes.put("delTpd", CloudTpd::delTpd);
    }

    /** The access entries of one brand. */
    static JsonObject accessList(Store store, JsonObject request) {
        JsonArray list = new JsonArray();
        for (JsonElement a : store.seed.getAsJsonArray("tpdAccess")) {
            if (Cloud.get(a.getAsJsonObject(), "vendorId").equals(Cloud.get(request, "vendorId"))) list.add(a.deepCopy());
        }
        JsonObject reply = StandIn.code(Cloud.SUCCESS);
        reply.add("tpdAccessList", list);
        return reply;
    }

    static JsonObject access(Store store, String id) {
        for (JsonElement a : store.seed.getAsJsonArray("tpdAccess")) {
            if (Cloud.get(a.getAsJsonObject(), "id").equals(id)) return a.getAsJsonObject();
        }
        return null;
    }

    /** A found device joins the home under the mainframe's number for it (tpdId), in one of its rooms. */
    static JsonObject addTpd(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        JsonObject access = access(store, Cloud.get(request, "tpdAccId"));
        if (access == null || !Cloud.get(request, "tpdId").matches("\\d+")) return StandIn.code(Cloud.PARAM_ERROR);
        boolean area = false;
        for (JsonElement a : home.list("areas")) area |= Cloud.get(a.getAsJsonObject(), "areaId").equals(Cloud.get(request, "areaId"));
        if (!area) return StandIn.code(AREA_NOT_EXIST);
        if (tpd(home, Integer.parseInt(Cloud.get(request, "tpdId"))) != null) return StandIn.code(Cloud.PARAM_ERROR);
        JsonObject tpd = new JsonObject();
        tpd.addProperty("id", store.nextId());
        tpd.addProperty("mainframeCode", home.code());
        tpd.addProperty("areaId", Integer.parseInt(Cloud.get(request, "areaId")));
        tpd.add("vendorId", access.get("vendorId"));
        tpd.add("tpdAccId", access.get("id"));
        tpd.add("tpdProId", access.get("protocolId"));
        tpd.addProperty("tpdId", Integer.parseInt(Cloud.get(request, "tpdId")));
        tpd.add("tpdType", access.get("tpdType"));
        tpd.addProperty("tpdName", Cloud.get(request, "tpdName"));
        tpd.addProperty("tpdNo", Cloud.get(request, "tpdNo"));
        tpd.add("vendor", access.get("vendor"));
        tpd.add("protocol", access.get("protocol"));
        home.list("tpds").add(tpd);
        JsonObject reply = StandIn.code(Cloud.SUCCESS);
        reply.add("tpdId", tpd.get("tpdId"));
        reply.add("id", tpd.get("id"));
        return reply;
    }

    static JsonObject delTpd(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        JsonObject tpd = tpd(home, Integer.parseInt("0" + Cloud.get(request, "tpdId").replaceAll("\\D", "")));
        if (tpd == null) return StandIn.code(DATA_EMPTY);
        home.list("tpds").remove(tpd);
        for (Iterator<JsonElement> i = home.list("shortcuts").iterator(); i.hasNext(); ) {
            if (Cloud.get(i.next().getAsJsonObject(), "tpdId").equals(Cloud.get(tpd, "tpdId"))) i.remove();
        }
        return StandIn.code(Cloud.SUCCESS);
    }

    /** The home's Tpd that the mainframe knows by this number, or null. */
    public static JsonObject tpd(Store.Home home, int tpdId) {
        for (JsonElement t : home.list("tpds")) {
            if (t.getAsJsonObject().get("tpdId").getAsInt() == tpdId) return t.getAsJsonObject();
        }
        return null;
    }
}
