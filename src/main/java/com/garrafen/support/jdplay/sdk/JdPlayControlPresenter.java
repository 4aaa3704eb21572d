/*
 * Keeps one copy of the selected speaker's play state and passes it to every attached view. Each
 * command and each state query goes through send, which cancels the queued poll and issues a
 * JdPlayRequest. The reply, read by applyState, overwrites every state field, and show then pushes
 * them to each view. While the reply says playing and a view is attached, applyState posts
 * mRefresh a second later, and that query's reply schedules the next one, so polling runs as a
 * chain of replies. A failed request is reported to every view and schedules no further poll.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrafen.support.jdplay.api.data.JdSong;
import com.garrafen.support.jdplay.api.data.resource.BCategory;
import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.garrafen.support.jdplay.internal.JsonUtils;
import com.garrafen.support.jdplay.request.JdPlayRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays on the selected speaker and shows its play state on every attached view (play bar, play
 * screen). One instance for the app.
 * <p>
 * The speaker answers every play request with its play state:
 * {"playing":bool,"volume":0-100,"songName":"..","singer":"..","albumPic":"..","duration":s,
 * "position":s,"playMode":"..","playlist":[JdSong..],"playlistPosition":i}.
 * While it plays and a view is attached, the state is asked for again every second.
 */
public class JdPlayControlPresenter {

    private static final int TYPE = 1;
    private static final int ACTION_GET_PLAY_STATE = 30;
    private static final int ACTION_TOGGLE_PLAY = 31;
    /** Args: {"songs":[EglSong..],"index":i}. */
    private static final int ACTION_PLAY_SONGS = 32;
    /** Args: {"categoryId":".."}. */
    private static final int ACTION_PLAY_CATEGORY = 33;
    private static final int ACTION_PREVIOUS = 34;
    private static final int ACTION_NEXT = 35;
    /** Args: {"volume":0-100}. */
    private static final int ACTION_SET_VOLUME = 36;

    /**
     * Delay in milliseconds between a playing-state reply and the next state query.
     */
    private static final long REFRESH_INTERVAL = 1000;

    private static JdPlayControlPresenter sInstance;

    /**
     * Bound to the main looper, so every polled query starts on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Views in attach order, each kept once. Loops go over a copy so a setter may attach or detach
     * a view without a ConcurrentModificationException.
     */
    private final List<JdPlayControlContract.View> mViews = new ArrayList<>();

    // Last play state reported by the speaker
    private boolean mPlaying;
    /**
     * Strings start empty and the play list starts empty, so show never hands a view null, even
     * before the first reply.
     */
    private int mVolume;
    private String mSongName = "";
    private String mSinger = "";
    private String mAlbumPic = "";
    private int mDuration;
    private int mPosition;
    private String mPlayMode = "";
    private List<JdSong> mPlaylist = new ArrayList<>();
    /**
     * -1 means no song of the play list is playing.
     */
    private int mPlaylistPosition = -1;

    /**
     * One state query. It is queued again only by applyState, so the chain ends when a reply says
     * not playing, when no view is left, or when a request fails.
     */
    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            send(ACTION_GET_PLAY_STATE, "");
        }
    };

    private JdPlayControlPresenter() {
    }

    public static synchronized JdPlayControlPresenter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new JdPlayControlPresenter();
        }
        return sInstance;
    }

    /** The view gets the last known state at once, then the state the speaker reports now. */
    public void addJdPlayControlContractView(JdPlayControlContract.View view) {
        // A view added twice is kept once, but it is still repainted and still triggers a fresh
        // query.
        if (!mViews.contains(view)) {
            mViews.add(view);
        }
        // The cached state is painted first, so the view is filled before the speaker replies.
        show(view);
        send(ACTION_GET_PLAY_STATE, "");
    }

    public void removeJdPlayControlContractView(JdPlayControlContract.View view) {
        mViews.remove(view);
        // With no view left the queued poll is cancelled. applyState also checks for views, so a
        // reply still on its way does not restart polling.
        if (mViews.isEmpty()) {
            mHandler.removeCallbacks(mRefresh);
        }
    }

    /** Stops asking for the play state; the next request or attached view starts it again. */
    public void destroy() {
        mHandler.removeCallbacks(mRefresh);
    }

    public void togglePlay() {
        send(ACTION_TOGGLE_PLAY, "");
    }

    public void previous() {
        send(ACTION_PREVIOUS, "");
    }

    public void next() {
        send(ACTION_NEXT, "");
    }

    public void setVolume(int volume) {
        JSONObject args = new JSONObject();
        // Clamped to 0..100: 150 is sent as 100, and -5 as 0.
        args.put("volume", Math.max(0, Math.min(100, volume)));
        send(ACTION_SET_VOLUME, args.toJSONString());
    }

    /** Plays the songs as the speaker's play list, from songs[index]. */
    public void play(List<EglSong> songs, int index) {
        JSONObject args = new JSONObject();
        // The songs are turned into JSON text and parsed back into an array so they nest as a JSON
        // array; putting the text itself would send one quoted string.
        args.put("songs", JSON.parseArray(JsonUtils.objectToJson(songs)));
        args.put("index", index);
        send(ACTION_PLAY_SONGS, args.toJSONString());
    }

    /** Plays a whole category (a radio station, a song list ...). */
    public void play(BCategory category) {
        JSONObject args = new JSONObject();
        // A null id is sent as an empty string.
        args.put("categoryId", category.getId() == null ? "" : category.getId());
        send(ACTION_PLAY_CATEGORY, args.toJSONString());
    }

    private void send(int action, String args) {
        // Cancelling the queued poll first lets this request's own reply decide whether polling
        // resumes, instead of a second query running alongside it.
        mHandler.removeCallbacks(mRefresh);
        new JdPlayRequest(TYPE, action, args, new JdRequestCallback() {
            @Override
            void onReply(String result) {
                // If parsing or applying the reply throws, JdRequestCallback reports
                // FAIL_BAD_REPLY through onError.
                applyState(JSON.parseObject(result));
            }

            @Override
            void onError(int code, String message) {
                for (JdPlayControlContract.View view : new ArrayList<>(mViews)) {
                    view.onOperationFail(code, message);
                }
            }
        }).doRequest();
    }

    private void applyState(JSONObject state) {
        // fastjson's getBooleanValue and getIntValue give false and 0 for a missing key, so an
        // absent field resets its value rather than keeping the old one.
        mPlaying = state.getBooleanValue("playing");
        mVolume = state.getIntValue("volume");
        mSongName = nonNull(state.getString("songName"));
        mSinger = nonNull(state.getString("singer"));
        mAlbumPic = nonNull(state.getString("albumPic"));
        mDuration = state.getIntValue("duration");
        mPosition = state.getIntValue("position");
        mPlayMode = nonNull(state.getString("playMode"));
        List<JdSong> playlist = JsonUtils.jsonToArrayList(state.getString("playlist"), JdSong.class);
        // A null play list from JsonUtils becomes an empty list.
        mPlaylist = playlist == null ? new ArrayList<JdSong>() : playlist;
        // The key is checked first because getIntValue would turn a missing position into 0, the
        // first song, instead of -1 for none.
        mPlaylistPosition = state.containsKey("playlistPosition") ? state.getIntValue("playlistPosition") : -1;

        for (JdPlayControlContract.View view : new ArrayList<>(mViews)) {
            show(view);
        }
        // Polling goes on only while the speaker plays and a view is attached.
        if (mPlaying && !mViews.isEmpty()) {
            mHandler.postDelayed(mRefresh, REFRESH_INTERVAL);
        }
    }

    private void show(JdPlayControlContract.View view) {
        view.setPlayOrPause(mPlaying);
        view.setVolume(mVolume);
        view.setSongName(mSongName);
        view.setSingerName(mSinger);
        view.setAlbumPic(mAlbumPic);
        view.setDuration(mDuration);
        view.setPosition(mPosition);
        // Integer percent of the duration, capped at 100, and 0 when there is no duration.
        // Position 90 of 360 gives 9000 / 360 = 25, and position 400 of 360 gives 100.
        view.setSeekProgress(mDuration > 0 ? Math.min(100, mPosition * 100 / mDuration) : 0);
        view.setPlayMode(mPlayMode);
        view.setPlaylist(mPlaylist);
        view.setPlaylistPosition(mPlaylistPosition);
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
