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
public class SceneManageTest {

    static final String LOGIN = "tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; tap Home; tap OK; ";

    @Test
    public void reorderDeleteAndEditGlobalScenes() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap Scenes; drag Drag to sort>Away");
        assertTrue(host.screen().contains("[Away]\n  [Edit]\n  [Delete]\n  [Home]"));

        host.run("tap Delete; tap OK");
        assertEquals("Scene deleted", host.toasts.get(host.toasts.size() - 1));
        assertEquals("== SceneManageActivity\n  [Scenes]\n  (Add)\n  [Panel scenes shown on the home page]\n"
                + "  [Home]\n  [Edit]\n  [Delete]\n", host.screen());
        Store.Home home = StandIn.store().home("P20260000000001");
        assertEquals(4, home.list("scenes").size());

        host.run("tap Edit; tap Study; tap Not in scene; tap Confirm; tap Confirm; tap Confirm");
        assertEquals("Scene saved", host.toasts.get(host.toasts.size() - 1));
        boolean deskLight = false;
        for (JsonElement o : home.list("sceneOpers")) {
            JsonObject oper = o.getAsJsonObject();
            deskLight |= oper.get("sceneId").getAsInt() == 1 && oper.get("deviceId").getAsInt() == 14
                    && oper.get("keyword").getAsString().equals("poweroff");
        }
        assertTrue(deskLight);
    }
}
