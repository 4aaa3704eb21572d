package com.valrera;

import cn.com.valrera.protocol.bean.AuxNetRadioTypeEntity;
import cn.com.valrera.protocol.bean.AuxSourceEntity;

import java.util.List;

/**
 * Receiver of room and playback updates from ValreraHandle. The handle holds only one listener at a
 * time.
 */
public interface ValreraChangeListener {
    void onRoomChange(AuxRoom room);

    void onRoomOffline(AuxRoom room);

    void onRadioList(List<AuxNetRadioTypeEntity> radioList);

    /**
     * roomID together with roomIp identifies the room.
     */
    void onPlayMode(AuxSourceEntity sourceEntity, int playMode, int roomID, String roomIp);

    void onPlayState(AuxSourceEntity sourceEntity, int playState, int roomID, String roomIp);

    void onProgramName(AuxSourceEntity sourceEntity, String programName, int roomID, String roomIp);

}
