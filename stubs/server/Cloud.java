/*
 * The stand-in cloud server's account and home routes (a plain stand-in for the app's cloud): login,
 * register, verification codes, passwords, sign-in, upgrade, the user's homes and each home's
 * configuration, shortcuts, third-party device configuration, banner and weather. Each answer is
 * computed from the Store and the request; error codes are the app's ServerErrorCode values.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class Cloud {

    static final int SUCCESS = 1, PARAM_ERROR = 3, OTHER_DEVICE_LOGIN = 5, USER_NOT_EXIST = 11, PASSWORD_ERROR = 12,
            MAINFRAME_NOT_EXIST = 13, NOT_MAINFRAME_ROLE = 14, USER_REGISTER_EXIST = 21, VERIFICATION_CODE_ERROR = 23;

    static void register(Map<String, StandIn.Route> routes) {
        routes.put("login", Cloud::login);
        routes.put("getVerificationCode", Cloud::verificationCode);
        routes.put("register", Cloud::register);
        routes.put("forgetPwd", Cloud::forgetPwd);
        routes.put("sign2", Cloud::sign);
        routes.put("checkUpgrade", (store, request) -> upgrade(store, request, StandIn.code(SUCCESS)));
        routes.put("exit", Cloud::exit);
        routes.put("changeUserInfo", Cloud::changeUserInfo);
        routes.put("getUserMainframes", Cloud::userMainframes);
        routes.put("getMainframeConfig", Cloud::mainframeConfig);
        routes.put("getAreaShortcut", Cloud::areaShortcuts);
        routes.put("getTpdConfig", Cloud::tpdConfig);
        routes.put("getBanner", (store, request) -> list(store.seed, "banners"));
        routes.put("getWeather", Cloud::weather);
        routes.put("getLocalDevice", (store, request) -> home(store, request, "localDevices"));
    }

    static String get(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : "";
    }

    static JsonObject list(JsonObject from, String name) {
        JsonObject reply = StandIn.code(SUCCESS);
        reply.add(name, from.has(name) ? from.get(name).deepCopy() : new JsonArray());
        return reply;
    }

    /** One of the home's lists, by the request's mainframeCode. */
    static JsonObject home(Store store, JsonObject request, String name) {
        Store.Home home = store.home(get(request, "mainframeCode"));
        return home == null ? StandIn.code(MAINFRAME_NOT_EXIST) : list(home.config, name);
    }

    static JsonObject login(Store store, JsonObject request) {
        JsonObject user = store.user(get(request, "phone"));
        if (user == null) return StandIn.code(USER_NOT_EXIST);
        if (!user.get("password").getAsString().equals(get(request, "password"))) return StandIn.code(PASSWORD_ERROR);
        // the newest login holds the account; a sign-in from another device is then told
        user.addProperty("loginDevice", get(request, "deviceDes"));
        user.addProperty("loginTime", System.currentTimeMillis());
        JsonObject reply = StandIn.code(SUCCESS);
        JsonObject shown = new JsonObject();
        for (String key : new String[]{"id", "nickname", "birthday", "headpic", "sex", "phone", "password"}) {
            if (user.has(key)) shown.add(key, user.get(key));
        }
        reply.add("user", shown);
        return reply;
    }

    static JsonObject verificationCode(Store store, JsonObject request) {
        String phone = get(request, "phone");
        if (!phone.matches("[0-9]{11}")) return StandIn.code(PARAM_ERROR);
        boolean known = store.user(phone) != null;
        if ("1".equals(get(request, "type")) && known) return StandIn.code(USER_REGISTER_EXIST);
        if ("2".equals(get(request, "type")) && !known) return StandIn.code(USER_NOT_EXIST);
        store.sendCode(phone);
        return StandIn.code(SUCCESS);
    }

    /** The code sent to this phone is used up by a right answer. */
    static boolean checkCode(Store store, String phone, String vcode) {
        String sent = store.codes.get(phone);
        if (sent == null || !sent.equals(vcode)) return false;
        store.codes.remove(phone);
        return true;
    }

    static JsonObject register(Store store, JsonObject request) {
        String phone = get(request, "phone");
        if (store.user(phone) != null) return StandIn.code(USER_REGISTER_EXIST);
        if (!checkCode(store, phone, get(request, "vcode"))) return StandIn.code(VERIFICATION_CODE_ERROR);
        JsonObject user = new JsonObject();
        user.addProperty("id", store.nextId());
        user.addProperty("phone", phone);
        user.addProperty("password", get(request, "password"));
        user.addProperty("nickname", get(request, "nickname"));
        user.addProperty("sex", "1".equals(get(request, "sex")));
        user.addProperty("birthday", get(request, "birthday"));
        user.addProperty("headpic", get(request, "headpic"));
        store.users.add(user);
        return StandIn.code(SUCCESS);
    }

    static JsonObject forgetPwd(Store store, JsonObject request) {
        JsonObject user = store.user(get(request, "phone"));
        if (user == null) return StandIn.code(USER_NOT_EXIST);
        if (!checkCode(store, get(request, "phone"), get(request, "vcode"))) return StandIn.code(VERIFICATION_CODE_ERROR);
        user.addProperty("password", get(request, "newPwd"));
        return StandIn.code(SUCCESS);
    }

    static JsonObject sign(Store store, JsonObject request) {
        JsonObject user = store.user(Integer.parseInt("0" + get(request, "userId").replaceAll("\\D", "")));
        if (user == null) return StandIn.code(USER_NOT_EXIST);
        JsonObject reply = StandIn.code(SUCCESS);
        if (user.has("loginDevice") && !user.get("loginDevice").getAsString().equals(get(request, "deviceDes"))) {
            reply.addProperty("otherLoginTime",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(user.get("loginTime").getAsLong())));
        }
        return upgrade(store, request, reply);
    }

    /** needUpdate when the app's version is below the offered one. */
    static JsonObject upgrade(Store store, JsonObject request, JsonObject reply) {
        boolean older = compareVersions(get(request, "appVersion"), store.appVersion) < 0;
        reply.addProperty("needUpdate", older ? 1 : 0);
        reply.addProperty("compleUpdate", 0);
        reply.addProperty("newAppVersion", store.appVersion);
        if (older) {
            reply.addProperty("updateUrl", "https://download.smarthome.example" + store.seed.get("updateFile").getAsString());
        }
        return reply;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static JsonObject exit(Store store, JsonObject request) {
        JsonObject user = store.user(Integer.parseInt("0" + get(request, "userId").replaceAll("\\D", "")));
        if (user == null) return StandIn.code(USER_NOT_EXIST);
        user.remove("loginDevice");
        return StandIn.code(SUCCESS);
    }

    static JsonObject changeUserInfo(Store store, JsonObject request) {
        JsonObject user = store.user(Integer.parseInt("0" + get(request, "userId").replaceAll("\\D", "")));
        if (user == null) return StandIn.code(USER_NOT_EXIST);
        user.addProperty("nickname", get(request, "nickname"));
        user.addProperty("birthday", get(request, "birthday"));
        user.addProperty("headpic", get(request, "headpic"));
        user.addProperty("sex", "1".equals(get(request, "sex")));
        return StandIn.code(SUCCESS);
    }

    /** The home's mainframe as this member sees it: at the stand-in's address, with the member's rights. */
    static JsonObject mainframeFor(Store.Home home, JsonObject member) {
        JsonObject mainframe = home.mainframe().deepCopy();
        mainframe.addProperty("localAddress", StandIn.ADDRESS);
        mainframe.addProperty("internetAddress", StandIn.ADDRESS);
        mainframe.addProperty("localPort", StandIn.PORT);
        mainframe.addProperty("internetPort", StandIn.PORT);
        mainframe.add("userType", member.get("userType"));
        mainframe.add("onlyLocal", member.get("onlyLocal"));
        return mainframe;
    }

    static JsonObject userMainframes(Store store, JsonObject request) {
        String phone = get(request, "phone");
        if (store.user(phone) == null) return StandIn.code(USER_NOT_EXIST);
        JsonArray mainframes = new JsonArray();
        for (Store.Home home : store.homes) {
            JsonObject member = home.member(phone);
            if (member == null) continue;
            JsonObject mainframe = mainframeFor(home, member);
            mainframe.add("roles", member.get("roles"));
            mainframes.add(mainframe);
        }
        JsonObject reply = StandIn.code(SUCCESS);
        reply.add("mainframes", mainframes);
        return reply;
    }

    static JsonObject mainframeConfig(Store store, JsonObject request) {
        Store.Home home = store.home(get(request, "mainframeCode"));
        if (home == null) return StandIn.code(MAINFRAME_NOT_EXIST);
        JsonObject user = store.user(Integer.parseInt("0" + get(request, "userId").replaceAll("\\D", "")));
        JsonObject member = user == null ? null : home.member(user.get("phone").getAsString());
        if (member == null) return StandIn.code(NOT_MAINFRAME_ROLE);
        JsonObject reply = StandIn.code(SUCCESS);
        for (Map.Entry<String, JsonElement> e : home.config.entrySet()) {
            if (!e.getKey().equals("members") && !e.getKey().equals("publicUsers") && !e.getKey().equals("shortcuts")) {
                reply.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        reply.add("mainframe", mainframeFor(home, member));
        reply.addProperty("countTpd", home.list("tpds").size());
        // a member who is not the admin gets only the areas among the roles (the security room is areaId -1)
        if (member.get("userType").getAsInt() != 1) {
            JsonArray areas = reply.getAsJsonArray("areas");
            for (int i = areas.size() - 1; i >= 0; i--) {
                if (!member.getAsJsonArray("roles").contains(areas.get(i).getAsJsonObject().get("areaId"))) areas.remove(i);
            }
        }
        return reply;
    }

    static JsonObject areaShortcuts(Store store, JsonObject request) {
        Store.Home home = store.home(get(request, "mainframeCode"));
        if (home == null) return StandIn.code(MAINFRAME_NOT_EXIST);
        JsonArray mine = new JsonArray();
        for (JsonElement s : home.list("shortcuts")) {
            if (get(s.getAsJsonObject(), "phone").equals(get(request, "phone"))) mine.add(s.deepCopy());
        }
        JsonObject reply = StandIn.code(SUCCESS);
        reply.add("shortcuts", mine);
        return reply;
    }

    static JsonObject tpdConfig(Store store, JsonObject request) {
        Store.Home home = store.home(get(request, "mainframeCode"));
        if (home == null) return StandIn.code(MAINFRAME_NOT_EXIST);
        JsonObject reply = list(home.config, "tpds");
        reply.add("tpdCmds", list(store.seed, "tpdCmds").get("tpdCmds"));
        reply.add("tpdErrs", list(store.seed, "tpdErrs").get("tpdErrs"));
        return reply;
    }

    static JsonObject weather(Store store, JsonObject request) {
        JsonObject reply = StandIn.code(SUCCESS);
        reply.add("weather", store.seed.get("weather").deepCopy());
        return reply;
    }
}
