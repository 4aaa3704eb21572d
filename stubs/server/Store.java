/*
 * The stand-in server's in-memory store (a plain stand-in for the cloud's database and the mainframes'
 * device state), seeded from seed.json: users, their homes with each home's configuration, members,
 * device state and shortcuts, and the issued verification codes. Every write stays for the run.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {

    public final JsonObject seed;
    public final List<JsonObject> users = new ArrayList<>();
    public final List<Home> homes = new ArrayList<>();
    /** phone -> the verification code last sent to it. */
    public final Map<String, String> codes = new HashMap<>();
    /** The text of the last SMS sent, as the phone that got it shows it. */
    public String lastSms = "";
    /** Uploaded files by the path that GET serves them at. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** The app version that the server offers; an app below it is told to upgrade. */
    public String appVersion;
    private int nextId = 1000;
    private final Random random = new Random();

    /** A home: its mainframe, configuration (getMainframeConfig's lists), members and device state. */
    public static class Home {
        public final JsonObject config;
        /** deviceId -> status key -> value, as deviceStatus reports it. */
        public final Map<Integer, Map<String, String>> state = new HashMap<>();

        Home(JsonObject config) {
            this.config = config;
            JsonObject seeded = config.has("state") ? config.remove("state").getAsJsonObject() : new JsonObject();
            for (JsonElement device : list("devices")) {
                int id = device.getAsJsonObject().get("deviceId").getAsInt();
                Map<String, String> values = new LinkedHashMap<>();
                state.put(id, values);
                for (JsonElement ability : list("abilities")) {
                    JsonObject a = ability.getAsJsonObject();
                    if (a.get("deviceId").getAsInt() == id && a.get("keyword").getAsString().equals("poweroff")) {
                        values.put("power", "0");
                    }
                }
                if (seeded.has(String.valueOf(id))) {
                    for (Map.Entry<String, JsonElement> e : seeded.getAsJsonObject(String.valueOf(id)).entrySet()) {
                        values.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
            if (!config.has("shortcuts")) config.add("shortcuts", new JsonArray());
        }

        public JsonObject mainframe() {
            return config.getAsJsonObject("mainframe");
        }

        public String code() {
            return mainframe().get("mainframeCode").getAsString();
        }

        public JsonArray list(String name) {
            if (!config.has(name)) config.add(name, new JsonArray());
            return config.getAsJsonArray(name);
        }

        /** The member entry of this phone, or null. */
        public JsonObject member(String phone) {
            for (JsonElement m : list("members")) {
                if (m.getAsJsonObject().get("phone").getAsString().equals(phone)) return m.getAsJsonObject();
            }
            return null;
        }

        public JsonObject device(int deviceId) {
            for (JsonElement d : list("devices")) {
                if (d.getAsJsonObject().get("deviceId").getAsInt() == deviceId) return d.getAsJsonObject();
            }
            return null;
        }

        /** A configuration write: the app's cached copy is then stale. */
        public void changed() {
            config.addProperty("pcctUpdTime", String.valueOf(System.currentTimeMillis()));
        }
    }

    static Store seed() throws IOException {
        String path = System.getProperty("standin.seed", "stubs/server/seed.json");
        return new Store(StandIn.parse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
    }

    Store(JsonObject seed) {
        this.seed = seed.deepCopy();
        appVersion = System.getProperty("standin.appVersion", seed.get("appVersion").getAsString());
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            user.addProperty("password", md5(user.get("password").getAsString()));
            users.add(user);
        }
        for (JsonElement h : seed.getAsJsonArray("homes")) {
            Home home = new Home(h.getAsJsonObject());
            homes.add(home);
            // the shared terminal's accounts: "<name>_<code>", whose password is the home's code, with their rooms
            for (JsonElement terminal : home.list("publicUsers")) {
                JsonElement name = terminal.getAsJsonObject().get("name");
                JsonObject user = new JsonObject();
                user.addProperty("id", nextId());
                user.addProperty("phone", name.getAsString() + "_" + home.code());
                user.addProperty("password", home.code());
                user.addProperty("nickname", name.getAsString());
                users.add(user);
                JsonObject member = new JsonObject();
                member.addProperty("phone", user.get("phone").getAsString());
                member.addProperty("userType", 5);
                member.add("roles", terminal.getAsJsonObject().get("roles"));
                member.addProperty("onlyLocal", false);
                home.list("members").add(member);
            }
        }
    }

    public synchronized int nextId() {
        return ++nextId;
    }

    public JsonObject user(String phone) {
        for (JsonObject user : users) {
            if (user.get("phone").getAsString().equals(phone)) return user;
        }
        return null;
    }

    public JsonObject user(int id) {
        for (JsonObject user : users) {
            if (user.get("id").getAsInt() == id) return user;
        }
        return null;
    }

    public Home home(String code) {
        for (Home home : homes) {
            if (home.code().equals(code)) return home;
        }
        return null;
    }

    /** The mainframe's token is its admin name and password joined by "##". */
    public Home homeByToken(String token) {
        for (Home home : homes) {
            JsonObject m = home.mainframe();
            if ((m.get("adminName").getAsString() + "##" + m.get("adminPassword").getAsString()).equals(token)) return home;
        }
        return null;
    }

    /** Sends (here: logs) a new six-digit verification code to the phone. */
    public String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        lastSms = code;
        StandIn.log("SMS to " + phone + ": your verification code is " + code);
        return code;
    }

    /** Files served by GET: the upgrade package is the app's update that the build signs (pom.xml, target/update.apk). */
    public byte[] file(String path) {
        if (path.equals(seed.get("updateFile").getAsString())) {
            try {
                return Files.readAllBytes(Paths.get(System.getProperty("standin.updateApk", "target/update.apk")));
            } catch (IOException e) {
                return null;
            }
        }
        if (files.containsKey(path)) return files.get(path);
        // the room background pictures: plain pictures of their colour
        for (JsonElement bg : seed.has("roomBgs") ? seed.getAsJsonArray("roomBgs") : new JsonArray()) {
            if (bg.getAsJsonObject().get("image").getAsString().equals(path)) {
                return solidPng(Integer.parseInt(bg.getAsJsonObject().get("colour").getAsString().substring(1), 16));
            }
        }
        return null;
    }

    static byte[] solidPng(int rgb) {
        try {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 40; y++) image.setRGB(x, y, rgb);
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
