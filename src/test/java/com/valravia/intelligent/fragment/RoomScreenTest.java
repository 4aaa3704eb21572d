/*
 * Opens the demo login from the splash screen, enters the main activity it starts, and taps a
 * room's picture. It then checks which tab titles the room's pager offers. There is no `Host`
 * here: the test builds the activities with Robolectric and drains the main looper by hand after
 * each step. `findText` locates views by id and text, and the walks up through parents find the
 * enclosing row or room view.
 */
package com.valravia.intelligent.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.MainActivity;
import com.valravia.intelligent.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoomScreenTest {

    /**
     * Depth-first search for a `TextView` with this id and exact text; null if none matches.
     */
    private static View findText(View view, int id, String text) {
        if (view.getId() == id && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void demoLivingRoomOpensWithItsDeviceTabs() throws Exception {
        // The demo button leads to `MainActivity` without entering credentials.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.login_demo_btn).performClick();
        Intent main = null;
        // Sleeps up to 200 × 25 ms, about 5 seconds of real time, draining the main looper each
        // round. The loop stops as soon as the splash has started another activity; if none
        // starts, `main` stays null and the next line fails.
        for (int i = 0; i < 200 && main == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Climbs from the room's name label to the first ancestor that contains the room picture,
        // which is the clickable row.
        View name = findText(activity.getWindow().getDecorView(), R.id.room_name, "客厅");
        View row = (View) name.getParent();
        while (row.findViewById(R.id.room_pic) == null) row = (View) row.getParent();
        row.findViewById(R.id.room_pic).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the click the room page shows the same name; its ancestor holding the pager also
        // holds the tabs.
        View room = findText(activity.getWindow().getDecorView(), R.id.room_name, "客厅");
        while (room.findViewById(R.id.pager) == null) room = (View) room.getParent();
        assertNotNull(room.findViewById(R.id.tabs));
        PagerAdapter pages = ((ViewPager) room.findViewById(R.id.pager)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) titles.add(String.valueOf(pages.getPageTitle(i)));
        // The demo living room offers the lights and curtains, air, fresh air and video tabs but
        // not floor heating.
        for (int title : new int[]{R.string.room_pager_title_light_curtain, R.string.room_pager_title_air,
                R.string.room_pager_title_fresh_air, R.string.room_pager_title_video}) {
            assertTrue(titles + "", titles.contains(activity.getString(title)));
        }
        assertFalse(titles.contains(activity.getString(R.string.room_pager_title_floor_heating)));
    }
}
