/*
 * Snapshot of one room (channel) of a host, decoded from a room record: ID, host IP, name, on/off,
 * current source, volume and signed treble and bass. It crosses component boundaries as a Parcel.
 * The setters change only this local copy and send nothing to the host. Each room record the
 * receiver decodes produces a new object, so an existing one is never updated from the network.
 */
package cn.com.valrera.protocol.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 房间（通道）状态：主机上的一个通道，由房间ID和主机IP确定。
 * AuxUdpUnicast 从房间记录帧中解析出来。
 */
public class AuxRoomEntity implements Parcelable {
    /**
     * Sent as the packet address of every command aimed at this room. Address 0 would reach the
     * host itself instead of a room.
     */
    private int roomID;
    /**
     * The host that owns the room; room commands for it are sent to this IP.
     */
    private String roomIP;
    private String roomName;
    private int oNOffState;     // 1 开机，0 关机
    private int srcID;          // 当前节目源ID（见 AuxConfig.ProgramSource）
    private String roomSrcName;
    /**
     * The volume byte read unsigned, so its range is 0..255.
     */
    private int volumeID;
    /**
     * Read with a signed byte read, so a wire byte of 0xF6 becomes -10. lowPitch is read the same
     * way.
     */
    private int highPitch;      // -10..10 dB
    private int lowPitch;       // -10..10 dB

    public AuxRoomEntity(int roomID, String roomIP, String roomName, int oNOffState, int srcID,
                         String roomSrcName, int volumeID, int highPitch, int lowPitch) {
        this.roomID = roomID;
        this.roomIP = roomIP;
        this.roomName = roomName;
        this.oNOffState = oNOffState;
        this.srcID = srcID;
        this.roomSrcName = roomSrcName;
        this.volumeID = volumeID;
        this.highPitch = highPitch;
        this.lowPitch = lowPitch;
    }

    /**
     * Mirrors writeToParcel exactly: int, two strings, two ints, a string, then three ints.
     * Reordering either side breaks every parcel.
     */
    protected AuxRoomEntity(Parcel in) {
        roomID = in.readInt();
        roomIP = in.readString();
        roomName = in.readString();
        oNOffState = in.readInt();
        srcID = in.readInt();
        roomSrcName = in.readString();
        volumeID = in.readInt();
        highPitch = in.readInt();
        lowPitch = in.readInt();
    }

    public static final Creator<AuxRoomEntity> CREATOR = new Creator<AuxRoomEntity>() {
        @Override
        public AuxRoomEntity createFromParcel(Parcel in) {
            return new AuxRoomEntity(in);
        }

        @Override
        public AuxRoomEntity[] newArray(int size) {
            return new AuxRoomEntity[size];
        }
    };

    public int getRoomID() {
        return roomID;
    }

    public String getRoomIP() {
        return roomIP;
    }

    public String getRoomName() {
        return roomName;
    }

    /**
     * Only the local copy changes; renaming the room on the host goes through
     * AuxUdpUnicast.setRoomName.
     */
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getoNOffState() {
        return oNOffState;
    }

    public int getSrcID() {
        return srcID;
    }

    public void setSrcID(int srcID) {
        this.srcID = srcID;
    }

    public String getRoomSrcName() {
        return roomSrcName;
    }

    public void setRoomSrcName(String roomSrcName) {
        this.roomSrcName = roomSrcName;
    }

    public int getVolumeID() {
        return volumeID;
    }

    public int getHighPitch() {
        return highPitch;
    }

    public void setHighPitch(int highPitch) {
        this.highPitch = highPitch;
    }

    public int getLowPitch() {
        return lowPitch;
    }

    public void setLowPitch(int lowPitch) {
        this.lowPitch = lowPitch;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(roomID);
        dest.writeString(roomIP);
        dest.writeString(roomName);
        dest.writeInt(oNOffState);
        dest.writeInt(srcID);
        dest.writeString(roomSrcName);
        dest.writeInt(volumeID);
        dest.writeInt(highPitch);
        dest.writeInt(lowPitch);
    }
}
