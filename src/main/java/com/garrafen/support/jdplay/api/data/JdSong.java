package com.garrafen.support.jdplay.api.data;

/**
 * One song of the speaker's current play list, as the speaker reports it with its play state.
 */
public class JdSong {
    private String name;
    private String singer;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }
}
