/*
 * Stands in for the mainframe's video control (the home gateway, which can't be had here): the keywords the
 * remote panels send reach a video device (type 5) through the same control command as any device, and
 * are kept in its state: the serout of a matrix routes an input to an output (output<n> = input), volume
 * (vol, volup, voldown) and channel digits (num0-9 or 0-9, in a row) set "vol" and "channel", and every key pressed
 * is appended to "keys", so that what the panels send can be read off the store.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class MainframeVideo {

    static final int VIDEO = 5;

    static void register(Map<Integer, Mainframe.Command> commands) {
        Mainframe.Command plain = commands.get(Mainframe.CTRL_ZONE_DEVICE);
        commands.put(Mainframe.CTRL_ZONE_DEVICE, (home, request) -> {
            JsonArray others = new JsonArray();
            for (JsonElement d : request.getAsJsonArray("devctrl")) {
                JsonObject devctrl = d.getAsJsonObject();
                int devid = devctrl.get("devid").getAsInt();
                if (!home.state.containsKey(devid) || type(home, devid) != VIDEO) {
                    others.add(devctrl);
                    continue;
                }
                for (JsonElement c : devctrl.getAsJsonArray("ctrlinfo")) {
                    JsonObject info = c.getAsJsonObject();
                    control(home.state.get(devid), info.get("keyword").getAsString(), info.get("value").getAsString());
                }
            }
            JsonObject rest = request.deepCopy();
            rest.add("devctrl", others);
            return plain.answer(home, rest);
        });
    }

    static int type(Store.Home home, int devid) {
        for (JsonElement d : home.list("devices")) {
            JsonObject device = d.getAsJsonObject();
            if (device.get("deviceId").getAsInt() == devid) return device.get("type").getAsInt();
        }
        return -1;
    }

    /** Applies one video keyword to the device's state. */
    static void control(Map<String, String> state, String keyword, String value) {
        String keys = state.get("keys");
        boolean afterDigit = keys != null && digit(keys.substring(keys.lastIndexOf(',') + 1)) != null;
        state.put("keys", keys == null ? keyword : keys + "," + keyword);
        String digit = digit(keyword);
        int vol = state.containsKey("vol") ? Integer.parseInt(state.get("vol")) : 0;
        if (keyword.equals("serout") && value.length() == 4) {
            // two hex digits of the input (box), two of the output
            state.put("output" + Integer.parseInt(value.substring(2), 16), String.valueOf(Integer.parseInt(value.substring(0, 2), 16)));
        } else if (keyword.equals("poweron") || keyword.equals("poweroff")) {
            state.put("power", keyword.equals("poweron") ? "1" : "0");
        } else if (keyword.equals("power")) {
            state.put("power", "1".equals(state.get("power")) ? "0" : "1");
        } else if (keyword.equals("vol")) {
            state.put("vol", value);
        } else if (keyword.equals("volup") || keyword.equals("voldown")) {
            state.put("vol", String.valueOf(Math.max(0, Math.min(100, vol + (keyword.equals("volup") ? 1 : -1)))));
        } else if (digit != null) {
            // digits in a row make one channel number
            state.put("channel", afterDigit && state.containsKey("channel") ? state.get("channel") + digit : digit);
        }
    }

    /** The digit a number key stands for (num0-num9 or 0-9), or null. */
    static String digit(String keyword) {
        String digit = keyword.startsWith("num") ? keyword.substring(3) : keyword;
        return digit.length() == 1 && Character.isDigit(digit.charAt(0)) ? digit : null;
    }
}
