/*
 * Drives a logged-in user through the living room's air conditioner, fresh-air units, meeting
 * host, background music and media box, and the bedroom's floor heating, all by `Host` script
 * steps. After each script it reads the per-device maps that `StandIn` keeps for the home and the
 * rendered screen text, where bracketed items are visible labels. `state` looks up those maps by
 * device id and is shared by every test. The two dial tests pin the screen height, so the dial's
 * ring is laid out at a size the swipe coordinates can reach.
 */
package com.valravia.intelligent.fragment;

import static org.junit.Assert.*;

import com.valravia.intelligent.Host;
import com.valravia.intelligent.db.AirFloorDB;
import com.valravia.intelligent.model.AirFloor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import server.StandIn;

/** The climate, music, meeting and media-box pages of a room, as a user takes them, against the stand-in mainframe. */
@RunWith(RobolectricTestRunner.class)
public class RoomClimateJobsTest {

    /**
     * Mainframe code that keys the home in the `StandIn` store; `state` reads device maps from it.
     */
    private static final String HOME = "P20260000000001";
    /**
     * Shared opening script: accept the terms, log in, confirm the home and open the living room.
     * It ends with a separator so each test can append its own steps.
     */
    private static final String LIVING_ROOM = "tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; "
            + "tap Home; tap OK; tap Living room; ";

    /**
     * The device's key-value state as the store holds it. Values are strings, so assertions
     * compare against "1", "28" and so on.
     */
    private static Map<String, String> state(int deviceId) {
        return StandIn.store().home(HOME).state.get(deviceId);
    }

    /** The dial's ring fits a phone of 640 dp (on 470 the page squeezes it to 102 dp and clips the ring). */
    @Test
    @Config(qualifiers = "h640dp")
    public void airConditionerPowerModeSpeedAndDialWithinItsLimits() throws Exception {
        // Power, heat mode and high speed each set a flag in the state of device 100; the closing
        // wait lets the app's requests and status reads finish before the checks.
        Host host = new Host().start().run(LIVING_ROOM + "tap Air conditioning; tap Power; tap Heat; tap High; wait 6");
        assertEquals("1", state(100).get("power"));
        assertEquals("1", state(100).get("hot"));
        assertEquals("1", state(100).get("strong"));
        // The screen shows the chooser label for the other unit and the current setpoint 25.
        assertTrue(host.screen(), host.screen().contains("[Air conditioner 2]") && host.screen().contains("[25]"));
        // the device allows 18-28: the knob (at 25, upper right) taken past the end of the ring sets 28, not the dial's 30
        host.run("swipe 25 78,-94>79,38; wait 1");
        assertEquals("28", state(100).get("tempset"));
        // The setpoint and power are also kept in the app's local database for this home and
        // device; the handle is disposed before its values are checked.
        AirFloorDB db = new AirFloorDB();
        AirFloor kept = db.getAirFloor(HOME, 100);
        db.dispose();
        assertEquals(28, kept.getTemp());
        assertEquals("poweron", kept.getPower());
        // the other air conditioner of the room, from the chooser
        host.run("tap Air conditioner 2; tap Air conditioner; tap Power; wait 6");
        assertEquals("1", state(4).get("power"));
        assertTrue(host.screen(), host.screen().contains("[Air conditioner]") && host.screen().contains("[23]"));
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void floorHeatingPowerModeAndTemperature() throws Exception {
        // Floor heating lives in the bedroom on another floor, so the script switches floors
        // before opening the room.
        Host host = new Host().start().run("tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; "
                + "tap Home; tap OK; tap Floor 1; tap Floor 2; tap Bedroom; tap Floor heating; tap Power; tap heating; wait 6");
        assertEquals("1", state(13).get("power"));
        assertEquals("1", state(13).get("synhot"));
        assertTrue(host.screen(), host.screen().contains("[22]"));
        // A swipe from the 22 knob to the end of the ring lands on the device's top value of 30.
        host.run("swipe 22 43,-121>79,38; wait 1");
        assertEquals("30", state(13).get("tempset"));
    }

    @Test
    public void freshAirOfBothKindsWithTheirReadings() throws Exception {
        Host host = new Host().start().run(LIVING_ROOM + "tap Fresh air; tap Power; tap Strong; tap Fresh air (panel); tap Power; tap Weak; wait 6");
        assertEquals("1", state(5).get("power"));
        assertEquals("1", state(5).get("strong"));
        assertEquals("1", state(101).get("power"));
        assertEquals("1", state(101).get("weak"));
        // A label and its reading render on consecutive lines with two-space indent, so each check
        // matches the pair, not just the number.
        assertTrue(host.screen(), host.screen().contains("[CO2]\n  [1180]") && host.screen().contains("[PM2.5]\n  [86]"));
    }

    @Test
    public void meetingHostAbilityButtonsAndPower() throws Exception {
        // The page's ability buttons such as Source and Pause show; Power, Mute and one Volume +
        // press reach device 102.
        Host host = new Host().start().run(LIVING_ROOM + "tap Meeting host; tap Power; tap Mute; tap Volume +");
        assertTrue(host.screen(), host.screen().contains("[Source]") && host.screen().contains("[Pause]"));
        assertEquals("1", state(102).get("power"));
        assertEquals("1", state(102).get("mute"));
        assertEquals("21", state(102).get("vol"));
    }

    @Test
    public void backgroundMusicFollowsWhatItReports() throws Exception {
        // After power on, Next steps the FM station that shows as 101.8, and Vol + leaves the
        // volume at 31.
        Host host = new Host().start().run(LIVING_ROOM + "tap Background music; tap Power; wait 6; tap Next; tap Vol +; wait 6");
        assertEquals("1", state(103).get("power"));
        assertTrue(host.screen(), host.screen().contains("[101.8]"));
        assertEquals("31", state(103).get("vol"));
        // the user drags the input strip one place on, from FM to local music: the player keys show
        host.run("drag Local music>FM; wait 1; tap Play / Pause; tap Next; wait 6");
        assertEquals("1", state(103).get("in2"));
        assertEquals("1", state(103).get("play"));
        assertEquals("2", state(103).get("track"));
        assertTrue(host.screen(), host.screen().contains("[Play / Pause]") && !host.screen().contains("[101.8]"));
    }

    @Test
    public void mediaBoxPowerKeysMoviesAndVideoList() throws Exception {
        Host host = new Host().start().run(LIVING_ROOM + "tap Media player");
        // Before power on, the page shows only the off state.
        assertTrue(host.screen(), host.screen().contains("[Media box off]") && host.screen().contains("[The media box is off]"));
        host.run("tap Power; wait 2; tap ▲; tap Movies; wait 6");
        // The map is the store's live object for device -120, so later reads through `box` see
        // changes made by later runs.
        Map<String, String> box = state(-120);
        assertEquals("open", box.get("devstat"));
        // Last key 19 is what the store records for the up-arrow tap in the script.
        assertEquals("19", box.get("lastkey"));
        assertEquals("The long river", box.get("player"));
        assertTrue(host.screen(), host.screen().contains("[Playing]") && !host.screen().contains("[The media box is off]"));
        host.run("tap Video list; wait 2");
        // The video list opens as a pop-up window over the main activity, listing the posters from
        // the store in order.
        assertTrue(host.screen(), host.screen().startsWith("== PopWindowHmdVideoList over MainActivity\n  [Posters]\n  [Close]\n"
                + "  [The long river]\n  [Night train]\n  [Mountain school]\n"));
        host.run("tap Night train; wait 1");
        assertEquals("Night train", box.get("player"));
    }

    @Test
    public void videoListLoadsAgainWhenPulledDown() throws Exception {
        Host host = new Host().start().run(LIVING_ROOM + "tap Media player; tap Power; wait 2; tap Video list; wait 2");
        // Replaces the box's poster list in the store directly, so only a fresh load can show the
        // new title.
        state(-120).put("posters", "[{\"title\":\"Sea of clouds\",\"path\":\"/films/sea.mkv\"}]");
        // Pulling the list down by 150 from its first row triggers the reload that replaces the
        // old entries.
        host.run("swipe The long river 0,150; wait 2");
        assertTrue(host.screen(), host.screen().contains("[Sea of clouds]") && !host.screen().contains("[The long river]"));
    }
}
