/*
 * A play list on the host together with its songs. getMusicEntities returns the live list, and the
 * receiver appends each item packet whose contents ID equals this list's ID.
 */
package cn.com.valrera.protocol.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 主机上的一个播放列表（音乐容器）。
 */
public class AuxPlayListEntity {
    private int contentsID;
    private String listName;
    private List<AuxSongEntity> musicEntities = new ArrayList<>();

    public AuxPlayListEntity(int contentsID, String listName) {
        this.contentsID = contentsID;
        this.listName = listName;
    }

    public int getContentsID() {
        return contentsID;
    }

    public String getListName() {
        return listName;
    }

    public List<AuxSongEntity> getMusicEntities() {
        return musicEntities;
    }
}
