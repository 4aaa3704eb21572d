/*
 * Shows and drives the speaker's playback. onCreate binds the views and registers this screen as a
 * view of the shared presenter. From then on the presenter pushes state through the setter
 * callbacks. Button clicks and the end of a volume drag go back to it as commands. The
 * registration is undone in onDestroy, so the presenter stops calling into a destroyed screen. The
 * playlist is held as the last list and index reported, and a change to either rebuilds every row.
 */
package com.valravia.intelligent.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.utils.AndroidUtil;
import com.garrafen.support.jdplay.api.data.JdSong;
import com.garrafen.support.jdplay.sdk.JdPlayControlContract;
import com.garrafen.support.jdplay.sdk.JdPlayControlPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 声必可音箱播放界面：封面、歌名、歌手、进度、播放模式、上一首/播放暂停/下一首、音量和播放列表。
 * Started without extras; the state comes from the shared JdPlayControlPresenter.
 */
public class JdPlayControlActivity extends BaseActivity implements View.OnClickListener,
		JdPlayControlContract.View, SeekBar.OnSeekBarChangeListener {

	private ImageView mSongPic;
	private TextView mSongName;
	private TextView mSingerName;
	private ProgressBar mSeekProgress;
	private TextView mPositionText;
	private TextView mDurationText;
	private TextView mPlayMode;
	private ImageView mPlayBtn;
	private SeekBar mVolumeSeek;
	private ListView mPlaylistView;

	private ArrayAdapter<String> mPlaylistAdapter;
	/**
	 * This is the adapter's backing list; showPlaylist clears and refills this same object, so it
	 * must not be swapped for another list.
	 */
	private List<String> mPlaylistRows = new ArrayList<String>();
	private List<JdSong> mPlaylist = new ArrayList<JdSong>();
	/**
	 * -1 matches no row index, so no song is marked until setPlaylistPosition reports one.
	 */
	private int mPlaylistPosition = -1;

	/** While the user drags the volume bar, reported volumes do not move it. */
	private boolean mVolumeTracking;

	private JdPlayControlPresenter mPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jd_play_control);
		onBack();
		setTitleText(R.string.title_jd_play_control);

		mSongPic = (ImageView) findViewById(R.id.song_img);
		mSongName = (TextView) findViewById(R.id.song_name);
		mSingerName = (TextView) findViewById(R.id.singer_name);
		mSeekProgress = (ProgressBar) findViewById(R.id.seek_progress);
		mPositionText = (TextView) findViewById(R.id.position_text);
		mDurationText = (TextView) findViewById(R.id.duration_text);
		mPlayMode = (TextView) findViewById(R.id.play_mode);
		mPlayBtn = (ImageView) findViewById(R.id.play_btn);
		mVolumeSeek = (SeekBar) findViewById(R.id.volume_seek);
		mPlaylistView = (ListView) findViewById(R.id.playlist_view);

		mPlayBtn.setOnClickListener(this);
		findViewById(R.id.prev_btn).setOnClickListener(this);
		findViewById(R.id.next_btn).setOnClickListener(this);
		// Volume runs 0 to 100, and the progress at the end of a drag goes to the presenter
		// unchanged.
		mVolumeSeek.setMax(100);
		mVolumeSeek.setOnSeekBarChangeListener(this);
		// Playback progress also runs 0 to 100, so setSeekProgress takes a value on that scale,
		// not seconds.
		mSeekProgress.setMax(100);

		mPlaylistAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mPlaylistRows);
		mPlaylistView.setAdapter(mPlaylistAdapter);

		// The presenter comes from getInstance with the application context and outlives this
		// screen, which is why the view must be removed again in onDestroy.
		mPresenter = JdPlayControlPresenter.getInstance(ApplicationContext.getInstance());
		mPresenter.addJdPlayControlContractView(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPresenter.removeJdPlayControlContractView(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_btn:
			mPresenter.togglePlay();
			break;
		case R.id.prev_btn:
			mPresenter.previous();
			break;
		case R.id.next_btn:
			mPresenter.next();
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mVolumeTracking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The flag is cleared before sending, so the next volume the presenter reports moves the
		// bar again.
		mVolumeTracking = false;
		mPresenter.setVolume(seekBar.getProgress());
	}

	@Override
	public void onOperationFail(int result, String resultDesc) {
		AndroidUtil.showToast(mContext, resultDesc);
	}

	@Override
	public void setPlayOrPause(boolean isPlaying) {
		mPlayBtn.setImageResource(isPlaying ? R.drawable.jd_pause : R.drawable.jd_play);
	}

	@Override
	public void setVolume(int volume) {
		if (!mVolumeTracking) {
			mVolumeSeek.setProgress(volume);
		}
	}

	@Override
	public void setSongName(String name) {
		if (TextUtils.isEmpty(name)) {
			mSongName.setText(R.string.jd_no_song);
		} else {
			mSongName.setText(name);
		}
	}

	@Override
	public void setAlbumPic(String url) {
		// Same pictures as the room page's play bar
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
		mSingerName.setText(singer);
	}

	@Override
	public void setDuration(int duration) {
		mDurationText.setText(formatTime(duration));
	}

	@Override
	public void setPlayMode(String playMode) {
		mPlayMode.setText(getString(R.string.jd_play_mode, playMode));
	}

	@Override
	public void setPosition(int position) {
		mPositionText.setText(formatTime(position));
	}

	@Override
	public void setSeekProgress(int progress) {
		mSeekProgress.setProgress(progress);
	}

	@Override
	public void setPlaylist(List<JdSong> jdSongList) {
		// A null list becomes an empty one so showPlaylist can loop without a check; a non-null
		// list is kept as the same object.
		mPlaylist = jdSongList == null ? new ArrayList<JdSong>() : jdSongList;
		showPlaylist();
	}

	@Override
	public void setPlaylistPosition(int position) {
		mPlaylistPosition = position;
		showPlaylist();
	}

	/**
	 * One row per song, "name - singer"; the song playing is marked.
	 */
	private void showPlaylist() {
		mPlaylistRows.clear();
		for (int i = 0; i < mPlaylist.size(); i++) {
			JdSong song = mPlaylist.get(i);
			// A null name becomes an empty string, so a song with no name and singer X shows as "
			// - X".
			String row = song.getName() == null ? "" : song.getName();
			if (!TextUtils.isEmpty(song.getSinger())) {
				row = row + " - " + song.getSinger();
			}
			// The index is compared with the current list, so a position of -1 or one past the end
			// marks no row.
			if (i == mPlaylistPosition) {
				row = getString(R.string.jd_playlist_playing, row);
			}
			mPlaylistRows.add(row);
		}
		// The rows were changed in place, so the adapter must be told before the list redraws.
		mPlaylistAdapter.notifyDataSetChanged();
	}

	/** Seconds as m:ss. */
	private static String formatTime(int seconds) {
		// A negative value shows as 0:00.
		if (seconds < 0) {
			seconds = 0;
		}
		// Example: 125 gives 2:05, and 3725 gives 62:05 because minutes are never folded into
		// hours; Locale.US keeps the digits the same in any device language.
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}
}
