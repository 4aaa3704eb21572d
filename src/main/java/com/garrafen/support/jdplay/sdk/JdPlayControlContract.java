package com.garrafen.support.jdplay.sdk;

import com.garrafen.support.jdplay.api.data.JdSong;

import java.util.List;

public interface JdPlayControlContract {

    /** The play state of the selected speaker; every setter is called on the main thread. */
    interface View {
        void onOperationFail(int result, String resultDesc);

        void setPlayOrPause(boolean isPlaying);

        /** 0 to 100. */
        void setVolume(int volume);

        void setSongName(String name);

        /** A picture URL, "airplay" while a phone streams to the speaker, or empty for none. */
        void setAlbumPic(String url);

        void setSingerName(String singer);

        /** Seconds. */
        void setDuration(int duration);

        void setPlayMode(String playMode);

        /** Seconds played. */
        void setPosition(int position);

        /** Position as 0 to 100 of the duration. */
        void setSeekProgress(int progress);

        void setPlaylist(List<JdSong> jdSongList);

        /** Index of the song playing in the play list, -1 for none. */
        void setPlaylistPosition(int position);
    }
}
