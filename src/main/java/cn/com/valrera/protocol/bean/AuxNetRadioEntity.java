/*
 * One net radio station decoded from a radio list item. playRadio sends its type ID as one byte
 * and its radio ID as two big-endian bytes, so only the low 16 bits of the ID reach the host.
 */
package cn.com.valrera.protocol.bean;

/**
 * 一个网络电台：所属分类ID、分类内编号、名称。
 */
public class AuxNetRadioEntity {
    private int typeID;
    private int radioID;
    private String radioName;

    public AuxNetRadioEntity(int typeID, int radioID, String radioName) {
        this.typeID = typeID;
        this.radioID = radioID;
        this.radioName = radioName;
    }

    public int getTypeID() {
        return typeID;
    }

    public int getRadioID() {
        return radioID;
    }

    public String getRadioName() {
        return radioName;
    }
}
