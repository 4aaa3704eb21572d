package com.valravia.intelligent.activities;

import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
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
public class RoomPictureTest {

    @Before
    public void nobodyLoggedIn() {
        SharedUserManager.clear();
        ConnMfManager.clear();
    }

    @Test
    public void roomShowsThePickedSystemPicture() throws Exception {
        Host host = new Host().start().run("tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; "
                + "tap Log in; wait 2; tap Home; tap OK; long Room picture; tap Choose a system picture; tap Picture; tap OK");
        assertTrue(host.toasts.contains("Room picture changed"));
        assertEquals("/images/room/bg1.png",
                StandIn.store().home("P20260000000001").list("areas").get(0).getAsJsonObject().get("areaPic").getAsString());
        ImageView pic = (ImageView) host.top().findViewById(R.id.room_pic);
        assertTrue(pic.getDrawable() instanceof BitmapDrawable);
        assertEquals(0xFFC9B79C, ((BitmapDrawable) pic.getDrawable()).getBitmap().getPixel(1, 1));
    }
}
