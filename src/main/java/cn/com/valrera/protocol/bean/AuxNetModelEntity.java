/*
 * Names one network mode by numeric ID and name and carries it through a Parcel. AuxUdpUnicast
 * builds one for each entry of the net-mode list answer, and setBindRoomforNetModel sends back
 * only the ID, as the command key.
 */
package cn.com.valrera.protocol.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网络模式：房间播放网络节目前绑定到的模式（AuxUdpUnicast.setBindRoomforNetModel）。
 */
public class AuxNetModelEntity implements Parcelable {
    private int modelID;
    private String modelName;

    public AuxNetModelEntity(int modelID, String modelName) {
        this.modelID = modelID;
        this.modelName = modelName;
    }

    /**
     * The order must match writeToParcel: the int ID first, then the name string.
     */
    protected AuxNetModelEntity(Parcel in) {
        modelID = in.readInt();
        modelName = in.readString();
    }

    public static final Creator<AuxNetModelEntity> CREATOR = new Creator<AuxNetModelEntity>() {
        @Override
        public AuxNetModelEntity createFromParcel(Parcel in) {
            return new AuxNetModelEntity(in);
        }

        @Override
        public AuxNetModelEntity[] newArray(int size) {
            return new AuxNetModelEntity[size];
        }
    };

    public int getModelID() {
        return modelID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(modelID);
        dest.writeString(modelName);
    }
}
