/*
 * Checks that panel scenes picked in the global scene chooser show on the home tab and come back
 * checked when the chooser is reopened. The helpers read the chooser's ListView: checked finds the
 * row whose views show the panel's name and reads its check box, and shows searches a view tree
 * recursively for a TextView with exactly that text.
 */
package com.valravia.intelligent.activities;

import static org.junit.Assert.*;

import android.widget.CheckBox;
import android.widget.ListView;

import com.valravia.intelligent.Host;
import com.valravia.intelligent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntitySceneAddGlobalTest {

    static final String LOGIN = "tap Agree; tap Log in; type Phone=13800000001; type Password=smart2026; tap Log in; tap Home; tap OK; ";

    /** Whether the chooser's row of this panel shows as checked. */
    private static boolean checked(Host host, String panel) {
        // Only the rows currently laid out as children are scanned, so a panel scrolled out of
        // view counts as missing and throws.
        ListView list = (ListView) host.top().findViewById(R.id.list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), panel)) {
                return ((CheckBox) list.getChildAt(i).findViewById(R.id.check_box)).isChecked();
            }
        }
        throw new AssertionError("no row " + panel);
    }

    private static boolean shows(android.view.View view, String text) {
        // The match is exact equality, so a row whose text merely contains the name does not
        // count.
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void chosenPanelScenesShowOnTheHomeTabAndStayChecked() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap Scenes; tap Panel scenes; tap Welcome panel; tap OK; back");
        // The expected text pins the order: the chosen panel's scene is listed before the home
        // scene.
        assertTrue(host.screen().contains("(Scene)\n  [Welcome panel]\n  (Scene)\n  [Home]"));
        assertFalse(host.screen().contains("[Good night panel]"));

        host.run("tap Scenes; tap Panel scenes");
        assertTrue(host.top() instanceof EntitySceneAddGlobalActivity);
        assertTrue(checked(host, "Welcome panel"));
        assertFalse(checked(host, "Good night panel"));
    }
}
