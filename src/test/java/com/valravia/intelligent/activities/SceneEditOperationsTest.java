/*
 * Checks two parts of the scene wizard without driving the whole app: SceneEditActivity's
 * changeInfo and deleteInfo, called on an activity made with new, and the power checkbox of
 * SceneEditHMDAdapter. The helpers build a bare area and a one-operation list, and turn an area's
 * operations into text so that content and order are compared as one string.
 */
package com.valravia.intelligent.activities;

import static org.junit.Assert.*;

import android.view.View;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.SceneEditHMDAdapter;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.SceneEdit;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.model.TpdExtend;
import com.valravia.intelligent.model.TpdHmdApk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wizard's rule: each device's operations are kept in its own area as the user moves from page to page. */
@RunWith(RobolectricTestRunner.class)
public class SceneEditOperationsTest {

    /**
     * Builds an area that holds only its id and an empty, growable operation list, which is the
     * shape changeInfo is given here.
     */
    private static SceneEdit.SceneEditArea area(int areaId) {
        Area area = new Area();
        area.setAreaId(areaId);
        SceneEdit.SceneEditArea editArea = new SceneEdit.SceneEditArea();
        editArea.setArea(area);
        editArea.setDevInfo(new ArrayList<SceneOperation>());
        return editArea;
    }

    /**
     * Wraps one operation carrying only a device id and a keyword in a fixed-size list from
     * Arrays.asList.
     */
    private static List<SceneOperation> op(int deviceId, String keyword) {
        SceneOperation operation = new SceneOperation();
        operation.setDeviceId(deviceId);
        operation.setKeyword(keyword);
        return Arrays.asList(operation);
    }

    /**
     * Writes each operation as "deviceId keyword;" in list order, e.g. "4 cool;1 poweroff;", so a
     * single assertEquals checks both which operations are kept and their order.
     */
    private static String ops(SceneEdit.SceneEditArea area) {
        StringBuilder text = new StringBuilder();
        for (SceneOperation o : area.getDevInfo()) text.append(o.getDeviceId()).append(' ').append(o.getKeyword()).append(';');
        return text.toString();
    }

    @Test
    public void operationsStayWithTheirAreaAndDevice() {
        // Made with new instead of through Robolectric, so no lifecycle method runs and the test
        // has to set mSceneinfo itself before calling changeInfo.
        SceneEditActivity wizard = new SceneEditActivity();
        wizard.mSceneinfo = new SceneEdit();
        wizard.mSceneinfo.setSceneEditArea(new ArrayList<>(Arrays.asList(area(65537), area(65538))));

        // Expected trace: area 65537 gets device 1, then device 4; changing device 1 again puts it
        // after device 4, giving "4 cool;1 poweroff;". Area 65538 loses device 9 and then holds
        // only device 10.
        wizard.changeInfo(65537, 1, op(1, "poweron"));
        wizard.changeInfo(65538, 9, op(9, "poweron"));
        wizard.changeInfo(65537, 4, op(4, "cool"));
        wizard.changeInfo(65537, 1, op(1, "poweroff"));
        wizard.deleteInfo(65538, 9);
        wizard.changeInfo(65538, 10, op(10, "lock"));

        assertEquals("4 cool;1 poweroff;", ops(wizard.mSceneinfoTemp.getSceneEditArea().get(0)));
        assertEquals("10 lock;", ops(wizard.mSceneinfoTemp.getSceneEditArea().get(1)));
        // nothing reaches the scene itself until the room is confirmed
        assertEquals("", ops(wizard.mSceneinfo.getSceneEditArea().get(0)));
    }

    @Test
    public void mediaBoxPowerIsKeptBeforeItsAppsAreListed() {
        // A checked media-box entry is given with an empty app list, so the click on the first
        // row's power checkbox must record "open" before any app has been listed.
        TpdExtend box = new TpdExtend();
        box.setCheck(true);
        SceneEditHMDAdapter adapter = new SceneEditHMDAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(box), 65537, new ArrayList<TpdHmdApk>());
        View row = adapter.getView(0, null, null);
        row.findViewById(R.id.power_cb).performClick();
        assertEquals("open", box.getHmdSetdevstat());
    }
}
