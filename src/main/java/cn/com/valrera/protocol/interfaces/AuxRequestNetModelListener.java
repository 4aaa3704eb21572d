/*
 * Receives the whole net-mode list once its end packet arrives; it may be empty.
 */
package cn.com.valrera.protocol.interfaces;

import cn.com.valrera.protocol.bean.AuxNetModelEntity;

import java.util.List;

public interface AuxRequestNetModelListener {
    void onNetModelList(List<AuxNetModelEntity> list);
}
