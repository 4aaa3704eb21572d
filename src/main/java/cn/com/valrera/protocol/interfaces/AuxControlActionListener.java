/*
 * Callbacks for answers to room control commands. Each gets the decoded record, the room ID taken
 * from the answer's packet address, and the IP the answer came from. AuxUdpUnicast calls them on
 * its receive thread.
 */
package cn.com.valrera.protocol.interfaces;

import cn.com.valrera.protocol.bean.AuxRoomEntity;
import cn.com.valrera.protocol.bean.AuxSourceEntity;

/**
 * 控制指令的应答。每个应答带房间当前的节目源，roomID 与 roomIp 确定房间。
 */
public interface AuxControlActionListener {

    /**
     * Fired only for records that answer a volume command, right after the room listener gets the
     * same record.
     */
    interface ControlVolumeListener {
        /**
         * @param volumes 房间的音量（目前一个值）
         * @param hostIp  应答的主机地址
         */
        void onVolume(AuxRoomEntity room, int roomID, int[] volumes, String hostIp);
    }

    interface ControlProgramNameListener {
        void onProgramName(AuxSourceEntity source, String programName, int roomID, String roomIp);
    }

    interface ControlPlayStateListener {
        void onPlayState(AuxSourceEntity source, int playState, int roomID, String roomIp);
    }

    interface ControlPlayModeListener {
        /**
         * playMode equals source.getPlayMode(); both come from one source record.
         */
        void onPlayModel(AuxSourceEntity source, int playMode, int roomID, String roomIp);
    }
}
