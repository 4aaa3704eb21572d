/*
 * Holds one discovered device's address and its control port, and carries them between components
 * as a Parcelable. Two instances count as the same device when their ip strings match, whatever
 * their ports, so a set or map of them keeps one entry per address.
 */
package com.talrovel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索到的设备：UDP 7878 收到的 JSON（Gson），例如 {"ip":"192.168.1.20","port":"8000"}。
 * port 是控制用的 TCP 端口。也以 JSON 存在 LocalDeviceInfo.protocol 里。
 * 同一个 IP 视为同一台设备，equals/hashCode 只看 ip。
 */
public class TalrovelInfo implements Parcelable {
    private String ip;
    private String port;

    public TalrovelInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them, ip then port; changing one order
     * without the other swaps the two values.
     */
    protected TalrovelInfo(Parcel in) {
        ip = in.readString();
        port = in.readString();
    }

    public static final Creator<TalrovelInfo> CREATOR = new Creator<TalrovelInfo>() {
        @Override
        public TalrovelInfo createFromParcel(Parcel in) {
            return new TalrovelInfo(in);
        }

        @Override
        public TalrovelInfo[] newArray(int size) {
            return new TalrovelInfo[size];
        }
    };

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TalrovelInfo)) return false;
        String other = ((TalrovelInfo) o).ip;
        // Two null ips count as equal, which matches hashCode giving 0 for a null ip.
        return ip == null ? other == null : ip.equals(other);
    }

    @Override
    public int hashCode() {
        return ip == null ? 0 : ip.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ip);
        dest.writeString(port);
    }
}
