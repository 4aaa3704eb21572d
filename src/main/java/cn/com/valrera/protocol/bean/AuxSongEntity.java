/*
 * One song of a play list. playSong sends contentsID as the command key and songIndex as two
 * big-endian bytes, so index 258 goes out as 01 02.
 */
package cn.com.valrera.protocol.bean;

/**
 * 播放列表中的一首歌：列表（容器）ID、列表内序号、歌名。
 */
public class AuxSongEntity {
    private int contentsID;
    private int songIndex;
    private String songName;

    public AuxSongEntity(int contentsID, int songIndex, String songName) {
        this.contentsID = contentsID;
        this.songIndex = songIndex;
        this.songName = songName;
    }

    public int getContentsID() {
        return contentsID;
    }

    public int getSongIndex() {
        return songIndex;
    }

    public String getSongName() {
        return songName;
    }
}
