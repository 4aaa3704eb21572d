package com.valravia.intelligent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher would, on the Host (the stand-in server first, then InitActivity),
 * and runs the steps a user takes from -Dsteps="..." (see Host for each step).
 * Run: mvn -B -q test -Dtest=Launcher [-Dsteps="..."] [-Dscreen=QUALIFIERS] (-Dscreen: the phone's screen, as
 * Robolectric qualifiers; without it a common phone's, 320 x 640 dp)
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        RuntimeEnvironment.setQualifiers(System.getProperty("screen", "h640dp"));
        new Host().start().run(System.getProperty("steps", ""));
    }
}
