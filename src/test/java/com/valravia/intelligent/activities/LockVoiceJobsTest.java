/*
 * Drives door locks, authorized devices, voice control, the voice box password, the voice command
 * page and the Talrovel remote through Host, then checks the StandIn store, CloudLocks and
 * TalrovelRemote. The standin.voice system property gives the phrase the voice screen hears, and
 * quiet clears it after each test so it cannot carry into another. lockUsers counts the seeded
 * home's door lock users.
 */
package com.valravia.intelligent.activities;

import static org.junit.Assert.*;

import com.google.gson.JsonElement;
import com.valravia.intelligent.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.CloudLocks;
import server.StandIn;
import server.Store;
import server.TalrovelRemote;

/** Door locks, authorized devices, voice control, the voice box, voice commands and the Talrovel remote, as a user takes them. */
@RunWith(RobolectricTestRunner.class)
public class LockVoiceJobsTest {

    private static final String LOGIN = "tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; wait 1; tap Home; tap OK; ";
    /**
     * Extends LOGIN to the seeded mainframe's page in settings.
     */
    private static final String HOME = LOGIN + "tap Settings; tap My mainframes; tap P20260000000001; ";

    @After
    public void quiet() {
        System.clearProperty("standin.voice");
    }

    private static int lockUsers() {
        return StandIn.store().home("P20260000000001").list("doorLockUsers").size();
    }

    @Test
    public void lockUsersAreGroupedAndOneIsUnbound() throws Exception {
        Host host = new Host().start().run(HOME + "tap Door locks; tap Front door lock");
        // The index comparison checks the grouping: the duress heading comes before the last entry
        // for the other user's name.
        assertTrue(host.screen(), host.screen().contains("Sam") && host.screen().indexOf("Duress") < host.screen().lastIndexOf("Alex"));
        host.run("tap Delete; tap OK");
        // The seed holds three lock users, so deleting one leaves two.
        assertEquals(2, lockUsers());
        assertFalse(host.screen(), host.screen().contains("left ring finger"));
    }

    @Test
    public void anEnrolledFingerIsBoundToTheChosenUser() throws Exception {
        Host host = new Host().start().run(HOME + "tap Door locks; tap Front door lock; tap Add");
        Store.Home home = StandIn.store().home("P20260000000001");
        // Places the same finger three times through CloudLocks; the app picks the result up
        // during the following wait.
        for (int i = 0; i < 3; i++) CloudLocks.placeFinger(home, 10);
        host.run("wait 3; tap Choose a user; tap Sam; tap OK; tap Duress; tap right thumb; tap OK; back; tap Front door lock");
        // The three seeded users plus the newly bound finger give four.
        assertEquals(4, lockUsers());
        assertTrue(host.screen(), host.screen().contains("right thumb"));
    }

    @Test
    public void anAuthorizedDeviceIsRevoked() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap Settings; tap Authorized devices");
        assertTrue(host.screen(), host.screen().contains("Bedroom panel"));
        host.run("tap Delete; tap OK");
        // Revoking the only authorized device leaves the empty-list message.
        assertTrue(host.screen(), host.screen().contains("No device is authorized yet"));
    }

    @Test
    public void aFoundBoxIsAuthorizedForRoomsAndScenes() throws Exception {
        // The five-second wait gives the device search time to find the box before it is tapped.
        Host host = new Host().start().run(LOGIN + "tap Settings; tap Authorized devices; tap Search devices; wait 5; tap Hall panel; "
                + "tap Add rooms; tap Study; tap OK; tap Add scenes; tap Away; tap OK; tap Save; back; back; tap Authorized devices");
        assertTrue(host.screen(), host.screen().contains("Hall panel"));
        // The new box is entry 1, after the seeded one, and its areaIds hold only the one chosen
        // room's id.
        JsonElement box = StandIn.store().home("P20260000000001").list("authorizedDevices").get(1);
        assertEquals("[131074]", box.getAsJsonObject().get("areaIds").toString());
    }

    @Test
    public void voiceSwitchesADeviceAndRefusesUnknownWords() throws Exception {
        // Sets the phrase the recognizer returns, a command naming a room and a device.
        System.setProperty("standin.voice", "打开Living roomCeiling light");
        Host host = new Host().start().run(LOGIN + "tap Settings; tap Voice control; tap Speak; wait 2");
        // The device's power is stored as the string "1" after the spoken command.
        assertEquals("1", StandIn.store().home("P20260000000001").state.get(1).get("power"));
        assertTrue(host.screen(), host.screen().contains("success"));
        // A phrase that matches no device, so the screen reports it not understood.
        System.setProperty("standin.voice", "唱首歌");
        host.run("tap Speak; wait 2");
        assertTrue(host.screen(), host.screen().contains("not understood"));
    }

    @Test
    public void voiceBoxPasswordFollowsTheRule() throws Exception {
        Host host = new Host().start().run(HOME + "tap Voice; tap Smart speaker; type Login password=ab!; tap Confirm");
        // "ab!" is only three characters and holds a symbol, so it breaks the 4-to-20
        // letters-or-digits rule.
        assertEquals("The password must be 4 to 20 letters or digits", host.toasts.get(host.toasts.size() - 1));
        host.run("type Login password=speak2026; tap Confirm");
        // The store keeps the MD5 of the password, so the check hashes the same text with
        // Store.md5.
        assertEquals(Store.md5("speak2026"), StandIn.store().home("P20260000000001").config.get("voiceBoxPassword").getAsString());
    }

    @Test
    public void voiceCommandsPageOpensFromTheRoom() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap Living room; tap Scenes; tap Voice");
        assertTrue(host.screen(), host.screen().startsWith("== VoiceEditActivity") && host.screen().contains("语音指令0"));
    }

    @Test
    public void aTalrovelRemoteIsBoundAndItsKeysReachIt() throws Exception {
        Host host = new Host().start().run(HOME + "tap Local devices; tap Talrovel devices; tap Talrovel device list; wait 2; "
                + "tap " + StandIn.ADDRESS + "; tap Living room; tap Save; wait 1; tap Manage");
        assertTrue(host.screen(), host.screen().contains("(Living room)"));
        // The static volume is read first, so the check is relative to whatever earlier presses
        // left.
        int volume = TalrovelRemote.volume;
        host.run("back; back; back; back; back; tap Rooms; tap Living room; tap Player; wait 1; tap Vol +; wait 1");
        assertEquals(volume + 1, TalrovelRemote.volume);
        host.run("tap Power; wait 1; tap Vol +; wait 1; tap Power; wait 1");
        assertEquals("控制失败！", host.toasts.get(host.toasts.size() - 1));
        host.run("back; tap Settings; tap My mainframes; tap P20260000000001; tap Local devices; tap Talrovel device list; tap Manage; tap Delete; tap OK");
        // After deleting the bound remote, one local device remains in the store.
        assertEquals(1, StandIn.store().home("P20260000000001").list("localDevices").size());
    }
}
