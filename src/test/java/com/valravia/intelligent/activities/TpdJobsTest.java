/*
 * Drives the third-party device screens with UI scripts and checks both the screen text and the
 * home's records in the store. Two tests start from TPD_LIST, the device list: one adds a found
 * device after a refused pick and an app update, and the other deletes a device. The other two
 * start from a room page, where one controls the player's sources and the other picks a source
 * inside the scene editor.
 */
package com.valravia.intelligent.activities;

import static org.junit.Assert.*;

import com.valravia.intelligent.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandIn;

/** Third-party devices and the background-audio player, as a user takes them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TpdJobsTest {

    /**
     * Ends without a separator, so the tests add their steps starting with "; ".
     */
    private static final String TPD_LIST = "tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; wait 1; "
            + "tap Home; tap OK; tap Settings; tap My mainframes; tap Home; tap Third-party devices";

    @Test
    public void addsAFoundDeviceToARoom() throws Exception {
        Host host = new Host().start().run(TPD_LIST + "; tap Add; wait 1; tap Aurelle Audio; tap Background audio player Pro");
        // The first pick is refused with an update-required toast. The test then picks the other
        // entry and taps Update, waiting six seconds for the configuration page.
        assertEquals("This app version is too old for the device. Please update the app.", host.toasts.get(host.toasts.size() - 1));
        host.run("tap Background audio player; tap Update; wait 6");
        // Screen checks pass host.screen() as the assertion message, so a failure prints the whole
        // page text.
        assertTrue(host.screen(), host.screen().startsWith("== TpdDeviceConfigActivity") && host.screen().contains("Study speaker - Study"));
        // a room ticked and unticked again is no choice: Save keeps the picker open
        host.run("tap Study speaker; tap Bedroom; tap Bedroom; tap Save");
        assertTrue(host.screen(), host.screen().startsWith("== TpdSelectGallreyActivity"));
        host.run("tap Study; tap Save; back; back; back; back; tap Third-party devices");
        assertTrue(host.screen(), host.screen().startsWith("== TpdListActivity") && host.screen().contains("Study speaker - Study"));
        // The stored record for device 261 must now carry areaId 131074, the room ticked above.
        assertEquals(131074, server.CloudTpd.tpd(StandIn.store().home("P20260000000001"), 261).get("areaId").getAsInt());
    }

    @Test
    public void deletesADeviceAndItsShortcut() throws Exception {
        Host host = new Host().start().run(TPD_LIST + "; tap Delete");
        assertEquals("Device deleted", host.toasts.get(host.toasts.size() - 1));
        assertFalse(host.screen(), host.screen().contains("Bedroom audio"));
        // Deleting device 260 removes its stored record, so tpd returns null, and it also empties
        // the home's shortcuts list.
        assertNull(server.CloudTpd.tpd(StandIn.store().home("P20260000000001"), 260));
        assertEquals(0, StandIn.store().home("P20260000000001").list("shortcuts").size());
    }

    @Test
    public void backgroundAudioRoomPageShowsAndControlsThePlayer() throws Exception {
        Host host = new Host().start().run("tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; wait 1; "
                + "tap Home; tap OK; tap Floor 1; tap Floor 2; tap Bedroom; tap Music player; wait 1");
        assertTrue(host.screen(), host.screen().contains("Morning Light") && host.screen().contains("Lena Hart"));
        host.run("tap Next");
        assertTrue(host.screen(), host.screen().contains("Harbour Walk"));
        // With FM chosen, Next moves to a frequency, which the screen shows tab-separated after
        // the FM label.
        host.run("tap FM; tap Next");
        assertTrue(host.screen(), host.screen().contains("FM\t97.4"));
        host.run("tap Online radio; tap Jazz; tap Blue Note Lounge");
        // Player state is stored per device under config.tpdState, keyed by the device id "260":
        // choosing a station writes radio, and choosing a local track writes track, which is "2"
        // for Quiet Hours.
        assertEquals("Blue Note Lounge", StandIn.store().home("P20260000000001").config.getAsJsonObject("tpdState").getAsJsonObject("260").get("radio").getAsString());
        host.run("back; tap Local music; tap Quiet Hours");
        assertEquals("2", StandIn.store().home("P20260000000001").config.getAsJsonObject("tpdState").getAsJsonObject("260").get("track").getAsString());
    }

    @Test
    public void sceneEditorPicksABackgroundAudioSource() throws Exception {
        Host host = new Host().start().run("tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; wait 1; "
                + "tap Home; tap OK; tap Floor 1; tap Floor 2; tap Bedroom; tap New scene; tap Music player; tap Bedroom audio; tap On; "
                + "tap Choose: Online radio; tap Jazz; tap Blue Note Lounge; back");
        // Going back from the source picker returns to the scene editor, whose row shows the
        // chosen source as category-station.
        assertTrue(host.screen(), host.screen().startsWith("== SceneEditActivity") && host.screen().contains("Jazz-Blue Note Lounge"));
        // the source picker turned one on
        host.run("drag FM>Online radio; tap Choose: FM; tap 97.4; back");
        // After the drag, picking FM and a frequency makes the row show the FM label with 97.4.
        assertTrue(host.screen(), host.screen().contains("[Choose: FM]\n  [97.4]"));
    }
}
