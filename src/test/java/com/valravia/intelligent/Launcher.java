package com.valravia.intelligent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher would, on the Host (the stand-in server first, then InitActivity),
 * and runs the steps a user takes from -Dsteps="..." (see Host for each step).
 * Run: mvn -B -q test -Dtest=Launcher [-Dsteps="..."]
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        new Host().start().run(System.getProperty("steps", ""));
    }
}
