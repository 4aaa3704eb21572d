/*
 * Robolectric tests that start a new Host, log in with a scripted session and then drive the
 * audio/video screens through Host.run, whose script is a string of steps separated by "; ". The
 * results are read from four places: the device state that StandIn.store() keeps for home
 * P20260000000001, the last entry of host.toasts, the text of host.screen(), and records the app
 * wrote (TVChannelDB rows and the static EinkPanel.keys). The state(deviceId) helper is how most
 * checks see what the app sent to a device.
 */
package com.valravia.intelligent.fragment;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.valravia.intelligent.Host;
import com.valravia.intelligent.db.TVChannelDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import server.EinkPanel;
import server.StandIn;

/** The audio/video room, TV channel, Huyin panel and e-ink panel jobs, as a user takes them, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VideoRoomJobsTest {

    /**
     * Every test prefixes this to its own steps, so it must keep its trailing "; " for the
     * concatenated script to stay a valid step list.
     */
    private static final String LOGIN = "tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; wait 2; tap Home; tap OK; ";

    /**
     * Returns the key/value state recorded for one device id in the home the login lands in; tests
     * compare its values as strings, such as "1" or "100".
     */
    private static Map<String, String> state(int deviceId) {
        return StandIn.store().home("P20260000000001").state.get(deviceId);
    }

    @Test
    public void videoRoomRoutesASourceAndItsRemoteSendsKeys() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap Living room; tap Video; tap Sources; drag DVD=TV; "
                + "drag Set-top box=Set-top box; tap ▲; tap Volume; drag 50=50; back; tap More; tap Guide; back; tap Movie");
        assertEquals("2", state(160).get("output1"));
        // The keys string is passed as the assertion message, so a failure prints the whole key
        // sequence that was recorded.
        assertTrue(state(7).get("keys"), state(7).get("keys").startsWith("up,vol") && state(7).get("keys").endsWith(",custom1"));
        assertEquals("100", state(7).get("vol"));
        // Only the newest toast is compared, so toasts from earlier steps in the same script don't
        // affect the result.
        assertEquals("Scene Movie executed", host.toasts.get(host.toasts.size() - 1));
        assertEquals("1", state(6).get("power"));
    }

    @Test
    public void aPanelWithoutADeviceThatIsShownAgainPollsNothing() throws Exception {
        Host host = new Host().start().run(LOGIN);
        FragmentManager manager = ((FragmentActivity) host.top()).getSupportFragmentManager();
        // Both panels are created with no device attached; each is added hidden and then shown in
        // a second transaction, and commitNow makes each change run at once, before the next line.
        for (Fragment panel : new Fragment[]{new RoomVideoProjector2Fragment(), new RoomVideoAmplifierFragment()}) {
            manager.beginTransaction().add(panel, null).hide(panel).commitNow();
            manager.beginTransaction().show(panel).commitNow();
        }
        // The only check is that after a second the app is still on MainActivity, which it would
        // not be if showing a device-less panel crashed or navigated away.
        host.run("wait 1");
        assertTrue(host.screen(), host.screen().contains("MainActivity"));
    }

    @Test
    public void tvChannelsAreAddedEditedSortedDeletedAndTapped() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap Living room; tap Video; tap Sources; drag Set-top box=Set-top box; "
                + "tap Channels; tap Add; type Channel name=News; tap Confirm");
        // Confirming with a name but no number must be refused with this toast, and the remaining
        // steps in the next script finish adding that channel.
        assertEquals("Please enter a channel number", host.toasts.get(host.toasts.size() - 1));
        host.run("type Channel number=13; tap Channel icon; tap picture 3; tap Confirm; tap Add; type Channel name=Sports; type Channel number=5; tap Confirm; "
                + "drag Sports=News; tap Edit; type Channel number=55; tap Confirm");
        // Dragging Sports onto News must reorder the list so that Sports appears earlier in the
        // screen text.
        assertTrue(host.screen(), host.screen().indexOf("Sports") < host.screen().indexOf("News"));
        host.run("tap Delete; back; tap News; wait 2");
        assertFalse(host.screen(), host.screen().contains("Sports"));
        // Tapping News must send its number, 13, to device 7.
        assertEquals("13", state(7).get("channel"));
        // the icon chosen in the popup is the channel's
        TVChannelDB db = new TVChannelDB();
        // TVChannelDB is opened outside the app to read the stored icon name of the first channel
        // of device 7 in that home; dispose then releases it.
        assertEquals("video_tv_station_3", db.getChannelByDevId("P20260000000001", 7).get(0).getIcon());
        db.dispose();
    }

    @Test
    public void huyinPanelMapsAVoiceSceneAndSetsItsLightsAndKeyColour() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap AV room; tap Panels; tap Huyin panel; tap Map; tap Cinema; tap OK; tap OK");
        assertEquals("Scene mapped", host.toasts.get(host.toasts.size() - 1));
        host.run("back; tap Huyin key panel; tap Backlight on; tap Colour breathing; tap 3; tap Red");
        assertEquals("0", state(166).get("bglight"));
        assertEquals("4", state(166).get("marquee"));
        assertEquals("1", state(166).get("panelkey3"));
    }

    @Test
    public void einkPanelTakesTheScenePictureAndAPanelThatDoesNotAnswerFails() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap AV room; tap Map; tap E-ink panel; tap OK; tap OK; wait 2");
        assertEquals("Key picture sent to the panel", host.toasts.get(host.toasts.size() - 1));
        // EinkPanel.keys is a static array, so this reads what the panel received directly rather
        // than through the app.
        assertEquals(1, EinkPanel.keys[0]);
        // The second panel is expected to give no answer, so this mapping must end in the
        // connect-failure toast.
        host.run("tap Map; tap Porch e-ink panel");
        assertEquals("Could not connect to the e-ink panel", host.toasts.get(host.toasts.size() - 1));
    }
}
