/*
 * The stand-in cloud server's camera-cloud routes (a plain stand-in for the app's cloud, the side that holds each
 * home's camera account): the account's access token (getEzToken, kept in the home's "ezAccount" for a week), adding
 * a camera of the camera cloud ("ezCameras" in the store, which the com.videogo stand-in reads) to the home's account
 * by its serial and verify code (addEzDevice), deleting it (delEzDevice), a camera channel's name, room, encryption
 * and type in the home's "ezDevices" (bindEzArea), the cameras of the home (getEzDevice, all or one serial's), and a
 * QR picture that carries a Wi-Fi name and password to a camera being set up (getEzQrcode, a base64 PNG made with
 * zxing). Each answer is computed from the Store and the request; error codes are the app's ServerErrorCode values,
 * and 20010 (wrong verify code) as the camera settings screen reads it.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;

public class CloudEz {

    static final int SERVER_ERROR = 2, MAINFRAME_EXIST = 18, AREA_NOT_EXIST = 301, VERIFY_CODE_ERROR = 20010;
    static final long TOKEN_MS = 7L * 24 * 3600 * 1000;

    static void register(Map<String, StandIn.Route> routes) {
        routes.put("getEzToken", CloudEz::token);
        routes.put("addEzDevice", CloudEz::add);
        routes.put("delEzDevice", CloudEz::delete);
        routes.put("bindEzArea", CloudEz::bind);
        routes.put("getEzDevice", CloudEz::devices);
        routes.put("getEzQrcode", CloudEz::qrcode);
    }

    /** The camera cloud's camera of this serial, or null. */
    static JsonObject camera(Store store, String serial) {
        for (JsonElement c : store.seed.getAsJsonArray("ezCameras")) {
            if (c.getAsJsonObject().get("deviceSerial").getAsString().equalsIgnoreCase(serial)) return c.getAsJsonObject();
        }
        return null;
    }

    static String areaName(Store.Home home, int areaId) {
        for (JsonElement a : home.list("areas")) {
            if (a.getAsJsonObject().get("areaId").getAsInt() == areaId) return a.getAsJsonObject().get("areaName").getAsString();
        }
        return "";
    }

    static JsonObject token(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        JsonObject account = home.config.getAsJsonObject("ezAccount");
        if (account == null || account.get("expireTime").getAsLong() <= System.currentTimeMillis()) {
            account = new JsonObject();
            account.addProperty("id", store.nextId());
            account.addProperty("mainframeCode", home.code());
            account.addProperty("accountId", "ez" + home.code());
            account.addProperty("accessToken", "at." + Store.md5(home.code() + System.nanoTime()));
            account.addProperty("expireTime", System.currentTimeMillis() + TOKEN_MS);
            home.config.add("ezAccount", account);
        }
        JsonObject reply = StandIn.code(Cloud.SUCCESS);
        reply.add("ezAccount", account.deepCopy());
        return reply;
    }

    static JsonObject add(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        JsonObject camera = camera(store, Cloud.get(request, "deviceSerial"));
        if (camera == null) return StandIn.code(Cloud.PARAM_ERROR);
        if (!camera.get("verifyCode").getAsString().equals(Cloud.get(request, "validateCode"))) return StandIn.code(VERIFY_CODE_ERROR);
        String bound = camera.get("mainframeCode").getAsString();
        if (!bound.isEmpty() && !bound.equals(home.code())) return StandIn.code(MAINFRAME_EXIST);
        camera.addProperty("mainframeCode", home.code());
        return token(store, request);
    }

    static JsonObject delete(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        JsonObject camera = camera(store, Cloud.get(request, "deviceSerial"));
        if (camera == null || !camera.get("mainframeCode").getAsString().equals(home.code())) return StandIn.code(Cloud.PARAM_ERROR);
        camera.addProperty("mainframeCode", "");
        for (Iterator<JsonElement> it = home.list("ezDevices").iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get("deviceSerial").getAsString().equals(camera.get("deviceSerial").getAsString())) it.remove();
        }
        return token(store, request);
    }

    static JsonObject bind(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        JsonObject camera = camera(store, Cloud.get(request, "deviceSerial"));
        if (camera == null || !camera.get("mainframeCode").getAsString().equals(home.code())) return StandIn.code(Cloud.PARAM_ERROR);
        int areaId;
        try {
            areaId = Integer.parseInt(Cloud.get(request, "areaId"));
        } catch (NumberFormatException e) {
            return StandIn.code(AREA_NOT_EXIST);
        }
        if (areaName(home, areaId).isEmpty()) return StandIn.code(AREA_NOT_EXIST);
        String name = Cloud.get(request, "deviceName");
        String encrypt = Cloud.get(request, "encrypt");
        if (name.isEmpty() || !encrypt.matches("[012]")) return StandIn.code(Cloud.PARAM_ERROR);
        // turning the video's encryption off takes the camera's verify code
        if (encrypt.equals("0") && camera.get("isEncrypt").getAsInt() == 1
                && !camera.get("verifyCode").getAsString().equals(Cloud.get(request, "validateCode"))) {
            return StandIn.code(VERIFY_CODE_ERROR);
        }
        camera.addProperty("isEncrypt", encrypt.equals("1") ? 1 : 0);
        int channel = Integer.parseInt("0" + Cloud.get(request, "channel").replaceAll("\\D", ""));
        JsonObject device = null;
        for (JsonElement d : home.list("ezDevices")) {
            JsonObject e = d.getAsJsonObject();
            if (e.get("deviceSerial").getAsString().equals(camera.get("deviceSerial").getAsString()) && e.get("channel").getAsInt() == channel) device = e;
        }
        if (device == null) {
            device = new JsonObject();
            device.addProperty("id", store.nextId());
            device.addProperty("mainframeCode", home.code());
            device.addProperty("deviceSerial", camera.get("deviceSerial").getAsString());
            device.addProperty("channel", channel);
            home.list("ezDevices").add(device);
        }
        device.addProperty("areaId", areaId);
        device.addProperty("deviceName", name);
        device.addProperty("deviceType", Cloud.get(request, "deviceType"));
        return token(store, request);
    }

    /** The home's cameras (with their rooms' names), or only those of one serial. */
    static JsonObject devices(Store store, JsonObject request) {
        Store.Home home = store.home(Cloud.get(request, "mainframeCode"));
        if (home == null) return StandIn.code(Cloud.MAINFRAME_NOT_EXIST);
        String serial = Cloud.get(request, "deviceSerial");
        JsonArray list = new JsonArray();
        for (JsonElement d : home.list("ezDevices")) {
            JsonObject device = d.getAsJsonObject().deepCopy();
            if (!serial.isEmpty() && !serial.equals(device.get("deviceSerial").getAsString())) continue;
            device.addProperty("areaName", areaName(home, device.get("areaId").getAsInt()));
            list.add(device);
        }
        JsonObject reply = StandIn.code(Cloud.SUCCESS);
        reply.add("ezDevices", list);
        return reply;
    }

    /** The QR picture a camera reads its Wi-Fi from: the name and password, a line each. */
    static JsonObject qrcode(Store store, JsonObject request) {
        String ssid = Cloud.get(request, "ssid");
        if (ssid.isEmpty()) return StandIn.code(Cloud.PARAM_ERROR);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(ssid + "\n" + Cloud.get(request, "password"), BarcodeFormat.QR_CODE, 300, 300,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            JsonObject reply = StandIn.code(Cloud.SUCCESS);
            reply.addProperty("id", store.nextId());
            reply.addProperty("qrcoe", Base64.getEncoder().encodeToString(png.toByteArray()));
            return reply;
        } catch (WriterException | IOException e) {
            return StandIn.code(SERVER_ERROR);
        }
    }
}
