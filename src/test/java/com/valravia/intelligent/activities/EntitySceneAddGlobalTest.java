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

    /** Whether the chooser's row at this position shows as checked. */
    private static boolean checked(Host host, int position) {
        ListView list = (ListView) host.top().findViewById(R.id.list_view);
        return ((CheckBox) list.getChildAt(position).findViewById(R.id.check_box)).isChecked();
    }

    @Test
    public void chosenPanelScenesShowOnTheHomeTabAndStayChecked() throws Exception {
        Host host = new Host().start().run(LOGIN + "tap Scenes; tap Panel scenes; tap Welcome panel; tap OK; back");
        assertTrue(host.screen().contains("(Scene)\n  [Welcome panel]\n  (Scene)\n  [Home]"));
        assertFalse(host.screen().contains("[Good night panel]"));

        host.run("tap Scenes; tap Panel scenes");
        assertTrue(host.top() instanceof EntitySceneAddGlobalActivity);
        assertTrue(checked(host, 1));
        assertFalse(checked(host, 3));
    }
}
