/*
 * Drives mainframe management from the settings list: switching homes, renaming and maintenance
 * mode, the admin-only entries, adding, editing and deleting members, handing over the admin role,
 * and the message log with paging. Before each test both the signed-in user and the
 * connected-mainframe manager are cleared, so no earlier login carries over. Checks read the
 * seeded mainframe through home(), its mainframe record and its members by phone or member id.
 */
package com.valravia.intelligent.activities;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.valravia.intelligent.Host;
import com.valravia.intelligent.R;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.MainframeMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandIn;
import server.Store;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainframeManagementTest {

    /**
     * Signs in, picks the home and ends on the My mainframes list in settings.
     */
    static final String SETTINGS = "tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; wait 2; "
            + "tap Home; tap OK; tap Settings; tap My mainframes; ";

    @Before
    public void nobodyLoggedIn() {
        SharedUserManager.clear();
        ConnMfManager.clear();
    }

    private static Store.Home home() {
        return StandIn.store().home("P20260000000001");
    }

    @Test
    public void switchingHomeShowsIt() throws Exception {
        // A long press asks to switch; back then leaves the list for the main screen, which shows
        // the new home.
        Host host = new Host().start().run(SETTINGS + "long Holiday flat; tap OK; back");
        assertTrue(host.toasts.contains("Switched mainframe"));
        assertEquals("MainActivity", host.top().getClass().getSimpleName());
        assertTrue(host.screen().contains("[Holiday flat]\n") && host.screen().contains("[Lounge]"));
    }

    @Test
    public void adminRenamesAndSetsMaintenanceMode() throws Exception {
        Host host = new Host().start().run(SETTINGS + "tap Home; tap Name; type Mainframe name=Villa; tap OK; "
                + "tap Maintenance mode; type Phone=13900000009; tap OK");
        assertEquals("Villa", home().mainframe().get("mainframeName").getAsString());
        // Maintenance mode stores useMode 2 with the phone given, and turning it off stores
        // useMode 1.
        assertEquals(2, home().mainframe().get("useMode").getAsInt());
        assertEquals("13900000009", home().mainframe().get("maintainPhone").getAsString());
        host.run("tap Maintenance mode; tap OK; back");
        assertEquals(1, home().mainframe().get("useMode").getAsInt());
        assertTrue(host.screen().contains("[Villa]"));
    }

    @Test
    public void settingsEntriesOpenTheirScreensForTheAdminOnly() throws Exception {
        Host host = new Host().start().run(SETTINGS + "tap Home; tap Door locks; back; tap Third-party devices; back; "
                + "tap Local devices; back; tap Voice boxes; back; tap Cameras; back; tap Users; back; tap Hand over admin");
        // Each name gets "Activity" appended and must appear as a screen heading in the log, so
        // only the visits count, not their order.
        for (String screen : new String[]{"DoorLockList", "TpdList", "LocalList", "VoiceBoxList", "EzMonitorConfig",
                "MainframeUserManager", "MainframeHandoverAdmin"}) {
            assertTrue(screen, host.log().contains("== " + screen + "Activity\n"));
        }
        // Cleared again, so the second Host signs in fresh as a member who is not the admin.
        SharedUserManager.clear();
        ConnMfManager.clear();
        // The replace calls swap in the second account's phone and password and drop the home
        // pick, so after login "tap Home" taps the home row; for this member it stays on the list.
        host = new Host().start().run(SETTINGS.replace("13800000001", "13800000002").replace("smart2026", "family2026")
                .replace("tap Home; tap OK; ", "") + "tap Home");
        assertEquals("MainframeListActivity", host.top().getClass().getSimpleName());
        // Sam sees the rooms of his roles only; the admin gives him the hallway (on another phone): his next login shows it
        assertTrue(host.log().contains("[Living room]") && !host.log().contains("[Hallway]"));
        // The extra role is added straight into the store, and the next login reloads the member's
        // rooms.
        home().member("13800000002").getAsJsonArray("roles").add(65538);
        host.run("back; tap Log out; tap OK; type Phone=13800000002; type Password=family2026; tap Log in; wait 2");
        assertTrue(host.screen(), host.screen().contains("[Hallway]"));
    }

    @Test
    public void adminAddsChangesAndDeletesMembers() throws Exception {
        // The first phone has only seven digits, so the form refuses it with a toast before the
        // valid one is added with one room and local-only login; the edit then sets a member to
        // Nanny.
        Host host = new Host().start().run(SETTINGS + "tap Home; tap Users; tap Add; type Phone=1380000; tap OK; "
                + "type Phone=13800000003; tap User type; tap Guest; tap OK; tap Rooms; tap Living room; tap OK; "
                + "tap Local login only; tap OK; tap Edit; tap User type; tap Nanny; tap OK; tap OK");
        assertTrue(host.toasts.contains("Please enter an 11-digit phone number"));
        assertEquals("[65537]", home().member("13800000003").get("roles").toString());
        assertTrue(home().member("13800000003").get("onlyLocal").getAsBoolean());
        // The Nanny type is stored as userType 3.
        assertEquals(3, home().member("13800000002").get("userType").getAsInt());
        assertTrue(host.screen().contains("[Kim]"));
        host.run("tap Delete; tap OK");
        assertNull(home().member("13800000002"));
        assertFalse(host.screen().contains("[Sam]"));
        // no longer the admin (changed on another phone): the server refuses
        home().member("13800000001").addProperty("userType", 2);
        host.run("tap Delete; tap OK");
        assertTrue(host.toasts.contains("You are not the administrator of this mainframe"));
        // The refused delete leaves that member in the store.
        assertNotNull(home().member("hall_P20260000000001"));
    }

    @Test
    public void adminHandsOverToFamilyMember() throws Exception {
        Host host = new Host().start().run(SETTINGS + "tap Home; tap Hand over admin; tap Sam; tap OK; tap OK");
        assertTrue(host.toasts.contains("Administrator handed over"));
        // Handing over swaps the types: the new admin gets 1 and the old admin 2.
        assertEquals(1, home().member("13800000002").get("userType").getAsInt());
        assertEquals(2, home().member("13800000001").get("userType").getAsInt());
        assertEquals("MainframeListActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void logMessagesByDayAndMore() throws Exception {
        // the newest seeded line is 810 minutes old
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        // 810 minutes is 13.5 hours, e.g. at 10:00 the newest line is 20:30 the day before, giving
        // "[Yesterday]", and at 15:00 it is 01:30, giving "[Today]".
        String newest = (System.currentTimeMillis() - 810 * 60000L >= midnight.getTimeInMillis() ? "[Today]" : "[Yesterday]")
                + "\n  [Living room: Air conditioner on]";
        // the room screen's messages button, then the settings' entry
        Host host = new Host().start().run(SETTINGS.replace("tap Settings; tap My mainframes; ", "") + "tap Messages");
        assertTrue(host.screen().contains("[Messages]") && host.screen().contains(newest));
        host.run("tap Settings; tap Mainframe messages");
        assertTrue(host.screen().contains("MainframeMsgActivity\n  [Messages]") && host.screen().contains(newest));
        ListView list = (ListView) host.top().findViewById(R.id.content_view);
        // The first page holds 20 entries.
        assertEquals(20, list.getCount());
        // the finger scrolls to the end and pulls up
        list.setSelection(list.getCount() - 1);
        host.run("wait 1");
        PullToRefreshLayout pull = (PullToRefreshLayout) host.top().findViewById(R.id.refresh_view);
        long now = SystemClock.uptimeMillis();
        // The finger goes down at y=600 and moves through 500 and 300 to 100, 500 pixels up, which
        // pulls up from the end of the list to load more.
        for (int y : new int[]{600, 500, 300, 100}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, y == 600 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
        host.run("wait 1");
        // The second page adds four entries, and the last, at position 23, has id 1.
        assertEquals(24, list.getCount());
        assertEquals(1, ((MainframeMsg.MainframeMsgInfo) list.getItemAtPosition(23)).getId());
    }
}
