/*
 * Checks under Robolectric that the manifest's application is the ApplicationContext singleton
 * with its image loader ready, and that ConnMfManager keeps the last mainframe beyond its static
 * cache. The second test nulls the static field mLast by reflection to act as a fresh process,
 * stores a mainframe with setLast, nulls the cache again, then reads the code and URLs back.
 */
package com.valravia.intelligent;

import static org.junit.Assert.*;

import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Mainframe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ApplicationContextTest {

    @Test
    public void manifestApplicationStartsWithImageLoader() {
        assertSame(RuntimeEnvironment.getApplication(), ApplicationContext.getInstance());
        assertTrue(ApplicationContext.getInstance().getImageLoader().isInited());
        assertNotNull(ApplicationContext.getInstance().roomBgOptions);
    }

    @Test
    public void lastMainframeSurvivesRestartAndGivesItsAddress() {
        // A new process: nothing cached from an earlier test.
        ReflectionHelpers.setStaticField(ConnMfManager.class, "mLast", null);
        // With nothing stored yet, the code reads as an empty string rather than null.
        assertEquals("", ConnMfManager.getLastMainframeCode());

        Mainframe.MainframeInfo info = new Mainframe.MainframeInfo();
        info.setMainframeCode("P12345678901234");
        info.setLocalAddress("127.0.0.1");
        info.setLocalPort(8443);
        info.setInternetAddress("localhost");
        info.setInternetPort(9443);
        ConnMfManager.setLast(info);

        // A restart of the process forgets the static cache; the stored mainframe stays.
        ReflectionHelpers.setStaticField(ConnMfManager.class, "mLast", null);
        assertEquals("P12345678901234", ConnMfManager.getLastMainframeCode());
        assertEquals("https://127.0.0.1:8443/", ConnMfManager.getConnUrl());
        assertFalse(ConnMfManager.getLastUseNet());

        ConnMfManager.selectLocalAddress = false;
        // Turning local selection off switches to the internet address and port, and getLastUseNet
        // follows.
        assertEquals("https://localhost:9443/", ConnMfManager.getConnUrl());
        assertTrue(ConnMfManager.getLastUseNet());

        // clear is expected to empty the stored code and turn local selection back on.
        ConnMfManager.clear();
        assertEquals("", ConnMfManager.getLastMainframeCode());
        assertTrue(ConnMfManager.selectLocalAddress);
    }
}
