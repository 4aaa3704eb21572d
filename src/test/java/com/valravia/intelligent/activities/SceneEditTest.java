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

    static final String LOGIN = "tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; tap Home; tap OK; ";

    @Test
    public void newSceneIsSavedListedAndRunsOnTheMainframe() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap Scenes; tap Add; tap Confirm");
        assertEquals("Please choose at least one device", host.toasts.get(host.toasts.size() - 1));

        host.run("tap Living room; tap Not in scene; tap On; tap Confirm; tap Confirm; tap Confirm");
        assertEquals("Please enter a scene name", host.toasts.get(host.toasts.size() - 1));

        host.run("type Scene name=Reading; tap Confirm");
        assertEquals("Scene added", host.toasts.get(host.toasts.size() - 1));
        assertTrue(host.screen().contains("[Reading]"));
        Store.Home home = StandIn.store().home("P20260000000001");
        JsonObject scene = home.list("scenes").get(4).getAsJsonObject();
        assertEquals("Reading", scene.get("sceneName").getAsString());
        int operations = 0;
        for (JsonElement o : home.list("sceneOpers")) {
            if (o.getAsJsonObject().get("sceneId").getAsInt() == scene.get("sceneId").getAsInt()) operations++;
        }
        assertEquals(1, operations);

        host.run("back; tap Reading");
        assertEquals("1", home.state.get(1).get("power"));
    }
}
