/*
 * A radio category together with its stations. getNetRadioList returns the live list, and the
 * receiver adds each item packet carrying this type ID straight into it.
 */
package cn.com.valrera.protocol.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络电台分类及其电台。
 */
public class AuxNetRadioTypeEntity {
    private int typeID;
    private String typeName;
    private List<AuxNetRadioEntity> netRadioList = new ArrayList<>();

    public AuxNetRadioTypeEntity(int typeID, String typeName) {
        this.typeID = typeID;
        this.typeName = typeName;
    }

    public int getTypeID() {
        return typeID;
    }

    public String getTypeName() {
        return typeName;
    }

    public List<AuxNetRadioEntity> getNetRadioList() {
        return netRadioList;
    }
}
