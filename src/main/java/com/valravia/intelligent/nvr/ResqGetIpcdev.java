package com.valravia.intelligent.nvr;

/**
 * One camera in the NVR's list (NvrCtl.sdk_get_ipclist). The app only passes the list on and reads
 * no field of it.
 */
public class ResqGetIpcdev {
}
