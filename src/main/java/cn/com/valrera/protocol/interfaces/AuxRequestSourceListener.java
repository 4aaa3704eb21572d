/*
 * Receives the host IP and its sources, carrying IDs and names only.
 */
package cn.com.valrera.protocol.interfaces;

import cn.com.valrera.protocol.bean.AuxSourceEntity;

import java.util.List;

public interface AuxRequestSourceListener {
    void onSourceList(String ip, List<AuxSourceEntity> list);
}
