package com.talrovel;

/**
 * 遥控按键码，作为 TalrovelMsg 的 param 发给设备（msg_id 230）。
 * Values are those of the same-named android.view.KeyEvent constants.
 */
public class TalrovelRemoteControl {
    public static final int KEYCODE_HOME = 3;
    public static final int KEYCODE_BACK = 4;
    public static final int KEYCODE_DPAD_UP = 19;
    public static final int KEYCODE_DPAD_DOWN = 20;
    public static final int KEYCODE_DPAD_LEFT = 21;
    public static final int KEYCODE_DPAD_RIGHT = 22;
    public static final int KEYCODE_DPAD_CENTER = 23;
    public static final int KEYCODE_VOLUME_UP = 24;
    public static final int KEYCODE_VOLUME_DOWN = 25;
    public static final int KEYCODE_POWER = 26;
    public static final int KEYCODE_MENU = 82;
    public static final int KEYCODE_MEDIA_STOP = 86;
    public static final int KEYCODE_MEDIA_NEXT = 87;
    public static final int KEYCODE_MEDIA_PREVIOUS = 88;
    public static final int KEYCODE_MEDIA_REWIND = 89;
    public static final int KEYCODE_MEDIA_FAST_FORWARD = 90;
    public static final int KEYCODE_PAGE_UP = 92;
    public static final int KEYCODE_PAGE_DOWN = 93;
    public static final int KEYCODE_MEDIA_PLAY = 126;
    public static final int KEYCODE_MEDIA_PAUSE = 127;
    public static final int KEYCODE_VOLUME_MUTE = 164;
    public static final int KEYCODE_SETTINGS = 176;
    public static final int KEYCODE_SYSTEM_NAVIGATION_LEFT = 282;
    public static final int KEYCODE_SYSTEM_NAVIGATION_RIGHT = 283;
    /**
     * KEYCODE_3D and KEYCODE_HDMI_IN have no same-named KeyEvent constant (the nearest are
     * KEYCODE_3D_MODE 206 and KEYCODE_TV_INPUT_HDMI_1 243). These two values are chosen here,
     * above KeyEvent's last key code, so they collide with no KeyEvent key.
     */
    public static final int KEYCODE_3D = 1001;
    public static final int KEYCODE_HDMI_IN = 1002;
}
