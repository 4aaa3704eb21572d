package com.garrafen.support.jdplay.sdk;

import java.util.List;

public interface JdMusicResourceContract {

    interface View {
        /**
         * One page of a level of the resource tree: BCategory rows, or EglSong rows at the last
         * level. isAppend is true for a further page of the same level.
         */
        void setMusicResource(List<?> list, boolean isLastLevel, boolean isAppend);

        void onOperationFail(int result, String resultDesc);
    }
}
