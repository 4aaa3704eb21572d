/*
 * Holds one host found by the LAN search, its IP and its model number, and carries it through an
 * Android Parcel. Equality and hashing look at the IP alone, so a set or map of these keeps one
 * entry per IP even when two entries report different models.
 */
package cn.com.valrera.protocol.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索到的主机：IP 为应答包的来源地址，型号见 AuxConfig.DeciveModel。
 * 同一IP只有一台主机，equals/hashCode 只看IP。
 */
public class AuxDeviceEntity implements Parcelable {
    private String devIP;
    private int devModel;

    public AuxDeviceEntity(String devIP, int devModel) {
        this.devIP = devIP;
        this.devModel = devModel;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, IP string first and then the model
     * int. Changing one order without the other misreads every parcel.
     */
    protected AuxDeviceEntity(Parcel in) {
        devIP = in.readString();
        devModel = in.readInt();
    }

    public static final Creator<AuxDeviceEntity> CREATOR = new Creator<AuxDeviceEntity>() {
        @Override
        public AuxDeviceEntity createFromParcel(Parcel in) {
            return new AuxDeviceEntity(in);
        }

        @Override
        public AuxDeviceEntity[] newArray(int size) {
            return new AuxDeviceEntity[size];
        }
    };

    public String getDevIP() {
        return devIP;
    }

    public int getDevModel() {
        return devModel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AuxDeviceEntity)) return false;
        String ip = ((AuxDeviceEntity) o).devIP;
        // Two entities whose IPs are both null count as equal, and hashCode gives 0 for them, so
        // the two methods stay consistent.
        return devIP == null ? ip == null : devIP.equals(ip);
    }

    @Override
    public int hashCode() {
        return devIP == null ? 0 : devIP.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(devIP);
        dest.writeInt(devModel);
    }
}
