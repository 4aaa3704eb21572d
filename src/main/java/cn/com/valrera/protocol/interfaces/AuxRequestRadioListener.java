/*
 * Receives every radio category, each with its stations, once the list ends.
 */
package cn.com.valrera.protocol.interfaces;

import cn.com.valrera.protocol.bean.AuxNetRadioTypeEntity;

import java.util.List;

public interface AuxRequestRadioListener {
    void onRadioList(List<AuxNetRadioTypeEntity> list);
}
