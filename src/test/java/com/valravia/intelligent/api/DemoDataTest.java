/*
 * Checks the local databases. One test runs the GET_MAINFRAME_CONFIG_DEMO task through
 * ServerAsyncTaskManager, waits for its listener, and then reads floors, areas, lights, the alarm
 * device, control abilities and scenes back for the DEMO code. The other writes one TV channel and
 * reads it back by device id. A user is set in SharedUserManager before each test.
 */
package com.valravia.intelligent.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.db.SceneDB;
import com.valravia.intelligent.db.TVChannelDB;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.TVChannel;
import com.valravia.intelligent.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DemoDataTest {

    /**
     * Mainframe code used in every database query below.
     */
    private static final String DEMO = "P00000000000000";

    @Before
    public void demoUser() {
        User user = new User();
        user.setPhone("00000000000");
        SharedUserManager.setUser(user);
    }

    @Test
    public void demoTaskFillsTheDatabase() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener pass its result out; the loop below
        // polls it.
        final BaseModel[] result = new BaseModel[1];
        ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.GET_MAINFRAME_CONFIG_DEMO,
                activity, new ServerAsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(BaseModel r) {
                        result[0] = r;
                    }

                    @Override
                    public void onFailListener(BaseModel r) {
                        fail("demo load failed");
                    }
                });
        // Polls up to 200 times, 25 ms apart, for about five seconds in all, and idles the main
        // looper each round so posted callbacks run. It stops once a result arrives; if none does,
        // the assertNotNull after the loop fails.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result[0]);

        AreaDB areaDB = new AreaDB();
        // Floors 1 and 2 are expected, with two areas on floor 2, and the first area of floor 1 is
        // the room whose lights are fetched.
        assertEquals(Arrays.asList(1, 2), areaDB.getFloor(DEMO));
        assertEquals(2, areaDB.getAreaByFloor(DEMO, 2).size());
        int livingRoom = areaDB.getAreaByFloor(DEMO, 1).get(0).getAreaId();
        // Each database helper is disposed of before the next one is opened.
        areaDB.dispose();

        DeviceDB deviceDB = new DeviceDB();
        List<Device> lights = deviceDB.getLight(DEMO, livingRoom);
        assertFalse(lights.isEmpty());
        assertNotNull(deviceDB.getAlarmDevice(DEMO));
        deviceDB.dispose();

        AbilityDB abilityDB = new AbilityDB();
        // The first light found must have at least one control ability.
        assertFalse(abilityDB.getCtlAbilities(DEMO, lights.get(0).getDeviceId()).isEmpty());
        abilityDB.dispose();

        SceneDB sceneDB = new SceneDB();
        assertFalse(sceneDB.getSceneByMainframe(DEMO).isEmpty());
        sceneDB.dispose();
    }

    @Test
    public void tvChannelIsWrittenAndReadBack() {
        TVChannel channel = new TVChannel();
        channel.setId("c1");
        channel.setMainframeCode(DEMO);
        channel.setDevId(6);
        channel.setChannel(15);
        channel.setName("News");
        channel.setIcon("drawable://1");
        channel.setSort(2);
        TVChannelDB db = new TVChannelDB();
        // add returns true on success. The channel is then found by mainframe code and device id
        // 6, and its channel, name and sort must come back unchanged.
        assertTrue(db.add(channel));
        TVChannel back = db.getChannelByDevId(DEMO, 6).get(0);
        db.dispose();
        assertEquals(15, back.getChannel());
        assertEquals("News", back.getName());
        assertEquals(2, back.getSort());
    }
}
