/*
 * Walks through the whole add-scene flow with UI scripts. An empty scene and then a scene with no
 * name are refused with toasts, and then a named scene is saved with devices in two rooms and one
 * delay. The test reads the scene and its operations back from the home's store and runs the scene
 * from the list to check that a device's state changes.
 */
package com.valravia.intelligent.activities;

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
public class SceneEditTest {

    /**
     * Each test adds its own steps after this prefix, which ends with a separator.
     */
    static final String LOGIN = "tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; tap Home; tap OK; ";

    @Test
    public void newSceneIsSavedListedAndRunsOnTheMainframe() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap Scenes; tap Add; tap Confirm");
        assertEquals("Please choose at least one device", host.toasts.get(host.toasts.size() - 1));

        // the ceiling light switched on, the downlight and (on the air conditioning page) the air conditioner, then a room more
        host.run("tap Living room; tap Not in scene; tap On; tap Not in scene; tap Air conditioning; tap Not in scene; tap Confirm; "
                + "tap Hallway; tap Not in scene; tap Confirm; tap Confirm; tap Confirm");
        assertEquals("Please enter a scene name", host.toasts.get(host.toasts.size() - 1));

        // the first switching operation of the living room starts a second later
        host.run("tap Scene icon; tap picture 7; type Scene name=Reading; tap No delays set; tap Living room; drag 1s>0s; back; back; tap Confirm");
        assertEquals("Scene added", host.toasts.get(host.toasts.size() - 1));
        assertTrue(host.screen().contains("[Reading]"));
        Store.Home home = StandIn.store().home("P20260000000001");
        // Takes the new scene as the last entry of the home's scenes list, so the test expects a
        // new scene to be added at the end.
        JsonObject scene = home.list("scenes").get(home.list("scenes").size() - 1).getAsJsonObject();
        assertEquals("Reading", scene.get("sceneName").getAsString());
        assertEquals("scene_icon_7", scene.get("secnePic").getAsString());
        StringBuilder operations = new StringBuilder();
        // Collects every stored operation of the new scene as "deviceId keyword dlytime, " in
        // storage order.
        for (JsonElement o : home.list("sceneOpers")) {
            JsonObject oper = o.getAsJsonObject();
            if (oper.get("sceneId").getAsInt() == scene.get("sceneId").getAsInt()) {
                operations.append(oper.get("deviceId").getAsInt()).append(' ').append(oper.get("keyword").getAsString())
                        .append(' ').append(oper.get("dlytime").getAsInt()).append(", ");
            }
        }
        // The 1000 on device 1 is the one-second delay dragged in for the living room, read back
        // in milliseconds.
        assertEquals("1 poweron 1000, 2 dim 150, 100 poweroff 0, 9 poweroff 0, ", operations.toString());

        host.run("back; tap Reading");
        // Tapping the scene in the list runs it, and the home's state for device 1 then shows
        // power "1".
        assertEquals("1", home.state.get(1).get("power"));
    }
}
