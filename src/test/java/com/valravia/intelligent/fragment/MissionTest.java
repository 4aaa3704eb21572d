/*
 * Runs the timed-task page through one long script: a task with no scene is refused, then a task
 * is added, switched off and on, edited, and both stored tasks are deleted. Each step is checked
 * against the home's missions list, read through mission(index), and against the screen text.
 */
package com.valravia.intelligent.fragment;

import static org.junit.Assert.*;

import com.google.gson.JsonObject;
import com.valravia.intelligent.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MissionTest {

    static final String LOGIN = "tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; tap Home; tap OK; ";

    /**
     * Returns the stored mission at the given index as JSON; after the add, index 1 is the new
     * task and index 0 is the task that was there before.
     */
    private static JsonObject mission(int index) {
        return StandIn.store().home("P20260000000001").list("missions").get(index).getAsJsonObject();
    }

    @Test
    public void addEditSwitchAndDeleteMissions() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap Tasks; tap Add a timed task; tap Add");
        assertEquals("Choose a scene", host.toasts.get(host.toasts.size() - 1));

        // Unticking Sunday under Every day leaves Monday to Saturday, so sunday is stored as false
        // and the row lists Mon to Sat separated by \b. The dragged wheels give the time 02:00.
        host.run("drag 01>00; drag 02>01; tap Not chosen; tap Living room; tap Movie; tap OK; tap Every day; tap Every Sunday; tap OK; tap Add");
        assertEquals("Task added", host.toasts.get(host.toasts.size() - 1));
        assertEquals(3, mission(1).get("sceneId").getAsInt());
        assertFalse(mission(1).get("sunday").getAsBoolean());
        assertEquals("02:00", mission(1).get("time").getAsString());
        assertTrue(host.screen().contains("[Movie]\n  [Mon\bTue\bWed\bThu\bFri\bSat]"));

        // Each On tap flips the stored state of mission 0.
        host.run("tap On");
        assertFalse(mission(0).get("state").getAsBoolean());
        host.run("tap On");
        assertTrue(mission(0).get("state").getAsBoolean());

        host.run("tap Edit; tap Home; tap Bedroom; tap Sleep; tap OK; tap Save");
        assertEquals(4, mission(0).get("sceneId").getAsInt());
        assertTrue(host.screen().contains("[18:00]\n  [Sleep]\n  [Weekdays]"));

        // The first Delete removes the edited Sleep task and leaves one; the second empties the
        // list and the page shows its empty text.
        host.run("tap Delete");
        assertEquals(1, StandIn.store().home("P20260000000001").list("missions").size());
        assertFalse(host.screen().contains("[Sleep]"));

        host.run("tap Delete");
        assertTrue(host.screen(), host.screen().contains("No timed tasks yet"));
    }
}
