/*
 * Checks that profile edits on the user page reach both the server's user record and the screen.
 * One test changes the nickname, sex and birthday and reads each field back from the store's user
 * entry. The other chooses a head picture through the album and crop steps, then checks that a
 * value was stored and that the head ImageView has a drawable.
 */
package com.valravia.intelligent.activities;

import static org.junit.Assert.*;

import android.widget.ImageView;

import com.valravia.intelligent.Host;
import com.valravia.intelligent.R;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

    static final String SETTINGS = "tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; wait 2; "
            + "tap Home; tap OK; tap Settings; ";

    @Before
    public void nobodyLoggedIn() {
        SharedUserManager.clear();
        ConnMfManager.clear();
    }

    @Test
    public void nicknameSexAndBirthdayAreSavedAndShown() throws Exception {
        // the birthday wheels: a year on, then a day on (from 1990-05-01)
        Host host = new Host().start().run(SETTINGS + "tap Alex; tap Nickname; type Nickname=Alexa; tap Save; "
                + "tap Sex; tap Female; tap Save; tap Birthday; drag 1990>1989; drag 02>01; tap Save");
        assertEquals("Alexa", StandIn.store().user("13800000001").get("nickname").getAsString());
        // Choosing Female is stored as sex false.
        assertFalse(StandIn.store().user("13800000001").get("sex").getAsBoolean());
        // The birthday is stored as a yyyy-MM-dd string and shown in the same form under Birthday.
        assertEquals("1991-05-02", StandIn.store().user("13800000001").get("birthday").getAsString());
        assertTrue(host.screen().contains("[Alexa]\n  [Sex]\n  [Female]\n  [Birthday]\n  [1991-05-02]"));
        host.run("back");
        // After going back, the settings page already shows the new nickname.
        assertTrue(host.screen().contains("[Settings]\n  [Alexa]"));
    }

    @Test
    public void headPictureFromTheAlbumIsSavedAndShown() throws Exception {
        // the phone's album and crop apps answer
        Host host = new Host().start().run(SETTINGS + "tap Alex; tap Head picture; tap Choose from the album; pick; pick; wait 1");
        // The test checks only that a head-picture value was stored, not what it contains.
        assertFalse(StandIn.store().user("13800000001").get("headpic").getAsString().isEmpty());
        assertNotNull(((ImageView) host.top().findViewById(R.id.user_head)).getDrawable());
    }
}
