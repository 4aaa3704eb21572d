/*
 * Room records with key 0 go to OnRoomOffLine; records with any other key go to onRoomChange.
 */
package cn.com.valrera.protocol.interfaces;

import cn.com.valrera.protocol.bean.AuxRoomEntity;

/**
 * 房间上线或状态改变（onRoomChange），房间离线（OnRoomOffLine）。
 */
public interface AuxRoomStateChangedListener {
    void onRoomChange(AuxRoomEntity room);

    void OnRoomOffLine(AuxRoomEntity room);
}
