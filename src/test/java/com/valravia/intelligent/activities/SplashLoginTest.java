/*
 * Checks that the splash screen's phone and public login buttons open the same LoginActivity in
 * different modes. openLoginFrom builds the splash, clicks a button, captures the Intent it
 * started and builds the login screen from that same Intent, so any extras set by the splash reach
 * the login page. Each test then checks which layouts are shown and what the title says.
 */
package com.valravia.intelligent.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valravia.intelligent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashLoginTest {

    private LoginActivity openLoginFrom(int buttonId) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // All four entry buttons must be visible before the click, whichever button the test uses.
        for (int id : new int[]{R.id.register_btn, R.id.login_btn, R.id.public_login_btn, R.id.login_demo_btn}) {
            assertEquals(View.VISIBLE, splash.findViewById(id).getVisibility());
        }
        splash.findViewById(buttonId).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The splash must finish itself once it has started the login screen.
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    @Test
    public void splashLoginOpensPhoneLogin() {
        LoginActivity login = openLoginFrom(R.id.login_btn);
        assertEquals(View.VISIBLE, login.findViewById(R.id.phone).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.forget_password).getVisibility());
        // In phone-login mode the public-login layout is hidden; the public test checks the
        // opposite case, where the normal layout is hidden.
        assertEquals(View.GONE, login.findViewById(R.id.public_login_layout).getVisibility());
        assertEquals(login.getString(R.string.title_login),
                ((TextView) login.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void splashPublicLoginOpensPublicForm() {
        LoginActivity login = openLoginFrom(R.id.public_login_btn);
        assertEquals(View.VISIBLE, login.findViewById(R.id.public_login_layout).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.normal_login_layout).getVisibility());
        assertEquals(login.getString(R.string.title_public_login),
                ((TextView) login.findViewById(R.id.title_text)).getText().toString());
    }
}
