/*
 * Produces a text snapshot of CPU usage from the shell top command, refreshed in the background
 * only while callers keep asking for it. GetCPUUsage lazily starts a sampler thread, stamps a
 * heartbeat and returns the latest cached text, which is empty until the first sample lands. The
 * sampler reruns CalcCPUUsage about every 100 ms and exits once no call has come for 3000 ms,
 * clearing TopThread so the next call starts a fresh one.
 */
package com.pribedor.visionint.common;

import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class CPUUsage {
    private static CPUUsage sInstance;
    /**
     * The sampler thread, or null when none runs; read and cleared under the instance lock.
     */
    private Thread TopThread;
    private static final int DISPLAY_LINE_CNT   = 7;
    private static final int HB_TIMEOUT_TICK    = 3000;

    /**
     * Volatile because the sampler writes it without the lock while callers read it.
     */
    private static volatile String UsageStr = "";

    private long HeartBreakTick = 0;
    public synchronized String GetCPUUsage(){

        if (TopThread == null){
            TopThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean bTimeOut = false;

                    while(!bTimeOut){
                        UsageStr = CalcCPUUsage();
                        synchronized (CPUUsage.this) {
                            // Example: the last call came at uptime 10000 ms; a pass that checks
                            // at 13001 ms sees 3001 > 3000 and ends the loop.
                            if ((SystemClock.uptimeMillis() - HeartBreakTick) > HB_TIMEOUT_TICK){
                                bTimeOut = true;
                                TopThread = null;
                            }
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            TopThread.start();
        }

        HeartBreakTick = SystemClock.uptimeMillis();
        return UsageStr;
    }

    public static CPUUsage getInstance(){
        if( sInstance == null ){
            sInstance = new CPUUsage();
        }
        return sInstance;
    }

    private CPUUsage(){
    }

    /**
     * Keeps the first 7 non-blank lines of one top run. It also tags lines naming hc_daemon (VSA)
     * or this package (VCA) with the two characters before the first % plus the %, so "x 12% y"
     * gives "12%".
     */
    private String CalcCPUUsage(){

        Process process = null;
        BufferedReader reader = null;
        String line = "";
        int cnt = 0;
        String tmp = "";
        String vsa_cpu = "";
        String vca_cpu = "";

        try {
            process = Runtime.getRuntime().exec("top -n 1 -s cpu");
            reader = new BufferedReader(new
                    InputStreamReader(process.getInputStream()));

            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0) {
                    if(line.indexOf("hc_daemon") >= 0){
                        int idx = line.indexOf("%");
                        vsa_cpu += "VSA :" + line.substring(idx -2, idx + 1);
                    }
                    if(line.indexOf("com.pribedor.visionint") >= 0){
                        int idx1 = line.indexOf("%");
                        vca_cpu += "VCA :" + line.substring(idx1 -2, idx1 + 1);
                    }
                    if(cnt < DISPLAY_LINE_CNT){
                        tmp += line + "\n";
                    }
                    else{
                        if((vsa_cpu != "") && (vca_cpu != "")){
                            tmp += "\n" + "<strong>" + vsa_cpu +
                                    "     " + vca_cpu + "</strong>";
                            // Returns as soon as both tags are found past the header; the finally
                            // block still closes the reader and destroys the process.
                            return tmp;
                        }
                    }
                    cnt++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        // Reached when the output ends first; missing tags are left empty.
        tmp += "\n" + "<strong>" + vsa_cpu
                + "     " + vca_cpu + "</strong>";
        return tmp;
    }
}
