/*
 * A program source as seen from one room. Entries from the source list carry only ID and name,
 * with mode and state 0 and a null program name. Answers to play-mode, play-state, program-name
 * and prev/next commands fill all five fields from a source record. Instances travel between
 * components as a Parcel.
 */
package cn.com.valrera.protocol.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 节目源：ID（见 AuxConfig.ProgramSource）、名称，以及房间在这个源上的
 * 播放模式（1-5，见 AuxConfig.PlayMode）、播放状态（1 播放）和节目名称。
 */
public class AuxSourceEntity implements Parcelable {
    private int sourceID;
    private String sourceName;
    private int playMode;
    private int playState;
    /**
     * Null for entries built from the source list, so callers must check it before use.
     */
    private String programName;

    public AuxSourceEntity(int sourceID, String sourceName, int playMode, int playState, String programName) {
        this.sourceID = sourceID;
        this.sourceName = sourceName;
        this.playMode = playMode;
        this.playState = playState;
        this.programName = programName;
    }

    /**
     * Reads in the order writeToParcel writes: int ID, name, mode, state, then program name.
     */
    protected AuxSourceEntity(Parcel in) {
        sourceID = in.readInt();
        sourceName = in.readString();
        playMode = in.readInt();
        playState = in.readInt();
        programName = in.readString();
    }

    public static final Creator<AuxSourceEntity> CREATOR = new Creator<AuxSourceEntity>() {
        @Override
        public AuxSourceEntity createFromParcel(Parcel in) {
            return new AuxSourceEntity(in);
        }

        @Override
        public AuxSourceEntity[] newArray(int size) {
            return new AuxSourceEntity[size];
        }
    };

    public int getSourceID() {
        return sourceID;
    }

    public String getSourceName() {
        return sourceName;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getPlayState() {
        return playState;
    }

    public String getProgramName() {
        return programName;
    }

    /**
     * Changes this copy only; nothing is sent to the host.
     */
    public void setProgramName(String programName) {
        this.programName = programName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sourceID);
        dest.writeString(sourceName);
        dest.writeInt(playMode);
        dest.writeInt(playState);
        dest.writeString(programName);
    }
}
