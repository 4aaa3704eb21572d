package com.valravia.intelligent.activities;

import static org.junit.Assert.*;

import com.valravia.intelligent.Host;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandIn;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

    static final String SETTINGS = "tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; "
            + "tap Home; tap OK; tap Settings; ";

    @Before
    public void nobodyLoggedIn() {
        SharedUserManager.clear();
        ConnMfManager.clear();
    }

    @Test
    public void nicknameAndSexAreSavedAndShown() throws Exception {
        Host host = new Host().start().run(SETTINGS + "tap Alex; tap Nickname; type Nickname=Alexa; tap Save; "
                + "tap Sex; tap Female; tap Save");
        assertEquals("Alexa", StandIn.store().user("13800000001").get("nickname").getAsString());
        assertFalse(StandIn.store().user("13800000001").get("sex").getAsBoolean());
        assertTrue(host.screen().contains("[Alexa]\n  [Sex]\n  [Female]"));
        host.run("back");
        assertTrue(host.screen().contains("[Settings]\n  [Alexa]"));
    }
}
