/*
 * The stand-in cloud server's mainframe management routes (a plain stand-in for the app's cloud):
 * rename and maintenance mode of a home's mainframe, its members and their rights, handing the
 * admin over, the mainframe's log messages, file upload and the room background pictures. Only the
 * home's admin may change the home (else NOT_MAINFRAME_ADMIN). Each change is written to the store
 * and noted in the home's log.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

public class CloudAdmin {

    static final int NOT_MAINFRAME_ADMIN = 15, TARGET_NOT_MAINFRAME_ROLE = 17, TARGET_USER_NOT_EXIST = 20,
            AREA_NOT_EXIST = 301;
    static final int ADMIN = 1, FAMILY = 2, PUBLIC = 5, MAINTAIN = 2, NORMAL = 1;

    static void register(Map<String, StandIn.Route> routes) {
        routes.put("changeMainframeInfo", CloudAdmin::changeMainframeInfo);
        routes.put("openMaintainMode", (store, request) -> maintainMode(store, request, MAINTAIN));
        routes.put("closeMaintainMode", (store, request) -> maintainMode(store, request, NORMAL));
        routes.put("getMainframeUsers", CloudAdmin::mainframeUsers);
        routes.put("editMainframeUser", CloudAdmin::editMainframeUser);
        routes.put("delMainframeUser", CloudAdmin::delMainframeUser);
        routes.put("handoverAdmin", CloudAdmin::handoverAdmin);
        routes.put("getMainframeMsg", CloudAdmin::mainframeMsg);
        routes.put("uploadFile", CloudAdmin::uploadFile);
        routes.put("getNewRoomBgList", CloudAdmin::roomBgList);
        routes.put("setUserAreaPic", CloudAdmin::setUserAreaPic);
    }

    /** The phone of the request's userId, or "". */
    static String phoneOf(Store store, JsonObject request) {
        JsonObject user = store.user(Integer.parseInt("0" + Cloud.get(request, "userId").replaceAll("\\D", "")));
        return user == null ? "" : user.get("phone").getAsString();
    }

    static boolean isAdmin(Store.Home home, String phone) {
        JsonObject member = home.member(phone);
        return member != null && member.get("userType").getAsInt() == ADMIN;
    }

    /** Adds a line to the home's log, newest last. */
    static void log(Store store, Store.Home home, String content) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", store.nextId());
        entry.addProperty("time", System.currentTimeMillis());
        entry.addProperty("content", content);
        home.list("logs").add(entry);
    }

    static String nickname(Store store, String phone) {
        JsonObject user = store.user(phone);
        return user == null || Cloud.get(user, "nickname").isEmpty() ? phone : Cloud.get(user, "nickname");
    }

    static JsonObject changeMainframeInfo(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        String phone = phoneOf(store, request);
        if (!isAdmin(home, phone)) return StandIn.code(NOT_MAINFRAME_ADMIN);
        String name = Cloud.get(request, "mainframeName").trim();
        if (name.isEmpty()) return StandIn.code(Cloud.PARAM_ERROR);
        home.mainframe().addProperty("mainframeName", name);
        log(store, home, nickname(store, phone) + " renamed the mainframe to " + name);
        return StandIn.code(Cloud.SUCCESS);
    }

    static JsonObject maintainMode(Store store, JsonObject request, int mode) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        String phone = phoneOf(store, request);
        if (!isAdmin(home, phone)) return StandIn.code(NOT_MAINFRAME_ADMIN);
        if (mode == MAINTAIN) {
            String maintainPhone = Cloud.get(request, "maintainPhone");
            if (!maintainPhone.matches("[0-9]{11}")) return StandIn.code(Cloud.PARAM_ERROR);
            home.mainframe().addProperty("maintainPhone", maintainPhone);
            log(store, home, nickname(store, phone) + " opened maintenance mode for " + maintainPhone);
        } else {
            home.mainframe().remove("maintainPhone");
            log(store, home, nickname(store, phone) + " closed maintenance mode");
        }
        home.mainframe().addProperty("useMode", mode);
        return StandIn.code(Cloud.SUCCESS);
    }

    static JsonObject mainframeUsers(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        JsonArray users = new JsonArray();
        for (JsonElement m : home.list("members")) {
            JsonObject user = m.getAsJsonObject().deepCopy();
            JsonObject account = store.user(user.get("phone").getAsString());
            user.addProperty("nickname", account == null ? "" : Cloud.get(account, "nickname"));
            user.addProperty("headpic", account == null ? "" : Cloud.get(account, "headpic"));
            // a shared terminal is shown by its name, without the home's code
            String phone = user.get("phone").getAsString();
            if (user.get("userType").getAsInt() == PUBLIC && phone.endsWith("_" + home.code())) {
                user.addProperty("phone", phone.substring(0, phone.length() - home.code().length() - 1));
            }
            users.add(user);
        }
        JsonObject reply = StandIn.code(Cloud.SUCCESS);
        reply.add("users", users);
        return reply;
    }

    /** action 1 adds a member, 2 changes one; a shared terminal's name "name_<code>" gets its account here. */
    static JsonObject editMainframeUser(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        if (!isAdmin(home, Cloud.get(request, "adminPhone"))) return StandIn.code(NOT_MAINFRAME_ADMIN);
        String phone = Cloud.get(request, "phone");
        int userType = Integer.parseInt("0" + Cloud.get(request, "userType").replaceAll("\\D", ""));
        if (userType <= ADMIN || userType > PUBLIC) return StandIn.code(Cloud.PARAM_ERROR);
        JsonObject member = home.member(phone);
        boolean add = "1".equals(Cloud.get(request, "action"));
        if (add) {
            if (member != null) return StandIn.code(Cloud.PARAM_ERROR);
            if (store.user(phone) == null) {
                if (userType != PUBLIC || !phone.endsWith("_" + home.code())) return StandIn.code(TARGET_USER_NOT_EXIST);
                JsonObject user = new JsonObject();
                user.addProperty("id", store.nextId());
                user.addProperty("phone", phone);
                user.addProperty("password", home.code());
                user.addProperty("nickname", phone.substring(0, phone.length() - home.code().length() - 1));
                store.users.add(user);
            }
            member = new JsonObject();
            member.addProperty("phone", phone);
            home.list("members").add(member);
        } else if (member == null || member.get("userType").getAsInt() == ADMIN) {
            return StandIn.code(TARGET_NOT_MAINFRAME_ROLE);
        }
        member.addProperty("userType", userType);
        member.addProperty("onlyLocal", "1".equals(Cloud.get(request, "onlyLocal")));
        JsonElement roles = StandIn.parse("{\"r\":" + (Cloud.get(request, "userRole").isEmpty() ? "[]" : Cloud.get(request, "userRole")) + "}").get("r");
        member.add("roles", roles.isJsonArray() ? roles : new JsonArray());
        log(store, home, nickname(store, Cloud.get(request, "adminPhone")) + (add ? " added the member " : " changed the member ")
                + nickname(store, phone));
        return StandIn.code(Cloud.SUCCESS);
    }

    static JsonObject delMainframeUser(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        if (!isAdmin(home, Cloud.get(request, "adminPhone"))) return StandIn.code(NOT_MAINFRAME_ADMIN);
        JsonObject member = home.member(Cloud.get(request, "phone"));
        if (member == null || member.get("userType").getAsInt() == ADMIN) return StandIn.code(TARGET_NOT_MAINFRAME_ROLE);
        home.list("members").remove(member);
        log(store, home, nickname(store, Cloud.get(request, "adminPhone")) + " removed the member " + nickname(store, Cloud.get(request, "phone")));
        return StandIn.code(Cloud.SUCCESS);
    }

    /** The new admin is a family member; the old admin stays as a family member with every room. */
    static JsonObject handoverAdmin(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        String adminPhone = Cloud.get(request, "adminPhone");
        if (!isAdmin(home, adminPhone)) return StandIn.code(NOT_MAINFRAME_ADMIN);
        JsonObject next = home.member(Cloud.get(request, "newAdminPhone"));
        if (next == null || next.get("userType").getAsInt() != FAMILY) return StandIn.code(TARGET_NOT_MAINFRAME_ROLE);
        JsonObject admin = home.member(adminPhone);
        JsonArray rooms = new JsonArray();
        for (JsonElement area : home.list("areas")) rooms.add(area.getAsJsonObject().get("areaId"));
        admin.addProperty("userType", FAMILY);
        admin.add("roles", rooms);
        next.addProperty("userType", ADMIN);
        next.add("roles", new JsonArray());
        log(store, home, nickname(store, adminPhone) + " handed the admin over to " + nickname(store, next.get("phone").getAsString()));
        return StandIn.code(Cloud.SUCCESS);
    }

    /** Newest first, the page below lastId (0: from the newest); seeded lines carry minutesAgo. */
    static JsonObject mainframeMsg(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        long lastId = Long.parseLong("0" + Cloud.get(request, "lastId").replaceAll("\\D", ""));
        int limit = Integer.parseInt("0" + Cloud.get(request, "limit").replaceAll("\\D", ""));
        JsonArray logs = new JsonArray();
        JsonArray all = home.list("logs");
        for (int i = all.size() - 1; i >= 0 && logs.size() < limit; i--) {
            JsonObject entry = all.get(i).getAsJsonObject();
            if (entry.has("minutesAgo")) {
                entry.addProperty("time", System.currentTimeMillis() - entry.remove("minutesAgo").getAsLong() * 60000);
            }
            if (lastId == 0 || entry.get("id").getAsLong() < lastId) logs.add(entry.deepCopy());
        }
        JsonObject reply = StandIn.code(Cloud.SUCCESS);
        reply.add("logs", logs);
        return reply;
    }

    /** The file comes as Base64 text; it is then served by GET at the url answered. */
    static JsonObject uploadFile(Store store, JsonObject request) {
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(Cloud.get(request, "file"));
        } catch (IllegalArgumentException e) {
            return StandIn.code(Cloud.PARAM_ERROR);
        }
        if (data.length == 0) return StandIn.code(Cloud.PARAM_ERROR);
        String suffix = Cloud.get(request, "suffix").replaceAll("[^A-Za-z0-9]", "");
        String path = "/files/" + store.nextId() + (suffix.isEmpty() ? "" : "." + suffix);
        store.files.put(path, data);
        JsonObject reply = StandIn.code(Cloud.SUCCESS);
        reply.addProperty("url", path);
        return reply;
    }

    static JsonObject roomBgList(Store store, JsonObject request) {
        JsonArray images = new JsonArray();
        for (JsonElement bg : store.seed.getAsJsonArray("roomBgs")) {
            JsonObject image = new JsonObject();
            image.add("thumbnail", bg.getAsJsonObject().get("image"));
            image.add("image", bg.getAsJsonObject().get("image"));
            images.add(image);
        }
        JsonObject reply = StandIn.code(Cloud.SUCCESS);
        reply.add("images", images);
        return reply;
    }

    static JsonObject setUserAreaPic(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        if (home.member(phoneOf(store, request)) == null) return StandIn.code(Cloud.NOT_MAINFRAME_ROLE);
        for (JsonElement a : home.list("areas")) {
            JsonObject area = a.getAsJsonObject();
            if (Cloud.get(area, "areaId").equals(Cloud.get(request, "areaId"))) {
                area.addProperty("areaPic", Cloud.get(request, "imageUrl"));
                JsonObject reply = StandIn.code(Cloud.SUCCESS);
                reply.addProperty("imageUrl", Cloud.get(request, "imageUrl"));
                return reply;
            }
        }
        return StandIn.code(AREA_NOT_EXIST);
    }
}
