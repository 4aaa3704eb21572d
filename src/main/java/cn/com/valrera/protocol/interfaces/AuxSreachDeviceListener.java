/*
 * Each call carries one newly found host, as a one-entry map of one-entry lists.
 */
package cn.com.valrera.protocol.interfaces;

import cn.com.valrera.protocol.bean.AuxDeviceEntity;

import java.util.List;
import java.util.Map;

/**
 * 搜索主机的结果：按设备型号分组的新发现的主机。
 */
public interface AuxSreachDeviceListener {
    void onSreachDevice(Map<Integer, List<AuxDeviceEntity>> devices);
}
