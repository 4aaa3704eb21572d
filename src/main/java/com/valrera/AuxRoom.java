/*
 * Mutable holder that groups one room's protocol entity with its device, source lists, playlist,
 * radio types, current source and net models, and can be sent through an Android Parcel. The
 * Parcel constructor and writeToParcel must handle the same fields in the same order. playList and
 * radioList are not written, so a copy rebuilt from a parcel has them null until they are set
 * again.
 */
package com.valrera;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.valrera.protocol.bean.AuxDeviceEntity;
import cn.com.valrera.protocol.bean.AuxNetModelEntity;
import cn.com.valrera.protocol.bean.AuxNetRadioTypeEntity;
import cn.com.valrera.protocol.bean.AuxPlayListEntity;
import cn.com.valrera.protocol.bean.AuxRoomEntity;
import cn.com.valrera.protocol.bean.AuxSourceEntity;

import java.util.List;

public class AuxRoom implements Parcelable {
    private AuxRoomEntity entity;
    private AuxDeviceEntity device;
    private List<AuxSourceEntity> sourceList;
    private List<AuxPlayListEntity> playList;
    private List<AuxNetRadioTypeEntity> radioList;
    private AuxSourceEntity sourceEntity;
    private List<AuxNetModelEntity> modelEntities;

    public AuxRoom() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: entity, device, sourceList,
     * sourceEntity, modelEntities. Adding or moving a field on one side only shifts every later
     * read and corrupts the result.
     */
    protected AuxRoom(Parcel in) {
        entity = in.readParcelable(AuxRoomEntity.class.getClassLoader());
        device = in.readParcelable(AuxDeviceEntity.class.getClassLoader());
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        sourceList = in.createTypedArrayList(AuxSourceEntity.CREATOR);
        sourceEntity = in.readParcelable(AuxSourceEntity.class.getClassLoader());
        modelEntities = in.createTypedArrayList(AuxNetModelEntity.CREATOR);
    }

    /**
     * Lets Android rebuild rooms from a Parcel and size arrays of them.
     */
    public static final Creator<AuxRoom> CREATOR = new Creator<AuxRoom>() {
        @Override
        public AuxRoom createFromParcel(Parcel in) {
            return new AuxRoom(in);
        }

        @Override
        public AuxRoom[] newArray(int size) {
            return new AuxRoom[size];
        }
    };

    public AuxRoomEntity getEntity() {
        return entity;
    }

    public void setEntity(AuxRoomEntity entity) {
        this.entity = entity;
    }

    public AuxDeviceEntity getDevice() {
        return device;
    }

    public void setDevice(AuxDeviceEntity device) {
        this.device = device;
    }

    public List<AuxSourceEntity> getSourceList() {
        return sourceList;
    }

    public void setSourceList(List<AuxSourceEntity> sourceList) {
        this.sourceList = sourceList;
    }

    public List<AuxPlayListEntity> getPlayList() {
        return playList;
    }

    public void setPlayList(List<AuxPlayListEntity> playList) {
        this.playList = playList;
    }

    public List<AuxNetRadioTypeEntity> getRadioList() {
        return radioList;
    }

    public void setRadioList(List<AuxNetRadioTypeEntity> radioList) {
        this.radioList = radioList;
    }

    public AuxSourceEntity getSourceEntity() {
        return sourceEntity;
    }

    public void setSourceEntity(AuxSourceEntity sourceEntity) {
        this.sourceEntity = sourceEntity;
    }

    public List<AuxNetModelEntity> getModelEntities() {
        return modelEntities;
    }

    public void setModelEntities(List<AuxNetModelEntity> modelEntities) {
        this.modelEntities = modelEntities;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(entity, flags);
        dest.writeParcelable(device, flags);
        dest.writeTypedList(sourceList);
        dest.writeParcelable(sourceEntity, flags);
        dest.writeTypedList(modelEntities);
    }
}
