package com.garrafen.support.jdplay.api.data;

/**
 * One speaker on the LAN: its fixed uuid and the name the user gave it (the app names a speaker
 * after the room it stands in). Filled by fastjson from the speaker's device info reply.
 */
public class JdDeviceInfo {
    private String uuid;
    private String name;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
