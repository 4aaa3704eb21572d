/*
 * Edits an existing room scene and saves a new scene from the lights' current state, then checks
 * scene names and operations in the `StandIn` store. `devices` lists a scene's device ids in store
 * order, so the expected string fixes both membership and order. `scrollToEnd` scrolls every
 * visible list to its last row, so the footer holding the new-scene button can be tapped.
 */
package com.valravia.intelligent.fragment;

import static org.junit.Assert.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valravia.intelligent.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandIn;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class RoomSceneEditTest {

    /**
     * Login script up to the confirmed home, ending with a separator for the steps that follow.
     */
    static final String LOGIN = "tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; tap Home; tap OK; ";

    /** The devices of the scene's operations, in order. */
    private static String devices(Store.Home home, int sceneId) {
        // The ids are space-separated in the store's order; the final trim drops the trailing
        // space, and a scene with no operations gives an empty string.
        StringBuilder ids = new StringBuilder();
        for (JsonElement o : home.list("sceneOpers")) {
            JsonObject oper = o.getAsJsonObject();
            if (oper.get("sceneId").getAsInt() == sceneId) ids.append(oper.get("deviceId").getAsInt()).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void editARoomSceneAndSaveTheLightsAsOne() throws Exception {
        // Swiping the Movie scene left reveals Edit; the hallway device is added to it, and then
        // the scene is renamed.
        Host host = new Host().start().run(LOGIN + "tap Living room; swipe Movie -150,0; tap Edit; tap Hallway; tap Not in scene; tap Confirm; tap Confirm; "
                + "type Scene name=Theatre; tap Confirm");
        assertEquals("Scene saved", host.toasts.get(host.toasts.size() - 1));
        assertTrue(host.screen().contains("[Theatre]\n  [Map]"));
        Store.Home home = StandIn.store().home("P20260000000001");
        // The edited scene is the third in the store's scene list and has scene id 3.
        assertEquals("Theatre", home.list("scenes").get(2).getAsJsonObject().get("sceneName").getAsString());
        assertEquals("1 2 3 7 6 9", devices(home, 3));

        // the user scrolls the lights to their end, where the footer is
        host.run("tap Lights & curtains");
        // Scrolls every list on screen to its end so the footer button comes into view before the
        // next tap.
        scrollToEnd(host.top().getWindow().getDecorView());
        host.run("wait 1; tap New scene from current state; type Scene name=Evening; tap Confirm");
        assertEquals("Scene added", host.toasts.get(host.toasts.size() - 1));
        JsonObject scene = home.list("scenes").get(home.list("scenes").size() - 1).getAsJsonObject();
        assertEquals("Evening", scene.get("sceneName").getAsString());
        // The new scene belongs to the living room, area 65537, and its operations begin with
        // devices 1 and 2.
        assertEquals(65537, scene.get("areaId").getAsInt());
        assertTrue(devices(home, scene.get("sceneId").getAsInt()).startsWith("1 2 "));
    }

    /**
     * Sets each shown `ListView` to its last index and searches the children of other view groups.
     * Lists that are not shown are left alone, so only the visible tab's list scrolls.
     */
    private static void scrollToEnd(android.view.View view) {
        if (view instanceof android.widget.ListView && view.isShown()) {
            ((android.widget.ListView) view).setSelection(((android.widget.ListView) view).getCount() - 1);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) scrollToEnd(((android.view.ViewGroup) view).getChildAt(i));
        }
    }
}
