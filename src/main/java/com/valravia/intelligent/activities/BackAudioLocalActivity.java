/*
 * Shows one device's locally stored music list with a playback panel, and sends play, pause, skip,
 * FM and volume commands through ICSControl. onCreate loads the track list with a
 * "searchlocalmusic" query and then draws the current state. Playback state lives in the static
 * RoomBackAudioFragment.mTpdExtend object: every action writes it, and setData and getStatus read
 * it back. Two panels share the screen: fmClose holds the music controls and fmOpen the FM
 * controls, and only one is shown at a time. A Handler re-runs selStatusRun ten seconds after each
 * user action or refresh, and that run redraws the screen through getStatus.
 */
package com.valravia.intelligent.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.BackAudioCollectAdapter;
import com.valravia.intelligent.adapter.BackAudioRadioAdapter.BackAudioRadio;
import com.valravia.intelligent.api.ICSAsyncTaskManager.AsyncTaskListener;
import com.valravia.intelligent.dialog.ChangeVolumeDialog;
import com.valravia.intelligent.fragment.RoomBackAudioFragment;
import com.valravia.intelligent.model.Tpd;
import com.valravia.intelligent.model.ics.ICSTpdStatus;
import com.valravia.intelligent.model.ics.ICSTpdStatus.ICSTpdDevStatus;
import com.valravia.intelligent.model.ics.ICSTpdStatus.ICSTpdInfo;
import com.valravia.intelligent.utils.ICSControl;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ListUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地收藏播放界面
 * 
 * @ClassName: BackAudioLocalActivity
 * 
 */
public class BackAudioLocalActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		ChangeVolumeDialog.OnVerticalSeekBarChangeListener {

	/**
	 * fmNum is the FM frequency label shown in the FM panel.
	 */
	private TextView title, singer, name, fmNum;
	/**
	 * The "Open" views belong to the FM panel. stopOpen is the resume button and is shown only
	 * while paused.
	 */
	private ImageView prevOpen, stopOpen, nextOpen, volOpen, musicPic;
	/**
	 * The views without "Open" belong to the music panel. stopClose is the pause button and is
	 * shown only while playing.
	 */
	private ImageView prevClose, stopClose, nextClose, vol;
	/**
	 * fmClose is the music panel and fmOpen is the FM panel. musicPlay, musicPause and getStatus
	 * expect exactly one of them to be visible.
	 */
	private View fmOpen, fmClose;
	/**
	 * Device read from the "info" intent extra. Its getTpdId() addresses every query and command
	 * sent from this screen.
	 */
	private Tpd mDevice;

	/**
	 * Backing list of mAdapter. It is changed in place, so the adapter has to be notified after
	 * each change.
	 */
	private List<BackAudioRadio> mList;
	private BackAudioCollectAdapter mAdapter;
	private ListView lv;
	private BackAudioRadio mBackAudioRadio;
	/**
	 * Index in mList of the current local track. setData sets it from a name match, and musicPrev
	 * and musicNext step it with wrap-around.
	 */
	private int num;

	/**
	 * Created during construction on the UI thread, so selStatusRun runs on that thread and can
	 * touch views.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Kept so the volume dialog's seek bar callbacks can reach this activity.
	 */
	private ChangeVolumeDialog changeVolumeDialog;
	private ImageLoader mImageLoager = ApplicationContext.getInstance()
			.getImageLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_audio_collect);
		onBack();
		setTitleText(R.string.room_backaudio_input_local);
		// Must be read before getData, which dereferences mDevice right away.
		mDevice = (Tpd) getIntent().getSerializableExtra("info");
		title = (TextView) findViewById(R.id.title_text);
		title.setTextColor(getResources().getColor(R.color.color_2e3135));
		lv = (ListView) findViewById(R.id.lv_collect);
		name = (TextView) findViewById(R.id.name_music);
		singer = (TextView) findViewById(R.id.singer_music);
		musicPic = (ImageView) findViewById(R.id.iv_music);

		fmClose = findViewById(R.id.ll_backaudio);
		fmOpen = findViewById(R.id.ll_backaudio1);
		prevClose = (ImageView) findViewById(R.id.prev_music);
		stopClose = (ImageView) findViewById(R.id.stop_music);
		nextClose = (ImageView) findViewById(R.id.next_music);
		vol = (ImageView) findViewById(R.id.vol_music);
		stopOpen = (ImageView) findViewById(R.id.stop1_music);
		prevOpen = (ImageView) findViewById(R.id.prev1_music);
		nextOpen = (ImageView) findViewById(R.id.next1_music);
		volOpen = (ImageView) findViewById(R.id.vol1_music);
		fmNum = (TextView) findViewById(R.id.tv_fm);

		// The adapter is bound to an empty list first; the list is filled later by the
		// asynchronous getData callback.
		mList = new ArrayList<BackAudioRadio>();
		mAdapter = new BackAudioCollectAdapter(BackAudioLocalActivity.this,
				mList);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);

		prevClose.setOnClickListener(this);
		prevOpen.setOnClickListener(this);
		stopClose.setOnClickListener(this);
		stopOpen.setOnClickListener(this);
		nextClose.setOnClickListener(this);
		nextOpen.setOnClickListener(this);
		vol.setOnClickListener(this);
		volOpen.setOnClickListener(this);

		// getData fills the list asynchronously, while getStatus draws the panels at once from the
		// shared state.
		getData();
		getStatus();
	}

	/**
	 * 数据初始化
	 */
	private void getData() {
		// Extra arguments for the "searchlocalmusic" query, passed through to ICSControl
		// unchanged.
		List<Object> lo = new ArrayList<Object>();
		lo.add(0);
		lo.add(900);
		lo.add("");
		ICSControl.getTpdStatus(mContext, mDevice.getTpdId(),
				new AsyncTaskListener() {

					@Override
					public void onSuccessListener(Object object) {
						// The old rows are cleared before parsing so that a repeated call does not
						// append duplicates.
						mList.clear();
						List<ICSTpdDevStatus> list = ((ICSTpdStatus) object)
								.getInfo();
						if (!ListUtils.isEmpty(list)) {
							for (int i = 0; i < list.size(); i++) {
								// Only the entry for this activity's device is used; status for
								// other devices is ignored.
								if (list.get(i).getDevid() == mDevice
										.getTpdId()) {
									List<ICSTpdInfo> mlist = list.get(i)
											.getQueryinfo();
									if (!ListUtils.isEmpty(mlist)) {
										for (int j = 0; j < mlist.size(); j++) {
											ICSTpdInfo mInfo = mlist.get(j);
											if (mInfo != null
													&& !TextUtils.isEmpty(mInfo
															.getCmd())
													&& mInfo.getCmd().equals(
															"searchlocalmusic")) {
												// tpdinfo holds a JSON array of track objects. Each
												// key is optional, so a missing songid, name, singer
												// or path leaves that field unset.
												String str = mInfo.getTpdinfo();
												if (!TextUtils.isEmpty(str)) {
													try {
														JSONArray json = new JSONArray(
																str);
														for (int k = 0; k < json
																.length(); k++) {
															BackAudioRadio radio = new BackAudioRadio();
															JSONObject object1 = json
																	.getJSONObject(k);
															if (!object1
																	.isNull("songid"))
																radio.setSongid(object1
																		.getString("songid"));
															if (!object1
																	.isNull("name"))
																radio.setName(object1
																		.getString("name"));
															if (!object1
																	.isNull("singer"))
																radio.setSinger(object1
																		.getString("singer"));
															if (!object1
																	.isNull("path"))
																radio.setPath(object1
																		.getString("path"));
															mList.add(radio);
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											}
										}
									}
								}
							}
						}
						if (!ListUtils.isEmpty(mList))
							mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailListener(Object error) {

					}
				}, "searchlocalmusic", lo);
	}

	/**
	 * 状态初始化
	 */
	private void getStatus() {
		// Leaves the screen when the shared device state is not 1. The calls below still run for
		// this invocation.
		if (RoomBackAudioFragment.mTpdExtend.getSetdevstat() != 1)
			finish();
		if (!TextUtils.isEmpty(RoomBackAudioFragment.mTpdExtend.getBgmpresent())) {
			// Any source other than "fm" uses the music panel. The play or pause icon then follows
			// the stored bgmMusicSate.
			if (!RoomBackAudioFragment.mTpdExtend.getBgmpresent().equals("fm")) {
				fmOpen.setVisibility(View.GONE);
				fmClose.setVisibility(View.VISIBLE);
				setData();
				if (!TextUtils.isEmpty(RoomBackAudioFragment.mTpdExtend.getBgmMusicSate())) {
					if (RoomBackAudioFragment.mTpdExtend.getBgmMusicSate()
							.equals("playing"))
						musicPlay();
					else
						musicPause();
				}
			} else {
				fmClose.setVisibility(View.GONE);
				fmOpen.setVisibility(View.VISIBLE);
				// The FM label is the localized prefix, a tab, and the stored frequency.
				fmNum.setText(getString(R.string.room_backaudio_input_fm)
						+ "\t"
						+ RoomBackAudioFragment.mTpdExtend.getFm());
				setData();
			}
		} else {
			// With no source recorded, the music panel is shown in the paused state.
			fmOpen.setVisibility(View.GONE);
			fmClose.setVisibility(View.VISIBLE);
			musicPause();
		}
	}

	/**
	 * 列表点击事件，播放音乐
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each user action pushes the next periodic refresh ten seconds out.
		refreshSelStatusRun();
		if (position >= mList.size())
			return;
		mBackAudioRadio = mList.get(position);
		// Choosing a track switches from the FM panel to the music panel.
		if (fmOpen.getVisibility() == View.VISIBLE) {
			fmOpen.setVisibility(View.GONE);
			fmClose.setVisibility(View.VISIBLE);
		}
		// The state is set to playing and the source to "localmusic" before setData, because
		// setData highlights a row only when both are set.
		musicPlay();
		RoomBackAudioFragment.mTpdExtend.setBackAudioRadio(mBackAudioRadio);
		RoomBackAudioFragment.mTpdExtend.setBgmpresent("localmusic");
		setData();
		// The device is sent the chosen track's songid, name and path with the "playlocalmusic"
		// command.
		Map<String, String> map = new HashMap<String, String>();
		map.put("songid", mBackAudioRadio.getSongid());
		map.put("name", mBackAudioRadio.getName());
		map.put("path", mBackAudioRadio.getPath());
		ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null,
				"playlocalmusic", map);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The "1" ids are the FM panel's buttons; the other ids are the music panel's buttons.
		case R.id.prev1_music:// fm上一首
			fmPrev();
			break;
		case R.id.prev_music:// 上一首
			musicPrev();
			break;
		case R.id.stop1_music:
			openPower();
			break;
		case R.id.stop_music:// 暂停
			stopPower();
			break;
		case R.id.next1_music:// fm下一首
			fmNext();
			break;
		case R.id.next_music:// 下一首
			musicNext();
			break;
		case R.id.vol1_music:
		case R.id.vol_music:
			volDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 上一首
	 */
	private void musicPrev() {
		refreshSelStatusRun();
		musicPlay();
		// For cloud music the device picks the previous track, and getMusic then reads back what
		// is playing.
		if (RoomBackAudioFragment.mTpdExtend.getBgmpresent().equals(
				"cloudmusic")) {
			ICSControl.ctrlTpd(mContext, mDevice.getTpdId(),
					new AsyncTaskListener() {

						@Override
						public void onSuccessListener(Object object) {
							getMusic();
						}

						@Override
						public void onFailListener(Object error) {

						}
					}, "playcmd", "prev");
		}
		if (RoomBackAudioFragment.mTpdExtend.getBgmpresent().equals(
				"localmusic")) {
			// Steps backward with wrap-around. With 5 tracks and num 0, num becomes -1 and then 4.
			// With an empty list num stays -1, and the range check skips the command.
			num--;
			if (num == -1)
				num = mList.size() - 1;
			if (num >= 0 && num < mList.size()) {
				// The new track is recorded locally before the device replies, so setData can
				// highlight it at once.
				RoomBackAudioFragment.mTpdExtend.setBackAudioRadio(mList.get(num));
				ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null,
						"playcmd", "prev");
				setData();
			}
		}

	}

	/**
	 * 下一首
	 */
	private void musicNext() {
		refreshSelStatusRun();
		musicPlay();
		if (RoomBackAudioFragment.mTpdExtend.getBgmpresent().equals(
				"cloudmusic")) {
			ICSControl.ctrlTpd(mContext, mDevice.getTpdId(),
					new AsyncTaskListener() {

						@Override
						public void onSuccessListener(Object object) {
							getMusic();
						}

						@Override
						public void onFailListener(Object error) {

						}
					}, "playcmd", "next");
		}
		if (RoomBackAudioFragment.mTpdExtend.getBgmpresent().equals(
				"localmusic")) {
			// Steps forward with wrap-around. With 5 tracks and num 4, num becomes 5 and then 0.
			num++;
			if (num == mList.size())
				num = 0;
			if (num >= 0 && num < mList.size()) {
				RoomBackAudioFragment.mTpdExtend.setBackAudioRadio(mList.get(num));
				ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null,
						"playcmd", "next");
				setData();
			}
		}

	}

	/**
	 * fm上一首
	 */
	private void fmPrev() {
		refreshSelStatusRun();
		// fmSum is a static index into the shared FM list, so the position persists across
		// screens. With 3 stations and fmSum 0, it wraps to 2.
		if (!ListUtils.isEmpty(RoomBackAudioFragment.mTpdExtend.getBgmlist())) {
			RoomBackAudioFragment.fmSum--;
			if (RoomBackAudioFragment.fmSum == -1)
				RoomBackAudioFragment.fmSum = RoomBackAudioFragment.mTpdExtend.getBgmlist().size() - 1;
			if (RoomBackAudioFragment.fmSum >= 0
					&& RoomBackAudioFragment.fmSum < RoomBackAudioFragment.mTpdExtend.getBgmlist().size()) {
				// The chosen frequency is sent with "playlocalfm", shown in the label, and stored
				// as the current FM value.
				ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null,
						"playlocalfm",
						RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
				fmNum.setText(getString(R.string.room_backaudio_input_fm)
						+ "\t"
						+ RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
				RoomBackAudioFragment.mTpdExtend.setFm(RoomBackAudioFragment.mTpdExtend
						.getBgmlist().get(RoomBackAudioFragment.fmSum));
			}
		}
	}

	/**
	 * fm下一首
	 */
	private void fmNext() {
		refreshSelStatusRun();
		if (!ListUtils.isEmpty(RoomBackAudioFragment.mTpdExtend.getBgmlist())) {
			// Forward step with wrap-around. With 3 stations and fmSum 2, it becomes 3 and then 0.
			RoomBackAudioFragment.fmSum++;
			if (RoomBackAudioFragment.fmSum == RoomBackAudioFragment.mTpdExtend.getBgmlist().size())
				RoomBackAudioFragment.fmSum = 0;
			if (RoomBackAudioFragment.fmSum >= 0
					&& RoomBackAudioFragment.fmSum < RoomBackAudioFragment.mTpdExtend.getBgmlist().size()) {
				ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null,
						"playlocalfm",
						RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
				fmNum.setText(getString(R.string.room_backaudio_input_fm)
						+ "\t"
						+ RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
				RoomBackAudioFragment.mTpdExtend.setFm(RoomBackAudioFragment.mTpdExtend
						.getBgmlist().get(RoomBackAudioFragment.fmSum));
			}
		}
	}

	/**
	 * 音量调节对话框
	 * 
	 * @Title: volDialog
	 * @return void
	 */
	private void volDialog() {
		// A new dialog is built on each tap. Its starting position is the last volume stored in
		// the shared state.
		changeVolumeDialog = new ChangeVolumeDialog(
				BackAudioLocalActivity.this, R.style.ConfirmDialog);
		// This activity receives the seek bar callbacks, which send the volume and pause or resume
		// the periodic refresh.
		changeVolumeDialog.setOnSeekBarChangeListener(BackAudioLocalActivity.this);
		changeVolumeDialog.pro = RoomBackAudioFragment.mTpdExtend.getBgmVol();
		changeVolumeDialog.setLoaction(0, 180);
		changeVolumeDialog.show();
	}

	/**
	 * 暂停音乐
	 * 
	 * @Title: stopPower
	 * @return void
	 */
	public void stopPower() {
		refreshSelStatusRun();
		musicPause();
		// Pausing clears every row highlight, matching the rule in setData that only a playing
		// local track is highlighted.
		for (int i = 0; i < mList.size(); i++)
			mList.get(i).setCheked(false);
		mAdapter.notifyDataSetChanged();
		ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "playcmd", "pause");
	}

	/**
	 * 继续播放音乐
	 * 
	 * @Title: openPower
	 * @return void
	 */
	public void openPower() {
		refreshSelStatusRun();
		musicPlay();
		// After "resume" succeeds, getMusic asks the device what is playing and redraws the view.
		ICSControl.ctrlTpd(mContext, mDevice.getTpdId(),
				new AsyncTaskListener() {

					@Override
					public void onSuccessListener(Object object) {
						getMusic();
					}

					@Override
					public void onFailListener(Object error) {

					}
				}, "playcmd", "resume");
	}

	/**
	 * 音乐播放开关
	 * 
	 * @Title: musicPlay
	 * @return void
	 */
	private void musicPlay() {
		// Shows the pause button and records "playing". setData and getStatus read that string
		// back.
		stopOpen.setVisibility(View.GONE);
		stopClose.setVisibility(View.VISIBLE);
		RoomBackAudioFragment.mTpdExtend.setBgmMusicSate("playing");
	}

	/**
	 * 音乐暂停开关
	 * 
	 * @Title: musicPause
	 * @return void
	 */
	private void musicPause() {
		// Shows the resume button and records "pause" in the shared state.
		stopClose.setVisibility(View.GONE);
		stopOpen.setVisibility(View.VISIBLE);
		RoomBackAudioFragment.mTpdExtend.setBgmMusicSate("pause");
	}

	/**
	 * 显示视图
	 * 
	 * @Title: setData
	 * @return void
	 */
	private void setData() {
		BackAudioRadio mRadio = RoomBackAudioFragment.mTpdExtend.getBackAudioRadio();
		// A row is highlighted only for a playing local source. Rows are matched by name, so if
		// names repeat, every match is checked and num takes the last match.
		if (RoomBackAudioFragment.mTpdExtend.getBgmpresent().equals("localmusic") && RoomBackAudioFragment.mTpdExtend.getBgmMusicSate()
				.equals("playing") && !ListUtils.isEmpty(mList)) {
			for (int i = 0; i < mList.size(); i++) {
				if (mRadio.getName() != null && mRadio.getName().equals(mList.get(i).getName())) {
					num = i;
					mList.get(i).setCheked(true);
				} else
					mList.get(i).setCheked(false);
			}
		} else {
			for (int i = 0; i < mList.size(); i++) {
				mList.get(i).setCheked(false);
			}
		}
		// The adapter is notified on both paths so that highlight changes are redrawn.
		mAdapter.notifyDataSetChanged();
		// The track name, singer and picture are updated only while the music panel is showing, so
		// FM mode keeps its own label.
		if (mRadio != null && fmOpen.getVisibility() != View.VISIBLE) {
			name.setText(mRadio.getName());
			singer.setText(mRadio.getSinger());
			// The picture is loaded by URL with the application's shared display options; local
			// tracks parsed here have no picurl set.
			mImageLoager.displayImage(mRadio.getPicurl(), musicPic,
					ApplicationContext.getInstance().tpdBgOptions);
		}
	}

	/**
	 * 获取当前音乐
	 * 
	 * @Title: getMusic
	 * @return void
	 */
	private void getMusic() {
		// Queries "getplayinginfo" with no arguments. The first element of the reply array names
		// the current source.
		ICSControl.getTpdStatus(mContext, mDevice.getTpdId(),
				new AsyncTaskListener() {

					@Override
					public void onSuccessListener(Object object) {
						List<ICSTpdDevStatus> list = ((ICSTpdStatus) object)
								.getInfo();
						if (!ListUtils.isEmpty(list)) {
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getDevid() == mDevice
										.getTpdId()) {
									List<ICSTpdInfo> mlist = list.get(i)
											.getQueryinfo();
									if (!ListUtils.isEmpty(mlist)) {
										for (int j = 0; j < mlist.size(); j++) {
											ICSTpdInfo mInfo = mlist.get(j);
											if (mInfo != null
													&& !TextUtils.isEmpty(mInfo
															.getCmd())
													&& mInfo.getCmd().equals(
															"getplayinginfo")) {
												String str = mInfo.getTpdinfo();
												if (!TextUtils.isEmpty(str)) {
													try {
														JSONArray json = new JSONArray(
																str);
														if (json.length() > 0) {
															String mBg = (String) json
																	.get(0);
															// A cloud reply needs at least 3 fields: the name,
															// an encoded picture URL decoded by
															// JavaUtil.decode2Str, and the singer.
															if (mBg.equals("cloudmusic")) {
																JSONArray json2 = json
																		.getJSONArray(1);
																if (json2
																		.length() > 2) {
																	BackAudioRadio radio = new BackAudioRadio();
																	radio.setName((String) json2
																			.get(0));
																	radio.setPicurl(JavaUtil
																			.decode2Str((String) json2
																					.get(1)));
																	radio.setSinger((String) json2
																			.get(2));
																	RoomBackAudioFragment.mTpdExtend.setBackAudioRadio(radio);
																	RoomBackAudioFragment.mTpdExtend.setBgmpresent("cloudmusic");
																}
															}
															// A local reply needs at least 2 fields. The name is
															// at index 0, and the singer at index 2 is read only
															// when present.
															if (mBg.equals("localmusic")) {
																JSONArray json2 = json
																		.getJSONArray(1);
																if (json2
																		.length() > 1) {
																	BackAudioRadio radio = new BackAudioRadio();
																	radio.setName((String) json2
																			.get(0));
																	if (json2.length() > 2)
																		radio.setSinger((String) json2
																				.get(2));
																	RoomBackAudioFragment.mTpdExtend.setBackAudioRadio(radio);
																	RoomBackAudioFragment.mTpdExtend.setBgmpresent("localmusic");
																}
															}
															// The aux input has no track data, so a placeholder
															// radio named "aux" is stored.
															if (mBg.equals("aux")) {
																BackAudioRadio radio = new BackAudioRadio();
																radio.setName("aux");
																radio.setSinger("aux");
																RoomBackAudioFragment.mTpdExtend.setBackAudioRadio(radio);
																RoomBackAudioFragment.mTpdExtend.setBgmpresent("aux");
															}
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											}
										}
										// Redraws after all queryinfo entries for the device are
										// scanned, whether or not a playing-info entry was found.
										setData();
									}
								}
							}
						}
					}

					@Override
					public void onFailListener(Object error) {
						// On failure only the stored state changes. The icons update at the next
						// getStatus.
						RoomBackAudioFragment.mTpdExtend.setBgmMusicSate("pause");
					}
				}, "getplayinginfo", null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs a refresh at once when the screen returns; after that it repeats every ten seconds.
		straightRefreshSelStatusRun();
	}

	/**
	 * 周期刷新播放状态
	 */

	Runnable selStatusRun = new Runnable() {

		@Override
		public void run() {
			// The run schedules itself again first, and that is what keeps the ten-second refresh
			// cycle going.
			refreshSelStatusRun();
			// The fragment, when it exists, is asked to refresh the shared state; getStatus then
			// redraws from whatever mTpdExtend holds.
			if (RoomBackAudioFragment.getInstance() != null)
				RoomBackAudioFragment.getInstance().refreshSelStatus();
			getStatus();
		}
	};

	/**
	 * 启动周期获取定时
	 */
	public void straightRefreshSelStatusRun() {
		// Any pending run is removed first, so at most one run is queued.
		mHandler.removeCallbacks(selStatusRun);
		// Once the activity is finishing, nothing new is posted and the cycle stops.
		if (mContext != null && !this.isFinishing()) {
			mHandler.post(selStatusRun);
		}
	}

	/**
	 * 添加周期获取定时
	 */
	public void refreshSelStatusRun() {
		mHandler.removeCallbacks(selStatusRun);
		if (mContext != null && !this.isFinishing()) {
			// The delay is 10 * 1000 ms, which is ten seconds.
			mHandler.postDelayed(selStatusRun, 10 * 1000);
		}
	}

	/**
	 * Dragging sends nothing; the volume goes out only when the touch ends.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// The periodic refresh is suspended while the user drags, so a redraw does not run during
		// the drag.
		mHandler.removeCallbacks(selStatusRun);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int pro = seekBar.getProgress();
		// The volume is stored in the shared state so the next dialog opens at this value. Then
		// "setvolume" is sent and the refresh cycle restarts.
		RoomBackAudioFragment.mTpdExtend.setBgmVol(pro);
		ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "setvolume", pro);
		refreshSelStatusRun();
	}

}
