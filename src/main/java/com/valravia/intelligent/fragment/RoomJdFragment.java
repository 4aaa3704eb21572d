/*
 * Shows a room's JD music device. It finds the device from the area passed in the arguments,
 * selects it on JdHandler, and then works as the view for two presenters. The shared play-control
 * presenter pushes play state, song name and cover art into a bottom play bar, and clicks on that
 * bar go back to it or open the full player screen. The resource presenter is asked for music
 * resources once the list is wired up, and its results are appended to the list. Tapping an entry
 * opens either a category screen or, at the last level, the player.
 */
package com.valravia.intelligent.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.JdCategoryActivity;
import com.valravia.intelligent.activities.JdPlayControlActivity;
import com.valravia.intelligent.adapter.JdCategoryAdapter;
import com.valravia.intelligent.model.Area;
import com.jd.JdHandler;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.garrafen.support.jdplay.api.data.JdSong;
import com.garrafen.support.jdplay.api.data.resource.BCategory;
import com.garrafen.support.jdplay.sdk.JdMusicResourceContract;
import com.garrafen.support.jdplay.sdk.JdMusicResourcePresenter;
import com.garrafen.support.jdplay.sdk.JdPlayControlContract;
import com.garrafen.support.jdplay.sdk.JdPlayControlPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RoomJdFragment extends BaseFragment implements View.OnClickListener, JdPlayControlContract.View,
        JdMusicResourceContract.View, AdapterView.OnItemClickListener {

    /**
     * Room read from the "info" argument; its name is the key used to look up the JD device.
     */
    private Area mArea;
    private JdDeviceInfo mDeviceInfo;

    private View mPlayBarView;
    private TextView mSongName;
    private ImageView mSongPic;
    private ImageView mPlayBtn;

    private JdPlayControlPresenter mPresenter;
    protected JdMusicResourcePresenter mResourcePresenter;
    private ListView mListView;
    /**
     * Items from every non-empty resource result are appended here and handed to mAdapter, so the
     * list only grows.
     */
    private List<Object> mObjects;
    private JdCategoryAdapter mAdapter;
    /**
     * Taken from the latest non-empty resource result; while true, every list tap opens the player
     * instead of a category screen.
     */
    private boolean mLastLevel;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, hence the InflateParams suppression.
        View view = inflater.inflate(R.layout.fram_room_jd, null);

        // Without an "info" Area the fragment returns no view, and initView never runs.
        Bundle bundle = getArguments();
        mArea = (Area) bundle.getSerializable("info");
        if (mArea == null)
            return null;

        // A room name that matches no known JD device also ends with no view.
        mDeviceInfo = JdHandler.getInstace().getInfoByName(mArea.getAreaName());
        if (mArea == null || mDeviceInfo == null)
            return null;

        // The found device is selected by its uuid on the same handler before any presenter is
        // created.
        JdHandler.getInstace().selectDevice(mDeviceInfo.getUuid());

        // Must exist before initView, which passes it to the adapter.
        mObjects = new ArrayList<>();
        initView(view);
        return view;
    }

    private void initView(View view) {
        mSongName = (TextView) view.findViewById(R.id.song_name);
        mSongPic = (ImageView) view.findViewById(R.id.song_img);
        mPlayBtn = (ImageView) view.findViewById(R.id.play_btn);
        mPlayBarView = view.findViewById(R.id.play_control_bar);
        mPlayBarView.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);

        // The control presenter comes from the application context rather than this fragment;
        // registering as its view lets it push playback state into the bar.
        mPresenter = JdPlayControlPresenter.getInstance(ApplicationContext.getInstance());
        mPresenter.addJdPlayControlContractView(this);

        mResourcePresenter = new JdMusicResourcePresenter(mContext, this);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mAdapter = new JdCategoryAdapter(mContext, mObjects, true);
        mListView.setAdapter(mAdapter);
        // Requested with a null argument once the adapter is attached; results come back through
        // setMusicResource.
        mResourcePresenter.getMusicResource(null);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The whole bar opens the player screen, while the button inside it only toggles playback.
        switch (view.getId()) {
            case R.id.play_btn:
                mPresenter.togglePlay();
                break;
            case R.id.play_control_bar:
                startJdPlayControlView();
                break;
            default:
                break;
        }
    }

    /**
     * 开始播放器的播放界面
     */
    private void startJdPlayControlView() {
        Intent intent = new Intent();
        intent.setClass(mContext, JdPlayControlActivity.class);
        startActivity(intent);
    }

    @Override
    public void onOperationFail(int actionCode, String message) {
    }

    @Override
    public void setPlayOrPause(boolean isPlaying) {
        mPlayBtn.setImageResource(isPlaying ? R.drawable.jd_pause : R.drawable.jd_play);
    }

    @Override
    public void setVolume(int volume) {
    }

    @Override
    public void setSongName(String name) {
        mSongName.setText(name);
    }

    @Override
    public void setAlbumPic(String url) {
        // The literal "airplay" is checked first and gets a fixed logo; null or empty gets the
        // default art; any other value is loaded as an image URL by the image loader.
        if ("airplay".equals(url)) {
            mSongPic.setImageResource(R.drawable.jdplay_logo_apple);
        } else if (TextUtils.isEmpty(url)) {
            mSongPic.setImageResource(R.drawable.jdplay_music_default);
        } else {
            ImageLoader.getInstance().displayImage(url, mSongPic);
        }
    }

    @Override
    public void setSingerName(String singer) {
    }

    @Override
    public void setDuration(int duration) {
    }

    @Override
    public void setPlayMode(String playMode) {
    }

    @Override
    public void setPosition(int position) {
    }

    @Override
    public void setSeekProgress(int progress) {
    }

    @Override
    public void setPlaylist(List<JdSong> jdSongList) {
    }

    @Override
    public void setPlaylistPosition(int position) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is null when onCreateView returned early, so teardown is skipped in that
        // case.
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter.removeJdPlayControlContractView(this);
        }
    }

    @Override
    public void setMusicResource(List<?> reasurceList, boolean lastLevel, boolean init) {
        // Null or empty results leave both the list and mLastLevel unchanged.
        if (reasurceList == null || reasurceList.size() == 0) {
            mObjects.size();
            return;
        }
        mLastLevel = lastLevel;
        // Appended, not replaced, so earlier items stay in front.
        mObjects.addAll(reasurceList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is used directly as an index into mObjects.
        Object object = mObjects.get(position);
        // mLastLevel is checked before the item type, so at the last level any tap opens the
        // player whatever was tapped.
        if (mLastLevel) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), JdPlayControlActivity.class);
            startActivity(intent);
        } else if (object instanceof BCategory) {
            BCategory bcate = (BCategory) object;
            // The category travels as a Parcelable under "BCategory" inside a bundle stored under
            // the extra "id", so the receiver must unwrap both keys; items that are not BCategory
            // do nothing.
            Bundle bundle = new Bundle();
            bundle.putParcelable("BCategory", bcate);
            Intent intent = new Intent();
            intent.putExtra("id", bundle);
            intent.setClass(getActivity(), JdCategoryActivity.class);
            startActivity(intent);
        }

    }

}
