/*
 * Receives the host IP and all its play lists, already filled with their songs.
 */
package cn.com.valrera.protocol.interfaces;

import cn.com.valrera.protocol.bean.AuxPlayListEntity;

import java.util.List;

public interface AuxRequestPlayListListener {
    void onMusicList(String ip, List<AuxPlayListEntity> list);
}
